/*
 * Screen for picking a country, returning the chosen entry to the fragment that opened it.
 * initView starts MobileAreaCodePresenter.getCountryList, whose callbacks switch the loading state
 * and, on success, sort the list, show it and give each entry its index and the index of its
 * section's first row. A text watcher filters the full list on each change, and the side bar
 * scrolls to the first row whose getCountryNum starts with the touched letter. Tapping a row's
 * click view sets RESULT_OK with that entry under "country" and finishes with a slide-out
 * animation.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.CountryFlagBean;
import com.bratavio.rabbit.app.common.bean.CountryHelper;
import com.bratavio.rabbit.app.core.CountryComparator;
import com.bratavio.rabbit.app.mvp.presenter.MobileAreaCodePresenter;
import com.bratavio.rabbit.app.mvp.view.IMobileAreaCodeView;
import com.bratavio.rabbit.app.user.AccountNetResult;
import com.bratavio.rabbit.app.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TutuCountryListActivity extends TutuBaseListActivity implements View.OnClickListener, IMobileAreaCodeView, MultiItemTypeAdapter.OnItemViewClickListener {

    private EditText searchInput;
    private SideBar sideBar;
    private TextView sideBarHintView;
    private LinearLayoutManager linearLayoutManager;
    private MobileAreaCodePresenter mobileAreaCodePresenter;
    /**
     * Full list from the last successful load; filterData always filters from it, and blank input
     * shows it again. Stays empty until bindMobileAreaCode runs.
     */
    private List<CountryFlagBean> countryHelperList = new ArrayList<>();

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is turned off on this screen.
        return false;
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_country_list_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mobileAreaCodePresenter = new MobileAreaCodePresenter(this);
        findViewById(R.id.tutu_select_country_widget_back).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.tutu_select_country_search_input);
        sideBar = (SideBar) findViewById(R.id.tutu_select_country_side_bar);
        sideBarHintView = (TextView) findViewById(R.id.tutu_select_country_side_bar_hint);
        sideBarHintView.setVisibility(View.GONE);
        sideBar.setTextView(sideBarHintView);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        // Status 2 shows the list frame at once; the presenter's progress callbacks switch to 0
        // and back to 2.
        setLoadingStatus(2);
        mobileAreaCodePresenter.getCountryList();
        recyclerViewAdapter.setOnItemViewClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Only the first character of the touched letter is used; -1 means no row in the
                // current, possibly filtered, adapter list starts with it, and scrolling is
                // skipped.
                int position = getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    // Offset 0 puts the matched row at the top of the visible list.
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        searchChanged();
    }

    private void searchChanged() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 这里的s表示改变之后的整个字符串
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        linearLayoutManager = new LinearLayoutManager(TutuCountryListActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
    }

    @Override
    public void finish() {
        super.finish();
        // Slide-out animation pairs with the slide-in set in StartTutuCountryListActivity.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    public static void StartTutuCountryListActivity(Fragment fragment) {
        Intent launcherIntent = new Intent(fragment.getActivity(), TutuCountryListActivity.class);
        // Request code 73; the fragment receives the result set in onItemViewClick through its
        // activity-result callback.
        fragment.startActivityForResult(launcherIntent, 73);
        fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_select_country_widget_back:
                finish();
                break;
        }
    }

    @Override
    public void hideMobileAreaCodeProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void showMobileAreaCodeProgress() {
        setLoadingStatus(0);
        // The side bar stays hidden while loading and after failure, and is shown only once data
        // binds.
        sideBar.setVisibility(View.GONE);
    }

    @Override
    public void getAreaCodeFailed(String error) {
        ToastUtils.createToast().show(getContext(), error);
        sideBar.setVisibility(View.GONE);
    }

    @Override
    public void bindMobileAreaCode(final AccountNetResult result) {
        sideBar.setVisibility(View.VISIBLE);
        // The field holds the same list object that is then sorted in place and given to the
        // adapter, so later filtering reads the sorted order.
        countryHelperList = result.countryFlagList;
        Collections.sort(result.countryFlagList, new CountryComparator());
        recyclerViewAdapter.setAdapterData(result.countryFlagList);
        // Runs after setAdapterData because getPositionForSection scans the adapter's current
        // list; each entry gets its index in the sorted list.
        for (int i = 0; i < result.countryFlagList.size(); i++) {
            result.countryFlagList.get(i).setPosition(i);
            result.countryFlagList.get(i).setFirstSection(getPositionForSection(result.countryFlagList.get(i).getSection()));
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新列表
     */
    private void filterData(String filterStr) {
        List<CountryFlagBean> filteredList = new ArrayList<>();
        // Blank input reuses the full list object itself, so the sort below reorders
        // countryHelperList in place.
        if (StringUtils.isBlank(filterStr)) {
            filteredList = countryHelperList;
        } else {
            filteredList.clear();
            for (CountryFlagBean countryBean : countryHelperList) {
                String name = countryBean.getCountryName();
                // A row matches when its name contains the text case-sensitively, or its
                // lowercased getCountryNum starts with the text as typed or lowercased; for
                // example a value "Abc" matches input "AB" because "abc" starts with "ab".
                if (name.indexOf(filterStr) != -1 || name.startsWith(filterStr)
                        || countryBean.getCountryNum().toLowerCase().startsWith(filterStr)
                        || countryBean.getCountryNum().toLowerCase().startsWith(filterStr.toLowerCase())
                        ) {
                    filteredList.add(countryBean);
                }
            }

        }
        // 排序
        Collections.sort(filteredList, new CountryComparator());
        recyclerViewAdapter.setAdapterData(filteredList);
        // Notifies the outermost wrapper, the adapter attached to the RecyclerView, so the new
        // data is drawn.
        mLoadMoreWrapper.notifyDataSetChanged();
        // Jumps back to the top, since the old scroll position may lie past the end of the
        // filtered list.
        linearLayoutManager.scrollToPosition(0);
    }

    /**
     * 根据首字母的char值获取其在列表中第一次出现的位置，未找到返回-1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < recyclerViewAdapter.getAdapterList().size(); i++) {
            // Compares the uppercased first character of each row's getCountryNum with the given
            // char code, casting each row to CountryHelper.
            String firstLetter = ((CountryHelper) recyclerViewAdapter.getAdapterList().get(i)).getCountryNum().substring(0, 1).toUpperCase();
            char firstChar = firstLetter.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tutu_country_item_click_view) {
            // The row's data comes from the click view's tag and is returned in the result intent.
            final CountryHelper countryHelper = (CountryHelper) view.getTag();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("country", countryHelper);
            TutuCountryListActivity.this.setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending requests once the activity is destroyed.
        mobileAreaCodePresenter.cancelAllRequest();
    }
}
