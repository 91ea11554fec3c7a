/*
 * Loads the about data: postServerNet() asks TutuNetApi for it and ignores params. The listener
 * from createAboutCallback() turns the reply into an AboutInfoBean for an IAboutView. The view is
 * held weakly, so a view already collected when the reply arrives gets nothing.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.bratavio.rabbit.app.common.bean.AboutInfoBean;
import com.bratavio.rabbit.app.mvp.view.IAboutView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AboutModel extends AbsBaseModel {
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener absModelListener, String... params) {
        TutuNetApi.getTutuNetApi().getAbout(disposable,absModelListener);
    }

    public AbsModelListener createAboutCallback(IAboutView iAboutView) {
        return new OnAboutModelListener(iAboutView);
    }

    class OnAboutModelListener extends AbsModelListener<AboutInfoBean> {
        private WeakReference<IAboutView> weakReference;

        public OnAboutModelListener(IAboutView iAboutView) {
            weakReference = new WeakReference<>(iAboutView);
        }

        @Override
        public AboutInfoBean interpretingData(JSONObject jsonObject) {
          // A null reply yields null, which onBindData() reports as an error.
          if (jsonObject!=null){
              AboutInfoBean bean = new AboutInfoBean();
              bean.formatJson(jsonObject);
              return bean;
          }
            return null;
        }

        @Override
        protected void onBindData(int code, AboutInfoBean dataObj, String msg, int appendCode) {
            IAboutView iAboutView = weakReference.get();
            if (iAboutView!=null){
                iAboutView.hideProgress();
                // Success needs code 1 and parsed data. Otherwise, an appendCode other than -1 is
                // a string resource id for the message, and -1 means the server text msg is shown.
                if (code == 1&&dataObj!=null){
                    iAboutView.bindAbout(dataObj);
                }else{
                    if (appendCode!=-1){
                        iAboutView.showError(iAboutView.getContext().getString(appendCode));
                    }else{
                        iAboutView.showError(msg);
                    }
                }
            }
        }
    }
}
