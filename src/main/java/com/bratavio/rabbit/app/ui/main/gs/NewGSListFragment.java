/*
 * Serves as the game list entry point: initView fills the shared tag fields, runs the base setup,
 * then asks one presenter for page 0 of the game "select" list and another for the game category
 * list.
 */
package com.bratavio.rabbit.app.ui.main.gs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * 这里作为游戏列表新的入口
 */

public class NewGSListFragment extends BaseGSListFragment implements View.OnClickListener {


    @Override
    protected void initView(Bundle savedInstanceState) {
        // These fields are assigned before super.initView, so they already hold these values while
        // the base setup runs.
        currentFragmentTag = "game_list";
        currentTableTag = "select";
        currentTag = "game";
        super.initView(savedInstanceState);
        gsFragmentListPresenter.getGSListByType(0, currentFragmentTag, currentTableTag);
        Log.e("TAG11212121212", "initView: " );
        //加入底部游戏分类view
        gsClassifyListPresenter.getGSClassifyList("game",0);


    }

    @Override
    public String getFragmentTag() {
        return "NewGSListFragment";
    }
}
