/*
 * Shows and edits the signed-in user's profile: avatar, name, country, gender and birthday.
 * initView builds the rows and, after a short delay, asks GetUserInfoPresenter for the details.
 * bindUserInfo keeps the returned account in myAccountInfo, fills the rows and copies a changed
 * name or icon into TutuUserManager. Each edit starts in onClick through a dialog, the date
 * picker, the country list activity or the camera and gallery flows, and ends in a
 * ModifyAccountPresenter call. That call's success comes back through modifyAccountInfoSuccess,
 * which binds the view again; both presenters are created in initView and cancelled in onDestroy.
 */
package com.bratavio.rabbit.app.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.BitmapUtils;
import com.aizhi.android.utils.FileUtils;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.CountryFlagBean;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.mvp.presenter.GetUserInfoPresenter;
import com.bratavio.rabbit.app.mvp.presenter.ModifyAccountPresenter;
import com.bratavio.rabbit.app.mvp.view.IGetUserInfoView;
import com.bratavio.rabbit.app.mvp.view.IModifyAccountView;
import com.bratavio.rabbit.app.ui.basic.AbsUserFragment;
import com.bratavio.rabbit.app.ui.dialog.ModifyUserGenderDialog;
import com.bratavio.rabbit.app.ui.dialog.ModifyUserIconDialog;
import com.bratavio.rabbit.app.ui.dialog.ModifyUserNameDialog;
import com.bratavio.rabbit.app.ui.widget.view.PersonalInformationClickView;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.user.bean.TutuAccountInfo;
import com.bratavio.rabbit.app.user.bean.TutuMyAccountInfo;
import com.bratavio.rabbit.app.view.picker.CustomDatePicker;
import com.bratavio.rabbit.common.permission.PermissionAlertInfo;
import com.bratavio.rabbit.common.permission.PermissionListener;
import com.bratavio.rabbit.common.permission.PermissionsUtil;
import com.bratavio.rabbit.market.activity.TutuCountryListActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人中心
 */
