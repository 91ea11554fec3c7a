/*
 * Callbacks for an account security screen: an error message, show and hide progress, the loaded
 * AccountSafeNetBean, and a Context for the caller.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.AccountSafeNetBean;

public interface IAccountSafeView {

    void showAccountSafeError(String msg);

    void showAccountSafeProgress();

    void hideAccountSafeProgress();

    void bindAccountSafe(AccountSafeNetBean netBean);

    Context getContext();
}
