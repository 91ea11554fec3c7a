/*
 * Asks TutuNetApi for the VIP plan list. Through the listener from createVipAmountCallback, it
 * reads the answer with Gson into a VipAmountBean and hands that bean, or an error message, to an
 * IVipAmountView. The model holds no state; each listener keeps only a weak reference to its view.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.bratavio.rabbit.app.mvp.view.IVipAmountView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.VipAmountBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the VIP plans on sale. Any params passed in are ignored.
 */
public class VipAmountModel extends AbsBaseModel<VipAmountBean> {

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... params) {
        TutuNetApi.getTutuNetApi().getVipAmountList(disposable, listener);
    }

    public AbsModelListener createVipAmountCallback(IVipAmountView view) {
        return new OnVipAmountModelListener(view);
    }

    class OnVipAmountModelListener extends AbsModelListener<VipAmountBean> {

        /**
         * Weak so a pending request doesn't keep the view alive; a view that is gone when the
         * answer arrives gets nothing.
         */
        private WeakReference<IVipAmountView> weakReference;

        public OnVipAmountModelListener(IVipAmountView view) {
            weakReference = new WeakReference<>(view);
        }

        /**
         * The answer read with Gson: "dataList" holds the plans. A malformed answer gives null,
         * which fails with server_error.
         */
        @Override
        public VipAmountBean interpretingData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            try {
                // The org.json object is turned back into text so Gson can map it onto
                // VipAmountBean's fields.
                VipAmountBean bean = new Gson().fromJson(jsonObject.toString(), VipAmountBean.class);
                // An answer without dataList still binds, with an empty list, so on success the
                // view always gets a non-null list.
                if (bean != null && bean.dataList == null) {
                    bean.dataList = new ArrayList<>();
                }
                return bean;
            } catch (JsonParseException e) {
                return null;
            }
        }

        @Override
        protected void onBindData(int code, VipAmountBean bean, String msg, int appendCode) {
            IVipAmountView view = weakReference.get();
            if (view != null) {
                if (code == 1 && bean != null) {
                    view.bindVipAmount(bean);
                } else if (appendCode != -1) {
                    view.getVipAmountError(view.getContext().getString(appendCode));
                } else {
                    view.getVipAmountError(msg);
                }
            }
        }
    }
}
