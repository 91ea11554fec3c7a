/*
 * Fetches a domain string through TutuNetApi.getDomain, and postServerNet ignores its vararg
 * arguments. The listener from createDomainListener pulls the "domain" field out of the response
 * and holds an IDomainView weakly.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.bratavio.rabbit.app.mvp.view.IDomainView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class TutuDomainModel extends AbsBaseModel<String> {

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener,String... args) {
        TutuNetApi.getTutuNetApi().getDomain(compositeDisposable, absModelListener);
    }

    public AbsModelListener<String> createDomainListener(IDomainView iDomainView) {
        return new DomainModelListener(iDomainView);
    }

    private class DomainModelListener extends AbsModelListener<String> {
        private WeakReference<IDomainView> weakReference;

        public DomainModelListener(IDomainView iDomainView) {
            this.weakReference = new WeakReference<>(iDomainView);
        }

        @Override
        public String interpretingData(JSONObject jsonObject) {
            if (jsonObject != null) {
                // optString returns an empty string for a missing key, so only a null response
                // gives null here.
                return jsonObject.optString("domain");
            }
            return null;
        }

        @Override
        protected void onBindData(int code, String data, String msg, int resId) {
        }
    }
}
