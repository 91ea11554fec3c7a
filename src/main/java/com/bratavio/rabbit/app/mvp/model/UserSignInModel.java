/*
 * Sends a sign-in request and reports the server's info text to an ISignInView. postServerNet
 * forwards two parameters to TutuNetApi.sendSignIn. The listener from createSignInCallback reads
 * "info" from the response and counts the call as a success only when code is 1 and that text is
 * not blank.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.view.ISignInView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class UserSignInModel extends AbsBaseModel<String>{

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... params) {
        // params[0] and params[1] go to sendSignIn in that order. Fewer than two entries fails with
        // app_error and sends no request.
        if (params.length>=2){
            TutuNetApi.getTutuNetApi().sendSignIn(params[0],params[1], compositeDisposable, absModelListener);
        }else{
            absModelListener.onFail(R.string.app_error);
        }
    }

    public AbsModelListener createSignInCallback(ISignInView signInView){
        return new OnUserSignInModelListener(signInView);
    }

    class OnUserSignInModelListener extends AbsModelListener<String>{
        private WeakReference<ISignInView> weakReference;

        public OnUserSignInModelListener(ISignInView signInView) {
            weakReference = new WeakReference<>(signInView);
        }

        @Override
        public String interpretingData(JSONObject jsonObject) {
            if (jsonObject != null) {
                // A missing info key gives an empty string, which onBindData treats as failure
                // through its isBlank check.
                return jsonObject.optString("info");
            }else{
                return null;
            }
        }

        @Override
        protected void onBindData(int code, String data, String msg, int resId) {
            ISignInView iSignInView = weakReference.get();
            if (iSignInView ==null)return;

            // Progress is hidden first, so success and failure both clear it.
            iSignInView.hideProgress();

            if (code==1&&!StringUtils.isBlank(data)){
                iSignInView.signInSuccess(data);
            }else{
                // A resId other than -1 is resolved as a string resource. Otherwise the server's
                // msg goes to loadFailed.
                if (resId!=-1){
                    iSignInView.loadFailed(iSignInView.getContext().getString(resId));
                }else{
                    iSignInView.loadFailed(msg);
                }
            }
        }
    }
}
