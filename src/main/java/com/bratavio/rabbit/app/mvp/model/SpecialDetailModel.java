/*
 * Loads a special's detail page, meaning its header info plus its app list, in one request keyed
 * by the special id. A caller creates the listener with createCallback and passes it to
 * postServerNet; the parsed FragmentListNetBean then reaches the ISpecialDetailAppView if that
 * view is still reachable. The Activity given to the constructor is used only to build each
 * ListAppBean during parsing.
 */
package com.bratavio.rabbit.app.mvp.model;

import android.app.Activity;

import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.common.bean.SpecialInfoHelper;
import com.bratavio.rabbit.app.mvp.view.ISpecialDetailAppView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialDetailModel extends AbsBaseModel<FragmentListNetBean>{

    /**
     * Passed to every ListAppBean built in interpretingData.
     */
    private Activity activity;

    public SpecialDetailModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
            // Only strings[0] is read, as the special id, and extra entries are ignored. An empty
            // array fails with app_error.
            if (strings.length >= 1) {
                String specialId = strings[0];
                TutuNetApi.getTutuNetApi().getSpacialInfo(specialId,compositeDisposable,
                   absModelListener );
            }else{
                absModelListener.onFail(R.string.app_error);
            }
    }

    public OnSpecialDetailModelLoadListener createCallback(ISpecialDetailAppView specialDetailAppView){
        return new OnSpecialDetailModelLoadListener(specialDetailAppView);
    }
    public class OnSpecialDetailModelLoadListener extends AbsModelListener<FragmentListNetBean>{
        private WeakReference<ISpecialDetailAppView> reference;


        public OnSpecialDetailModelLoadListener(ISpecialDetailAppView detailAppView) {
            reference = new WeakReference<>(detailAppView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            if (jsonObject!=null){
                FragmentListNetBean fragmentListNetBean = new FragmentListNetBean();
                // special_info is optional. When it is absent, specialInfoHelper is not assigned
                // and only the app list is filled.
                JSONObject object = jsonObject.optJSONObject("special_info");
                if (object!=null){
                    SpecialInfoHelper specialInfoHelper = new SpecialInfoHelper();
                    specialInfoHelper.formatJson(object);
                    fragmentListNetBean.specialInfoHelper=specialInfoHelper;
                }
                // Null dataList entries are skipped and the others keep array order.
                JSONArray jsonArray = jsonObject.optJSONArray("dataList");
                if (jsonArray!=null){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJson = jsonArray.optJSONObject(i);
                        if (itemJson!=null){
                            ListAppBean listAppBean = new ListAppBean(activity);
                            listAppBean.formatJson(itemJson);
                            fragmentListNetBean.appBeanList.add(listAppBean);
                        }
                    }
                }
                return fragmentListNetBean;
            }else{
                return null;
            }
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean data, String msg, int resId) {
            ISpecialDetailAppView appView = reference.get();
            if (appView ==null)return;
            // Progress is hidden before branching, so both outcomes clear it.
            appView.hideLoadAppProgress();

            // Success needs code 1 and a parsed bean. A null response gives null data, which goes
            // to the error branch.
            if (code==1&&data!=null){
                appView.bindAppData(data);
            }else{
                // A resId other than -1 is resolved as a string resource. Otherwise the server's
                // msg is shown.
                if(resId!=-1){
                    appView.showLoadAppError(appView.getContext().getString(resId));
                }else{
                    appView.showLoadAppError(msg);
                }
            }
        }
    }

}
