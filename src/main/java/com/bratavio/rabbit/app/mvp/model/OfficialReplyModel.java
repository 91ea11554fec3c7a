/*
 * Pages through the official replies attached to one reply id, 30 at a time. postServerNet moves
 * the page counter forward, or resets it on a "0" flag, and calls getOfficialReplyList, which
 * sends the request with the current page. The listener built by createReplyCallback parses the
 * reply into an OfficialReplyNetResult for a weakly held view. On failure it steps the counter
 * back.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.OfficialReplyHelper;
import com.bratavio.rabbit.app.mvp.view.IOfficialReplyView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.OfficialReplyNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialReplyModel extends AbsBaseModel {

    /**
     * Last page requested; 0 until the first request, so the first load-more asks for page 1.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... params) {
        // params[0] is the refresh flag and params[1] the reply id; with fewer than two the
        // request fails at once with the generic error text.
        if (params.length >= 2) {
            currentPage++;
            if (StringUtils.isEquals(params[0], "0"))
                currentPage = 1;
            String replyId = params[1];
            // Example: with the counter at 4 and flag "1", page 5 of the replies is fetched; flag
            // "0" fetches page 1.
            getOfficialReplyList(replyId, compositeDisposable, modelListener);
        } else {
            modelListener.onFail(R.string.app_error);
        }
    }

    /**
     * Reads currentPage when it is called, so it must run after postServerNet has updated the
     * counter.
     */
    void getOfficialReplyList(String replyId, CompositeDisposable compositeDisposable, AbsModelListener modelListener) {
        TutuNetApi.getTutuNetApi().getOfficialComment(replyId, currentPage, 30, compositeDisposable, modelListener);
    }


    public AbsModelListener<OfficialReplyNetResult> createReplyCallback(IOfficialReplyView iOfficialReplyView) {
        return new OnOfficialReplyListModelListener(iOfficialReplyView);
    }

    private class OnOfficialReplyListModelListener extends AbsModelListener<OfficialReplyNetResult> {

        private WeakReference<IOfficialReplyView> weakReference;

        public OnOfficialReplyListModelListener(IOfficialReplyView iOfficialReplyView) {
            weakReference = new WeakReference<>(iOfficialReplyView);
        }

        @Override
        public OfficialReplyNetResult interpretingData(JSONObject jsonObject) {
            OfficialReplyNetResult officialReplyNetResult = null;
            if (jsonObject != null) {
                officialReplyNetResult = new OfficialReplyNetResult();
                // Missing paging fields read as 0 here, not as 1.
                officialReplyNetResult.setCurrentPage(jsonObject.optInt("currentPage"));
                officialReplyNetResult.setDataCount(jsonObject.optInt("dataCount"));
                officialReplyNetResult.setTotalPage(jsonObject.optInt("totalPage"));
                JSONArray dataList = jsonObject.optJSONArray("dataList");
                if (dataList != null) {
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject dataObj = dataList.optJSONObject(i);
                        // Entries that are not JSON objects are skipped.
                        if (dataObj != null) {
                            OfficialReplyHelper replyHelper = new OfficialReplyHelper();
                            replyHelper.formatJson(dataObj);
                            officialReplyNetResult.addOfficialReply(replyHelper);
                        }
                    }

                }
            }
            return officialReplyNetResult;
        }

        @Override
        protected void onBindData(int code, OfficialReplyNetResult officialReplyNetResult, String message, int resError) {
            IOfficialReplyView iOfficialReplyView = weakReference.get();
            if (iOfficialReplyView != null) {
                iOfficialReplyView.hideGetOfficialReplyProgress();
                if (code == 1 && officialReplyNetResult != null) {
                    iOfficialReplyView.bindOfficialReply(officialReplyNetResult);
                } else {
                    // A failure steps the counter back one page, never below 0, so the next
                    // load-more retries it.
                    currentPage = Math.max(--currentPage, 0);
                    // -1 means there is no string resource id, so the server message is shown.
                    if (resError != -1) {
                        iOfficialReplyView.getOfficialReplyError(iOfficialReplyView.getContext().getString(resError));
                    } else {
                        iOfficialReplyView.getOfficialReplyError(message);
                    }
                }
            }
        }
    }

}
