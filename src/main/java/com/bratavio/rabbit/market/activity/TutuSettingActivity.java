/*
 * Shows the settings screen, where each switch is an ImageView backed by a 0/1 value in
 * SystemShared that initView reads and onClick flips. Account, language and about pages open as
 * fragments through replaceFragment, and back presses pass through onBackPressed and
 * finishActivity, which remove the visible fragment before the activity itself closes. The
 * activity registers with EventBus in initConfigure and unregisters in onDestroy. Cache clearing
 * goes from a confirm dialog to ClearCacheManager, and ClearCacheEvent posts then show and hide
 * the progress view and refresh the size shown.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aizhi.android.common.TutuConstants;
import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.utils.FileUtils;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.SystemNetWork;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ClearCacheManager;
import com.bratavio.rabbit.app.ui.BasicWebViewFragment;
import com.bratavio.rabbit.app.ui.basic.TutuAbsFragmentActivity;
import com.bratavio.rabbit.app.ui.dialog.DeleteDialog;
import com.bratavio.rabbit.app.ui.setting.AboutTutuFragment;
import com.bratavio.rabbit.app.ui.setting.AccountSafeFragment;
import com.bratavio.rabbit.app.ui.setting.LanguageFragment;
import com.bratavio.rabbit.app.ui.setting.SwitchAccountFragment;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.market.download.TutuDownloadTask;
import com.bratavio.rabbit.market.event.ClearCacheEvent;
import com.bratavio.rabbit.market.event.UpdateExitAppEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户设置页面
 *
 */
