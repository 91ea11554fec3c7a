/*
 * Callbacks for loading specials related to an app: a show-progress call, an error message, and
 * the result as a List of AppDetailSpecialHelper. No hide-progress call is declared.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.common.bean.AppDetailSpecialHelper;

import java.util.List;

public interface IGetAppRelateSpecialView {

    void showGetAppRelateSpecialProgress();

    void getAppRelateSpecialError(String msg);

    void bindAppRelateSpecial(List<AppDetailSpecialHelper> specialHelpers);

    Context getContext();
}
