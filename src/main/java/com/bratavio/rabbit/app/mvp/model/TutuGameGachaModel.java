/*
 * Requests a single gacha item list, with a size argument of 30, and hands it to a
 * FragmentListView. There is no paging state: every call sends the same request, and every parsed
 * result reports page 1. The caller gets the listener from createCallback and passes it to
 * postServerNet.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.bratavio.rabbit.app.common.bean.GameGachaItemHelper;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *对抽卡网络的网络请求
 */
public class TutuGameGachaModel extends AbsBaseModel<FragmentListNetBean> {

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener,String... args) {
        // args is ignored.
        TutuNetApi.getTutuNetApi().gameGachaList(30, compositeDisposable, absModelListener);
    }

    public AbsModelListener<FragmentListNetBean> createCallback(FragmentListView listAppView) {
        return new OnGameGachaModelListener(listAppView);
    }

    class OnGameGachaModelListener extends AbsModelListener<FragmentListNetBean>{
        private WeakReference<FragmentListView> reference;

        public OnGameGachaModelListener(FragmentListView listAppView) {
            reference = new WeakReference<>(listAppView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            if (jsonObject != null) {
                FragmentListView listAppView = reference.get();

                FragmentListNetBean fragmentListNetBean = new FragmentListNetBean();

                // dataCount and currentPage are fixed at 0 and 1; the response's own paging fields
                // are not read.
                fragmentListNetBean.dataCount = 0;

                fragmentListNetBean.currentPage = 1;

                // Items are parsed only while the view is still reachable. If it has been
                // collected, an empty bean is returned and onBindData then drops it.
                if (listAppView != null) {
                    if (jsonObject.has("dataList")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("dataList");
                        if (jsonArray != null&&jsonArray.length()>0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                if (object != null) {
                                    // Each non-null entry is parsed by the GameGachaItemHelper
                                    // constructor and appended in array order.
                                    GameGachaItemHelper gachaItemHelper = new GameGachaItemHelper(object);
                                    fragmentListNetBean.appBeanList.add(gachaItemHelper);
                                }
                            }
                        }
                    }
                }
                return fragmentListNetBean;
            }
            return null;
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean data, String msg, int resId) {
            FragmentListView listAppView = reference.get();

            if (listAppView == null)return;

            // Progress is hidden before branching, so both outcomes clear it.
            listAppView.hideProgress();

            if (code==1&&data!=null) {
                listAppView.bindData(data);
            }else{
                // A resId other than -1 is resolved through the view's context. Otherwise the raw
                // msg is shown.
                if (resId!=-1){
                    listAppView.showLoadListError(listAppView.getContext().getString(resId));
                }else{
                    listAppView.showLoadListError(msg);
                }
            }
        }
    }
}
