/*
 * Callbacks for a package update check: a loading call, an error message, and results as a
 * FragmentListNetBean. No hide call is declared.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.FragmentListNetBean;

public interface IPackageUpdateView {

    void showCheckLoading();

    void showCheckError(String msg);

    void bindPackageUpdate(FragmentListNetBean netBean);

    Context getContext();
}
