/*
 * Fills the inherited list with a locally built list instead of requested data: initView runs the
 * base setup, then hands the adapter the list made by initDatas, which holds 32
 * default-constructed ActivityInfoHelper entries.
 */
package com.bratavio.rabbit.app.ui.main.home;

import android.os.Bundle;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.bratavio.rabbit.app.common.bean.ActivityInfoHelper;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivityListFragment extends BaseListFragment {
    /**
     * Takes no arguments, unlike the gs fragments, since nothing in this class reads a Bundle.
     */
    public static ActivityListFragment newInstance() {
        return new ActivityListFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Runs after super.initView, and the list is built anew on every initView call, so a
        // recreated view also gets a new list of 32 items.
        recyclerViewAdapter.setAdapterData(initDatas());


    }

    /**
     * Public and static, so other code can build the same list without an instance. Each call
     * returns a new ArrayList, so a caller that changes its list does not affect lists from other
     * calls.
     */
    public static List<IMulTypeHelper> initDatas() {
        List<IMulTypeHelper> lists = new ArrayList<IMulTypeHelper>();
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        lists.add(new ActivityInfoHelper());
        // Holds 32 entries, one per add call above, and each is a separate ActivityInfoHelper
        // object.
        return lists;
    }

    @Override
    public String getFragmentTag() {
        return ActivityListFragment.class.getSimpleName();
    }
}
