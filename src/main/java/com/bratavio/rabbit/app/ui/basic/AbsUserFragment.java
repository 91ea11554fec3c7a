/*
 * Base fragment whose loading-dialog helpers go through the host TutuAbsFragmentActivity and do
 * nothing while getActivity returns null.
 */
package com.bratavio.rabbit.app.ui.basic;

import com.aizhi.android.fragment.base.BaseFragment;

public abstract class AbsUserFragment extends BaseFragment {
    public TutuAbsFragmentActivity getTutuBasicActivity() {
        // The cast throws ClassCastException if the host is any other activity type.
        return (TutuAbsFragmentActivity) getActivity();
    }

    protected synchronized void showLoadingDialog(int resId, boolean cancelable) {
        if (getTutuBasicActivity()!=null){
            getTutuBasicActivity().showLoadingProgress(resId, cancelable);
        }
    }
    protected synchronized void dismissLoadingDialog() {
        if (getTutuBasicActivity()!=null){
            getTutuBasicActivity().dismissLoadingProgress();
        }
    }
}
