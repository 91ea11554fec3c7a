/*
 * Runs the app's main screen: five bottom-bar pages shown as fragments in one container, a side
 * drawer with the account and VIP header plus a menu, and a top bar with a rotating search hint,
 * scan and download entries. initConfigure registers the EventBus subscriber and a receiver for
 * the scan-result and open-ad actions. On a fresh start, initView sends the open-ad broadcast, and
 * its handler checks for the old app and asks for storage permission. Both permission callbacks
 * call startFragment, which builds the fragments and shows page 0. setCurrentPage keeps
 * currentSelectPager, the index that saving, resuming and status-bar styling read. onDestroy
 * undoes the registrations.
 */
package com.bratavio.rabbit.market.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.aizhi.android.activity.base.BaseFragmentActivity;
import com.aizhi.android.decode.DecodeUtils;
import com.aizhi.android.fragment.base.BaseFragment;
import com.aizhi.android.net.NetListener;
import com.aizhi.android.system.MobileInfo;
import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.Base64;
import com.aizhi.android.utils.DateUtils;
import com.aizhi.android.utils.StatusBarUtil;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.ap.android.trunk.sdk.ad.splash.APAdSplash;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.TutuApplication;
import com.bratavio.rabbit.app.ads.impl.AdtimingAds;
import com.bratavio.rabbit.app.common.bean.SpecialInfoHelper;
import com.bratavio.rabbit.app.core.BadgeUtils;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.core.MyWebSocketClient;
import com.bratavio.rabbit.app.core.ServerTimeManager;
import com.bratavio.rabbit.app.mvp.presenter.AuthLoginPresenter;
import com.bratavio.rabbit.app.mvp.view.IAuthLoginView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.ui.dialog.DialogFactory;
import com.bratavio.rabbit.app.ui.dialog.RestartDialog;
import com.bratavio.rabbit.app.ui.main.ForumFragment;
import com.bratavio.rabbit.app.ui.main.NewRankingFragment;
import com.bratavio.rabbit.app.ui.main.gs.NewGSListFragment;
import com.bratavio.rabbit.app.ui.main.gs.NewSoftListFragment;
import com.bratavio.rabbit.app.ui.main.home.ChosenListFragment;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.user.bean.AuthLoginInfo;
import com.bratavio.rabbit.app.user.bean.TutuAccountInfo;
import com.bratavio.rabbit.app.user.bean.TutuAccountInfoBean;
import com.bratavio.rabbit.app.view.MainTopSearchView;
import com.bratavio.rabbit.common.permission.PermissionAlertInfo;
import com.bratavio.rabbit.common.permission.PermissionListener;
import com.bratavio.rabbit.common.permission.PermissionsUtil;
import com.bratavio.rabbit.market.dialog.FollowDialog;
import com.bratavio.rabbit.market.dialog.ShareDialog;
import com.bratavio.rabbit.market.download.TutuDownloadTask;
import com.bratavio.rabbit.market.event.CheckPackageUpdateEvent;
import com.bratavio.rabbit.market.event.InterstitialAdEvent;
import com.bratavio.rabbit.market.event.NotifyNumEvent;
import com.bratavio.rabbit.market.event.PermissionEvent;
import com.bratavio.rabbit.market.event.RestartDownloadEvent;
import com.bratavio.rabbit.market.event.SignNotMatchEvent;
import com.bratavio.rabbit.market.event.TrackTimeEvent;
import com.bratavio.rabbit.market.event.UpdateExitAppEvent;
import com.bratavio.rabbit.market.notify.PushManager;
import com.bratavio.rabbit.market.notify.ResolveExtra;
import com.bratavio.rabbit.market.update.PackageUpdateManager;
import com.bratavio.rabbit.market.update.TutuUpdateService;
import com.bratavio.rabbit.market.update.bean.TutuUpdateBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.disposables.CompositeDisposable;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.enums.ReadyState;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, auth-login view for AuthLoginPresenter, restart-dialog listener,
 * storage-permission listener and drawer-menu listener, so each of those callbacks lands on this
 * one instance and shares its fields.
 */
