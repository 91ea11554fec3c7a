/*
 * Loads the search landing screen and its game and software range lists for a SearchMainView.
 * postServerNet picks the endpoint from param[0]. The caller pairs each request with a listener
 * from createCallback that carries one of three tag objects. The tag decides which JSON arrays the
 * listener parses and which view method receives the data or the error. So the request type and
 * the tag must match: main with getMainDataTag, "game" with getGameRangeTag, and "app" with
 * getSoftRangeTag.
 */
package com.bratavio.rabbit.app.mvp.model;

import android.app.Activity;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.mvp.view.SearchMainView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMainModel extends AbsBaseModel<FragmentListNetBean>{
    public static final String SEARCH_REQUEST_TYPE_MAIN = "search_main";
    public static final String SEARCH_REQUEST_TYPE_RANGE_GAME = "game";
    public static final String SEARCH_REQUEST_TYPE_RANGE_SOFT = "app";
    private Activity activity;
    /**
     * Identity tokens that the listener compares by reference. A tag that is none of these three
     * parses only the hot keys and reports nothing to the view.
     */
    private Object mainDataTag = new Object();
    private Object gameRangeTag = new Object();
    private Object softRangeTag = new Object();
    public SearchMainModel(Activity activity){
        this.activity = activity;
    }
    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener netCall, String... param) {
        // A null or empty array reports app_error. An unknown type sends nothing.
        if (param != null && param.length > 0){
            String type = param[0];
            if (StringUtils.isEquals(type,SEARCH_REQUEST_TYPE_MAIN)){
                TutuNetApi.getTutuNetApi().getSearchMainData(compositeDisposable,netCall);
            }else if (StringUtils.isEquals(type,SEARCH_REQUEST_TYPE_RANGE_GAME) || StringUtils.isEquals(type,SEARCH_REQUEST_TYPE_RANGE_SOFT)){
                // The type string itself, "game" or "app", is sent to the server as the range.
                TutuNetApi.getTutuNetApi().getSearchRangeData(type,compositeDisposable,netCall);
            }
        }else {
            netCall.onFail(R.string.app_error);
        }

    }

    public Object getMainDataTag() {
        return mainDataTag;
    }

    public Object getGameRangeTag() {
        return gameRangeTag;
    }

    public Object getSoftRangeTag() {
        return softRangeTag;
    }

    public OnSearchMainModelListener createCallback(SearchMainView mainView,Object tag){
        return new OnSearchMainModelListener(mainView,tag);
    }
    /**
     * Holds the view weakly so an outstanding request does not keep it alive.
     */
    public class OnSearchMainModelListener extends AbsModelListener<FragmentListNetBean>{
        private WeakReference<SearchMainView> weakReference;
        private Object tag;

        public OnSearchMainModelListener(SearchMainView mainView,Object tag){
            weakReference = new WeakReference<>(mainView);
            this.tag = tag;
        }
        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            FragmentListNetBean listNetBean = null;
            if (jsonObject != null){
                listNetBean = new FragmentListNetBean();
                // Range lists read "recommend_List" into appBeanList. The main screen reads apps
                // from "recommend_appList" into appBeanList and games from "recommend_gameList"
                // into popularChannelList.
                if (tag == getGameRangeTag() || tag == getSoftRangeTag()){
                    getAppListFromJSONArray(jsonObject,"recommend_List",listNetBean.appBeanList);
                }else if (tag == getMainDataTag()){
                    getAppListFromJSONArray(jsonObject,"recommend_appList",listNetBean.appBeanList);
                    listNetBean.popularChannelList = new ArrayList<>();
                    getAppListFromJSONArray(jsonObject,"recommend_gameList",listNetBean.popularChannelList);
                }
                // Hot keywords are read for every tag. customList stays unset when "hot_keys" is
                // absent, and an entry that is not an object adds nothing.
                JSONArray jsonArray = jsonObject.optJSONArray("hot_keys");
                if (jsonArray != null){
                    listNetBean.customList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length();i++){
                        JSONObject item = jsonArray.optJSONObject(i);
                        if (item != null){
                            String hotKey = item.optString("keyword");
                            listNetBean.customList.add(hotKey);
                        }
                    }
                }
            }
            return listNetBean;
        }
        /**
         * Appends one ListAppBean for each object entry of the named array and skips entries that
         * are not objects. A missing array adds nothing.
         */
        private void getAppListFromJSONArray(JSONObject jsonObject,String arrayKey,List<IMulTypeHelper> helpers){
            JSONArray jsonArray = jsonObject.optJSONArray(arrayKey);
            if (jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject item = jsonArray.optJSONObject(i);
                    if (item != null){
                        ListAppBean listAppBean = new ListAppBean(activity);
                        listAppBean.formatJson(item);
                        helpers.add(listAppBean);
                    }
                }
            }
        }
        private void showErrorMsg(SearchMainView mainView,String msg){
            if (tag == mainDataTag){
                mainView.showLoadMainDataError(msg);
            }else if (tag == gameRangeTag){
                mainView.showLoadGameError(msg);
            }else if (tag == softRangeTag){
                mainView.showLoadSoftError(msg);
            }
        }
        @Override
        protected void onBindData(int resultCode, FragmentListNetBean bean, String msg, int msgId) {
            SearchMainView mainView = weakReference.get();
            if (mainView != null){
                if (resultCode == 1 && bean != null){
                    // The main screen receives the whole bean, while the range screens receive
                    // only appBeanList.
                    if (tag == mainDataTag){
                        mainView.bindSearchMainData(bean);
                    }else if (tag == gameRangeTag){
                        mainView.bindGameData(bean.appBeanList);
                    }else if (tag == softRangeTag){
                        mainView.bindSoftData(bean.appBeanList);
                    }
                }else {
                    // -1 means no resource id was supplied, so the server message is passed
                    // through. showErrorMsg sends it to the error method that matches this
                    // listener's tag.
                    if (msgId != -1){
                        showErrorMsg(mainView,mainView.getContext().getString(msgId));
                    }else {
                        showErrorMsg(mainView,msg);
                    }
                }
            }
        }
    }
}
