/*
 * Callbacks for loading mobile area codes: show and hide progress, a failure message, and the
 * codes delivered inside an AccountNetResult.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.user.AccountNetResult;

public interface IMobileAreaCodeView {

    void showMobileAreaCodeProgress();

    void hideMobileAreaCodeProgress();

    void getAreaCodeFailed(String msg);

    void bindMobileAreaCode(AccountNetResult netResult);

    Context getContext();
}
