/*
 * Base for data models that post requests, with string parameters or a JSON array, and report
 * through an AbsModelListener; every posting method does nothing here, so subclasses override
 * those they use.
 */
package com.bratavio.rabbit.common.mvp.model;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONArray;

public abstract class AbsBaseModel<T> {

    public AbsBaseModel() {
        super();
    }

    public void postServerNet(Object tag, final AbsModelListener listener, String... params) {

    }

    public void postServerNet(CompositeDisposable compositeDisposable, final AbsModelListener listener,
                              String... params) {

    }

    public void postJSONArray(CompositeDisposable compositeDisposable, final AbsModelListener listener, JSONArray
            jsonArray) {
    }

}
