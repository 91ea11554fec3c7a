/*
 * Callbacks for loading ranking areas: show and hide progress, an error message, and the list of
 * area indicators to bind, plus a Context.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.common.bean.RankingAreaIndicatorBean;

import java.util.List;

public interface RankingAreaListView {

    void showLoadAreaProgress();

    void hideLoadAreaProgress();

    void showLoadAreaError(String msg);

    /**
     * Receives a List of RankingAreaIndicatorBean.
     */
    void bindAreaData(List<RankingAreaIndicatorBean> indicatorBeans);

    /**
     * Supplies the Context a caller needs alongside these callbacks, as every view contract here
     * except IDownloadTaskView does.
     */
    Context getContext();
}
