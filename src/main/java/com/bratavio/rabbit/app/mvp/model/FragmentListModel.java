/*
 * Turns a paged list request into a server call and the JSON answer into a FragmentListNetBean for
 * a FragmentListView. postServerNet moves the page counter and sends the call through TutuNetApi.
 * The listener from createCallback parses the answer in interpretingData and reports it in
 * onBindData, which steps the counter back when the load fails. Every listener made by one model
 * reads and writes that model's currentPage, so one model tracks the paging of one list.
 */
package com.bratavio.rabbit.app.mvp.model;

import android.app.Activity;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.CarouselAdBean;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.common.bean.SpecialInfoHelper;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads a list page by its type ("home_list" for the home feed), 30 apps a page, with the
 * banner carousel and the specials channel that the first page carries.
 */
public class FragmentListModel extends AbsBaseModel<FragmentListNetBean> {

    /**
     * Handed to every ListAppBean built from an answer.
     */
    private final Activity activity;
    /** The page last asked for. */
    private int currentPage;

    public FragmentListModel(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * args[0]: "0" starts again at page 1, anything else asks for the next page; args[1]: the
     * list type.
     */
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... args) {
        // With fewer than two args the call fails at once with app_error, leaving the page counter
        // as it was and making no request.
        if (args.length >= 2) {
            // The counter moves before the reset check, so a reset simply overrides it: after
            // pages 1 to 3 have loaded, currentPage is 3, args[0] "1" asks for page 4 and args[0]
            // "0" asks for page 1.
            currentPage++;
            if (StringUtils.isEquals(args[0], "0")) {
                currentPage = 1;
            }
            // Keeps the request at page 1 or above, whatever the counter held.
            currentPage = Math.max(1, currentPage);
            TutuNetApi.getTutuNetApi().getFragmentListByType(args[1], currentPage, 30, disposable, listener);
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    public OnFragmentListModelListener createCallback(FragmentListView view) {
        return new OnFragmentListModelListener(view);
    }

    /**
     * An inner class rather than a static one, so it can roll back the model's currentPage when a
     * load fails.
     */
    public class OnFragmentListModelListener extends AbsModelListener<FragmentListNetBean> {

        /**
         * Held weakly so a pending request doesn't keep the view alive; if the view is gone when
         * the answer arrives, nothing is shown and the page counter is not rolled back.
         */
        private final WeakReference<FragmentListView> weakReference;

        public OnFragmentListModelListener(FragmentListView view) {
            super();
            weakReference = new WeakReference<>(view);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            FragmentListNetBean listNetBean = new FragmentListNetBean();
            listNetBean.dataCount = jsonObject.optInt("dataCount");
            // A missing currentPage falls back to the page this model last asked for; a missing
            // dataCount or pageSize reads as 0.
            listNetBean.currentPage = jsonObject.optInt("currentPage", currentPage);
            listNetBean.pageSize = jsonObject.optInt("pageSize");
            JSONArray appArray = jsonObject.optJSONArray("dataList");
            if (appArray != null) {
                for (int index = 0; index < appArray.length(); index++) {
                    JSONObject item = appArray.optJSONObject(index);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than dataList.
                    if (item != null) {
                        ListAppBean appBean = new ListAppBean(activity);
                        appBean.formatJson(item);
                        listNetBean.appBeanList.add(appBean);
                    }
                }
            }
            JSONArray adArray = jsonObject.optJSONArray("adList");
            // An absent or empty adList leaves carouselAdBeanList unassigned here rather than
            // setting an empty list; popularChannelList below follows the same rule.
            if (adArray != null && adArray.length() > 0) {
                listNetBean.carouselAdBeanList = new ArrayList<>();
                for (int index = 0; index < adArray.length(); index++) {
                    JSONObject item = adArray.optJSONObject(index);
                    if (item != null) {
                        CarouselAdBean carouselAdBean = new CarouselAdBean();
                        carouselAdBean.formatJsonTutu(item);
                        listNetBean.carouselAdBeanList.add(carouselAdBean);
                    }
                }
            }
            JSONArray channelArray = jsonObject.optJSONArray("popularChannelList");
            if (channelArray != null && channelArray.length() > 0) {
                listNetBean.popularChannelList = new ArrayList<>();
                for (int index = 0; index < channelArray.length(); index++) {
                    JSONObject item = channelArray.optJSONObject(index);
                    if (item != null) {
                        listNetBean.popularChannelList.add(SpecialInfoHelper.FormatJson(item));
                    }
                }
            }
            return listNetBean;
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean responseObject, String msg, int errorRes) {
            FragmentListView view = weakReference.get();
            if (view != null) {
                view.hideProgress();
                // Only code 1 with a parsed bean counts as success; code 1 with a null bean takes
                // the error path.
                if (code == 1 && responseObject != null) {
                    view.bindData(responseObject);
                } else {
                    // The page asked for failed, so the next request asks for it again.
                    currentPage = Math.max(currentPage - 1, 1);
                    // An errorRes of -1 means no string resource was given, so the server's msg is
                    // shown instead.
                    if (errorRes != -1) {
                        view.showLoadListError(view.getContext().getString(errorRes));
                    } else {
                        view.showLoadListError(msg);
                    }
                }
            }
        }
    }
}
