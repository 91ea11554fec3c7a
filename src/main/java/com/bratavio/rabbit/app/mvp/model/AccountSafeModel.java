/*
 * Fetches whether the account has an email and a phone bound. postServerNet() calls
 * TutuNetApi.getAccountSafeStatus() without reading params, and the listener from createCallback()
 * maps the reply to an AccountSafeNetBean for an IAccountSafeView held weakly. The view's progress
 * is hidden before it receives the bean or an error text.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.bratavio.rabbit.app.mvp.view.IAccountSafeView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.AccountSafeNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AccountSafeModel extends AbsBaseModel<AccountSafeNetBean> {
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener absModelListener, String... params) {
        TutuNetApi.getTutuNetApi().getAccountSafeStatus(disposable,absModelListener);
    }

    public OnAccountSafeModelListener createCallback(IAccountSafeView iAccountSafeView){
        return new OnAccountSafeModelListener(iAccountSafeView);
    }
    public class OnAccountSafeModelListener extends AbsModelListener<AccountSafeNetBean>{
        private WeakReference<IAccountSafeView> weakReference;

        public OnAccountSafeModelListener(IAccountSafeView iAccountSafeView) {
            weakReference = new WeakReference<>(iAccountSafeView);
        }


        @Override
        public AccountSafeNetBean interpretingData(JSONObject jsonObject) {
            AccountSafeNetBean netBean = new AccountSafeNetBean();
            // The reply must be non-null, as it is read without a check. A missing key gives false
            // through optBoolean, and bind_phone feeds the mobile flag.
            netBean.setBindEmail(jsonObject.optBoolean("bind_email"));
            netBean.setBindMobile(jsonObject.optBoolean("bind_phone"));
            return netBean;
        }

        @Override
        protected void onBindData(int code, AccountSafeNetBean dataObj, String msg, int appendCode) {
            IAccountSafeView iAccountSafeView = weakReference.get();
            if (iAccountSafeView!=null) {
                iAccountSafeView.hideAccountSafeProgress();
                // As interpretingData() always returns a bean, the outcome rests on code being 1.
                // Error text comes from appendCode as a string resource id unless it is -1, in
                // which case msg is used.
                if (code ==1&&dataObj!=null){
                    iAccountSafeView.bindAccountSafe(dataObj);
                }else{
                    if (appendCode!=-1){
                        iAccountSafeView.showAccountSafeError(iAccountSafeView.getContext().getString(appendCode));
                    }else{
                        iAccountSafeView.showAccountSafeError(msg);
                    }
                }
            }

        }
    }
}
