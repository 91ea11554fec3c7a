/*
 * Callbacks for requesting a verification code: show and hide progress, an error message, and the
 * VerificationCodeBean returned on success, plus a Context.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.user.verification.VerificationCodeBean;

public interface IGetVerificationCodeView {

    void showVerificationCodeProgress();

    void hideVerificationCodeProgress();

    void getVerificationCodeError(String msg);

    void getVerificationSuccess(VerificationCodeBean data);

    Context getContext();
}
