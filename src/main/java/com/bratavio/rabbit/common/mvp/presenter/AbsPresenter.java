/*
 * Holds the view and a CompositeDisposable that is created on first use, to which subclasses add
 * request subscriptions; cancelAllRequest disposes and drops it, so the next
 * getCompositeDisposable call builds a fresh one.
 */
package com.bratavio.rabbit.common.mvp.presenter;

import io.reactivex.disposables.CompositeDisposable;

public abstract class AbsPresenter<T> {
    public static final int PRESENTER_LOAD_STATE_INIT = 0;
    public static final int PRESENTER_LOAD_STATE_REFRESH = 1;
    public static final int PRESENTER_LOAD_STATE_ADD = 2;
    private Object tag;

    public T mInteractive;
    private CompositeDisposable mCompositeDisposable;

    public AbsPresenter(T t) {
        tag = new Object();
        mInteractive = t;
    }

    public T getView() {
        return mInteractive;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public synchronized CompositeDisposable getCompositeDisposable() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    /**
     * 取消所有的网络请求
     */
    public void cancelAllRequest() {
        if (mCompositeDisposable != null) {
            // A disposed CompositeDisposable disposes anything added to it later, so the reference
            // is set to null below to keep new requests from being cancelled at once.
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }
}
