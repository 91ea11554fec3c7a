/*
 * Callbacks for signing in: show and hide progress, a failure message, and a success message
 * string.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

public interface ISignInView {

    void showProgress();

    void hideProgress();

    void loadFailed(String err);

    void signInSuccess(String msg);

    Context getContext();
}