public class PersonalInformationFragment extends AbsUserFragment implements View.OnClickListener, IGetUserInfoView, ModifyUserIconDialog.OnModifyUserIconClickListener, IModifyAccountView, ModifyUserNameDialog.OnModifyUserNameClickListener, ModifyUserGenderDialog.OnModifyUserGenderClickListener, PermissionListener {
    /**
     * 用户头像
     */
    private ImageView userIconView;
    /**
     * 编辑用户头像
     */
    private View editorUserIconView;
    /**
     * 用户详细信息
     */
    private LinearLayout informationClickRoot;
    /**
     * 获取用户信息
     */
    private GetUserInfoPresenter getUserInfoPresenter;
    /**
     * 修改个人信息
     */
    private ModifyAccountPresenter modifyAccountPresenter;
    /**
     * 个人信息
     */
    private TutuMyAccountInfo myAccountInfo;
    /**
     * A new picker is built on every birthday tap, so this field only holds the one shown last.
     */
    private CustomDatePicker birthdayPicker;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_personal_information_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here relies on initView having already created both presenters.
        getUserInfoPresenter.cancelAllRequest();
        modifyAccountPresenter.cancelAllRequest();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_39");
        getUserInfoPresenter = new GetUserInfoPresenter(this);
        modifyAccountPresenter = new ModifyAccountPresenter(this);
        findViewById(R.id.tutu_personal_information_widget_back).setOnClickListener(this);
        userIconView = (ImageView) findViewById(R.id.tutu_personal_information_user_icon);
        editorUserIconView = findViewById(R.id.tutu_personal_information_user_icon_view);
        editorUserIconView.setOnClickListener(this);
        informationClickRoot = (LinearLayout) findViewById(R.id.tutu_personal_information_item_group_view);
        // Must run before any bindUserInfo call, because bindUserInfo only finds rows by id among
        // informationClickRoot's children.
        initClickView();
        // The detail request is posted 200 ms later on this thread's looper. Until it answers,
        // myAccountInfo stays null, so gender and birthday edits only show a failure toast.
        new Handler().postDelayed(() -> {
            getUserInfoPresenter.getUserDetailInfo(TutuUserManager.getTutuUserManager().getUserId());
        }, 200);

    }

    void setUserInfo(TutuMyAccountInfo accountInfo) {
    }

    /**
     * Clears the group first so a repeated call does not duplicate rows, then adds the name,
     * country, gender and birthday rows in that order. Each row's id is what onClick and
     * bindUserInfo dispatch on. The name row starts as not enterable; bindUserInfo turns that on
     * when getCanModifyName returns 1.
     */
    void initClickView() {
        informationClickRoot.removeAllViews();
        PersonalInformationClickView view = PersonalInformationClickView.newInstance(getContext());
        view.setId(R.id.personal_information_user_name);
        view.setTitle(R.string.user_name);
        view.setOnClickListener(this);
        view.setCanEntry(false);
        informationClickRoot.addView(view);

        PersonalInformationClickView countryView = PersonalInformationClickView.newInstance(getContext());
        countryView.setId(R.id.personal_information_country);
        countryView.setTitle(R.string.country);
        countryView.setOnClickListener(this);
        informationClickRoot.addView(countryView);

        PersonalInformationClickView genderView = PersonalInformationClickView.newInstance(getContext());
        genderView.setId(R.id.personal_information_gender);
        genderView.setTitle(R.string.gender);
        genderView.setOnClickListener(this);
        informationClickRoot.addView(genderView);

        PersonalInformationClickView birthdayView = PersonalInformationClickView.newInstance(getContext());
        birthdayView.setId(R.id.personal_information_birthday);
        birthdayView.setTitle(R.string.birthday);
        birthdayView.setOnClickListener(this);
        informationClickRoot.addView(birthdayView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_personal_information_widget_back) {
            getTutuBasicActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_personal_information_user_icon_view) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_40");
            getTutuBasicActivity().showModifyUserIconDialog(this);
        } else if (v.getId() == R.id.personal_information_user_name) {
            getTutuBasicActivity().showModifyUserNameDialog(this);
        } else if (v.getId() == R.id.personal_information_gender) {
            if (myAccountInfo != null) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_42");
                getTutuBasicActivity().showModifyUserGenderDialog(myAccountInfo.getGender(), this);
            } else {
                ToastUtils.createToast().show(getContext(), R.string.get_personal_information_failed);
            }
        } else if (v.getId() == R.id.personal_information_birthday) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_43");
            showBirthdayPicker();
        } else if (v.getId() == R.id.personal_information_country) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_41");
            TutuCountryListActivity.StartTutuCountryListActivity(this);
        }
    }

    /**
     * The selectable range runs from 1800-01-01 00:00 up to the current time, formatted with the
     * same pattern the picker returns.
     */
    private void showBirthdayPicker() {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        birthdayPicker = new CustomDatePicker(getActivity(), result -> {
            // user info may not be loaded yet
            if (myAccountInfo == null) {
                ToastUtils.createToast().show(getContext(), R.string.get_personal_information_failed);
                return;
            }
            // The result is split at the space and then at the dashes, so year, month and day go
            // to modifyBirthday as separate strings and the hours and minutes are dropped.
            String[] dateParts = result.split(" ")[0].split("-");
            modifyAccountPresenter.modifyBirthday(myAccountInfo.getTutuUid(), dateParts[0], dateParts[1], dateParts[2]);
        }, "1800-01-01 00:00", date);
        birthdayPicker.showSpecificTime(false);
        // Keeps only the yyyy-MM-dd part, so today's date is the initial selection with no time
        // shown.
        date = date.split(" ")[0];
        birthdayPicker.show(date);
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
    public void bindUserInfo(TutuMyAccountInfo myAccountInfo) {
        // Kept for later edits: the gender dialog reads the gender from it and the birthday picker
        // reads the uid.
        this.myAccountInfo = myAccountInfo;
        // The avatar is only loaded when the icon URL is not blank, and the load runs in the
        // callback given to ImageController.getImageStatus.
        if (!StringUtils.isBlank(myAccountInfo.getUserIcon())) {
            ImageController.getImageStatus(getContext(), () -> {
                ImageDisplay.getImageDisplay().displayCircleImage(userIconView, myAccountInfo.getUserIcon(), R.drawable.tutu_switch_account_view_header_icon);
            });
        }
        TutuAccountInfo selectedAccountInfo = TutuUserManager.getTutuUserManager().getSelectedAccount();
        // The manager is only updated when the fetched profile has the selected account's uid, and
        // each of name and icon is written only when it differs from the stored value.
        if (selectedAccountInfo != null && StringUtils.isEquals(myAccountInfo.getTutuUid(), selectedAccountInfo.getTutuUid())) {
            if (!StringUtils.isEquals(myAccountInfo.getTutuName(), selectedAccountInfo.getTutuName())) {
                TutuUserManager.getTutuUserManager().updateUserName(myAccountInfo.getTutuName());
            }
            if (!StringUtils.isEquals(myAccountInfo.getUserIcon(), selectedAccountInfo.getUserIcon())) {
                TutuUserManager.getTutuUserManager().updateUserIcon(myAccountInfo.getUserIcon());
            }
        }
        PersonalInformationClickView clickView;
        // Fills each row by matching its id; rows with any other id are skipped.
        for (int index = 0; index < informationClickRoot.getChildCount(); index++) {
            View view = informationClickRoot.getChildAt(index);
            if (view.getId() == R.id.personal_information_user_name) {
                clickView = (PersonalInformationClickView) view;
                clickView.setContent(myAccountInfo.getTutuName());
                clickView.setCanEntry(myAccountInfo.getCanModifyName() == 1);
            } else if (view.getId() == R.id.personal_information_country) {
                clickView = (PersonalInformationClickView) view;
                clickView.setContent(myAccountInfo.getCountry());
            } else if (view.getId() == R.id.personal_information_gender) {
                clickView = (PersonalInformationClickView) view;
                // Gender code 0 shows unknown, 1 shows man, and every other value, for example 2,
                // shows woman.
                clickView.setContent(myAccountInfo.getGender() == 0 ? getString(R.string.gender_unknown) : getString(myAccountInfo.getGender() == 1 ? R.string.gender_man : R.string.gender_woman));
            } else if (view.getId() == R.id.personal_information_birthday) {
                // A blank birth year or "0" leaves the birthday row as it was. Otherwise year,
                // month and day are joined with dashes exactly as returned, with no zero padding
                // added.
                if (StringUtils.isBlank(myAccountInfo.getBirthYear()) || StringUtils.isEquals(myAccountInfo.getBirthYear(), "0")) {
                    continue;
                }
                clickView = (PersonalInformationClickView) view;
                clickView.setContent(myAccountInfo.getBirthYear() + "-" + myAccountInfo.getBirthMonth() + "-" + myAccountInfo.getBirthDay());
            }
        }
        // Posts the selected account read above, which is the same object the manager updates were
        // made against; with none selected nothing is posted.
        if (selectedAccountInfo != null) {
            EventBus.getDefault().post(selectedAccountInfo);
        }
    }

    @Override
    public void loadFailed(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void modifyAccountInfoSuccess(TutuMyAccountInfo accountInfo) {
        // Both dialogs are dismissed whichever field changed, and the account returned by the
        // server is bound again so the rows and the manager show its values.
        getTutuBasicActivity().dismissModifyUserGenderDialog();
        getTutuBasicActivity().dismissModifyUserNameDialog();
        bindUserInfo(accountInfo);
    }

    @Override
    public void cancelModify() {

    }

    @Override
    public void takePicture() {
        // The camera permission answer arrives in permissionGranted or permissionDenied.
        PermissionsUtil.requestPermission(getContext(), this, new String[]{Manifest.permission.CAMERA}, true, PermissionAlertInfo.getCameraHeaderInfo(getContext()));
    }

    @Override
    public void selectPicture() {
        BitmapUtils.ChooseHeadFromPhoto(this);
    }

    @Override
    public void modifyUserName(String userName) {
        // Hides the keyboard left open by the name dialog; the icon view only supplies the window
        // token.
        setKeyBroadHid(editorUserIconView.getWindowToken());
        // The uid comes from TutuUserManager rather than myAccountInfo, so a name change does not
        // wait for the profile to load.
        modifyAccountPresenter.modifyUserName(TutuUserManager.getTutuUserManager().getTutuUid(), userName);
    }

    @Override
    public void cancelModifyUserName() {

    }

    @Override
    public void modifyGender(int gender) {
        // Like the name change, this sends the manager's uid, and success re-binds the view.
        modifyAccountPresenter.modifyUserGender(TutuUserManager.getTutuUserManager().getTutuUid(), gender);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each request code is handled by what its branch does. 734 calls StartCameraZoom without
        // reading data, once the camera took a picture. 735 passes the returned URI to StartPhotoZoom. 736 reads the bitmap from
        // data, saves it under GetCutPhotoFileName() and uploads that file name.
        if (requestCode == 735) {
            if (data != null) {
                BitmapUtils.StartPhotoZoom(PersonalInformationFragment.this, data.getData(), 300);
            }
        } else if (requestCode == 736) {
            if (data != null) {
                Bitmap bitmap = BitmapUtils.GetChooseBitmap(data);
                if (bitmap != null) {
                    String cutImgName = BitmapUtils.GetCutPhotoFileName();
                    FileUtils.saveBitmap(cutImgName, bitmap);
                    modifyAccountPresenter.modifyUserIcon(cutImgName);
                }
            }
        } else if (requestCode == 734 && resultCode == Activity.RESULT_OK) {
            BitmapUtils.StartCameraZoom(PersonalInformationFragment.this, 300);
        } else if (requestCode == 73) {
            if (data != null) {
                CountryFlagBean countryFlagBean = data.getParcelableExtra("country");
                modifyAccountPresenter.modifyCountry(TutuUserManager.getTutuUserManager().getTutuUid(), countryFlagBean.getCountryName());
            }
        }
        // The base class's handler runs after the branches above, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void permissionGranted(String[] permission) {
        // Once the camera permission is granted, the capture starts, and its result arrives in
        // onActivityResult.
        BitmapUtils.ChooseHeadFromCamera(this);
    }

    @Override
    public void permissionDenied(String[] permission) {
        // A denial only shows a toast; nothing asks for the permission again.
        ToastUtils.createToast().show(this.getContext(), R.string.tutu_camera_header_permission_denied);
    }
}
