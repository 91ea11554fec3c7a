/*
 * Shows the current user's points. The first value comes from the "my_integral" argument, or 0 if
 * there are no arguments. About 200 ms after setup, GetUserInfoPresenter is asked for the account
 * info, and bindUserInfo replaces the number with the fetched score. A loading dialog is shown
 * during the request, and a failure appears as a toast. The rule button opens
 * IntegralRuleFragment, and pending requests are cancelled in onDestroy.
 */
package com.bratavio.rabbit.app.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.GetUserInfoPresenter;
import com.bratavio.rabbit.app.mvp.view.IGetUserInfoView;
import com.bratavio.rabbit.app.ui.basic.AbsUserFragment;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.user.bean.TutuMyAccountInfo;

public class MyIntegralFragment extends AbsUserFragment implements View.OnClickListener, IGetUserInfoView {

    private TextView myIntegralView;
    private GetUserInfoPresenter getUserInfoPresenter;

    public static MyIntegralFragment newInstance() {
        return new MyIntegralFragment();
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        getUserInfoPresenter = new GetUserInfoPresenter(this);
        myIntegralView = findViewById(R.id.tutu_my_score_view);
        findViewById(R.id.tutu_my_score_widget_rule).setOnClickListener(this);
        findViewById(R.id.tutu_my_score_widget_back).setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle that lacks the key still shows 0, from the default value.
            myIntegralView.setText("" + bundle.getInt("my_integral", 0));
        } else {
            myIntegralView.setText("0");
        }
        // The Handler posts to the thread running initView. The number from the arguments is
        // therefore shown first and replaced once the delayed request returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserInfoPresenter.getUserAmountInfo(TutuUserManager.getTutuUserManager().getUserId());
            }
        }, 200L);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_my_score_widget_back) {
            getTutuBasicActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_my_score_widget_rule) {
            getTutuBasicActivity().gotoFragment(new IntegralRuleFragment(), null);
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_my_integral_layout;
    }

    @Override
    public void showProgress() {
        // The loading dialog is created with 0 and false as its arguments.
        showLoadingDialog(0, false);
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void bindUserInfo(TutuMyAccountInfo tutuMyAccountInfo) {
        myIntegralView.setText(String.valueOf(tutuMyAccountInfo.getScore()));
    }

    @Override
    public void loadFailed(String errorInfo) {
        ToastUtils.createToast().show(getContext(), errorInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still pending when the fragment is destroyed are cancelled here.
        getUserInfoPresenter.cancelAllRequest();
    }

}
