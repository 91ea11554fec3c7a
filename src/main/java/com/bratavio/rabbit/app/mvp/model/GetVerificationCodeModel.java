/*
 * Requests a registration verification code by mobile number or by email, and reports the parsed
 * VerificationCodeBean to an IGetVerificationCodeView. postServerNet chooses the request from
 * args[0]. The listener made by createVerificationCallback parses the reply and drives the view's
 * progress and result callbacks.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.view.IGetVerificationCodeView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.user.verification.VerificationCodeBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GetVerificationCodeModel extends AbsBaseModel<VerificationCodeBean> {

    /**
     * Accepted values of args[0] in postServerNet.
     */
    public static final String GET_REGISTER_MOBILE_CODE = "reg_mobile";
    public static final String GET_REGISTER_EMAIL_CODE = "reg_email";

    /**
     * Arguments are positional. A mobile request reads country id, number, sign and time from
     * args[1] to args[4]; an email request reads email, sign and time from args[1] to args[3].
     * Callers must therefore pass five or four strings. An empty list fails with
     * R.string.app_error, and an unrecognised type sends nothing.
     */
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... args) {
        if (args.length > 0) {
            String type = args[0];

            if (StringUtils.isEquals(type, GET_REGISTER_MOBILE_CODE)) {
                //get mobile registered code
                sendGetMobileCode(args[1], args[2], args[3], args[4], disposable, listener);
            } else if (StringUtils.isEquals(type, GET_REGISTER_EMAIL_CODE)) {
                //get registered email code
                sendGetEmailCode(args[1], args[2], args[3], disposable, listener);
            }

        } else {
            listener.onFail(R.string.app_error);
        }
    }

    //获取手机验证码
    void sendGetMobileCode(String countryId, String mobileNumber, String sign, String time, CompositeDisposable disposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().getMobileVerificationCode(countryId, mobileNumber, sign, time, disposable, listener);
    }

    //获取邮箱验证码
    void sendGetEmailCode(String email, String sign, String time, CompositeDisposable disposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().getEmailVerificationCode(email, sign, time, disposable, listener);
    }


    public AbsModelListener createVerificationCallback(IGetVerificationCodeView view) {
        return new OnVerificationModelListener(view);
    }

    /**
     * Keeps only a weak reference to the view. A null reply becomes a null bean and so reaches the
     * failure path.
     */
    class OnVerificationModelListener extends AbsModelListener<VerificationCodeBean> {

        private WeakReference<IGetVerificationCodeView> weakReference;

        public OnVerificationModelListener(IGetVerificationCodeView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public VerificationCodeBean interpretingData(JSONObject jsonObject) {
            VerificationCodeBean codeBean = null;
            if (jsonObject != null) {
                codeBean = new VerificationCodeBean();
                codeBean.formatJson(jsonObject);
            }
            return codeBean;
        }

        /**
         * Runs only while the view is reachable. It hides the code progress first, then reports
         * success on code 1 with a bean; otherwise it shows the errorRes string, or msg when
         * errorRes is -1.
         */
        @Override
        protected void onBindData(int code, VerificationCodeBean responseObject, String msg, int errorRes) {
            IGetVerificationCodeView view = weakReference.get();
            if (view != null) {
                view.hideVerificationCodeProgress();
                if (code == 1 && responseObject != null) {
                    view.getVerificationSuccess(responseObject);
                } else {
                    if (errorRes != -1) {
                        view.getVerificationCodeError(view.getContext().getString(errorRes));
                    } else {
                        view.getVerificationCodeError(msg);
                    }
                }
            }
        }

    }
}
