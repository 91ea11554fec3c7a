/*
 * Loads the messages inside one notification thread, 30 per page, together with the item they
 * relate to. postServerNet keeps a page counter that moves forward with each request and resets on
 * a "0" flag. The listener from createMsgDetailCallback parses the reply into a
 * NotifyDetailNetResult for the view. A failed reply steps the counter back, and the view is held
 * weakly so replies that come after it is gone are dropped.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.NotifyMsgDetailHelper;
import com.bratavio.rabbit.app.common.bean.NotifyMsgRelateBean;
import com.bratavio.rabbit.app.mvp.view.INotifyMsgDetailView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.NotifyDetailNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;
import com.bratavio.rabbit.market.notify.PushManager;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyMsgDetailModel extends AbsBaseModel {

    /**
     * Last page requested; 0 before the first request.
     */
    private int currentPage = 0;

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... params) {
        // With fewer than three parameters the request fails at once with the generic error text,
        // and the counter is left unchanged.
        if (params.length >= 3) {
            currentPage++;
            if (StringUtils.isEquals(params[0], "0"))
                currentPage = 1;

            // Example: with the counter at 2 and flag "1", page 3 is requested; with flag "0",
            // page 1 is requested whatever the counter held.
            currentPage = Math.max(1, currentPage);

            // params[0] is the refresh flag, params[1] the message id and params[2] the
            // notification tag, the order NotifyDetailPresenter passes them in.
            String messageId = params[1];
            String notifyMsgTag = params[2];
            TutuNetApi.getTutuNetApi().getTutuNotifyDetail(currentPage, 30, notifyMsgTag, messageId, compositeDisposable, modelListener);
        } else {
            modelListener.onFail(R.string.app_error);
        }
    }

    public AbsModelListener createMsgDetailCallback(INotifyMsgDetailView iNotifyMsgDetailView) {
        return new OnMsgDetailModelListener(iNotifyMsgDetailView);
    }

    class OnMsgDetailModelListener extends AbsModelListener<NotifyDetailNetResult> {

        private WeakReference<INotifyMsgDetailView> weakReference;

        public OnMsgDetailModelListener(INotifyMsgDetailView iNotifyMsgDetailView) {
            weakReference = new WeakReference<>(iNotifyMsgDetailView);
        }

        @Override
        public NotifyDetailNetResult interpretingData(JSONObject jsonObject) {
            NotifyDetailNetResult netResult = null;
            if (jsonObject != null) {
                netResult = new NotifyDetailNetResult();
                // A reply without currentPage is treated as page 1.
                netResult.setCurrentPage(jsonObject.optInt("currentPage", 1));

                PushManager.getPushManager().getPushUnReadSize();

                JSONArray dataList = jsonObject.optJSONArray("dataList");


                if (dataList != null) {
                    for (int index = 0; index < dataList.length(); index++) {
                        JSONObject itemObj = dataList.optJSONObject(index);
                        // Entries that are not JSON objects are skipped, so the result may hold
                        // fewer items than dataList.
                        if (itemObj != null) {
                            NotifyMsgDetailHelper detailHelper = new NotifyMsgDetailHelper();
                            detailHelper.formatJson(itemObj);
                            netResult.addNotifyHelper(detailHelper);
                        }
                    }
                }

                JSONObject relateInfo = jsonObject.optJSONObject("relateInfo");
                // relateInfo is optional; when it is absent, no relate bean is set on the result.
                if (relateInfo != null) {
                    NotifyMsgRelateBean msgRelateBean = NotifyMsgRelateBean.CreateByJson(relateInfo);
                    netResult.setNotifyMsgRelateBean(msgRelateBean);
                }
            }
            return netResult;
        }

        @Override
        protected void onBindData(int code, NotifyDetailNetResult notifyDetailNetResult, String message, int resError) {
            INotifyMsgDetailView iNotifyMsgDetailView = weakReference.get();
            if (iNotifyMsgDetailView != null) {
                iNotifyMsgDetailView.hideGetMsgDetailProgress();
                if (code == 1 && notifyDetailNetResult != null) {
                    iNotifyMsgDetailView.bindMsgDetail(notifyDetailNetResult);
                } else {
                    // A failure rolls the page back by one, never below 0, so the next request
                    // repeats the page that failed.
                    currentPage = Math.max(0, --currentPage);
                    // -1 means there is no string resource id, so the server message is shown.
                    if (resError != -1) {
                        iNotifyMsgDetailView.showGetMsgDetailError(iNotifyMsgDetailView.getContext().getString(resError));
                    } else {
                        iNotifyMsgDetailView.showGetMsgDetailError(message);
                    }
                }
            }
        }
    }
}
