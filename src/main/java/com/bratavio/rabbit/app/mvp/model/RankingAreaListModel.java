/*
 * Loads the list of ranking areas in one request, with no paging or parameters. postServerNet
 * ignores its params. The listener from createCallback parses each dataList entry into a
 * RankingAreaIndicatorBean and gives the list to a weakly held view. An empty list is shown as an
 * error instead of being bound.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.bratavio.rabbit.app.common.bean.RankingAreaIndicatorBean;
import com.bratavio.rabbit.app.mvp.view.RankingAreaListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingAreaListModel extends AbsBaseModel<List<RankingAreaIndicatorBean>> {

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... params) {
        // params are not read, so every call fetches the full list.
        TutuNetApi.getTutuNetApi().getRankingAreaCodeList(compositeDisposable, modelListener);
    }

    public OnRankingAreaListModelListener createCallback(RankingAreaListView rankingAreaListView) {
        return new OnRankingAreaListModelListener(rankingAreaListView);
    }

    public class OnRankingAreaListModelListener extends AbsModelListener<List<RankingAreaIndicatorBean>> {

        private WeakReference<RankingAreaListView> weakReference;

        public OnRankingAreaListModelListener(RankingAreaListView rankingAreaListView) {
            weakReference = new WeakReference<>(rankingAreaListView);
        }

        @Override
        public List<RankingAreaIndicatorBean> interpretingData(JSONObject jsonObject) {
            // Returns a list in every path that completes; a reply without dataList gives an empty
            // one, and entries that are not objects are skipped.
            List<RankingAreaIndicatorBean> dataList = new ArrayList<>();
            JSONArray dataListArr = jsonObject.optJSONArray("dataList");
            if (dataListArr != null) {
                for (int index = 0; index < dataListArr.length(); index++) {
                    JSONObject itemObj = dataListArr.optJSONObject(index);
                    if (itemObj != null) {
                        RankingAreaIndicatorBean indicatorBean = new RankingAreaIndicatorBean();
                        indicatorBean.formatJson(itemObj);
                        dataList.add(indicatorBean);
                    }
                }
            }
            return dataList;
        }

        @Override
        protected void onBindData(int code, List<RankingAreaIndicatorBean> rankingAreaIndicatorBeanList, String message, int resError) {
            RankingAreaListView rankingAreaListView = weakReference.get();
            if (rankingAreaListView != null) {
                rankingAreaListView.hideLoadAreaProgress();
                // Binding needs code 1 and at least one area. For example, code 1 with zero areas
                // takes the error branch and shows the message or the resError text.
                if (code == 1 && rankingAreaIndicatorBeanList.size() > 0) {
                    rankingAreaListView.bindAreaData(rankingAreaIndicatorBeanList);
                } else {
                    // -1 means there is no string resource id, so the server message is shown.
                    if (resError != -1) {
                        rankingAreaListView.showLoadAreaError(rankingAreaListView.getContext().getString(resError));
                    } else {
                        rankingAreaListView.showLoadAreaError(message);
                    }
                }
            }
        }
    }

}
