/*
 * Builds the user centre's rows at run time and sends each tap to the matching page, activity or
 * request. Points are fetched through GetUserInfoPresenter once in initView and again after every
 * successful check-in. bindUserInfo keeps them in myIntegral for the points page. The header and
 * VIP label are read again on every resume from TutuUserManager and SystemShared.
 */
package com.bratavio.rabbit.app.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.mvp.presenter.GetUserInfoPresenter;
import com.bratavio.rabbit.app.mvp.presenter.UserSignInPresenter;
import com.bratavio.rabbit.app.mvp.view.IGetUserInfoView;
import com.bratavio.rabbit.app.mvp.view.ISignInView;
import com.bratavio.rabbit.app.ui.basic.AbsUserFragment;
import com.bratavio.rabbit.app.ui.widget.view.UserCenterClickView;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.user.bean.TutuAccountInfo;
import com.bratavio.rabbit.app.user.bean.TutuMyAccountInfo;
import com.bratavio.rabbit.market.activity.TutuVipActivity;

/**
 * The user centre: the logged-in user's icon and name, and one row for each of the user's pages
 * (personal information, my points, my posts, collections, feedback, VIP) plus the daily
 * check-in. The points row shows the points fetched from the server.
 */
public class UserCenterFragment extends AbsUserFragment implements View.OnClickListener, IGetUserInfoView, ISignInView {

