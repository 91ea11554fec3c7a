/*
 * Loads pages of app listings for a list screen and turns each JSON reply into a
 * FragmentListNetBean. postServerNet picks either the category request or the typed list request
 * from its string arguments and advances a page counter. The inner listener, made by
 * createCallback, parses the reply and hands it to the view. The counter is shared: the listener
 * resets it to 1 when weekly or editor-pick sections arrive, and steps it back after a failed load
 * so a retry asks for the same page.
 */
package com.bratavio.rabbit.app.mvp.model;

import android.app.Activity;
import android.util.Log;

import com.aizhi.android.utils.JsonUtil;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.CarouselAdBean;
import com.bratavio.rabbit.app.common.bean.EditorPicksHelper;
import com.bratavio.rabbit.app.common.bean.GSNewTableHelper;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GSFragmentListModel extends AbsBaseModel<FragmentListNetBean> {
    /**
     * Page sent with the next request. It starts at 0, so the first non-reset call asks for page
     * 1, and the inner listener also writes it.
     */
    private int currentPage;
    /**
     * Passed to every ListAppBean built while parsing.
     */
    private Activity activity;

    public GSFragmentListModel(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * args[0] is a reset flag, where "0" restarts at page 1, and args[1] picks the branch.
     * "code_category" needs five arguments and forwards args[2] to args[4] to the category
     * request. Any other value needs three, with args[1] and args[2] sent as list type and table
     * type. Too few arguments fail at once with R.string.app_error and leave the counter alone.
     * Pages are always 30 items.
     */
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... args) {
        if (args.length >= 2 && StringUtils.isEquals(args[1], "code_category")) {
            Log.e("TAG123123123123", "postServerNet: ");
            if (args.length >= 5) {
                // Advance first, then override on reset: with the counter at 2, args[0]="1"
                // requests page 3, while args[0]="0" requests page 1.
                currentPage++;
                if (StringUtils.isEquals(args[0], "0")) {
                    currentPage = 1;
                }

                //指定分类
                TutuNetApi.getTutuNetApi().getCategoryAppList(args[2], args[3], args[4], currentPage, 30, disposable, listener);
            } else {
                listener.onFail(R.string.app_error);
            }
        } else {
            if (args.length >= 3) {
                currentPage++;
                if (StringUtils.isEquals(args[0], "0")) {
                    currentPage = 1;
                }
                // Clamps the page to at least 1 before it is sent in this branch.
                currentPage = Math.max(1, currentPage);
                String listType = args[1];
                String tableType = args[2];
                TutuNetApi.getTutuNetApi().getGSListByType(currentPage, 30, listType, tableType, disposable, listener);
            } else {
                listener.onFail(R.string.app_error);
            }
        }

    }

    /**
     * Each call makes a new listener. Being an inner class, it reads and writes this model's
     * currentPage and activity, while holding the view only through a weak reference.
     */
    public OnGSFragmentListModelListener createCallback(FragmentListView view) {
        return new OnGSFragmentListModelListener(view);
    }

    public class OnGSFragmentListModelListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<FragmentListView> weakReference;

        public OnGSFragmentListModelListener(FragmentListView view) {
            super();
            weakReference = new WeakReference<>(view);
        }

        /**
         * Returns null only for a null reply. Otherwise it fills the paging fields, the main
         * dataList, carousel ads and any weekly or editor-pick sections, and skips array entries
         * that are not JSON objects; missing numbers read as 0 through optInt.
         */
        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            FragmentListNetBean listNetBean = null;
            if (jsonObject != null) {
                listNetBean = new FragmentListNetBean();
                listNetBean.dataCount = jsonObject.optInt("dataCount");
                listNetBean.currentPage = jsonObject.optInt("currentPage");
                listNetBean.pageSize = jsonObject.optInt("pageSize");
                if (jsonObject.has("dataList")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("dataList");
                    if (jsonArray != null) {
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject itemJsonObject = jsonArray.optJSONObject(index);
                            if (itemJsonObject != null) {
                                ListAppBean appBean = new ListAppBean(activity);
                                appBean.formatJson(itemJsonObject);
                                listNetBean.appBeanList.add(appBean);
                            }
                        }
                    }
                }
                if (jsonObject.has("adList")) {
                    JSONArray adArray = jsonObject.optJSONArray("adList");
                    // carouselAdBeanList is assigned only when adList has at least one entry, so
                    // an empty array leaves the field as the bean was created.
                    if (adArray != null && adArray.length() > 0) {
                        listNetBean.carouselAdBeanList = new ArrayList<>();
                        for (int i = 0; i < adArray.length(); i++) {
                            JSONObject itemJsonObject = adArray.optJSONObject(i);
                            if (itemJsonObject != null) {
                                CarouselAdBean carouselAdBean = new CarouselAdBean();
                                carouselAdBean.formatJsonTutu(itemJsonObject);
                                listNetBean.carouselAdBeanList.add(carouselAdBean);
                            }
                        }
                    }
                }
                // A weekly section marks the reply as one fixed page: the bean is forced to page 1
                // with a count of 0, and the model counter is reset so the next non-reset request
                // asks for page 2.
                if (jsonObject.has("thisWeekDataList")) {//本周上新数据，本周上新的
                    listNetBean.currentPage = 1;
                    listNetBean.dataCount = 0;
                    currentPage = 1;
                    JSONArray weekDataList = jsonObject.optJSONArray("thisWeekDataList");
                    if (weekDataList != null) {
                        // The view supplies the Context for the section title. If it has been
                        // collected, the partly filled bean is returned at once and the later
                        // sections are not parsed.
                        FragmentListView fragmentListView = weakReference.get();
                        if (fragmentListView == null) {
                            return listNetBean;
                        } else {
                            listNetBean.weekThisList = new ArrayList<>();
                            for (int index = 0; index < weekDataList.length(); index++) {
                                JSONObject itemJsonObject = weekDataList.optJSONObject(index);
                                if (itemJsonObject != null) {
                                    ListAppBean appBean = new ListAppBean(activity);
                                    appBean.formatJson(itemJsonObject);
                                    listNetBean.weekThisList.add(appBean);
                                }
                            }

                            // A GSNewTableHelper header goes in at index 0 only when the section
                            // has entries, so 3 apps become 4 rows with the header first. Setting
                            // the title after insertion works because the list holds the same
                            // object.
                            if (listNetBean.weekThisList.size() > 0) {
                                GSNewTableHelper gsNewTableHelper = new GSNewTableHelper();
                                listNetBean.weekThisList.add(0, gsNewTableHelper);
                                String thisWeekText = fragmentListView.getContext().getString(R.string.this_week);
                                gsNewTableHelper.setTitle(thisWeekText);
                            }
                        }
                    }
                }
                // Handled like the this-week section, with an R.string.last_week header stored in
                // weekUpList.
                if (jsonObject.has("lastWeekDataList")) {//上周上新数据
                    currentPage = 1;
                    listNetBean.currentPage = 1;
                    listNetBean.dataCount = 0;
                    JSONArray lastWeekDataList = jsonObject.optJSONArray("lastWeekDataList");
                    if (lastWeekDataList != null) {
                        FragmentListView fragmentListView = weakReference.get();
                        if (fragmentListView == null) {
                            return listNetBean;
                        } else {
                            listNetBean.weekUpList = new ArrayList<>();
                            for (int index = 0; index < lastWeekDataList.length(); index++) {
                                JSONObject itemJsonObject = lastWeekDataList.optJSONObject(index);
                                if (itemJsonObject != null) {
                                    ListAppBean appBean = new ListAppBean(activity);
                                    appBean.formatJson(itemJsonObject);
                                    listNetBean.weekUpList.add(appBean);
                                }
                            }

                            if (listNetBean.weekUpList.size() > 0) {
                                GSNewTableHelper gsNewTableHelper = new GSNewTableHelper();
                                String lastWeekText = fragmentListView.getContext().getString(R.string.last_week);
                                gsNewTableHelper.setTitle(lastWeekText);
                                listNetBean.weekUpList.add(0, gsNewTableHelper);

                            }
                        }
                    }
                }

                // Editor picks get the same paging reset and early return. Each entry is mapped
                // straight to EditorPicksHelper through JsonUtil from its JSON text, with no
                // header row.
                if (jsonObject.has("editorsPicksList")) {//editorsPickers
                    currentPage = 1;
                    listNetBean.currentPage = 1;
                    listNetBean.dataCount = 0;
                    JSONArray editorsPicksList = jsonObject.optJSONArray("editorsPicksList");
                    if (editorsPicksList != null) {
                        FragmentListView fragmentListView = weakReference.get();
                        if (fragmentListView == null) {
                            return listNetBean;
                        } else {
                            listNetBean.editorPickerList = new ArrayList<>();
                            for (int index = 0; index < editorsPicksList.length(); index++) {
                                JSONObject itemJsonObject = editorsPicksList.optJSONObject(index);
                                if (itemJsonObject != null) {
                                    EditorPicksHelper bean = JsonUtil.parseJsonToBean(itemJsonObject.toString(), EditorPicksHelper.class);
                                    listNetBean.editorPickerList.add(bean);
                                }
                            }

                        }
                    }
                }
            }
            return listNetBean;
        }

        /**
         * Does nothing when the view is gone. Otherwise it hides progress first. Code 1 with a
         * parsed bean binds the data; anything else is a failure, shown as the errorRes string, or
         * as msg when errorRes is -1.
         */
        @Override
        protected void onBindData(int code, FragmentListNetBean responseObject, String msg, int errorRes) {
            FragmentListView view = weakReference.get();
            if (view != null) {
                view.hideProgress();
                if (code == 1 && responseObject != null) {
                    view.bindData(responseObject);
                } else {
                    // Undoes the advance made in postServerNet without going below 1: from 3 it
                    // drops to 2, and from 1 it stays at 1. This runs only while the view is still
                    // reachable.
                    currentPage = Math.max(--currentPage, 1);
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
