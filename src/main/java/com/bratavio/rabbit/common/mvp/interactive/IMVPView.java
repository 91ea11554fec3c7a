package com.bratavio.rabbit.common.mvp.interactive;

import android.content.Context;

/**
 * View side of the presenter contract; T is the type that bindData receives.
 */
public interface IMVPView<T> {

    /**
     * show progress
     */
    void showProgress();

    /**
     * hide progress
     */
    void hideProgress();

    /**
     * show error message
     *
     * @param message
     */
    void showError(String message);

    /**
     * bind data,update view
     *
     * @param t
     */
    void bindData(T t);

    Context getContext();
}