    private ImageView userIconView;
    private TextView userNameView;
    private LinearLayout itemGroupView;
    private GetUserInfoPresenter getUserInfoPresenter;
    private UserSignInPresenter userSignInPresenter;
    /** The points last fetched, handed to the points page. */
    private int myIntegral;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_center_fragment_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The presenters come first, since the points request at the end of initView needs one.
        getUserInfoPresenter = new GetUserInfoPresenter(this);
        userSignInPresenter = new UserSignInPresenter(this);
        findViewById(R.id.tutu_user_center_widget_back).setOnClickListener(this);
        userIconView = findViewById(R.id.tutu_user_center_user_icon);
        userNameView = findViewById(R.id.tutu_user_center_user_name);
        itemGroupView = findViewById(R.id.tutu_user_center_item_group_view);
        initClickView();
        // Points are asked for with the current user id; the answer arrives in bindUserInfo.
        getUserInfoPresenter.getUserAmountInfo(TutuUserManager.getTutuUserManager().getUserId());
    }

    private void initClickView() {
        // Clearing first means a second call rebuilds the rows instead of adding them twice.
        itemGroupView.removeAllViews();
        // The rows appear in the order of these calls.
        addClickView(R.id.user_center_personal_information, R.mipmap.tutu_user_center_ic_information, R.string.tutu_user_center_personal_information);
        addClickView(R.id.user_center_my_integral, R.mipmap.tutu_user_center_ic_integral, R.string.tutu_user_center_my_integral);
        addClickView(R.id.user_center_sign_in, R.mipmap.tutu_user_center_ic_sign_in, R.string.tutu_user_center_sign_in);
        addClickView(R.id.user_center_my_post, R.mipmap.tutu_user_center_ic_post, R.string.tutu_user_center_my_post);
        addClickView(R.id.user_center_collect, R.mipmap.tutu_user_center_ic_collect, R.string.collection);
        addClickView(R.id.user_center_feedback, R.mipmap.tutu_user_center_ic_feedback, R.string.tutu_user_center_feedback);
        addClickView(R.id.user_center_vip, R.mipmap.tutu_user_center_ic_vip, R.string.vip_tutu);
    }

    private void addClickView(int id, int iconRes, int nameRes) {
        UserCenterClickView clickView = UserCenterClickView.newInstance(getContext());
        // This id is what onClick and findClickView match on, so each id is added once.
        clickView.setId(id);
        clickView.setClickView(iconRes, nameRes);
        clickView.setOnClickListener(this);
        itemGroupView.addView(clickView);
    }

    private UserCenterClickView findClickView(int id) {
        // Returns null for an id that initClickView did not add.
        return itemGroupView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header and VIP state are read again, as the personal information page may have
        // changed them.
        setUserHeader(TutuUserManager.getTutuUserManager().getSelectedAccount());
        // The VIP flag is read from SystemShared under isVip and is false when unset.
        findClickView(R.id.user_center_vip).setContent(getString(SystemShared.getValue(getContext(), "isVip", false)
                ? R.string.vip_tutu : R.string.vip_not_been));
    }

    private void setUserHeader(TutuAccountInfo accountInfo) {
        // The default icon goes in first, so a reload doesn't keep an older picture. With no
        // account, the name reads as not logged in and no image is loaded.
        userIconView.setImageResource(R.drawable.tutu_user_center_icon_default);
        if (accountInfo == null) {
            userNameView.setText(R.string.tutu_non_login);
            return;
        }
        userNameView.setText(accountInfo.getTutuName());
        if (!StringUtils.isBlank(accountInfo.getUserIcon())) {
            // The circle icon is loaded through ImageController.getImageStatus, and only when the
            // account has an icon URL.
            ImageController.getImageStatus(getContext(), () -> ImageDisplay.getImageDisplay()
                    .displayCircleImage(userIconView, accountInfo.getUserIcon(), R.drawable.tutu_user_center_icon_default));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tutu_user_center_widget_back) {
            getTutuBasicActivity().onBackPressed();
        } else if (id == R.id.user_center_personal_information) {
            getTutuBasicActivity().gotoFragment(new PersonalInformationFragment(), null);
        } else if (id == R.id.user_center_my_integral) {
            Bundle bundle = new Bundle();
            // The points last fetched go to the points page under my_integral. This is 0 if no
            // answer has arrived yet.
            bundle.putInt("my_integral", myIntegral);
            getTutuBasicActivity().gotoFragment(MyIntegralFragment.newInstance(), null, bundle);
        } else if (id == R.id.user_center_sign_in) {
            TutuUserManager userManager = TutuUserManager.getTutuUserManager();
            // Check-in sends the user name and access token; success arrives in signInSuccess.
            userSignInPresenter.sendSignIn(userManager.getUserName(), userManager.getAccessToken());
        } else if (id == R.id.user_center_my_post) {
            getTutuBasicActivity().gotoFragment(MyPostFragment.newInstance(), null);
        } else if (id == R.id.user_center_collect) {
            getTutuBasicActivity().gotoFragment(new MyCollectFragment(), null);
        } else if (id == R.id.user_center_feedback) {
            getTutuBasicActivity().gotoFragment(new FeedbackMainFragment(), null);
        } else if (id == R.id.user_center_vip) {
            startActivity(new Intent(getActivity(), TutuVipActivity.class));
            // The slide-in transition is applied right after the activity is started.
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void showProgress() {
        showLoadingDialog(0, false);
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void loadFailed(String msg) {
        // A failure message is shown as a toast exactly as given.
        ToastUtils.createToast().show(getContext(), msg);
    }

    /**
     * The points from getUserAmountInfo.
     */
    @Override
    public void bindUserInfo(TutuMyAccountInfo info) {
        // Kept for the points page and shown as a plain number on the points row.
        myIntegral = info.getScore();
        findClickView(R.id.user_center_my_integral).setContent(String.valueOf(myIntegral));
    }

    /**
     * Checked in: the server's message is shown and the points are fetched again.
     */
    @Override
    public void signInSuccess(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
        getUserInfoPresenter.getUserAmountInfo(TutuUserManager.getTutuUserManager().getUserId());
    }

    @Override
    public String getFragmentTag() {
        return "UserCenterFragment";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both presenters are made together in initView, so one null check covers both.
        if (getUserInfoPresenter != null) {
            getUserInfoPresenter.cancelAllRequest();
            userSignInPresenter.cancelAllRequest();
        }
    }
}
