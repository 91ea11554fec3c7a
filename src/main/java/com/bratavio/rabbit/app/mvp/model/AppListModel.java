/*
 * Serves several paged app lists behind one list view, choosing the endpoint by a type tag.
 * postServerNet updates the shared currentPage, then routes by args[1] to a private helper; each
 * helper requests 30 items per page and passes the caller's listener through. The listener from
 * createCallback parses the page counters and the "dataList" items into a FragmentListNetBean.
 * Items become history-version entries when the reply's "result_type" is "app_history", and plain
 * app entries otherwise. On failure the listener steps currentPage back so the same page is
 * requested again.
 */
package com.bratavio.rabbit.app.mvp.model;

import android.app.Activity;

import com.aizhi.android.debug.LogUtils;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.AppHistoryVersionHelper;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListModel extends AbsBaseModel<FragmentListNetBean> {

    /**
     * Handed to every list item built while parsing.
     */
    private Activity activity;
    /**
     * Page last requested, also changed by the listener; starts at 0, so the first request asks
     * for page 1.
     */
    private int currentPage;

    public AppListModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener callbackListener,
                              String... args) {

        if (args.length >= 2) {
            // Advance, then reset to 1 when args[0] is "0" (pull-to-refresh); e.g. after page 2, a
            // "1" request loads page 3.
            currentPage++;
            String isRefresh = args[0];  // "0" 下拉刷新 ，“1” 上啦加载更多
            if (StringUtils.isEquals(isRefresh, "0")) {
                currentPage = 1;
            }

            String type = args[1];
            // Except for "code_category" and "most_play", each type takes args[2] as its filter or
            // id. An unmatched type makes no request and never calls the listener.
            if (StringUtils.isEquals(type, "code_category")) {
                getCategoryList(disposable, callbackListener, args);
            } else if (StringUtils.isEquals(type, "code_app_history")) {
                getAppHistoryList(args[2], currentPage, disposable, callbackListener);
            } else if (StringUtils.isEquals(type, "code_dev_app")) {
                getDevAppList(args[2], currentPage, disposable, callbackListener);
            } else if (StringUtils.isEquals(type, "most_play")) {
                getMostPlayList(currentPage, disposable, callbackListener);
            } else if (StringUtils.isEquals(type, "recent_update")) {
                getRecentUpdateList(args[2], currentPage, disposable, callbackListener);
            } else if (StringUtils.isEquals(type, "new_game_and_app")) {
                getNewGameAndAppList(args[2], currentPage, disposable, callbackListener);
            } else if (StringUtils.isEquals(type, "hot_mod")) {
                getHotModList(args[2], currentPage, disposable, callbackListener);
            } else if (StringUtils.isEquals(type, "cost_free")) {
                getCostFreeList(args[2], currentPage, disposable, callbackListener);
            }
        } else {
            // Fewer than two arguments fail at once with the generic error string, before
            // currentPage changes.
            callbackListener.onFail(R.string.app_error);
        }

    }

    private void getAppHistoryList(String suitTypeValue, int page, CompositeDisposable disposable,
                                   AbsModelListener callbackListener) {

        TutuNetApi.getTutuNetApi().getAppHistoryVersion(suitTypeValue, page, 30, disposable, callbackListener);

    }

    private void getDevAppList(String devId, int page, CompositeDisposable disposable,
                               AbsModelListener callbackListener) {
        // The second argument of the developer request is passed as null, so only the developer id
        // narrows it.
        TutuNetApi.getTutuNetApi().getDevApp(devId, null, page, 30, disposable, callbackListener);
    }

    private void getMostPlayList(int page, CompositeDisposable disposable, AbsModelListener callbackListener) {

        TutuNetApi.getTutuNetApi().getMostPlayList(page, 30, disposable, callbackListener);
    }

    private void getRecentUpdateList(String suitTypeValue, int page, CompositeDisposable disposable,
                                     AbsModelListener callbackListener) {
        TutuNetApi.getTutuNetApi().getRecentUpdateList(page, 30, suitTypeValue, disposable, callbackListener);
    }

    private void getNewGameAndAppList(String suitTypeValue, int page, CompositeDisposable disposable,
                                      AbsModelListener callbackListener) {
        TutuNetApi.getTutuNetApi().getNewGameAndAppList(page, 30, suitTypeValue, disposable, callbackListener);

    }

    private void getHotModList(String suitTypeValue, int page, CompositeDisposable disposable,
                               AbsModelListener callbackListener) {
        TutuNetApi.getTutuNetApi().getHotModList(page, 30, suitTypeValue, disposable, callbackListener);
    }

    private void getCostFreeList(String suitTypeValue, int page, CompositeDisposable disposable,
                                 AbsModelListener callbackListener) {

        TutuNetApi.getTutuNetApi().getCostFreeList(page, 30, suitTypeValue, disposable, callbackListener);

    }

    /**
     * Category lists need three more arguments after the refresh flag and type, forwarded as
     * args[2] to args[4]; with fewer, the listener gets the generic error. The page comes from the
     * field directly rather than a parameter.
     */
    private void getCategoryList(CompositeDisposable disposable, AbsModelListener callbackListener, String... args) {
        if (args.length >= 5) {
            TutuNetApi.getTutuNetApi().getCategoryAppList(args[2], args[3], args[4], currentPage, 30, disposable, callbackListener);
        } else {
            callbackListener.onFail(R.string.app_error);
        }
    }

    public AbsModelListener<FragmentListNetBean> createCallback(FragmentListView fragmentListView) {
        return new OnAppListModelListener(fragmentListView);
    }


    class OnAppListModelListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<FragmentListView> weakReference;

        public OnAppListModelListener(FragmentListView fragmentListView) {
            this.weakReference = new WeakReference<>(fragmentListView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject result) {

            // Stays null only for a null reply; otherwise a bean is returned even without
            // "dataList", carrying just the counters.
            FragmentListNetBean listNetBean = null;
            if (result != null) {
                LogUtils.e(result.toString());
                listNetBean = new FragmentListNetBean();
                listNetBean.dataCount = result.optInt("dataCount");  //总的数量
                listNetBean.currentPage = result.optInt("currentPage");  //当前第n页
                listNetBean.pageSize = result.optInt("pageSize");
                String resultType = result.optString("result_type");


                // The item class follows the reply's own "result_type", not the type that was
                // requested; a missing or empty array adds no items.
                if (result.has("dataList")) {
                    JSONArray array = result.optJSONArray("dataList");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject itemJson = array.optJSONObject(i);
                            // Non-object entries are skipped, so valid items keep their server
                            // order.
                            if (itemJson == null) continue;

                            if (StringUtils.isEquals(resultType, "app_history")) {
                                AppHistoryVersionHelper helper = new AppHistoryVersionHelper(AppListModel.this.activity);
                                helper.formatJson(itemJson);
                                listNetBean.appBeanList.add(helper);
                            } else {
                                ListAppBean appBean = new ListAppBean(AppListModel.this.activity);
                                appBean.formatJson(itemJson);
                                listNetBean.appBeanList.add(appBean);
                            }
                        }
                    }
                }
            }

            return listNetBean;

        }

        @Override
        protected void onBindData(int code, FragmentListNetBean dataBean, String msg, int stringId) {

            FragmentListView fragmentListView = weakReference.get();
            if (fragmentListView != null) {
                fragmentListView.hideProgress();
                if (code == 1 && dataBean != null) {
                    fragmentListView.bindData(dataBean);
                } else {
                    // Step the page back after a failure; e.g. a failed page 3 request returns
                    // currentPage to 2, and a failed page 1 stays at 1. With no view left, no step
                    // back happens.
                    currentPage = Math.max(--currentPage, 1);
                    // A string resource id other than -1 wins over the server message.
                    if (stringId != -1) {
                        fragmentListView.showLoadListError(fragmentListView.getContext().getString(stringId));
                    } else {
                        fragmentListView.showLoadListError(msg);
                    }
                }
            }

        }
    }
}
