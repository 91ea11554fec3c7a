/*
 * Serves as the app list entry point and is built like the game one, but uses the "foryou" table
 * of app_list. Its load-more footer is set to empty before page 0 and the app category list are
 * requested.
 */
package com.bratavio.rabbit.app.ui.main.gs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * 这里作为应用列表新的入口
 */

public class NewSoftListFragment extends BaseGSListFragment implements View.OnClickListener {


    @Override
    protected void initView(Bundle savedInstanceState) {
        currentFragmentTag="app_list";
        currentTableTag="foryou";
        currentTag="app";
        super.initView(savedInstanceState);
        //直接显示没有更多
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        gsFragmentListPresenter.getGSListByType(0, currentFragmentTag, currentTableTag);
        Log.e("TAG11212121212", "initView: " );
        //加入底部应用分类view
        gsClassifyListPresenter.getGSClassifyList("app",0);

    }

    @Override
    public String getFragmentTag() {
        // The literal is equal to the class's simple name.
        return "NewSoftListFragment";
    }




}
