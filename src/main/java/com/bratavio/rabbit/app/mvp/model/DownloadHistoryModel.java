/*
 * Requests download history one page of 30 at a time and turns each JSON reply into a
 * FragmentListNetBean for a FragmentListView. postServerNet advances or resets the page counter.
 * The listener made by createCallback parses the reply and binds it to the view, or on failure
 * steps the counter back so the same page is asked for next. Each parsed entry gets a click
 * handler that asks the server to delete that entry and posts the result on the default EventBus
 * as a HistoryEvent.
 */
package com.bratavio.rabbit.app.mvp.model;

import android.util.Log;
import android.view.View;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.DownloadHistoryHelper;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;
import com.bratavio.rabbit.market.event.HistoryEvent;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadHistoryModel extends AbsBaseModel<FragmentListNetBean> {
    /**
     * Page last requested; it starts at 0 and is shared with the inner listener, which lowers it
     * again after a failed load.
     */
    private int currentPage ;
    @Override
    public void postServerNet(final CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... args) {
        // args[0] is the page flag: "0" restarts from page 1, and any other value asks for the
        // next page. A call with no arguments reports app_error and leaves the counter alone.
        if( args.length >= 1 ) {
            currentPage ++ ;
            if( StringUtils.isEquals(args[0], "0") ) {
                currentPage = 1;
            }
            // The floor keeps the request at page 1 or above. On a fresh model, flag "1" takes the
            // counter from 0 to 1 and requests page 1, the next "1" requests page 2, and "0" goes
            // back to 1.
            currentPage = Math.max(1, currentPage);
            TutuNetApi.getTutuNetApi().getDownloadHistory(currentPage, 30, compositeDisposable, modelListener);
        }else {
            modelListener.onFail( R.string.app_error );
        }

    }

    public OnDownloadHistoryModelListener createCallback(FragmentListView view) {
        return new OnDownloadHistoryModelListener(view);
    }


    public class OnDownloadHistoryModelListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<FragmentListView> reference;

        public OnDownloadHistoryModelListener(FragmentListView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {

            FragmentListNetBean bean = null;
            if( jsonObject != null ) {
                bean = new FragmentListNetBean();
                bean.dataCount = jsonObject.optInt("dataCount");
                bean.currentPage = jsonObject.optInt("currentPage");
                bean.pageSize = jsonObject.optInt("pageSize");

                if( jsonObject.has("dataList")) {
                    JSONArray listJson = jsonObject.optJSONArray("dataList");
                    // A missing, non-array or empty dataList leaves appBeanList empty, and entries
                    // that are not JSON objects are skipped.
                    if (listJson != null && listJson.length() > 0) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject appJson = listJson.optJSONObject(i);
                            if (appJson != null) {
                                final DownloadHistoryHelper listAppBean = new DownloadHistoryHelper();
                                listAppBean.formatJson(appJson);
                                listAppBean.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TutuNetApi.getTutuNetApi().deleteDownloadHistory(listAppBean.getAppId(), new AbsModelListener<String>() {
                                            @Override
                                            public String interpretingData(JSONObject jsonObject) {
                                                Log.e("TAG111", "interpretingData: " );
                                                return jsonObject.toString();
                                            }

                                            @Override
                                            protected void onBindData(int ajaxStatus, String helper, String message, int messageId) {
                                                Log.e("TAG111", "onBindData: " );
                                               // Posted whatever the status, so subscribers must
                                               // check the status carried in the HistoryEvent; the
                                               // app ID tells them which row the delete was for.
                                               EventBus.getDefault().post(new HistoryEvent(ajaxStatus, message, listAppBean.getAppId()));
                                            }
                                        });
                                    }
                                });
                                bean.appBeanList.add(listAppBean);
                            }
                        }
                    }
                }
            }

            return bean;
        }

        @Override
        protected void onBindData(int ajaxStatus, FragmentListNetBean netBean, String message, int messageId) {
            // If the view has been collected nothing happens here, and the page rollback below is
            // skipped too.
            FragmentListView view = reference.get();
            if (view != null) {
                view.hideProgress();
                if (ajaxStatus == 1 && netBean != null) {
                    view.bindData(netBean);
                } else {
                    // Undo the advance made in postServerNet so a retry asks for the same page,
                    // never going below 1. For example, a failed page 3 leaves the counter at 2,
                    // and the next flag "1" asks for page 3 again.
                    currentPage --;
                    currentPage = Math.max( currentPage, 1);

                    // A messageId of -1 means there is no string resource, so the server's own
                    // message text is shown instead.
                    if( messageId != -1 ) {
                        view.showLoadListError(view.getContext().getString(messageId));
                    }else {
                        view.showLoadListError(message);
                    }
                }

            }
        }
    }
}