public class TutuSettingActivity extends TutuAbsFragmentActivity implements
        View.OnClickListener, DeleteDialog.OnDeleteDialogClickListener {
    /**
     * The switch views hold no state of their own: the stored preference is read on every click,
     * so the image only mirrors SystemShared.
     */
    private ImageView autoPlayWifi;// 自动播放
    private ImageView downloadUsingData;// 使用移动网络下载
    private ImageView connectWifi;// 连接wifi
    private ImageView autoDeleteInstallSwitch;// 安装完成后自动删除 默认打开
    private ImageView autoUnzipTpkSwitch;// 下载完成后自动解压tpk，默认打开
    /**
     * Shows the size of IMG_CACHE_DIR, computed once in initView and again when a ClearCacheEvent
     * with status 1 arrives.
     */
    private TextView cacheView;// 缓存显示

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_setting_layout;
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Registration lets onClearCacheEvent and onUpdateExitEvent receive posts; it must be
        // matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tutu_setting_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_switch_account).setOnClickListener(
                this);
        findViewById(R.id.tutu_setting_item_safe_account).setOnClickListener(
                this);
        autoDeleteInstallSwitch = (ImageView) findViewById(R.id.tutu_setting_item_auto_delete_install);
        downloadUsingData = (ImageView) findViewById(R.id.tutu_setting_item_download_using_data);
        connectWifi = (ImageView) findViewById(R.id.tutu_setting_item_connect_wifi);
        autoPlayWifi = (ImageView) findViewById(R.id.tutu_setting_item_auto_play_wifi);
        autoUnzipTpkSwitch = (ImageView) findViewById(R.id.tutu_setting_item_download_auto_unzip);

        autoDeleteInstallSwitch.setOnClickListener(this);
        autoPlayWifi.setOnClickListener(this);
        autoUnzipTpkSwitch.setOnClickListener(this);
        downloadUsingData.setOnClickListener(this);
        connectWifi.setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_setting_language).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_setting_about).setOnClickListener(this);

        cacheView = (TextView) findViewById(R.id.tutu_setting_cache_text);
        // The size is measured when the view is built, so it stays the same until the clear-cache
        // flow reports completion.
        cacheView.setText(StringUtils.bytes2kb(FileUtils
                .getFolderSize(TutuConstants.IMG_CACHE_DIR)));
        // auto_play_wifi defaults to on (1), the same default the video players read.
        setImageButtonChecked(
                autoPlayWifi,
                SystemShared.getValue(getApplicationContext(),
                        "auto_play_wifi", 1) == 1 ? true
                        : false);
        setImageButtonChecked(downloadUsingData, SystemShared.getValue(
                getApplicationContext(), "download_using_data", 0) == 1 ? true
                : false);
        setImageButtonChecked(connectWifi,
                SystemShared.getValue( getApplicationContext(), "connect_wifi", 0) == 1 ? true
                : false);
        // These two switches, and auto_play_wifi above, default to on (1) when no value is stored;
        // the other two default to off (0). The click handlers use the same defaults.
        setImageButtonChecked(autoDeleteInstallSwitch,SystemShared.getValue(
                getApplicationContext(),"delete_install_file", 1) == 1 ? true: false);
        setImageButtonChecked(autoUnzipTpkSwitch,
                SystemShared.getValue(getApplicationContext(),"auto_download_unzip", 1) == 1 ? true: false);
    }

    /**
     * Only swaps the drawable between the checked and unchecked images; callers save the new value
     * before calling it, so the picture and the stored value agree.
     */
    void setImageButtonChecked(ImageView imageView, boolean isCheck) {
        if (isCheck) {
            imageView.setImageResource(R.mipmap.tutu_switch_button_check);
        } else {
            imageView.setImageResource(R.mipmap.tutu_switch_button_un_check);
        }
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_setting_fragment_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching an activity that has been destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Has a side effect: when no user is logged in, it opens TutuUserActivity and returns false so
     * the caller skips its action.
     */
    boolean isLoginUser() {
        if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
            TutuUserActivity.startUserActivity(this);
            return false;
        }
        return true;
    }

    /**
     * The transition override comes right after startActivity so that the new screen slides in
     * from the right.
     */
    public final static void startSettingActivity(Activity act) {
        act.startActivity(new Intent(act, TutuSettingActivity.class));
        act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_setting_widget_back) {// 返回按钮点击
            onBackPressed();
        } else if (v.getId() == R.id.tutu_setting_item_switch_account) {// 切换账号
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_56");
            // Sub-pages are shown in place inside this activity with slide animations; pressing
            // back removes them through finishActivity instead of closing the screen.
            replaceFragment(new SwitchAccountFragment(), true,
                    R.anim.in_from_right, R.anim.out_to_left,
                    R.anim.in_from_right, R.anim.out_to_right);
        } else if (v.getId() == R.id.tutu_setting_item_setting_clear_cache) {// 清除缓存
            // This activity is passed as the listener, so the user's choice in the dialog comes
            // back through confirmDelete or cancelDelete.
            showDeleteDialog("delete_tag", R.string.setting_clear_cache,
                    R.string.clear_cache_tips, this);
        } else if (v.getId() == R.id.tutu_setting_item_safe_account) {// 用户安全中心
            // The account safety page needs a logged-in user; otherwise isLoginUser has already
            // sent the user to the login screen and nothing else happens here.
            if (isLoginUser()) {
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_59");
                replaceFragment(new AccountSafeFragment(), true,
                        R.anim.in_from_right, R.anim.out_to_left,
                        R.anim.in_from_right, R.anim.out_to_right);
            }
        } else if (v.getId() == R.id.tutu_setting_item_auto_delete_install) {// 自动删除安装包
            // Every toggle works the same way: read the value with the same default initView uses,
            // save the opposite value, then redraw. Example: with nothing stored, the default 1
            // gives isOpen true, 0 is saved, and the switch shows unchecked.
            boolean isOpen = SystemShared.getValue(getApplicationContext(),
                    "delete_install_file", 1) == 1 ? true : false;
            SystemShared.saveValue(getApplicationContext(),
                    "delete_install_file", isOpen ? 0 : 1);
            setImageButtonChecked(autoDeleteInstallSwitch,!isOpen);
        } else if (v.getId() == R.id.tutu_setting_item_download_auto_unzip) {// 下载完成后自动解压tpk
            boolean isOpen = SystemShared.getValue(getApplicationContext(),
                    "auto_download_unzip", 1) == 1 ? true : false;
            SystemShared.saveValue(getApplicationContext(),
                    "auto_download_unzip", isOpen ? 0 : 1);
            setImageButtonChecked(autoUnzipTpkSwitch, !isOpen);
        } else if(v.getId() == R.id.tutu_setting_item_setting_about) {//关于兔兔
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_62");
            replaceFragment(new AboutTutuFragment(), true,
                    R.anim.in_from_right, R.anim.out_to_left,R.anim.in_from_right, R.anim.out_to_right);
        } else if(v.getId() == R.id.tutu_setting_item_setting_language) {//设置语言
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_60");
            replaceFragment(new LanguageFragment(), true,
                    R.anim.in_from_right, R.anim.out_to_left,R.anim.in_from_right, R.anim.out_to_right);
        }  else if (v.getId() == R.id.tutu_setting_item_connect_wifi) {//连接wifi
            // connect_wifi defaults to 0, so the first tap saves 1 and shows the switch checked.
            boolean isOpen = SystemShared.getValue(getApplicationContext(),
                    "connect_wifi", 0) == 1 ? true : false;
            SystemShared.saveValue(getApplicationContext(),
                    "connect_wifi", isOpen ? 0 : 1);
            setImageButtonChecked(connectWifi,!isOpen);
        } else if (v.getId() == R.id.tutu_setting_item_download_using_data) {//使用移动网络下载
            // The default is 0, so mobile-data downloading is off until the user turns it on.
            boolean isOpen = SystemShared.getValue(getApplicationContext(),
                    "download_using_data", 0) == 1 ? true : false;
            // 关闭移动网络下载且当前不在wifi下时，停止所有下载
            if(isOpen && !SystemNetWork.isCurrentWifiNetwork(getApplicationContext())) {
                TutuDownloadTask.getDownloadTask().stopAllDownload();
            }

            SystemShared.saveValue(getApplicationContext(),
                    "download_using_data", isOpen ? 0 : 1);
            setImageButtonChecked(downloadUsingData,!isOpen);
        }else if(v.getId() == R.id.tutu_setting_item_auto_play_wifi) {// wifi下自动播放
            // The default of 1 here has to match the one in initView, or the first tap would save
            // the same state the switch already shows.
            boolean isOpen = SystemShared.getValue(getApplicationContext(),
                    "auto_play_wifi", 1) == 1 ? true : false;
            SystemShared.saveValue(getApplicationContext(),
                    "auto_play_wifi", isOpen ? 0 : 1);
            setImageButtonChecked(autoPlayWifi,!isOpen);
        }
    }

    @Override
    public void onBackPressed() {
        // For a WebView page, finishActivity runs only when isWebViewBack returns false; when it
        // returns true, back does nothing more here.
        if (getVisibleFragment() instanceof BasicWebViewFragment) {
            if (!((BasicWebViewFragment) getVisibleFragment()).isWebViewBack()) {
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }

    /**
     * Removes only the visible fragment, so back from a sub-page returns to the settings list; the
     * activity finishes only when no fragment is visible.
     */
    public void finishActivity() {
        if (getVisibleFragment() != null) {
            removeFragment(getVisibleFragment(), R.anim.in_from_right,
                    R.anim.out_to_right, R.anim.in_from_right,
                    R.anim.out_to_left);
        } else {
            finish();
        }
    }

    @Override
    public void confirmDelete() {//删除缓存
        // Only starts the clearing; the progress view and the new cache size are handled when
        // ClearCacheManager posts ClearCacheEvent.
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_61");
        ClearCacheManager.getClearCacheManager().clearCache();
    }

    /**
     * Cancelling leaves the cache and the size shown unchanged.
     */
    @Override
    public void cancelDelete() {

    }

    /**
     * Delivered on the main thread, so the view calls are allowed even when the event is posted
     * from another thread. Status 0 shows the progress view, status 1 hides it and measures the
     * folder again, and any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearCacheEvent(ClearCacheEvent event) {
        if (event != null) {
            if(event.getStatus() ==  0) {
                showLoadingProgress(0, false);
            } else if(event.getStatus() == 1) {
                dismissLoadingProgress();
                cacheView.setText(StringUtils.bytes2kb(FileUtils
                        .getFolderSize(TutuConstants.IMG_CACHE_DIR)));
            }
        }
    }


    /**
     * Has no threadMode, so EventBus delivers it on the posting thread; the screen is closed only
     * when isExitApp returns true.
     */
    @Subscribe
    public void onUpdateExitEvent(UpdateExitAppEvent event) {
        if(event.isExitApp()) {
            finish();
        }
    }
}
