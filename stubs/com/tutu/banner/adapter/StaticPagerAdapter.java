/*
 * Replacement of the maker's library class com.tutu.banner.adapter.StaticPagerAdapter, which no
 * registry serves: written from its callers only.
 */
package com.tutu.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter whose pages are made by getView and filled by onBind when they are added. A page
 * whose tag is its AdapterHolder sends the clicks registered on that holder to the view click
 * listener.
 */
public abstract class StaticPagerAdapter extends PagerAdapter {

    private View.OnClickListener onViewClickListener;

    /** The target of AdapterHolder.setOnClickListener(int) on this adapter's pages. */
    public void setOnViewClickListener(View.OnClickListener listener) {
        onViewClickListener = listener;
    }

    public abstract View getView(ViewGroup container, int position);

    public void onBind(View view, int position) {
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getView(container, position);
        if (view.getTag() instanceof AdapterHolder) {
            ((AdapterHolder) view.getTag()).setOnViewClickListener(onViewClickListener);
        }
        onBind(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