public class TutuMainActivity extends BaseFragmentActivity implements View.OnClickListener, IAuthLoginView,
        RestartDialog.OnRestartDialogClickListener, PermissionListener, NavigationView.OnNavigationItemSelectedListener {


    private static final String TAG = "TutuMainActivity";

    /**
     * Tabs in page order: index i here is page i in fragments, so setCurrentPage selects tab
     * newPageId and onClick maps each tab id to the same index.
     */
    private TextView[] bottomBarBtn;

    private FrameLayout mainFragment;
    private TextView downloadNotify;//下载提醒
    private TextView messageNotify;//消息推送提醒

    private ImageView userHeaderView;

    private RelativeLayout rlTutuLayout;

    private RelativeLayout tutuMainLayout;
    private View topLayout;

    private TextView tvMainHeaderTitle, tvMainHeaderInfo, tvMainHeaderVIP, tvMainHeaderVIPTime;
    private ImageView ivMainHeader, ivMainHeaderVIP, ivMainHeaderFrame;
    private RelativeLayout rlMainHeaderVip;

    private ImageView userHeaderFrameView;
    private NavigationView nvMain;
    private DrawerLayout dlMain;
    /**
     * Handles the scan-result and open-ad actions; registered in initConfigure and unregistered in
     * onDestroy, so the two calls must stay paired.
     */
    private TutuMainBroadcast tutuMainBroadcast;

    /**
     * Created lazily by getSearchKey for the search-key request and disposed in onDestroy; the
     * user-detail call in onResume uses its own separate container.
     */
    private CompositeDisposable compositeDisposable;
    private AuthLoginPresenter authLoginPresenter;
    private DialogFactory dialogFactory;

    /**
     * Null until startFragment runs resolveFragment; setCurrentPage checks for null and builds the
     * array first, so a page switch works even before the permission answer arrives.
     */
    private BaseFragment[] fragments;
    /**
     * -1 means no page is shown yet, which makes setCurrentPage add the first page with no
     * animation and no outgoing fragment. 3 is the ranking page, the one with a dark top bar and
     * dark status-bar mode.
     */
    private int currentSelectPager = -1;

    private ImageView widgetDownloadIcon;
    private ImageView widgetScan;
    private RelativeLayout searchLayout;
    private MainTopSearchView mainTopSearchView;
    private View searchView;
    /**
     * Rotates the search hint; posted on mHandler by getSearchKey and by itself, and removed in
     * onDestroy.
     */
    private SearchWidgetRunnable searchRunnable;
    /**
     * Grows by one per rotation and is taken modulo searchKey.size() wherever it is read, so a
     * list that changes length still yields an index inside it.
     */
    private int currentSearchKeyPosition = 0;
    /**
     * Keywords from the home-search-key request; cleared and refilled on each successful response,
     * then read by the rotation runnable and by a search tap.
     */
    private List<String> searchKey = new ArrayList<>();
    private MaxInterstitialAd interstitialAd;
    private APAdSplash apAdSplash;

    private FrameLayout tutu_main_fragment_ad;
    /**
     * Bound to the looper of the thread that constructs the activity, so the rotation runnable
     * runs where the search view may be updated.
     */
    private Handler mHandler = new Handler();

    /**
     * Ten seconds between search-hint rotations (10 * 1000 ms).
     */
    private static final long SEARCH_ANIM_DELAY = 10 * 1000;

    /**
     * Key for the current page index, used both in the saved-instance bundle and in SystemShared
     * by onPause.
     */
    private static final String SAVED_CURRENT_ID = "MainSelectPos";

    /**
     * Set from the open-ad broadcast's extra_click flag.
     */
    private boolean isClickOpenAd = false;

    private boolean toPage = true;

    private static final String FRAGMENT_PAGE = "fragment_page";
    private static final String MAIN_PAGE = "page";
    /**
     * Consecutive failed interstitial loads; sets the retry delay in onAdLoadFailed and goes back
     * to 0 once an ad loads.
     */
    private int retryAttempt;

    /**
     * Header texts cached from resources in initView so the onResume network callback can set them
     * without reading resources again.
     */
    String vip_tutu = "";
    String vip_date = "";
    String vip_become = "";
    String vip_no_ads = "";

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Registered here and unregistered in onDestroy; the @Subscribe methods receive events
        // only while this registration stands.
        EventBus.getDefault().register(this);
        ServerTimeManager.getManager().getServerTime();
        authLoginPresenter = new AuthLoginPresenter(this);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        tutuMainBroadcast = new TutuMainBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tutu.scan.ACTION_RESULT");
        filter.addAction("com.tutu.ad.OPEN_AD_EXTRA");
        // Registered as not exported, so only broadcasts from this app reach the scan and open-ad
        // handlers.
        registerReceiver(tutuMainBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);

        Log.e(TAG, "initConfigure: "+getPackageManager().canRequestPackageInstalls());

        // The WebSocket address carries this device's ID as the udid query parameter.
        URI uri =
                URI.create("wss://report.market.example/ws?udid=" + MobileInfo.getInstance().getDeviceID());
        Log.e("WebSocket", "initConfigure: "+"wss://report.market.example/ws?udid=" + MobileInfo.getInstance().getDeviceID());
        // Initialises the shared client only while it reports NOT_YET_CONNECTED, so a recreated
        // activity does not restart a socket that is already connecting or open.
        if (MyWebSocketClient.getInstance(uri).getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
            Log.i("WebSocket", "---初始化WebSocket客户端---");
            MyWebSocketClient.initWebSocket();
        }

        // On code 1, the chaos field is decoded with Base64.decode2 and read as UTF-8, then stored
        // under token, with the save time under token_time. If the field is missing, getString
        // throws before either value is saved, and the exception is only printed.
        TutuNetApi.getTutuNetApi().chaos(new NetListener() {
            @Override
            public void onResponse(int code, JSONObject response, String message) {
                if (code == 1) {
                    try {
                        byte[] decoded = Base64.decode2(response.getString("chaos"));
                        String token = new String(decoded, StandardCharsets.UTF_8);
                        SystemShared.saveValue(TutuMainActivity.this, "token_time", System.currentTimeMillis());
                        Log.e("TAG111111", "onResponse: token received");
                        SystemShared.saveValue(TutuMainActivity.this, "token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }


    @Override
    protected int getLayoutID() {
        return R.layout.activity_tutu_main;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Loading dialogs for the login and update flows go through this factory; the contact menu
        // item builds its own.
        dialogFactory = new DialogFactory(getSupportFragmentManager());

        // Array order fixes the page ids: home 0, game 1, soft 2, ranking 3, forum 4.
        bottomBarBtn = new TextView[]{(TextView) findViewById(R.id.main_bottom_bar_home),
                (TextView) findViewById(R.id.main_bottom_bar_game),
                (TextView) findViewById(R.id.main_bottom_bar_soft),
                (TextView) findViewById(R.id.main_bottom_bar_ranking),
                (TextView) findViewById(R.id.main_bottom_bar_forum)};
        for (int i = 0; i < bottomBarBtn.length; i++) {
            bottomBarBtn[i].setOnClickListener(this);
        }

        tutu_main_fragment_ad = (FrameLayout) findViewById(R.id.tutu_main_fragment_ad);
        mainFragment = (FrameLayout) findViewById(R.id.tutu_main_fragment_content);
        downloadNotify = (TextView) findViewById(R.id.tutu_main_widget_download_notify);
        messageNotify = (TextView) findViewById(R.id.tutu_main_widget_message_notify);
        userHeaderView = (ImageView) findViewById(R.id.tutu_main_user_center_icon);
        userHeaderFrameView = (ImageView) findViewById(R.id.ivMainFrame);
        tutuMainLayout = (RelativeLayout) findViewById(R.id.tutu_main_layout);
        topLayout = findViewById(R.id.tutu_main_top_widget_layout);
        nvMain = (NavigationView) findViewById(R.id.nvMain);
        dlMain = (DrawerLayout) findViewById(R.id.dlMain);

        // These views live in the NavigationView's first header, not in the activity layout, so
        // they must be found through getHeaderView(0).
        tvMainHeaderTitle = (TextView) nvMain.getHeaderView(0).findViewById(R.id.tvMainHeaderTitle);
        tvMainHeaderInfo = (TextView) nvMain.getHeaderView(0).findViewById(R.id.tvMainHeaderInfo);
        ivMainHeader = (ImageView) nvMain.getHeaderView(0).findViewById(R.id.ivMainHeader);
        ivMainHeaderVIP = (ImageView) nvMain.getHeaderView(0).findViewById(R.id.ivMainHeaderVIP);
        ivMainHeaderFrame = (ImageView) nvMain.getHeaderView(0).findViewById(R.id.ivMainHeaderFrame);

        tvMainHeaderVIP = (TextView) nvMain.getHeaderView(0).findViewById(R.id.tvMainHeaderVIP);
        tvMainHeaderVIPTime = (TextView) nvMain.getHeaderView(0).findViewById(R.id.tvMainHeaderVIPTime);
        rlMainHeaderVip = (RelativeLayout) nvMain.getHeaderView(0).findViewById(R.id.rlMainHeaderVip);
        // The header root itself, whose background onResume switches between the VIP image and
        // transparent.
        rlTutuLayout = (RelativeLayout) nvMain.getHeaderView(0);

        tvMainHeaderInfo.setOnClickListener(this);
        tvMainHeaderTitle.setOnClickListener(this);
        ivMainHeader.setOnClickListener(this);
        rlMainHeaderVip.setOnClickListener(this);

        nvMain.setNavigationItemSelectedListener(this);

        // Pushes the top widget row down by the status-bar height, added to its existing top
        // margin.
        RelativeLayout.LayoutParams topLayoutLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        topLayoutLayoutParams.setMargins(topLayoutLayoutParams.leftMargin,
                topLayoutLayoutParams.topMargin + StatusBarUtil.getStatusBarHeight(this),
                topLayoutLayoutParams.rightMargin, topLayoutLayoutParams.bottomMargin);
        userHeaderView.setOnClickListener(this);
        findViewById(R.id.tutu_main_widget_download_layout).setOnClickListener(this);

        widgetDownloadIcon = (ImageView) findViewById(R.id.tutu_main_widget_download_icon);
        widgetScan = (ImageView) findViewById(R.id.tutu_main_widget_scan_ic);
        widgetScan.setOnClickListener(this);
        searchLayout = (RelativeLayout) findViewById(R.id.main_search_layout);
        searchView = findViewById(R.id.tutu_main_widget_search_ic);
        searchView.setOnClickListener(this);
        mainTopSearchView = (MainTopSearchView) findViewById(R.id.main_search_edit_anim);
        mainTopSearchView.setOnClickListener(this);
        searchRunnable = new SearchWidgetRunnable();

        vip_tutu = getString(R.string.vip_tutu);
        vip_date = getString(R.string.vip_date);
        vip_become = getString(R.string.vip_become);
        vip_no_ads = getString(R.string.vip_no_ads);

        // Shown until the first rotation replaces it with a fetched keyword.
        mainTopSearchView.setText(getString(R.string.default_search_key));

        // Starts the hint rotation once keywords arrive.
        getSearchKey();


        // Called with null to draw the download dot, message dot and app badge once at start; the
        // handler ignores its event argument.
        onNotifyNumEvent(null);

        // Same pattern: draws the top-bar avatar for the current account without waiting for a
        // login event.
        onAccountLoginEvent(null);

        initAdView();

        // The broadcast goes out only on a fresh start. On recreation the receiver's link
        // handling, old-app check and storage permission request are not triggered here; the
        // saved page is set up again instead. A fresh start also acts on the link or extra it was
        // started with (later ones come through onNewIntent).
        if (savedInstanceState == null) {
            checkResolve(getIntent());
            Intent intent = new Intent();
            intent.setAction("com.tutu.ad.OPEN_AD_EXTRA");

            // The receiver runs checkResolve on this broadcast too. It carries no extra_obj, so
            // getResolveIntent returns null there, and only the old-app check and the permission
            // request take effect.
            sendBroadcast(intent);
        } else if (savedInstanceState.getInt(SAVED_CURRENT_ID, -1) >= 0) {
            // A recreated screen shows the page it was on, with its bottom bar and status bar.
            setCurrentPage(savedInstanceState.getInt(SAVED_CURRENT_ID));
        }

        Log.e(TAG, "initView: " + TutuApplication.TUTU_FIRST_APP_STATE);
        // Process-wide flag, cleared right after, so the ad-container offset and follow dialog
        // happen only on a run of initView while the flag is still true.
        if (TutuApplication.TUTU_FIRST_APP_STATE) {
            // Same status-bar offset as the top row, applied to the ad container.
            FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) tutu_main_fragment_ad.getLayoutParams();
            mLayoutParams.setMargins(mLayoutParams.leftMargin,
                    mLayoutParams.topMargin + StatusBarUtil.getStatusBarHeight(this),
                    mLayoutParams.rightMargin, mLayoutParams.bottomMargin);
            tutu_main_fragment_ad.setLayoutParams(mLayoutParams);

            load();
            TutuApplication.TUTU_FIRST_APP_STATE = false;
        }


    }

    /**
     * Releases any splash ad still held, then shows the follow dialog; allowing state loss lets
     * the dialog show even after state has been saved.
     */
    private void load() {
        Log.e(TAG, "load: ");
        if (apAdSplash != null) {
            apAdSplash.destroy();
            apAdSplash = null;
        }
        FollowDialog followDialog =
                new FollowDialog();
        followDialog.showAllowingStateLoss(getSupportFragmentManager(), "DIALOG_SHARE");

    }

    /**
     * Back must be pressed twice within this many milliseconds to leave; exitTouchTime holds the
     * press that last showed the hint.
     */
    long exitWaitTime = 2000;
    long exitTouchTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onResume() {
        super.onResume();


        Log.e(TAG, "onResume: ");
        // Refreshes the unread push count each time the screen returns.
        PushManager.getPushManager().getPushUnReadSize();

        // Page 3 has the dark top bar, so it keeps dark status-bar mode after returning from
        // another screen. Every other page, including -1 before any page is shown, gets light
        // mode.
        if (currentSelectPager == 3) {
            StatusBarUtil.setDarkMode(this);
        } else {
            StatusBarUtil.setLightMode(this);
        }

        // When logged in, fetches fresh user details and redraws the drawer header when they
        // arrive. When logged out, resets the header to the guest state at once.
        TutuAccountInfo accountInfo = TutuUserManager.getTutuUserManager().getSelectedAccount();
        if (accountInfo != null) {
            // This CompositeDisposable is separate from compositeDisposable, so the dispose in
            // onDestroy does not reach this request.
            TutuNetApi.getTutuNetApi().getUserDetailInfo(accountInfo.getUserId(), new CompositeDisposable(), new NetListener() {
                @Override
                public void onResponse(int code, JSONObject response, String message) {
                    if (code == 1) {
                        //获取用户信息成功
                        try {

                            Log.e("TAG12323123", "onResponse: " + getString(R.string.vip_not_been));
                            // Parses the whole response into the bean. A parse or view error drops
                            // into the catch below and stops the header update where it failed.
                            TutuAccountInfoBean bean = new Gson().fromJson(response.toString(), TutuAccountInfoBean.class);
                            tvMainHeaderTitle.setText(bean.getTutuName());
                            //判断头像等信息是否存在
                            if (!StringUtils.isBlank(bean.getUsericon())) {
                                // The circle-image display call is handed to
                                // ImageController.getImageStatus as a callback instead of running
                                // directly.
                                ImageController.getImageStatus(getContext(), () -> {
                                    ImageDisplay.getImageDisplay()
                                            .displayCircleImage(ivMainHeader, bean.getUsericon(), R.drawable.tutu_user_center_icon_default);
                                });
                            }

                            // Stores the VIP flag under isVip; each branch below writes it again
                            // with the same value.
                            SystemShared.saveValue(TutuMainActivity.this, "isVip", bean.isIsVip());
                            if (bean.isIsVip()) {
                                ivMainHeaderVIP.setImageResource(R.mipmap.member);
                                ivMainHeaderFrame.setVisibility(View.VISIBLE);
                                tvMainHeaderVIP.setText(vip_tutu);
                                // The expiry is multiplied by 1000 before formatting; the long
                                // literal keeps the product from overflowing int, e.g. 1600000000
                                // * 1000 = 1600000000000, far above 2147483647.
                                tvMainHeaderVIPTime.setText(vip_date + DateUtils.formatDate(bean.getVipExpireDate() * 1000L));
                                userHeaderFrameView.setVisibility(View.VISIBLE);


                                SystemShared.saveValue(getContext(), "isVip", true);
                                // VIP puts the background image on the header root; non-VIP and
                                // guest set it to transparent.
                                rlTutuLayout.setBackgroundResource(R.mipmap.background);
                            } else {
                                ivMainHeaderVIP.setImageResource(R.mipmap.no_member);
                                ivMainHeaderFrame.setVisibility(View.INVISIBLE);
                                tvMainHeaderVIP.setText(vip_become);
                                tvMainHeaderVIPTime.setText(vip_no_ads);
                                SystemShared.saveValue(getContext(), "isVip", false);
                                userHeaderFrameView.setVisibility(View.GONE);

                                rlTutuLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } else {
            tvMainHeaderTitle.setText(R.string.tutu_non_login);
            ivMainHeader.setImageResource(R.drawable.tutu_switch_account_view_header_icon);
            ivMainHeaderVIP.setImageResource(R.mipmap.no_member);
            ivMainHeaderFrame.setVisibility(View.INVISIBLE);
            tvMainHeaderVIP.setText(R.string.tutu_non_login);
            tvMainHeaderVIPTime.setText(getString(R.string.vip_no_ads));
            userHeaderFrameView.setVisibility(View.GONE);
            rlTutuLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }


    }

    private void initAdView() {
        // Starts the ad SDK only when the response's flag is true; a missing flag counts as false.
        TutuNetApi.getTutuNetApi().isOpenHuntMobi(new NetListener() {
            @Override
            public void onResponse(int code, JSONObject response, String message) {
                if (code == 1) {
                    if (response.optBoolean("flag", false)) {
                        AdtimingAds.getInstance().initAdtimingAds(getApplicationContext());
                    }
                }
            }
        });

        // Stores the server's ad code under AdCode; a response without code throws, which is only
        // printed, so nothing is stored.
        TutuNetApi.getTutuNetApi().getAdManufacturer(new NetListener() {
            @Override
            public void onResponse(int code, JSONObject response, String message) {
                if (code == 1) {
                    try {
                        SystemShared.saveValue(TutuMainActivity.this, "AdCode", response.getString("code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.e(TAG, "onPause: ");
        // Also persists the page index to SystemShared under the bundle's key; in this class,
        // restoring reads only the bundle.
        SystemShared.saveValue(getContext(), SAVED_CURRENT_ID, currentSelectPager);

    }

    @Override
    protected int getReplaceFragmentID() {
        // Returns the page container, the same view as mainFragment.
        return R.id.tutu_main_fragment_content;
    }

    /**
     * Reuses fragments the manager still holds under these tags, as after recreation, and creates
     * the rest. Each reused one that is already added is hidden, so the page setCurrentPage shows
     * next is the only one visible.
     */
    private void resolveFragment() {
        fragments = new BaseFragment[5];

        fragments[0] = (BaseFragment) supportFragmentManager.findFragmentByTag("ChosenListFragment");

        if (fragments[0] == null) {
            fragments[0] = new ChosenListFragment();
        }
        fragments[1] = (BaseFragment) supportFragmentManager.findFragmentByTag("NewGSListFragment");
        if (fragments[1] == null) {
            fragments[1] = new NewGSListFragment();
        }
        fragments[2] = (BaseFragment) supportFragmentManager.findFragmentByTag("NewSoftListFragment");
        if (fragments[2] == null) {
            fragments[2] = new NewSoftListFragment();
        }
        fragments[3] = (BaseFragment) supportFragmentManager.findFragmentByTag("NewRankingFragment");
        if (fragments[3] == null) {
            fragments[3] = new NewRankingFragment();
        }
        fragments[4] = (BaseFragment) supportFragmentManager.findFragmentByTag("ForumFragment");
        if (fragments[4] == null) {
            fragments[4] = new ForumFragment();
        }
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i].isAdded()) {
                // One commit per fragment; allowing state loss lets the hide go through even when
                // it runs after onSaveInstanceState.
                getSupportFragmentManager().beginTransaction().hide(fragments[i]).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls, including the page read below, see
        // this one.
        setIntent(intent);
        checkResolve(intent);
        // -1, the default and what the two shorter startMainActivity overloads pass, keeps the
        // current page.
        int page = getIntent().getIntExtra(MAIN_PAGE, -1);

        Log.e(TAG, "onNewIntent: " + page);
        if (page != -1) {

            setCurrentPage(page);
            getIntent().getIntExtra(FRAGMENT_PAGE, 0);
        }


    }

    private void getSearchKey() {

        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        TutuNetApi.getTutuNetApi().getHomeSearchKey(compositeDisposable, new NetListener() {
            @Override
            public void onResponse(int code, JSONObject response, String message) {
                if (code == 1) {
                    if (response != null) {
                        searchKey.clear();
                        JSONArray dataList = response.optJSONArray("dataList");
                        if (dataList != null) {
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject json = dataList.optJSONObject(i);
                                if (json != null) {
                                    String key = json.optString("keyword");
                                    // Entries without a keyword are skipped, so the list holds
                                    // only non-empty keys.
                                    if (!StringUtils.isEmpty(key)) {
                                        searchKey.add(key);
                                    }
                                }
                            }
                        }

                        // Schedules only when at least one key arrived. Any pending post is
                        // removed first, so repeated calls keep a single rotation chain instead of
                        // stacking them.
                        if (searchKey.size() > 0) {
                            mHandler.removeCallbacks(searchRunnable);
                            mHandler.postDelayed(searchRunnable, SEARCH_ANIM_DELAY);
                        }
                    }

                }
            }
        });
    }

    /**
     * App内部自定义的action
     */
    ResolveExtra getResolveIntent(Intent intent) {
        // There are three sources. The download-update action sets only resolveAction. A VIEW
        // intent fills the share fields from its query. Any other intent supplies a ResolveExtra
        // parcel under extra_obj, which may be absent, so the result can be null. A null intent
        // yields an empty extra.
        ResolveExtra extra = new ResolveExtra();
        if (intent != null) {
            if (StringUtils.isEquals(intent.getAction(), "com.tutu.market.android.ACTION_OPEN_DOWNLOAD_UPDATE")) {
                extra.setResolveAction("com.tutu.market.android.ACTION_OPEN_DOWNLOAD_UPDATE");
            } else if (StringUtils.isEquals(intent.getAction(), Intent.ACTION_VIEW)) {
                Uri data = intent.getData();
                if (data != null) {
                    // Example: a link with query type=app&app_id=123 gives shareType app and appId
                    // 123, which checkResolve turns into the app detail screen.
                    extra.setAppId(data.getQueryParameter("app_id"));
                    extra.setShareType(data.getQueryParameter("type"));
                    extra.setShareRelateId(data.getQueryParameter("relate_id"));
                }

            } else {
                extra = intent.getParcelableExtra("extra_obj");
            }
        }
        return extra;
    }

    void checkResolve(Intent intent) {
        // A null extra means nothing to do. The update action opens the manager on tab 1.
        // Otherwise shareType picks the app, post or special screen, each only when its id is not
        // blank, and unknown types do nothing.
        ResolveExtra extra = getResolveIntent(intent);
        if (extra == null) {
            return;
        }
        if (StringUtils.isEquals(extra.getResolveAction(), "com.tutu.market.android.ACTION_OPEN_DOWNLOAD_UPDATE")) {
            TutuManagerActivity.startManagerActivity(this, 1);
        } else {
            if (StringUtils.isEquals(extra.getShareType(), "app")) {

                if (!StringUtils.isBlank(extra.getAppId())) {
                    TutuAppDetailActivity.startAppDetailActivity(this, extra.getAppId());
                }

            } else if (StringUtils.isEquals(extra.getShareType(), "post")) {
                if (!StringUtils.isBlank(extra.getShareRelateId())) {
                    TutuForumThreadActivity.StartTutuForumThreadActivity(this, extra.getShareRelateId());
                }
            } else if (StringUtils.isEquals(extra.getShareType(), "special")) {

                if (!StringUtils.isBlank(extra.getShareRelateId()))
                    TutuAppSpecialDetailActivity.startSpecialDetailActivity(this,
                            SpecialInfoHelper.createHelper(extra.getShareRelateId()));
            }


        }
    }

    void createInterstitialAd() {
        Log.e(TAG, "onSdkInitializedcreateInterstitialAd: ");

        // Loads an interstitial and shows it as soon as it reports ready; the listener below runs
        // the retry loop.
        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.e(TAG, "onAdLoaded: ");
                // Reset retry attempt
                retryAttempt = 0;
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.e(TAG, "onAdDisplayed: ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.e(TAG, "onAdHidden: ");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.e(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, MaxError error) {
                // Interstitial ad failed to load
                // Retry with exponentially growing delays, capped at 64 seconds

                Log.e(TAG, "onAdLoadFailed: " + error.getMessage());
                retryAttempt++;
                // Delay is 2^min(6, attempt) seconds: attempt 1 waits 2 s, attempt 3 waits 8 s,
                // attempt 6 and later wait 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Interstitial ad failed to display.
                Log.e(TAG, "onAdDisplayFailed: " + error.getMessage());
            }
        });
        interstitialAd.loadAd();
    }


    /**
     * Shows the download dot when any app has an update pending, and returns that count for the
     * badge total.
     */
    private int updateDownloadNotify() {
        int totalDownloadAppSize = PackageUpdateManager.getManager().getUpdateAppsSize();
        downloadNotify.setVisibility(totalDownloadAppSize > 0 ? View.VISIBLE : View.GONE);
        return totalDownloadAppSize;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // initView reads this back on recreation; -1 (nothing shown) is stored too and is skipped
        // there because it is not >= 0.
        outState.putInt(SAVED_CURRENT_ID, currentSelectPager);
        super.onSaveInstanceState(outState);
    }

    /**
     * On recreation, fragments can be null here: startFragment then builds them and shows page 0
     * through a nested call, after which this call switches from page 0 to newPageId. A repeat tap
     * on the current page changes nothing except the ranking scroll.
     */
    private void setCurrentPage(int newPageId) {
        if (fragments == null) {
            startFragment();
        }
        if (currentSelectPager == newPageId && newPageId == 3) {
            // A tap on the ranking tab while it shows brings its list back to the top.
            ((NewRankingFragment) fragments[3]).scroll();
        }
        if (currentSelectPager != newPageId) {

            for (int i = 0; i < bottomBarBtn.length; i++) {
                bottomBarBtn[i].setSelected(i == newPageId);
            }

            BaseFragment currentFragment = null;
            if (currentSelectPager >= 0) {
                currentFragment = fragments[currentSelectPager];
            }

            // The ranking page gets white icons, a dark search box, white hint text and dark
            // status-bar mode; every other page gets the default set.
            if (newPageId == 3) {
                widgetScan.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_saoyisao_white));
                widgetDownloadIcon.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_download_white));
                ((ImageView) searchView).setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_search_white));
                searchLayout.setBackground(getResources().getDrawable(R.drawable.tutu_search_background_dark));
                mainTopSearchView.setTextColor(getResources().getColor(R.color.white));
                StatusBarUtil.setDarkMode(this);
            } else {
                widgetScan.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_saoyisao));
                widgetDownloadIcon.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_download));
                ((ImageView) searchView).setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_search));
                searchLayout.setBackground(getResources().getDrawable(R.drawable.tutu_search_background));
                mainTopSearchView.setTextColor(getResources().getColor(R.color.search_default));
                StatusBarUtil.setLightMode(this);
            }

            // First page shown: nothing to hide and no animation resources.
            if (currentSelectPager == -1) {
                showAddFragment(null, fragments[newPageId], false,
                        0,
                        0,
                        0,
                        0);
            } else {

                // Moving to a higher index slides the new page in from the right and the old one
                // out to the left; moving lower does the reverse. Example: 1 to 3 uses
                // in_from_right and out_to_left, while 3 to 1 uses in_from_left and out_to_right.
                if (currentSelectPager < newPageId) {


                    showAddFragment(currentFragment, fragments[newPageId], false,
                            R.anim.in_from_right,
                            R.anim.out_to_left,
                            R.anim.in_from_right,
                            R.anim.out_to_right);
                } else {

                    showAddFragment(currentFragment, fragments[newPageId], false,
                            R.anim.in_from_left,
                            R.anim.out_to_right,
                            R.anim.in_from_right,
                            R.anim.out_to_right);

                }


            }
            // Updated before the analytics switch, so the event id matches the page just shown:
            // page 0 logs tutu3_event_1, up to page 4 logging tutu3_event_5.
            currentSelectPager = newPageId;
            String eventId = "";
            switch (currentSelectPager) {
                case 0:
                    eventId = "tutu3_event_1";
                    break;
                case 1:
                    eventId = "tutu3_event_2";
                    break;
                case 2:
                    eventId = "tutu3_event_3";
                    break;
                case 3:
                    eventId = "tutu3_event_4";
                    break;
                case 4:
                    eventId = "tutu3_event_5";
                    break;
            }
            if (!StringUtils.isBlank(eventId))
                MobclickAgent.onEvent(getApplicationContext(), eventId);
        }

    }


    private boolean isNewVersionTutu() {
        // True when the stored top version is higher than the installed version; with nothing
        // stored, the default 0 gives false for any installed version of 0 or more.
        int topVersion = SystemShared.getValue(this.getApplicationContext(), "tutu_top_version", 0);
        return MobileInfo.getInstance().getAppVersion() < topVersion;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyNumEvent(NotifyNumEvent event) {
        int totalDownload = updateDownloadNotify();
        int newVersionCount = isNewVersionTutu() ? 1 : 0;
        int totalMessage = PushManager.getPushManager().getPushMessageTotalSize() + newVersionCount;
        messageNotify.setVisibility(totalMessage > 0 ? View.VISIBLE : View.GONE);
        int total = totalDownload + totalMessage;

        BadgeUtils.showBadge(getApplicationContext(), total);
    }


    @Subscribe
    public void onTutuNewVersionEvent(TutuUpdateBean newVersionBean) {
        if (newVersionBean.getUpdateStatus() > 0 && !StringUtils.isBlank(newVersionBean.getUpdateUrl())) {
            TutuNewVersionActivity.StartTutuUpdateActivity(this, newVersionBean);
            onNotifyNumEvent(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageCheckUpdateEvent(CheckPackageUpdateEvent event) {
        onNotifyNumEvent(null);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_main_widget_search_ic || v.getId() == R.id.main_search_edit_anim) {

            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_31");
            String hintText = "";
            // Passes the keyword at the current rotation index as the hint, or an empty string
            // while no keys have arrived.
            if (searchKey.size() > 0) {
                hintText = searchKey.get(currentSearchKeyPosition % searchKey.size());
            }
            TutuSearchActivity.startSearchActivity(this, hintText);
        } else if (v.getId() == R.id.main_bottom_bar_home) {
            setCurrentPage(0);
        } else if (v.getId() == R.id.main_bottom_bar_game) {
            setCurrentPage(1);
        } else if (v.getId() == R.id.main_bottom_bar_soft) {
            setCurrentPage(2);
        } else if (v.getId() == R.id.main_bottom_bar_ranking) {
            setCurrentPage(3);
        } else if (v.getId() == R.id.main_bottom_bar_forum) {
            setCurrentPage(4);
        } else if (v.getId() == R.id.tutu_main_widget_download_layout) {
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_33");
            TutuManagerActivity.startManagerActivity(this);
        } else if (v.getId() == R.id.tutu_main_user_center_icon) {
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_30");
            dlMain.openDrawer(Gravity.START);
        } else if (v.getId() == R.id.tutu_main_widget_scan_ic) {
            // The scanner opens only after camera permission is granted, through
            // CameraPermissionListener.
            PermissionsUtil.requestPermission(getApplicationContext(), new CameraPermissionListener(),
                    new String[]{Manifest.permission.CAMERA}, true,
                    PermissionAlertInfo.getCameraTipInfo(getApplicationContext()));
        } else if (v.getId() == R.id.rlMainHeaderVip) {
            // The VIP and profile entries go through isLoginUser, which sends a logged-out user to
            // the login screen instead.
            if (isLoginUser())
                startActivity(new Intent(this, TutuVipActivity.class));
        } else if (v.getId() == R.id.tvMainHeaderInfo || v.getId() == R.id.tvMainHeaderTitle
                || v.getId() == R.id.ivMainHeader) {
            if (isLoginUser()) {
                TutuUserCenterActivity.startActivity(this, 2);
            }
        }
    }

    /**
     * Returns the login state and, when logged out, opens the login screen as a side effect;
     * callers only need to act on true.
     */
    boolean isLoginUser() {
        boolean isLogin = TutuUserManager.getTutuUserManager().isUserLogin();
        if (!isLogin)
            TutuUserActivity.startUserActivity(this);
        return isLogin;
    }

    /**
     * On grant, opens the scanner with request code 170. onActivityResult here only forwards to
     * the share SDK; scanned text is acted on in TutuMainBroadcast's scan-result branch.
     */
    class CameraPermissionListener implements PermissionListener {
        @Override
        public void permissionGranted(String[] permission) {
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_32");
            Intent startIntent = new Intent(TutuMainActivity.this, TutuCaptureActivity.class);
            startActivityForResult(startIntent, 170);
        }

        @Override
        public void permissionDenied(String[] permission) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.tutu_no_camera_permission);
        }
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void showAuthLoginProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void hideAuthLoginProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    @Override
    public void showAuthLoginError(String error) {
        ToastUtils.createToast().show(getContext(), error);
    }

    @Override
    public void bindAuthLoginAccount(AuthLoginInfo loginInfo) {
        if (!loginInfo.authLoginResult) {
            ToastUtils.createToast().show(getContext(), R.string.tutu_auth_login_failed);
        }
    }

    @Subscribe
    public void onRestartDownloadEvent(RestartDownloadEvent restartDownloadEvent) {
        TutuDialogActivity.showRestartDialog(getContext(), restartDownloadEvent.getDownloadTag());
    }

    @Subscribe
    public void onSignNotMatchEvent(SignNotMatchEvent signNotMatchEvent) {
        TutuDialogActivity.showNotMatchSignUninstallDialog(getApplicationContext(),
                signNotMatchEvent.getPackageName(),
                signNotMatchEvent.getVersionCode());
    }

    @Override
    public void confirmRestart(String downloadTag) {
        // An empty tag names no task, so nothing is restarted.
        if (!StringUtils.isEmpty(downloadTag)) {
            TutuDownloadTask.getDownloadTask().restartTask(downloadTag, true);
        }
    }

    @Override
    public void cancelRestart() {

    }

    @Subscribe
    public void onPermissionEvent(final PermissionEvent permissionEvent) {
        PermissionsUtil.requestPermission(this,
                new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        if (permissionEvent.getDownloadAppInfo() != null) {
                            String downloadUrl = permissionEvent.getDownloadAppInfo().getDownloadUrl();
                            if (!StringUtils.isBlank(downloadUrl)) {
                                TutuDownloadTask.getDownloadTask()
                                        .resumeTask(downloadUrl, true);
                            }
                        }
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        ToastUtils.createToast().show(getApplicationContext(),
                                R.string.download_button_error_permission_denied);
                    }
                },
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                true, PermissionAlertInfo.getSpaceTipInfo(this));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // User centre, collection and messages require login. Feedback, update, share, settings and
        // contact do not.
        switch (item.getItemId()) {
            case R.id.menu_user_center:
                if (isLoginUser()) {
                    TutuUserCenterActivity.startUserCenterActivity(this);
                }
                break;
            case R.id.menu_collection:
                if (isLoginUser()) {
                    MobclickAgent.onEvent(this, "tutu3_event_44");
                    TutuUserCenterActivity.startActivity(this, 0);
                }
                break;
            case R.id.menu_message:
                if (isLoginUser()) {
                    MobclickAgent.onEvent(this, "tutu3_event_48");
                    TutuNotifyMessageActivity.StartTutuNotifyMessageActivity(this);
                }
                break;
            case R.id.menu_feedback:
                MobclickAgent.onEvent(this, "tutu3_event_54");
                TutuUserCenterActivity.startActivity(this, 1);
                break;
            case R.id.menu_update:
                MobclickAgent.onEvent(this, "tutu3_event_53");
                // Shows the loading dialog; onCheckTutuUpdateEvent hides it when the check result
                // is posted.
                showProgress();
                TutuUpdateService.CheckTutuAppUpdate(getContext());
                break;
            case R.id.menu_share:
                MobclickAgent.onEvent(this, "tutu3_event_52");
                // The first callback copies the share link to the clipboard and toasts; the second
                // does nothing. Both return null.
                ShareDialog shareDialog =
                        new ShareDialog(() -> {
                    try {

                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("Label", "https://android.market.example"));
                        ToastUtils.createToast().show(this, "已复制到剪贴板");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }, () -> {

                    return null;
                });
                shareDialog.showAllowingStateLoss(getSupportFragmentManager(), "DIALOG_SHARE");
                break;
            case R.id.menu_setting:
                MobclickAgent.onEvent(this, "tutu3_event_55");
                TutuSettingActivity.startSettingActivity(this);
                break;
            case R.id.menu_contact:
                DialogFactory dialogFactory =
                        new DialogFactory(getSupportFragmentManager());
                Log.e("TAG123123", "onClick: " + AppUtils.GetLanguageName(getContext()));
                // Picks the Chinese contact dialog when the language name is zh, and the other
                // variant otherwise.
                dialogFactory.showContactDialog(AppUtils.GetLanguageName(getContext()).equals("zh"));
                break;
        }

        // Returning true shows the tapped item as the selected one.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTutuUpdateEvent(TutuUpdateBean newVersionBean) {
        hideProgress();
        if (newVersionBean.getUpdateStatus() == 0) {
            ToastUtils.createToast().show(getContext(), R.string.tutu_top_version);
        }
        onNotifyNumEvent(null);
    }

    private void hideProgress()

    {
        dialogFactory.dismissLoadingDialog();
    }

    public void showProgress() {

        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void permissionGranted(String[] permission) {
        TutuUpdateService.CheckTutuAppUpdate(getApplicationContext());
        startFragment();
    }

    private void startFragment() {
        // Builds or reuses the five fragments, then shows page 0.
        resolveFragment();
        try {
            setCurrentPage(0);
        } catch (Exception e) {
            setCurrentPage(0);
        }
    }

    @Override
    public void permissionDenied(String[] permission) {
        TutuUpdateService.CheckTutuAppUpdate(getApplicationContext());
        startFragment();
    }

    @Subscribe
    public void onAccountLoginEvent(TutuAccountInfo accountInfo) {
        TutuAccountInfo account = TutuUserManager.getTutuUserManager().getSelectedAccount();
        if (account != null) {
            if (!StringUtils.isBlank(account.getUserIcon())) {
                ImageController.getImageStatus(getContext(), () -> {
                    ImageDisplay.getImageDisplay()
                            .displayCircleImage(userHeaderView, account.getUserIcon(), R.drawable.tutu_switch_account_view_header_icon);
                });
            }
        } else {
            userHeaderView.setImageResource(R.mipmap.nav_ic_avatar);
        }

    }


    @Subscribe
    public void onInterstitialAdEvent(InterstitialAdEvent interstitialAdEvent) {
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        // Example: a press at 10000 ms shows the hint and records 10000; a press at 11500 is 1500
        // apart, under 2000, so the screen finishes; a press at 12500 would show the hint again.
        // The starting value of 0 makes the first press show the hint.
        long currentTouchTime = System.currentTimeMillis();
        if ((currentTouchTime - exitTouchTime) >= exitWaitTime) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.pressed_exit);
            exitTouchTime = currentTouchTime;
        } else {
            ToastUtils.createToast().cancelToast();
            onStateNotSaved();
            finish();
        }
    }


    @Subscribe
    public void onTrackTimeEvent(TrackTimeEvent trackTimeEvent) {
    }


    @Subscribe
    public void onUpdateExitEvent(UpdateExitAppEvent updateExitAppEvent) {
        if (updateExitAppEvent.isExitApp()) {
            finish();
        }
    }

    private void checkOldTutu() {
        // Offers to uninstall when the older package checked here is installed.
        if (AppUtils.isInstallApp(this, "com.tutu.app.mm")) {
            TutuDialogActivity.showUnInstallOldTutu(this);
        }
    }


    /**
     * Each run advances the index, shows the next keyword and reposts itself ten seconds later.
     * Example with keys a, b, c: runs show b, c, a, b and so on. It is first posted only after at
     * least one key has loaded.
     */
    class SearchWidgetRunnable implements Runnable {

        @Override
        public void run() {
            currentSearchKeyPosition++;
            mainTopSearchView.setText(searchKey.get(currentSearchKeyPosition % searchKey.size()));
            mHandler.postDelayed(searchRunnable, SEARCH_ANIM_DELAY);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdtimingAds.getInstance().onDestroy();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
            compositeDisposable = null;
        }
        authLoginPresenter.cancelAllRequest();
        unregisterReceiver(tutuMainBroadcast);
        mHandler.removeCallbacks(searchRunnable);
        EventBus.getDefault().unregister(this);
        ServerTimeManager.getManager().onDestroy();
        System.gc();

    }

    public static void startMainActivity(Context context, int page, int childPage) {
        // CLEAR_TOP with SINGLE_TOP brings an existing main screen forward and delivers the intent
        // to onNewIntent, which reads page to switch tabs.
        Intent intent = new Intent(context, TutuMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MAIN_PAGE, page);
        intent.putExtra(FRAGMENT_PAGE, childPage);
        context.startActivity(intent);
    }

    public static void startMainActivity(Context context) {
        // Page -1 leaves the current tab unchanged.
        Intent intent = new Intent(context, TutuMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MAIN_PAGE, -1);
        intent.putExtra(FRAGMENT_PAGE, -1);
        context.startActivity(intent);
    }

    public static void startMainActivity(Context context, Intent intent) {
        // Keeps the caller's action, data and extras, so checkResolve in onNewIntent can open the
        // link or extra it carries; page is forced to -1.
        intent.setClass(context, TutuMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MAIN_PAGE, -1);
        intent.putExtra(FRAGMENT_PAGE, -1);
        context.startActivity(intent);
    }

    private void resolveTutuAdOffer(Intent intent) {
        String offerJson = intent.getStringExtra("extra_tutu_offer");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so its share flows receive them.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setMIUIStatusBarLightMode() {

    }

    @Override
    protected int getStatusBarColorRes() {
        // Colour resource the base class uses for the status bar.
        return R.color.notify_bg;
    }

    class TutuMainBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                if (StringUtils.isEquals(action, "com.tutu.scan.ACTION_RESULT")) {
                    String value = intent.getStringExtra("result");
                    if (value != null) {
                        try {
                            // A value starting with https also starts with http, so the first test
                            // alone accepts both; the link is handed to whatever app handles
                            // ACTION_VIEW.
                            if (value.startsWith("http") || value.startsWith("https")) {
                                Uri uri = Uri.parse(value);
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(viewIntent);

                            } else if (value.startsWith("tutucenter")) {
                                // Web login from a scanned code needs a logged-in user; otherwise
                                // the login screen opens.
                                if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                                    // The code is built from the server running time, access token
                                    // and user id, then sent with the scanned value; the presenter
                                    // reports back through the IAuthLoginView methods.
                                    String encode =
                                            DecodeUtils.GetWebViewCode(ServerTimeManager.getManager().getRunningTime(),
                                                    TutuUserManager.getTutuUserManager().getAccessToken(),
                                                    TutuUserManager.getTutuUserManager().getTutuUid());
                                    authLoginPresenter.authTutuWebLogin(value, encode);
                                } else {
                                    TutuUserActivity.startUserActivity(TutuMainActivity.this);
                                }
                            } else {
                                ToastUtils.createToast().show(getApplicationContext(), R.string.scan_unknown_type);
                            }
                        } catch (Exception e) {
                            // Any failure, such as no app able to open the link, shows the same
                            // unknown-type toast as an unrecognised value.
                            ToastUtils.createToast().show(getApplicationContext(), R.string.scan_unknown_type);
                        }

                    }
                } else if (StringUtils.isEquals(action, "com.tutu.ad.OPEN_AD_EXTRA")) {
                    if (intent != null) {
                        // Acts on a link or extra carried by this broadcast before the old-app
                        // check and the permission request.
                        checkResolve(intent);
                        resolveTutuAdOffer(intent);
                        isClickOpenAd = intent.getBooleanExtra("extra_click", false);
                    }
                    checkOldTutu();

                    // The request reports to this activity's permissionGranted and
                    // permissionDenied, which start the pages and an update check.
                    PermissionsUtil.TipInfo tipInfo = PermissionAlertInfo.getNeedTipInfo(context);
                    PermissionsUtil.requestPermission(TutuMainActivity.this.getApplicationContext(),
                            TutuMainActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            true,
                            tipInfo);
                }

            }
        }
    }
}
