/*
 * Shows BaseFragment views as ViewPager pages and relays page events. Each constructor registers
 * the adapter as both the pager's adapter and its page change listener, so creating it is enough
 * to wire the pager. The first time a page is needed, instantiateItem adds its fragment to the
 * FragmentManager and puts the fragment's view into the pager; destroyItem only takes the view out
 * again. onPageSelected pauses the outgoing fragment, resumes the incoming one and records the
 * current index, then forwards the event to an optional OnExtraPageChangeListener.
 */
package com.bratavio.rabbit.app.ui.adapter.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aizhi.android.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 以Fragment的视图作为页面的ViewPager适配器。
 * 1)支持扩展的viewpager页面滑动监听器；
 * 2)可获取当前页面index；
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    protected List<BaseFragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private ViewPager viewPager;

    public FragmentViewPagerAdapter(FragmentManager fm, ViewPager vp) {
        this.fragmentManager = fm;
        this.viewPager = vp;
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * The given list object itself becomes the page list, so a later addFragmentList clears and
     * refills the caller's list as well.
     */
    public FragmentViewPagerAdapter(FragmentManager fm, ViewPager vp, List<BaseFragment> fragments) {
        this.fragments = fragments;
        this.fragmentManager = fm;
        this.viewPager = vp;
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Replaces the contents rather than the list object, then notifies; because getItemPosition
     * returns POSITION_NONE, every page is rebuilt from the new list.
     */
    public void addFragmentList(List<BaseFragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying the pager, so the caller must call notifyDataSetChanged before the
     * new page can be shown.
     */
    public void addFragment(BaseFragment fragment) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(fragment);
    }

    public BaseFragment getFragment(int index) {
        return fragments.get(index);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the fragment's view as the page key, so a page matches only its
        // own view, by identity.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page's view, which may belong to a list already replaced. The
        // fragment stays added to the FragmentManager, so instantiateItem later reuses it without
        // a new transaction.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) { // 如果fragment还没有added
            // The fragment is added by tag only, with no container id, so the adapter puts its
            // view into the pager itself further down; the tag is the class's simple name, so two
            // fragments of one class share it.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            /**
             * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
             * 会在进程的主线程中，用异步的方式来执行。
             * 如果想要立即执行这个等待中的操作，就要调用这个方法（只能在主线程中调用）。
             * 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，因此要仔细确认这个方法的调用位置。
             */
            fragmentManager.executePendingTransactions();
        }

        // A view still attached from an earlier call is not added again, since a view may have
        // only one parent.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }

    @Override
    public int getItemPosition(Object object) {
        //返回POSITION_NONE，notifyDataSetChanged时重建所有页面
        return POSITION_NONE;
    }

    /**
     * Removes the pages' views and empties the list, but the fragments remain added to the
     * FragmentManager.
     */
    public void destroy() {
        //从ViewPager中移除所有Fragment的视图并清空列表
        for (BaseFragment fragment : fragments) {
            viewPager.removeView(fragment.getView());
        }
        fragments.clear();
    }

    /**
     * Callbacks with empty bodies, so a subclass overrides only the events it needs; the adapter
     * calls them after its own page handling.
     */
    static class OnExtraPageChangeListener {
        public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onExtraPageSelected(int index) {
        }

        public void onExtraPageScrollStateChanged(int state) {
        }
    }

    private int currentPageIndex = 0;
    private OnExtraPageChangeListener onExtraPageChangeListener;

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public OnExtraPageChangeListener getOnExtraPageChangeListener() {
        return onExtraPageChangeListener;
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
        this.onExtraPageChangeListener = onExtraPageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPageIndex still holds the previous page here and is updated only after the new
        // page is resumed. onPause/onResume are called directly, outside the FragmentManager
        // lifecycle. After the list was replaced by a shorter one, the old index may be gone.
        if (currentPageIndex < fragments.size()) {
            fragments.get(currentPageIndex).onPause(); // 调用切换前Fargment的onPause()
            fragments.get(currentPageIndex).setUserVisibleHint(false);
        }
        // A fragment not yet added by instantiateItem gets no visible hint or onResume here,
        // though the previous page is still paused.
        if (fragments.get(position).isAdded()) {
            //当前展示的Fragment已添加才调用其onResume()
            fragments.get(position).setUserVisibleHint(true);
            fragments.get(position).onResume(); // 调用切换后Fargment的onResume()
        }
        currentPageIndex = position;

        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrollStateChanged(state);
        }
    }
}
