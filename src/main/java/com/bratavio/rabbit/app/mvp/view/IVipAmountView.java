/*
 * Callbacks that a VIP plan load drives: showVipAmountProgress first, then bindVipAmount or
 * getVipAmountError; getContext resolves error string resources.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.VipAmountBean;

/**
 * The VIP page's side of loading the VIP plans.
 */
public interface IVipAmountView {

    void showVipAmountProgress();

    void bindVipAmount(VipAmountBean vipAmountBean);

    void getVipAmountError(String msg);

    Context getContext();
}
