/*
 * Shows one app's detail page: header, key facts, screenshots, text sections, ratings and
 * comments, related lists, a native ad and two download bars. The static startAppDetailActivity
 * overloads launch it with either a ListAppBean or a bare app id, plus an entry type. initView
 * resolves the id, then a delayed InitRunnable asks the presenters for the detail, the popular
 * comments and the related specials, and they answer through the view callbacks this class
 * implements. bindAppInfo builds the widgets and bindAppDetails fills them, then requests the "may
 * like" and developer lists, which need codes from the detail. Scrolling drives the top bar, the
 * title and the bottom download bar; the video header pauses and resumes with scrolling, lifecycle
 * and network changes; and onDestroy cancels every presenter's requests and unregisters from
 * EventBus.
 */
package com.bratavio.rabbit.market.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.net.NetListener;
import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.SystemNetWork;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bumptech.glide.Glide;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.AppCommentHelper;
import com.bratavio.rabbit.app.common.bean.AppDetailBean;
import com.bratavio.rabbit.app.common.bean.AppDetailSpecialHelper;
import com.bratavio.rabbit.app.common.bean.CommentHelper;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.common.bean.OtherLikeHelper;
import com.bratavio.rabbit.app.common.bean.ScoreTableBean;
import com.bratavio.rabbit.app.common.bean.advert.MyCTAdEventListener;
import com.bratavio.rabbit.app.common.bean.video.VideoHelper;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.mvp.presenter.AccountSafePresenter;
import com.bratavio.rabbit.app.mvp.presenter.AppCommentPresenter;
import com.bratavio.rabbit.app.mvp.presenter.AppMayLikePresenter;
import com.bratavio.rabbit.app.mvp.presenter.AppRelateSpecialPresenter;
import com.bratavio.rabbit.app.mvp.presenter.CollectPresenter;
import com.bratavio.rabbit.app.mvp.presenter.DeveloperAppPresenter;
import com.bratavio.rabbit.app.mvp.presenter.GetAppDetailPresenter;
import com.bratavio.rabbit.app.mvp.view.IAccountSafeView;
import com.bratavio.rabbit.app.mvp.view.ICollectView;
import com.bratavio.rabbit.app.mvp.view.ICommentView;
import com.bratavio.rabbit.app.mvp.view.IGetAppDetailView;
import com.bratavio.rabbit.app.mvp.view.IGetAppRelateSpecialView;
import com.bratavio.rabbit.app.mvp.view.IGetDeveloperAppView;
import com.bratavio.rabbit.app.mvp.view.IGetMayLikeView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.ui.adapter.decoration.ScreenShotSpaceItemDecoration;
import com.bratavio.rabbit.app.ui.adapter.main.MainListAdapter;
import com.bratavio.rabbit.app.ui.dialog.AccountSafeBindDialog;
import com.bratavio.rabbit.app.ui.dialog.DialogFactory;
import com.bratavio.rabbit.app.ui.dialog.WriteCommentDialog;
import com.bratavio.rabbit.app.ui.widget.view.AppCommentItemView;
import com.bratavio.rabbit.app.ui.widget.view.DisallowRecyclerView;
import com.bratavio.rabbit.app.ui.widget.view.DisallowSwipeRefreshLayout;
import com.bratavio.rabbit.app.ui.widget.view.ExpandableText;
import com.bratavio.rabbit.app.ui.widget.view.ObservableScrollView;
import com.bratavio.rabbit.app.ui.widget.view.ScoreDetailView;
import com.bratavio.rabbit.app.uibean.AccountSafeNetBean;
import com.bratavio.rabbit.app.uibean.CollectNetResult;
import com.bratavio.rabbit.app.uibean.CommentNetResult;
import com.bratavio.rabbit.app.uibean.CommonNetResult;
import com.bratavio.rabbit.app.uibean.SupportCommentNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.view.TutuLoadingView;
import com.bratavio.rabbit.app.view.ViewUtils;
import com.bratavio.rabbit.app.view.anim.AppDetailHeaderAnim;
import com.bratavio.rabbit.app.view.anim.ViewAnim;
import com.bratavio.rabbit.app.view.downloadview.AppDetailDownloadView;
import com.bratavio.rabbit.app.view.video.MediaController;
import com.bratavio.rabbit.market.dialog.ShareDialog;
import com.bratavio.rabbit.market.download.DownloadAppInfo;
import com.bratavio.rabbit.market.event.CommentEvent;
import com.bratavio.rabbit.market.event.NetWorkEvent;
import com.bratavio.rabbit.market.event.UmengShareBean;
import com.bratavio.rabbit.market.share.ShareUtils;
import com.bratavio.rabbit.market.share.TutuShareActivity;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zcoup.base.core.ZCAdvanceNative;
import com.zcoup.base.core.ZCNative;
import com.zcoup.base.core.ZcoupSDK;
import com.zcoup.base.utils.HttpRequester;
import com.zcoup.base.utils.ZCLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


/**
 * One object is the view for seven presenters and the listener for clicks, list items, scrolling,
 * refresh, retry and dialogs, so every callback lands here and works on the shared fields below.
 */
public class TutuAppDetailActivity extends BaseActivity implements IGetAppDetailView, ICommentView, MultiItemTypeAdapter.OnItemClickListener,
        MultiItemTypeAdapter.OnItemViewClickListener, IGetMayLikeView, IGetAppRelateSpecialView,
        View.OnClickListener, WriteCommentDialog.OnWriteCommentDialogListener, IGetDeveloperAppView, ObservableScrollView.OnScrollListener,
        TutuLoadingView.OnRetryClickListener, ICollectView, AccountSafeBindDialog.OnAccountSafeBindDialogClickListener,
        SwipeRefreshLayout.OnRefreshListener, IAccountSafeView {

    /**
     * Entry type string written by the starters. "0" comes from the by-id starters, "1" from the
     * ListAppBean starters that take a view or a Context, and "2" from the ListAppBean starter
     * that takes an Activity. Only "0" gets the loading view and retry, and finish plays the
     * slide-back animation for "0" and "2".
     */
    private static final String EXTRA_ENTRY_TYPE = "extra_entry_type";

    /**
     * Carries a parcelable ListAppBean, so name, icon, score, tags and size can be shown by
     * bindInitAppDetails before the detail request returns.
     */
    private static final String EXTRA_APP_INFO = "extra_app_info";
    /**
     * Plain app id string, read only when no ListAppBean extra is present and the intent is not an
     * ACTION_VIEW link.
     */
    private static final String EXTRA_APP_ID = "extra_app_id";

    /**
     * Draft text of a new comment. cancelWrite saves it when the write dialog is closed,
     * bindAccountSafe hands it back to the write dialog, and a successful submit clears it.
     */
    private String lastEditComment;
    /**
     * Source of the app id that every request uses. After initAppInfo returns true it is never
     * null, because a missing extra is replaced by a new bean.
     */
    private ListAppBean listAppInfo;
    /**
     * Null until bindAppInfo stores the server answer; several click handlers check it first and
     * show a server error toast when it is missing.
     */
    private AppDetailBean appDetailBean;
    private GetAppDetailPresenter getAppDetailPresenter;
    private AppMayLikePresenter appMayLikePresenter;
    private AppCommentPresenter appCommentPresenter;
    private AppRelateSpecialPresenter appRelateSpecialPresenter;
    private AccountSafePresenter accountSafePresenter;
    private DeveloperAppPresenter developerAppPresenter;
    private CollectPresenter collectPresenter;
    private String entryType;
    private MainListAdapter screenShotHelperMainListAdapter;
    private MainListAdapter detailSpecialAdapter;
    private TextView specialMore;
    private DialogFactory dialogFactory;
    private TextView detailVersionView;
    private TextView detailScoreView;
    private TextView detailCategoryView;
    private TextView detailSizeView;
    private DisallowRecyclerView screenShotRecyclerView;
    private AppDetailDownloadView bottomDownloadView;
    private AppDetailDownloadView headerDownloadView;
    /**
     * Its item count starts from the still empty adapter and is set again from the real screenshot
     * list in bindAppDetails.
     */
    private ScreenShotSpaceItemDecoration screenShotSpaceItemDecoration;
    /**
     * The section stubs are found once in initView. Each inflate method inflates its stub only
     * while getParent is non-null, because a ViewStub leaves the hierarchy once inflated, and then
     * looks its content views up by id, so later answers refill the same section.
     */
    private ViewStub desStub;
    private ViewStub editorChoiceStub;
    private ViewStub updateNotesStub;
    private ViewStub scoreCommentStub;
    private ViewStub otherLikeStub;
    private ViewStub relateSpecialStub;
    private ViewStub developerStub;

    //loading
    private ViewStub tutuLoadViewStub;
    /**
     * Exists only for entry type "0"; while it is null, setAppInfoLoadStatus does nothing.
     */
    private TutuLoadingView tutuLoadingView;
    private DisallowSwipeRefreshLayout appDetailRefreshView;

    private ObservableScrollView appDetailScrollView;
    private ExpandableText detailDesView;
    private ExpandableText editorChoiceView;
    private ExpandableText updateNotesView;
    private TextView descTitleView;
    private ImageView editorChoiceMoreView;
    private ImageView desMoreView;
    private ImageView updateMoreView;
    private RecyclerView specialRecyclerView;
    private LinearLayout commentRootLayout;

    //other Like
    private MainListAdapter otherLikeAdapter;
    private RecyclerView otherLikeRecyclerView;

    //开发商的app
    private TextView developerNameView;
    private MainListAdapter developerAdapter;
    private RecyclerView developerRecyclerView;

    private ImageView myUserIconView;
    private View myCommentLayout;
    private View commentLayout;
    private View emptyCommentLayout;
    private View showAllCommentLayout;
    private View writeCommentView;
    private View historyButton;
    private View bottomDownloadLayout;
    private TextView appNameView;
    private ImageView detailIconView;
    private TextView noDeveloperAppNameView;
    private View developerNameLayout;
    //弹窗
    private PopupWindow morePopupWindow;
    /**
     * initView posts initRunnable once after a short delay, and every pull-to-refresh posts it
     * again with no delay; onDestroy removes any post still pending.
     */
    private Handler handler;
    private InitRunnable initRunnable;

    //Header widget
    private ViewStub defaultHeaderStub;
    private ViewStub imageHeaderStub;
    private ImageView headerCoverView;
    private ViewStub videoHeaderStub;
    private ImageView darkCollectView;
    private ImageView lightCollectView;
    private View darkTopWidget;
    private View lightTopWidget;
    private View topWidgetBgView;
    private View topShapeWidget;
    private View developerEntryView;
    private TextView topTitleWidget;
    /**
     * The last slide-in and slide-out animators of the bottom download bar, kept so
     * checkDownloadViewCovered can tell whether one is running and cancel the opposite one.
     */
    private ObjectAnimator downloadViewInAnimator;
    private ObjectAnimator downloadViewOutAnimator;

    //视频配置

    private View videoPlayerButton;
    private View videoErrorLayout;
    private TextView videoErrorInfoView;
    private TextView videoErrorButton;
    private ProgressBar videoLoadProgress;
    private PLVideoTextureView videoTextureView;
    private MediaController videoMediaController;
    private AppDetailHeaderAnim appDetailHeaderAnim;
    /**
     * "0" for the default, "1" for the image and "2" for the video header, set by the inflate
     * method chosen from the cover type. It decides the light or dark top bar, the scroll handling
     * in onScrollChanged, and whether the video methods act at all.
     */
    private String headerType;
    /**
     * The comment the user chose to reply to. It is set before the account check, read and cleared
     * by bindAccountSafe, and cleared when the check fails, when a new comment is started or when
     * the dialog is cancelled.
     */
    private AppCommentHelper replyCommentHelper;

    private LinearLayout other;
    private ViewStub otherInfo;

    private TextView compatibilityContent;
    private TextView compatibility;

    //top widget max height
    private int topWidgetHeight;
    /**
     * True when the video was paused by scrolling the icon out of view or by onStop, so
     * resumePlayVideo restarts only a video that this class paused.
     */
    private boolean leavePlay = false;


    /**
     * A freshly inflated ad card for each initAppDetailWidget call; showAd fills it and places it
     * in adRootLayout.
     */
    private ViewGroup adLayout;
    private FrameLayout adRootLayout;

    /**
     * Tears everything down in one place. The pending initRunnable is removed so no request starts
     * after destruction, and EventBus is unregistered to pair with initConfigure. In-flight
     * requests of all seven presenters are cancelled so no callback reaches dead views. The header
     * animation is stopped if a detail ever arrived, the video is stopped for video headers, and
     * the share API is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null && initRunnable != null) {
            handler.removeCallbacks(initRunnable);
        }

        EventBus.getDefault().unregister(this);
        getAppDetailPresenter.cancelAllRequest();
        appCommentPresenter.cancelAllRequest();
        appMayLikePresenter.cancelAllRequest();
        appRelateSpecialPresenter.cancelAllRequest();
        developerAppPresenter.cancelAllRequest();
        collectPresenter.cancelAllRequest();
        accountSafePresenter.cancelAllRequest();
        if (appDetailHeaderAnim != null) {
            appDetailHeaderAnim.onDestroyHeaderAnim();
        }
        stopVideoPlay();
        UMShareAPI.get(this).release();
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Registering lets onCommentEvent, onNetWorkChangeEvent and onShareEvent receive events;
        // this must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        getAppDetailPresenter = new GetAppDetailPresenter(this);
        appCommentPresenter = new AppCommentPresenter(this);
        appMayLikePresenter = new AppMayLikePresenter(this);
        developerAppPresenter = new DeveloperAppPresenter(this);
        appRelateSpecialPresenter = new AppRelateSpecialPresenter(this);
        collectPresenter = new CollectPresenter(this, this);
        accountSafePresenter = new AccountSafePresenter(this);

        //访问数事件
        MobclickAgent.onEvent(getApplicationContext(),"tutu3_event_76");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Without an app id nothing can be requested, so the screen shows an error toast and
        // closes before any view or request is set up.
        if (!initAppInfo()) {
            //初始化出错
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        dialogFactory = new DialogFactory(getSupportFragmentManager());
        // Found once, before any request: the comment and special answers may come before the
        // detail, and an inflated stub can't be found again.
        desStub = findViewById(R.id.tutu_app_detail_des_stub);
        editorChoiceStub = findViewById(R.id.tutu_app_detail_editor_choice_stub);
        updateNotesStub = findViewById(R.id.tutu_app_detail_update_notes_stub);
        scoreCommentStub = findViewById(R.id.tutu_app_detail_score_comment_stub);
        otherLikeStub = findViewById(R.id.tutu_app_detail_other_like_stub);
        relateSpecialStub = findViewById(R.id.tutu_app_detail_special_stub);
        developerStub = findViewById(R.id.tutu_app_detail_developer_stub);
        // An entry by id alone has nothing to show until the detail comes, so it shows the
        // loading view, and the retry view if the detail fails.
        if (StringUtils.isEquals(entryType, "0")) {
            appDetailRefreshView = findViewById(R.id.tutu_app_detail_refresh_layout);
            tutuLoadViewStub = findViewById(R.id.tutu_app_detail_loading_view_stub);
            inflateLoadingStub();
        }
        // The first requests wait 250 ms on the main looper, while onRefresh posts the same
        // runnable at once.
        initRunnable = new InitRunnable();
        handler = new Handler();
        handler.postDelayed(initRunnable, 250);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh repeats the three first requests. The new detail answer re-runs
        // initAppDetailWidget and bindAppDetails, and bindAppDetails stops the spinner;
        // showLoadDetailFailed stops it on failure.
        handler.post(initRunnable);
    }


    /**
     * 初始化列表信息
     */
    boolean initAppInfo() {
        // The app id comes from, in order: a ListAppBean extra, the "id" query parameter of an
        // ACTION_VIEW link (the detail link that share copies), or the plain EXTRA_APP_ID string.
        // A null intent, a link without data or a blank id all make this return false.
        if (getIntent() != null) {
            entryType = getIntent().getStringExtra(EXTRA_ENTRY_TYPE);
            listAppInfo = getIntent().getParcelableExtra(EXTRA_APP_INFO);
            if (listAppInfo == null) {
                // When no bean came with the intent, an empty one is built and only its app id is
                // filled in, so the fields bindInitAppDetails shows start empty.
                listAppInfo = new ListAppBean(this);
                Intent intent = getIntent();
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        String appId = uri.getQueryParameter("id");
                        listAppInfo.setAppId(appId);
                    }
                } else {
                    listAppInfo.setAppId(getIntent().getStringExtra(EXTRA_APP_ID));
                }
            }
        }
        // Returns false both for a null intent, which leaves listAppInfo null, and for a null or
        // blank id.
        return listAppInfo != null && !StringUtils.isBlank(listAppInfo.getAppId());
    }

    /**
     * Picks the header stub from the cover type, which is prefixed with "" so the compare is on
     * its text: 1 gives the image header, 2 the video header, and any other value the default. It
     * needs the top-bar views that initAppDetailWidget finds just before calling it.
     */
    private void initHeaderWidget() {
        if (StringUtils.isEquals("" + appDetailBean.getCoverType(), "1")) {
            inflateImageHeaderStub();
        } else if (StringUtils.isEquals("" + appDetailBean.getCoverType(), "2")) {
            inflateVideoHeaderStub();
        } else {
            inflateDefaultHeaderStub();
        }
        // The default header shows the light bar at once. The others show the dark bar, with the
        // light one at alpha 0 so scrolling can fade it in.
        boolean isUseLightWidget = StringUtils.isEquals(headerType, "0");

        darkTopWidget.setVisibility(isUseLightWidget ? View.GONE : View.VISIBLE);
        lightTopWidget.setVisibility(isUseLightWidget ? View.VISIBLE : View.GONE);

        // A new animation helper is made for each detail answer and bound to the chosen header
        // type; onDestroy stops the last one.
        appDetailHeaderAnim = new AppDetailHeaderAnim(headerType);

        if (!isUseLightWidget) {
            lightTopWidget.setAlpha(0);
            AppUtils.setStatusBarColors(this, false);
        }
        topTitleWidget.setAlpha(0);
        appDetailHeaderAnim.setAnimatorView(darkTopWidget, lightTopWidget, topShapeWidget);
        appDetailHeaderAnim.setTitleView(topTitleWidget);
        appDetailHeaderAnim.setBackgroundView(topWidgetBgView);

        // The background and shape start hidden and transparent; the header animation or
        // setTopWidgetAlpha brings them in when the user scrolls.
        topWidgetBgView.setAlpha(0);
        topWidgetBgView.setVisibility(View.GONE);
        topShapeWidget.setAlpha(0);
        topShapeWidget.setVisibility(View.GONE);
    }

    /**
     * Runs on every detail answer, refreshes included. It finds the views again, requests a new
     * ad, rebuilds the screenshot adapter empty and binds the list bean's fields, before
     * bindAppDetails fills in the full detail.
     */
    private void initAppDetailWidget() {

        topWidgetBgView = findViewById(R.id.tutu_app_detail_top_widget_background);
        darkTopWidget = findViewById(R.id.tutu_app_detail_dark_widget_layout);
        lightTopWidget = findViewById(R.id.tutu_app_detail_light_widget_layout);

        findViewById(R.id.tutu_app_detail_widget_back_light).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_back_dark).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_search_light).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_search_dark).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_more_dark).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_more_light).setOnClickListener(this);

        adRootLayout = findViewById(R.id.tutu_app_detail_ad_layout);

        // Each time this runs, the ad SDK is initialized, consent is sent with both callbacks
        // ignoring the outcome, and a native ad is requested.
        ZcoupSDK.initialize(this, "YOUR_ZCOUP_SLOT_ID");

        adLayout = (ViewGroup) View.inflate(this, R.layout.tutu_app_ad_layout, null);

        ZcoupSDK.uploadConsent(this, true, "GDPR", new HttpRequester.Listener() {
            @Override
            public void onGetDataSucceed(byte[] msg) {

            }

            @Override
            public void onGetDataFailed(String msg) {

            }
        });

        ZcoupSDK.getNativeAd("YOUR_ZCOUP_SLOT_ID", this, new MyCTAdEventListener() {
            @Override
            public void onReceiveAdSucceed(ZCNative ad) {
                // A null ad is ignored and leaves the ad container as it was; otherwise the ad is
                // cast to ZCAdvanceNative, the type showAd reads.
                if (ad == null) {
                    return;
                }
                showAd((ZCAdvanceNative) ad);

                ZCLog.e("onReceiveAdSucceed");
                super.onReceiveAdSucceed(ad);
            }
        });


        darkCollectView = findViewById(R.id.tutu_app_detail_widget_collect_dark);
        lightCollectView = findViewById(R.id.tutu_app_detail_widget_collect_light);

        darkCollectView.setOnClickListener(this);
        lightCollectView.setOnClickListener(this);

        topTitleWidget = findViewById(R.id.tutu_app_detail_top_widget_title);
        topShapeWidget = findViewById(R.id.tutu_app_detail_top_widget_shape);
        initHeaderWidget();


        // For entries other than "0" this is the first lookup of the refresh layout; for "0",
        // initView already found it.
        appDetailRefreshView = findViewById(R.id.tutu_app_detail_refresh_layout);
        appDetailRefreshView.setOnRefreshListener(this);
        // 滚动监听
        appDetailScrollView = findViewById(R.id.tutu_app_info_scroll_layout);
        appDetailScrollView.setOnScrollListener(this);

        appNameView = findViewById(R.id.tutu_app_detail_app_name);
        detailIconView = findViewById(R.id.tutu_app_detail_app_icon);
        detailVersionView = findViewById(R.id.tutu_app_detail_app_version);
        StringUtils.setTextViewDINMediumTypeface(detailVersionView);

        detailScoreView = findViewById(R.id.tutu_app_detail_app_score);
        StringUtils.setTextViewDINMediumTypeface(detailScoreView);

        detailSizeView = findViewById(R.id.tutu_app_detail_app_size);
        StringUtils.setTextViewDINMediumTypeface(detailSizeView);

        detailCategoryView = findViewById(R.id.tutu_app_detail_app_category);

        historyButton = findViewById(R.id.tutu_app_info_history_version);
        historyButton.setVisibility(View.GONE);

        //开发商
        developerNameLayout = findViewById(R.id.tutu_app_detail_developer_name_layout);
        noDeveloperAppNameView = findViewById(R.id.tutu_app_detail_no_app_developer_name);
        developerNameLayout.setVisibility(View.GONE);

        //截屏
        screenShotRecyclerView = findViewById(R.id.tutu_app_detail_shot_image_layout);
        //download
        headerDownloadView = findViewById(R.id.tutu_app_detail_header_download);
        headerDownloadView.setActivity(this);

        bottomDownloadView = findViewById(R.id.tutu_app_detail_bottom_download);
        bottomDownloadView.setActivity(this);

        bottomDownloadLayout = findViewById(R.id.tutu_app_detail_widget_bottom_download_layout);

        tutuLoadViewStub = findViewById(R.id.tutu_app_detail_loading_view_stub);

        // A refresh runs this again; the old decoration goes so the spacing does not stack.
        if (screenShotSpaceItemDecoration != null) {
            screenShotRecyclerView.removeItemDecoration(screenShotSpaceItemDecoration);
        }
        screenShotSpaceItemDecoration = new ScreenShotSpaceItemDecoration();
        screenShotRecyclerView.setLayoutManager(getHorizontalLayoutManager());
        screenShotHelperMainListAdapter = new MainListAdapter(this);
        screenShotHelperMainListAdapter.setOnItemClickListener(this);
        screenShotSpaceItemDecoration.setItemCount(screenShotHelperMainListAdapter.getItemCount());
        screenShotRecyclerView.setAdapter(screenShotHelperMainListAdapter);
        screenShotRecyclerView.addItemDecoration(screenShotSpaceItemDecoration);

        // The name matches the one passed to makeSceneTransitionAnimation in the starter that
        // takes a view, so the tapped icon animates into this icon.
        ViewCompat.setTransitionName(detailIconView, "appDetails");
        // Shows the list bean's values; bindAppDetails, which bindAppInfo calls right after,
        // overwrites them with the detail's values.
        bindInitAppDetails();
        // Hidden here; bindAppDetails fades it back in once both download views are tagged with
        // the detail.
        headerDownloadView.setVisibility(View.GONE);

        // Measured once after layout as the icon's top in the window plus half its height. For an
        // icon at y 300 that is 160 high, topWidgetHeight becomes 380. The listener removes itself
        // first so it runs a single time per call.
        detailIconView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                detailIconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] outLoc = new int[2];
                detailIconView.getLocationInWindow(outLoc);
                int height = detailIconView.getHeight();
                topWidgetHeight = outLoc[1] + (height / 2);
            }
        });

        // Moves the bar down by its own height and hides it, so the compare of translationY with
        // the height in checkDownloadViewCovered sees it as fully out.
        bottomDownloadLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomDownloadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bottomDownloadLayout.setTranslationY(bottomDownloadLayout.getHeight());
                bottomDownloadLayout.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Fills the card from the ad and lets the ad SDK register the whole card as its click area.
     * The container is then cleared before adding, so one card shows at a time.
     */
    private void showAd(ZCAdvanceNative ad) {
        ImageView imgView = (ImageView) adLayout.findViewById(R.id.tutu_list_app_ad_image);
        ImageView iconView = (ImageView) adLayout.findViewById(R.id.tutu_list_app_ad_icon);
        TextView titleView = (TextView) adLayout.findViewById(R.id.tutu_list_app_ad_title);
        TextView descView = (TextView) adLayout.findViewById(R.id.tutu_list_app_ad_desc);
        Button downBtn = (Button) adLayout.findViewById(R.id.tutu_list_app_ad_download_btn);
        Glide.with(this).load(ad.getIconUrl()).into(iconView);
        Glide.with(this).load(ad.getImageUrl()).into(imgView);
        titleView.setText(ad.getTitle());
        descView.setText(ad.getDesc());
        downBtn.setText(ad.getButtonStr());
        ad.registeADClickArea(adLayout);

        if (adRootLayout.getChildCount() > 0) {
            adRootLayout.removeAllViews();
        }
        adRootLayout.addView(adLayout);

    }

    private RecyclerView.LayoutManager getHorizontalLayoutManager() {
        return new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    // 加载默认样式
    private synchronized void inflateDefaultHeaderStub() {
        headerType = "0";
        if (null == defaultHeaderStub) {
            defaultHeaderStub = findViewById(R.id.tutu_app_detail_default_header_stub);
            if (null != defaultHeaderStub.getParent()) {
                defaultHeaderStub.inflate();
            }
        }
    }

    // 加载图片样式
    private synchronized void inflateImageHeaderStub() {
        headerType = "1";
        if (null == imageHeaderStub) {
            imageHeaderStub = findViewById(R.id.tutu_app_detail_image_header_stub);
            if (null != imageHeaderStub.getParent()) {
                imageHeaderStub.inflate();
            }
        }
        headerCoverView = findViewById(R.id.tutu_app_detail_header_image);
    }

    // 加载视频样式
    private synchronized void inflateVideoHeaderStub() {
        headerType = "2";
        if (null == videoHeaderStub) {
            videoHeaderStub = findViewById(R.id.tutu_app_detail_video_header_stub);
            if (null != videoHeaderStub.getParent()) {
                videoHeaderStub.inflate();

                findViewById(R.id.tutu_media_controller_full_screen).setOnClickListener(this);

                videoErrorLayout = findViewById(R.id.tutu_app_detail_video_play_error_layout);
                videoErrorInfoView = findViewById(R.id.tutu_app_detail_video_play_error_info);
                videoErrorButton = findViewById(R.id.tutu_app_detail_video_play_error_button);
                videoErrorButton.setOnClickListener(this);

                videoTextureView = findViewById(R.id.tutu_app_detail_video_texture_view);
                headerCoverView = findViewById(R.id.tutu_app_detail_header_image);
                videoLoadProgress = findViewById(R.id.tutu_app_detail_video_loading_view);
                videoPlayerButton = findViewById(R.id.cover_stop_play);
                videoPlayerButton.setOnClickListener(this);
                videoMediaController = findViewById(R.id.tutu_media_controller);

                videoTextureView.setAVOptions(createAVOptions());
                videoTextureView.setBufferingIndicator(videoLoadProgress);
                videoTextureView.setMediaController(videoMediaController);
                videoTextureView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                videoTextureView.setLooping(false);
                videoTextureView.setOnErrorListener(new PLOnErrorListener() {
                    @Override
                    public boolean onError(int errorCode) {
                        Log.e("TAG", "onError: " + errorCode);
                        return false;
                    }
                });
                // When rendering starts, the cover, play button, controls and progress are hidden.
                // On the state the code marks as connection, the video starts by itself only if
                // the stored "auto_play_wifi" setting, 1 by default, equals 1 and the device is on
                // wifi.
                videoTextureView.setOnInfoListener(new PLOnInfoListener() {
                    @Override
                    public void onInfo(int what, int extra) {
                        if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {  //播放开始
                            headerCoverView.setVisibility(View.GONE);
                            videoPlayerButton.setVisibility(View.GONE);
                            videoMediaController.hide();
                            videoLoadProgress.setVisibility(View.GONE);
                        } else if (what == 701) {  //缓冲开始
                            videoMediaController.setLoadingStatus(true);
                        } else if (what == 702) {  //缓冲结束
                            videoMediaController.setLoadingStatus(false);
                        } else if (what == 200) { //链接状态
                            if (1 == SystemShared.getValue(getContext(), "auto_play_wifi", 1)
                                    && SystemNetWork.isCurrentWifiNetwork(getContext())) {  //[自动播放视频 + WIFI连接] --> 自动播放视频
                                startVideoPlay();
                            }
                        }
                    }
                });
                // On an error the player is paused with its source set again through
                // errorPausePlay, and a retry message is shown. A tap on the button then goes
                // through startCheckNetVideoPlay, unless an earlier non-wifi warning tagged the
                // button.
                videoTextureView.setOnErrorListener(new PLOnErrorListener() {  //播放出错
                    @Override
                    public boolean onError(int errorCode) {
                        errorPausePlay();
                        setVideoPlayError(getString(R.string.tutu_app_video_load_failed), getString(R.string.tutu_app_video_click_retry));
                        return false;
                    }
                });
                // Set the Listener when the video play finished
                videoTextureView.setOnCompletionListener(() -> videoPlayCompletion());  //播放完毕
                // Dragging the seek bar shows both loading indicators while the player seeks.
                videoMediaController.setOnPlayerSeekStartListener(position -> {   //进度条拖动事件
                    videoLoadProgress.setVisibility(View.VISIBLE);
                    videoMediaController.setLoadingStatus(true);
                });
            }
        }
        // Each call clears an earlier error and hides the progress bar, so a refresh starts the
        // video header clean.
        setVideoPlayErrorStatus(false);
        videoLoadProgress.setVisibility(View.GONE);
    }

    /**
     * Checks for null so that calls made while no video header exists do nothing.
     */
    private void setVideoPlayErrorStatus(boolean isVisible) {
        if (null != videoErrorLayout) {
            videoErrorLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Expects the error views that inflateVideoHeaderStub found.
     */
    private void setVideoPlayError(String content, String buttonText) {
        setVideoPlayErrorStatus(true);
        videoErrorInfoView.setText(content);
        videoErrorButton.setText(buttonText);
    }

    /**
     * Inflates the editor's choice section once and fades it in only then, because inflate()
     * returns the layout only while the stub is still attached. The HTML text is parsed and set on
     * every call.
     */
    private void inflateEditorChoiceStub() {
        View editorChoiceLayout = null;
        if (null != editorChoiceStub.getParent()) {
            editorChoiceLayout = editorChoiceStub.inflate();
        }
        editorChoiceView = findViewById(R.id.tutu_app_detail_editor_content);
        editorChoiceView.setTag("tutu3_event_81");
        editorChoiceMoreView = findViewById(R.id.tutu_app_detail_editor_more);
        editorChoiceView.setIndicatorView(editorChoiceMoreView);
        editorChoiceView.setExpandableText(StringUtils.GetHtmlSpanned(appDetailBean.getEditorCommand()));
        if (null != editorChoiceLayout) {
            ViewAnim.alphaIn(editorChoiceLayout);
        }
    }

    /**
     * Returns without a detail. The title uses the game wording when the app type is "game" and
     * the app wording otherwise.
     */
    private void inflateDesStub() {
        if (this.appDetailBean == null)
            return;
        View view = null;
        if (null != desStub.getParent()) {
            view = desStub.inflate();
        }
        descTitleView = findViewById(R.id.tutu_app_detail_des_title);
        descTitleView.setText(StringUtils.isEquals(this.appDetailBean.getAppType(), "game") ?
                R.string.tutu_game_info_desc : R.string.tutu_app_info_desc);
        detailDesView = findViewById(R.id.tutu_app_detail_des_content);
        detailDesView.setTag("tutu3_event_85");
        desMoreView = findViewById(R.id.tutu_app_detail_des_more);
        detailDesView.setIndicatorView(desMoreView);
        detailDesView.setExpandableText(appDetailBean.getDesc());
        if (null != view) {
            ViewAnim.alphaIn(view);
        }
    }

    /**
     * After inflation the loading view is shown at once with status 0, which also hides the
     * refresh layout holding the page.
     */
    private void inflateLoadingStub() {
        if (null != tutuLoadViewStub.getParent()) {
            tutuLoadViewStub.inflate();
        }
        tutuLoadingView = findViewById(R.id.tutu_loading_layout);
        tutuLoadingView.setOnRetryClickListener(this);
        setAppInfoLoadStatus(0);
    }

    /**
     * Status 0 shows the loader, 1 shows the failure state with its retry button, and 2 dismisses
     * it; the page's refresh layout is visible only for 2. Nothing happens unless the entry type
     * is "0" and the loading view exists, so other entries show the page at once from the list
     * bean.
     */
    void setAppInfoLoadStatus(int status) {
        if (tutuLoadingView != null && StringUtils.isEquals(entryType, "0")) {
            appDetailRefreshView.setVisibility(status == 2 ? View.VISIBLE : View.GONE);

            switch (status) {
                case 0: //加载中
                    tutuLoadingView.show();
                    break;
                case 1: //加载失败
                    tutuLoadingView.setLoadingFailed();
                    break;
                case 2: //加载完成
                    tutuLoadingView.dismiss();
                    break;
            }
        }
    }

    /**
     * The update notes are trimmed before display. Beside them go the last update date and the
     * version name prefixed with "v", so "2.3.1" shows as "v2.3.1".
     */
    private void inflateUpdateNotesStub() {
        View updateNotesViewStubLayout = null;
        if (null != updateNotesStub.getParent()) {
            updateNotesViewStubLayout = updateNotesStub.inflate();
        }
        updateNotesView = findViewById(R.id.tutu_app_detail_update_notes_content);
        updateMoreView = findViewById(R.id.tutu_app_detail_update_notes_more);
        updateNotesView.setTag("tutu3_event_80");
        updateNotesView.setIndicatorView(updateMoreView);
        updateNotesView.setExpandableText(appDetailBean.getUpdateNotes().trim());
        //最新版本号
        TextView updateTime = findViewById(R.id.tutu_app_detail_update_time);
        StringUtils.setTextViewDINMediumTypeface(updateTime);
        updateTime.setText(appDetailBean.getLastUpdateDate());
        TextView newVersion = findViewById(R.id.tutu_app_detail_new_version);
        StringUtils.setTextViewDINMediumTypeface(newVersion);
        newVersion.setText("v" + appDetailBean.getVersionName());
        if (null != updateNotesViewStubLayout) {
            ViewAnim.alphaIn(updateNotesViewStubLayout);
        }
    }

    /**
     * Runs on each comment answer that carries a score table. Every call resets the my-comment row
     * to hidden and "show all" to visible, and bindComment sets their final state right after. The
     * my-comment row, the empty state, "show all" and "write" route their taps to onClick.
     */
    private void inflateScoreCommentStub(ScoreTableBean scoreTableBean) {

        View scoreCommentStubLayout = null;
        if (null != scoreCommentStub.getParent()) {
            scoreCommentStubLayout = scoreCommentStub.inflate();
        }
        if (null != scoreCommentStubLayout) {
            ViewAnim.alphaIn(scoreCommentStubLayout);
        }
        showAllCommentLayout = findViewById(R.id.tutu_app_detail_show_all_comment_layout);
        showAllCommentLayout.setVisibility(View.VISIBLE);
        commentRootLayout = findViewById(R.id.tutu_app_detail_comment_root_layout);
        myCommentLayout = findViewById(R.id.tutu_app_detail_my_comment_layout);
        myUserIconView = findViewById(R.id.tutu_app_detail_comment_my_user_icon);
        myCommentLayout.setOnClickListener(this);
        myCommentLayout.setVisibility(View.GONE);
        emptyCommentLayout = findViewById(R.id.tutu_app_detail_empty_comment);
        emptyCommentLayout.setOnClickListener(this);

        commentLayout = findViewById(R.id.tutu_app_detail_comment_layout);

        View showComment = findViewById(R.id.tutu_app_detail_show_all_comment);
        showComment.setOnClickListener(this);

        writeCommentView = findViewById(R.id.tutu_app_detail_write_comment);
        writeCommentView.setOnClickListener(this);

        //score detail
        ScoreDetailView scoreDetailView = findViewById(R.id.tutu_app_detail_score_comment_view);
        scoreDetailView.setScoreDetail(scoreTableBean);
    }

    /**
     * The list, adapter and spacing are set up only when the stub is first inflated, with the
     * spacing's item count taken from that first list; later answers only replace the adapter
     * data. bindMayLike calls this only with a non-empty list.
     */
    private void inflateOtherLikeStub(List<OtherLikeHelper> mayLikeList) {
        View otherLikeStubLayout = null;
        if (null != otherLikeStub.getParent()) {
            otherLikeStubLayout = otherLikeStub.inflate();
            otherLikeRecyclerView = findViewById(R.id.tutu_app_detail_other_like_recycler_view);
            otherLikeRecyclerView.setLayoutManager(getHorizontalLayoutManager());
            otherLikeAdapter = new MainListAdapter(this);
            otherLikeAdapter.setOnItemClickListener(this);
            ScreenShotSpaceItemDecoration otherSpace = new ScreenShotSpaceItemDecoration();
            otherSpace.setItemCount(mayLikeList.size());
            otherLikeRecyclerView.setAdapter(otherLikeAdapter);
            otherLikeRecyclerView.addItemDecoration(otherSpace);
        }
        otherLikeAdapter.setAdapterData(mayLikeList);
        if (null != otherLikeStubLayout) {
            ViewAnim.alphaIn(otherLikeStubLayout);
        }
    }

    /**
     * Same set-up-once pattern as the "may like" list; the "more" link opens the full special list
     * through onClick.
     */
    private void inflateSpecialStub(List<AppDetailSpecialHelper> specialList) {
        View specialLayout = null;
        if (null != relateSpecialStub.getParent()) {
            specialLayout = relateSpecialStub.inflate();
            specialRecyclerView = findViewById(R.id.tutu_app_detail_special_recycler_view);
            specialMore = findViewById(R.id.tutu_app_detail_special_more);
            specialMore.setOnClickListener(this);
            specialRecyclerView.setLayoutManager(getHorizontalLayoutManager());
            detailSpecialAdapter = new MainListAdapter(this);
            detailSpecialAdapter.setOnItemClickListener(this);
            ScreenShotSpaceItemDecoration specialSpace = new ScreenShotSpaceItemDecoration();
            specialSpace.setItemCount(specialList.size());
            specialRecyclerView.setAdapter(detailSpecialAdapter);
            specialRecyclerView.addItemDecoration(specialSpace);
        }
        detailSpecialAdapter.setAdapterData(specialList);
        if (null != specialLayout) {
            ViewAnim.alphaIn(specialLayout);
        }
    }

    /**
     * Same set-up-once pattern. The entry arrow shows only when the total count exceeds the same 8
     * that bindAppDetails sends with the request, so 12 shows it and 8 does not. Every "#" in the
     * title string is replaced by the developer name.
     */
    private void inflateDeveloperStub(CommonNetResult result) {
        View developerLayout = null;
        if (null != developerStub.getParent()) {
            developerLayout = developerStub.inflate();
            developerEntryView = findViewById(R.id.tutu_app_detail_developer_app_entry_ic);
            developerNameView = findViewById(R.id.tutu_app_detail_developer_name);
            developerEntryView.setOnClickListener(this);
            developerRecyclerView = findViewById(R.id.tutu_app_detail_developer_recycler_view);
            developerRecyclerView.setLayoutManager(getHorizontalLayoutManager());
            developerAdapter = new MainListAdapter(this);
            developerAdapter.setOnItemClickListener(this);
            ScreenShotSpaceItemDecoration developmentAppShotSpace = new ScreenShotSpaceItemDecoration();
            developmentAppShotSpace.setItemCount(result.getResultHelperList().size());
            developerRecyclerView.addItemDecoration(developmentAppShotSpace);
            developerRecyclerView.setAdapter(developerAdapter);
        }
        developerEntryView.setVisibility(result.getDataCount() > 8 ? View.VISIBLE : View.GONE);
        developerAdapter.setAdapterData(result.getResultHelperList());
        if (null != developerLayout) {
            ViewAnim.alphaIn(developerLayout);
        }
        String developerText = getString(R.string.tutu_app_detail_developer_app).replace("#", appDetailBean.getDeveloper());
        developerNameView.setText(developerText);
    }

    /**
     * Shows the list bean's values until the detail arrives: the name in both the header and the
     * top bar, a rounded icon, the score, the first tag or the unknown-category text, and the size
     * through bytes2kb. The version stays hidden until bindAppDetails fades it in.
     */
    private void bindInitAppDetails() {
        appNameView.setText(listAppInfo.getAppName());
        topTitleWidget.setText(listAppInfo.getAppName());
        if (!StringUtils.isBlank(listAppInfo.getIconCover())) {
            ImageController.getImageStatus(getContext(), () -> {
                ImageDisplay.getImageDisplay().displayAutoSizeRoundImage(detailIconView,
                        (int) getResources().getDimension(R.dimen.tutu_app_detail_app_icon_round), 15, listAppInfo.getIconCover(),
                        R.mipmap.list_default_icon);
            });

        }
        detailVersionView.setVisibility(View.GONE);
        detailScoreView.setText(listAppInfo.getScore());
        if (null != listAppInfo.getAppTags() && listAppInfo.getAppTags().size() > 0) {
            detailCategoryView.setText(listAppInfo.getAppTags().get(0));
        } else {
            detailCategoryView.setText(R.string.tutu_app_detail_unknown_category);
        }
        detailSizeView.setText(StringUtils.bytes2kb(listAppInfo.getFileSize()));
    }

    private void bindAppDetails() {
        // Takes the first number with dotted parts from the capability text as the minimum Android
        // version: "Android 5.0 and up" gives "5.0", and text without a digit keeps "0.0".
        Pattern p = Pattern.compile("[0-9]+((.[0-9]{1,2})*)");
        String minAndroidVersion = "0.0";
        Matcher m = p.matcher(appDetailBean.getCapability());
        if (m.find()) {
            minAndroidVersion = m.group();
            Log.e("TAG", "bindAppDetails: " + minAndroidVersion);
        }


        // The other-info section is inflated at most once, while its views are looked up again on
        // each call.
        if (otherInfo == null) {
            otherInfo = findViewById(R.id.tutu_app_detail_other_info);
            if (null != otherInfo.getParent()) {
                otherInfo.inflate();
            }
        }

        compatibilityContent = findViewById(R.id.tutu_app_detail_compatibilit_content);
        compatibility = findViewById(R.id.tutu_app_detail_compatibility);
        other = findViewById(R.id.tutu_app_detail_other);
        compatibilityContent.setText(appDetailBean.getCapability());



        // The device release is compared with that minimum to pick the compatible or the
        // not-compatible icon, and the same compare decides which dialog a tap on the row opens.
        if (StringUtils.compareVersion(SystemNetWork.getAndroidRelease(), minAndroidVersion)) {
            Drawable res = getResources().getDrawable(R.mipmap.tutu_ic_compatibility);
            res.setBounds(0, 0, res.getMinimumWidth(), res.getMinimumHeight());
            compatibility.setCompoundDrawables(null, null, res, null);
        } else {

            Drawable res = getResources().getDrawable(R.mipmap.tutu_ic_not_compatibility);
            res.setBounds(0, 0, res.getMinimumWidth(), res.getMinimumHeight());
            compatibility.setCompoundDrawables(null, null, res, null);

        }
        // An effectively final copy, which the anonymous click listener requires.
        String finalMinAndroidVersion = minAndroidVersion;
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogFactory(getSupportFragmentManager()).showCompatibleDialog(StringUtils.compareVersion(SystemNetWork.getAndroidRelease(), finalMinAndroidVersion));

            }
        });
        appNameView.setText(appDetailBean.getAppName());
        topTitleWidget.setText(appDetailBean.getAppName());
        if (!StringUtils.isBlank(appDetailBean.getIconCover())) {
            ImageController.getImageStatus(getContext(), () -> {
                ImageDisplay.getImageDisplay().displayAutoSizeRoundImage(detailIconView,
                        (int) getResources().getDimension(R.dimen.tutu_app_detail_app_icon_round), 15, appDetailBean.getIconCover(), R.mipmap.list_default_icon);
            });
        }
        detailVersionView.setText("v" + appDetailBean.getVersionName());
        ViewAnim.alphaIn(detailVersionView);
        detailScoreView.setText(appDetailBean.getScore());
        setCollectViewStatus(appDetailBean.getIsFavorite());
        if (!StringUtils.isBlank(appDetailBean.getCategoryName())) {
            detailCategoryView.setText(appDetailBean.getCategoryName());
        } else {
            detailCategoryView.setText(R.string.tutu_app_detail_unknown_category);
        }
        // The category becomes clickable only with a category code, because the list it opens is
        // keyed by that code.
        if (!StringUtils.isBlank(appDetailBean.getCategoryCode())) {
            View categoryEntry = findViewById(R.id.tutu_app_detail_app_category_title);
            categoryEntry.setOnClickListener(this);
            detailCategoryView.setOnClickListener(this);
        }

        detailSizeView.setText(StringUtils.bytes2kb(appDetailBean.getFileSize()));
        //截屏
        if (appDetailBean.getScreenShotList().size() > 0) {
            screenShotSpaceItemDecoration.setItemCount(appDetailBean.getScreenShotList().size());
            screenShotHelperMainListAdapter.setAdapterData(appDetailBean.getScreenShotList());
            screenShotHelperMainListAdapter.notifyDataSetChanged();
            ViewAnim.alphaIn(screenShotRecyclerView);
        } else {
            screenShotRecyclerView.setVisibility(View.GONE);
        }

        //header widget
        if (StringUtils.isEquals("" + appDetailBean.getCoverType(), "1")
                || StringUtils.isEquals("" + appDetailBean.getCoverType(), "2")) {

            if (!StringUtils.isBlank(appDetailBean.getCoverPath())) {
                ImageController.getImageStatus(getContext(), () -> {
                    ImageDisplay.getImageDisplay().displayImage(headerCoverView, appDetailBean.getCoverPath(),
                            R.drawable.tutu_app_detail_header_image_background);
                });
                if (null != videoTextureView && !StringUtils.isBlank(appDetailBean.getVideoPath())) {
                    if (!videoTextureView.isPlaying()) {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("abc", SystemShared.getValue(videoTextureView.getContext(), "token", ""));
                        videoTextureView.setVideoPath(appDetailBean.getVideoPath(), headers);
                    }
                }
            }
        }

        // Each text section is inflated only when its text is non-blank, so an empty section stays
        // an unseen stub.
        if (!StringUtils.isBlank(appDetailBean.getEditorCommand())) {
            inflateEditorChoiceStub();
        }
        if (!StringUtils.isBlank(appDetailBean.getDesc())) {
            inflateDesStub();
        }
        if (!StringUtils.isBlank(appDetailBean.getUpdateNotes())) {
            inflateUpdateNotesStub();
        }
        // These requests start here rather than in InitRunnable because they need the category and
        // developer codes from the detail. Without a developer code the developer request is
        // skipped, and both developer views stay hidden.
        appMayLikePresenter.getMayLikeAppList(appDetailBean.getCategoryCode(), appDetailBean.getAppId());
        if (!StringUtils.isBlank(appDetailBean.getDeveloperCode())) {
            developerAppPresenter.getDeveloperCode(appDetailBean.getDeveloperCode(), appDetailBean.getAppId(), 8, 0);
        }

        historyButton.setVisibility(View.VISIBLE);
        historyButton.setOnClickListener(this);

        bottomDownloadView.setTag(appDetailBean);
        bottomDownloadView.resetStatus();

        headerDownloadView.setTag(appDetailBean);
        headerDownloadView.resetStatus();

        ViewAnim.alphaIn(headerDownloadView);
        // Stops the pull-to-refresh spinner once a refresh's detail is shown.
        appDetailRefreshView.setRefreshing(false);
    }

    /**
     * "y" means collected; any other value, null included, shows the uncollected icons. Each bar
     * has its own outline icon, and both bars share the collected icon.
     */
    private void setCollectViewStatus(String fav) {
        darkCollectView.setImageResource(StringUtils.isEquals(fav, "y")
                ? R.mipmap.nav_detail_collected_ic : R.mipmap.nav_detail_collect_ic_light);
        lightCollectView.setImageResource(!StringUtils.isEquals(fav, "y")
                ? R.mipmap.nav_detail_collect_ic_dark : R.mipmap.nav_detail_collected_ic);
    }

    /**
     * Any CommentEvent reloads page 0 of the popular comments, which redraws the comment section
     * through bindComment.
     */
    @Subscribe
    public void onCommentEvent(CommentEvent commentEvent) {
        appCommentPresenter.getAppComment(0, listAppInfo.getAppId(), "popular");
    }

    /**
     * Starts with the full list bean and entry "2", in a new task, with a slide-in transition that
     * finish reverses.
     */
    public static void startAppDetailActivity(Activity activity, ListAppBean listAppInfo) {

        Log.e("TAG", "startAppDetailActivity3: ");

        Intent appDetailIntent = new Intent(activity, TutuAppDetailActivity.class);
        appDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appDetailIntent.putExtra(EXTRA_APP_INFO, listAppInfo);
        appDetailIntent.putExtra(EXTRA_ENTRY_TYPE, "2");
        activity.startActivity(appDetailIntent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * By-id starter with entry "0", so the page shows the loading view until the detail arrives.
     */
    public static void startAppDetailActivity(Activity activity, String appId) {


        Log.e("TAG", "startAppDetailActivity1: " + appId);

        Intent appDetailIntent = new Intent(activity, TutuAppDetailActivity.class);
        appDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appDetailIntent.putExtra(EXTRA_APP_ID, appId);
        appDetailIntent.putExtra(EXTRA_ENTRY_TYPE, "0");
        activity.startActivity(appDetailIntent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Same as the Activity by-id starter but from any Context, so no transition override is
     * applied.
     */
    public static void startAppDetailActivity(Context context, String appId) {
        Log.e("TAG", "startAppDetailActivity2: " + appId);

        Intent appDetailIntent = new Intent(context, TutuAppDetailActivity.class);
        appDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appDetailIntent.putExtra(EXTRA_APP_ID, appId);
        appDetailIntent.putExtra(EXTRA_ENTRY_TYPE, "0");
        context.startActivity(appDetailIntent);
    }

    /**
     * Without a view this falls back to the by-id starter and drops the bean's other fields. With
     * a view it passes the bean and entry "1" and uses a shared-element transition from that view
     * to the detail icon, without the new-task flag.
     */
    public static void startAppDetailActivity(Activity activity, final View imageView, final ListAppBean listAppInfo) {


        if (imageView == null) {

            Log.e("TAG", "startAppDetailActivity4: " + listAppInfo.getAppId());

            startAppDetailActivity(activity, listAppInfo.getAppId());
        } else {

            Log.e("TAG", "startAppDetailActivity6: " + listAppInfo.cover_type);

            Intent appDetailIntent = new Intent(activity, TutuAppDetailActivity.class);
            appDetailIntent.putExtra(EXTRA_APP_INFO, listAppInfo);
            appDetailIntent.putExtra(EXTRA_ENTRY_TYPE, "1");
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity,
                    imageView,
                    "appDetails"
            );
            ActivityCompat.startActivity(activity, appDetailIntent, activityOptionsCompat.toBundle());
        }
    }

    /**
     * Entry "1" from a Context, in a new task and without a shared element.
     */
    public static void startAppDetailActivity(Context context, ListAppBean listAppInfo) {
        Log.e("TAG", "startAppDetailActivity5: ");

        Intent appDetailIntent = new Intent(context, TutuAppDetailActivity.class);
        appDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appDetailIntent.putExtra(EXTRA_APP_INFO, listAppInfo);
        appDetailIntent.putExtra(EXTRA_ENTRY_TYPE, "1");
        context.startActivity(appDetailIntent);
    }

    /**
     * Converts the download record to a list bean and hands it to the view starter.
     */
    public static void startAppDetailActivity(Activity activity, View imageView, DownloadAppInfo appInfo) {
        startAppDetailActivity(activity, imageView, appInfo.formatToListApp(activity));
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void showAccountSafeProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void hideAccountSafeProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    @Override
    public void showAccountSafeError(String error) {
        // A failed account check drops any pending reply, so a later write is not sent as that
        // reply.
        replyCommentHelper = null;
        ToastUtils.createToast().show(getApplicationContext(), error);
    }

    /**
     * Opens the next dialog after the account check. With neither email nor mobile bound it shows
     * the bind prompt and drops the pending reply. Otherwise it shows the reply dialog for the
     * saved comment, which is then cleared, or the write dialog pre-filled with the saved draft.
     */
    @Override
    public void bindAccountSafe(AccountSafeNetBean netBean) {

        if (!netBean.isBindEmail() && !netBean.isBindMobile()) {
            replyCommentHelper = null;
            dialogFactory.showAccountSafeDialog(this);
        } else {
            if (replyCommentHelper != null) {
                dialogFactory.showReplyAppCommentDialog(replyCommentHelper.getUserName(), replyCommentHelper.getCommentId(), this);
                replyCommentHelper = null;
            } else {
                dialogFactory.showWriteAppCommentDialog(lastEditComment, this);
            }
        }
    }

    /**
     * Dismisses before showing, so repeated progress calls leave a single loading dialog.
     */
    @Override
    public void saveCollectProgress() {
        dialogFactory.dismissLoadingDialog();
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void saveCollectError(String error) {
        dialogFactory.dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), error);
    }

    /**
     * The value returned by the server becomes the bean's favourite flag, so the next tap sends
     * the opposite action.
     */
    @Override
    public void saveCollectSuccess(String collected) {
        dialogFactory.dismissLoadingDialog();
        appDetailBean.setIsFavorite(collected);
        setCollectViewStatus(appDetailBean.getIsFavorite());
    }

    @Override
    public void showSyncCollectProgress() {

    }

    @Override
    public void syncCollectError(String error) {

    }

    @Override
    public void syncCollectSuccess() {

    }

    @Override
    public void showGetAppRelateSpecialProgress() {

    }

    @Override
    public void getAppRelateSpecialError(String error) {

    }

    @Override
    public void showGetMayLikeProgress() {

    }

    @Override
    public void getMayLikeError(String error) {

    }

    @Override
    public void showGetDeveloperAppProgress() {

    }

    @Override
    public void getDeveloperAppError(String error) {

    }

    @Override
    public void hideGetDeveloperAppProgress() {

    }

    /**
     * A non-empty list fills the developer section; an empty one shows only the developer's name
     * in the plain row.
     */
    @Override
    public void bindDeveloperApp(CommonNetResult commonNetResult) {
        if (commonNetResult.getResultHelperList().size() > 0) {
            inflateDeveloperStub(commonNetResult);
        } else {
            noDeveloperAppNameView.setText(appDetailBean.getDeveloper());
            developerNameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Items are told apart by view type, which here is the item's layout id. Screenshots open the
     * viewer at the tapped position. "May like" and developer apps open another detail page with a
     * shared-element transition from the item's icon. Specials open an inner web page, an outside
     * URL, another app's detail by id, or the special detail, depending on their type.
     */
    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        if (holder.getItemViewType() == R.layout.tutu_app_info_horizontal_shot_detail_item_layout
                || holder.getItemViewType() == R.layout.tutu_app_info_vertical_shot_detail_item_layout) {
            if (this.appDetailBean != null) {
                TutuAppShotActivity.startScreenShotActivity(this, position, this.appDetailBean.getScreenShotList());
            }
            //截屏看大图事件
            MobclickAgent.onEvent(this,"tutu3_event_86");
        } else if (holder.getItemViewType() == R.layout.tutu_app_detail_other_like_item_layout) {
            if (otherLikeAdapter != null) {
                //推荐应用点击事件
                MobclickAgent.onEvent(this,"tutu3_event_91");
                ListAppBean listApp = (ListAppBean) otherLikeAdapter.getAdapterList().get(position);
                startAppDetailActivity(this, holder.getView(R.id.tutu_app_detail_other_like_item_icon), listApp);
            }
        } else if (holder.getItemViewType() == R.layout.tutu_app_detail_developer_item_layout) {
            if (developerAdapter != null) {
                //开发者应用界面查看应用数（单个应用点击事件）
                MobclickAgent.onEvent(this,"tutu3_event_92");
                ListAppBean listApp = (ListAppBean) developerAdapter.getAdapterList().get(position);
                startAppDetailActivity(this, holder.getView(R.id.tutu_app_detail_developer_item_icon), listApp);
            }
        } else if (holder.getItemViewType() == R.layout.tutu_app_detail_special_item_layout) {

            if (detailSpecialAdapter == null) {
                return;
            }

            //更多专题——》单个专题（专题详情）
            MobclickAgent.onEvent(this,"tutu3_event_82");

            AppDetailSpecialHelper specialHelper = (AppDetailSpecialHelper) detailSpecialAdapter.getAdapterList().get(position);
            String specialType = specialHelper.getSpecialType();
            if (StringUtils.isEquals(specialType, "url")) {
                if (StringUtils.isEquals(specialHelper.getUrlType(), "inner_url")) {
                    TutuWebActivity.startTutuWebActivity(this, specialHelper.getLinkUrl());
                } else {
                    AppUtils.openUrl(this, specialHelper.getLinkUrl());
                }
            } else if (StringUtils.isEquals(specialType, "app")) {
                startAppDetailActivity(this, specialHelper.getSpacialId());
            } else {
                TutuAppSpecialDetailActivity.startSpecialDetailActivity(this, null, specialHelper);
            }
        }
    }

    @Override
    public void showLoadDetailProgress() {
        setAppInfoLoadStatus(0);
    }

    @Override
    public void showLoadDetailFailed(String error) {

        MobclickAgent.onEvent(getApplicationContext(),"tutu3_event_77");
        ToastUtils.createToast().show(getContext(), error);
        setAppInfoLoadStatus(1);
        if (null != appDetailRefreshView) {
            appDetailRefreshView.setRefreshing(false);
        }
    }

    @Override
    public void hideDetailProgress() {

    }

    /**
     * Marks loading as done and stores the bean, then builds the widgets, reports a view count
     * when the app id is non-empty, and fills the widgets. initAppDetailWidget must run before
     * bindAppDetails, because bindAppDetails writes into the views and adapters it sets up.
     */
    @Override
    public void bindAppInfo(AppDetailBean appDetailBean) {
        setAppInfoLoadStatus(2);
        this.appDetailBean = appDetailBean;



        Log.e("TAG", "bindAppInfo: ");

        initAppDetailWidget();
        if (null != appDetailBean && !StringUtils.isEmpty(appDetailBean.getAppId())) {
            TutuNetApi.getTutuNetApi().showAppInfoCount(appDetailBean.getAppId(), new NetListener());
        }

        bindAppDetails();
    }



    @Override
    public void bindAppRelateSpecial(List<AppDetailSpecialHelper> relateSpecialHelperList) {
        if (relateSpecialHelperList.size() > 0) {
            inflateSpecialStub(relateSpecialHelperList);
        }
    }

    @Override
    public void bindMayLike(List<OtherLikeHelper> mayLikeList) {
        if (mayLikeList.size() > 0) {
            inflateOtherLikeStub(mayLikeList);
        }
    }

    /**
     * The score section's views stay null until it has been inflated, so each step below is
     * skipped without it. At most three comments are drawn, and "show all" appears only above
     * three: 5 comments give 3 rows and the link, 2 give 2 rows and no link, and 0 shows the empty
     * state. The rows are rebuilt from scratch on each answer.
     */
    @Override
    public void bindComment(CommentNetResult commentNetResult) {
        if (commentNetResult.getScoreTableBean() != null) {
            inflateScoreCommentStub(commentNetResult.getScoreTableBean());
        }
        if (commentLayout != null) {
            commentLayout.setVisibility(commentNetResult.getAppCommentHelperList().size() > 0 ? View.VISIBLE : View.GONE);
        }
        if (emptyCommentLayout != null) {
            emptyCommentLayout.setVisibility(commentNetResult.getAppCommentHelperList().size() <= 0 ? View.VISIBLE : View.GONE);
        }
        // The my-comment row and the write view exist once the score section was inflated.
        if (commentNetResult.getMyComment() != null && myCommentLayout != null) {
            myCommentLayout.setVisibility(View.VISIBLE);
            writeCommentView.setVisibility(View.GONE);
            ImageController.getImageStatus(getContext(), () -> {
                ImageDisplay.getImageDisplay().displayCircleImage(myUserIconView, commentNetResult.getMyComment().getUserIconUrl(), R.drawable.tutu_comment_header_icon);
            });
        } else if (myCommentLayout != null) {
            myCommentLayout.setVisibility(View.GONE);
            writeCommentView.setVisibility(View.VISIBLE);
        }
        if (showAllCommentLayout != null) {
            showAllCommentLayout.setVisibility(commentNetResult.getAppCommentHelperList().size() > 3 ? View.VISIBLE : View.GONE);
        }
        if (commentRootLayout != null) {
            commentRootLayout.removeAllViews();
            if (commentNetResult.getAppCommentHelperList().size() > 0) {
                for (int index = 0; index < 3 && index < commentNetResult.getAppCommentHelperList().size(); index++) {
                    AppCommentHelper commentHelper = (AppCommentHelper) commentNetResult.getAppCommentHelperList().get(index);
                    AppCommentItemView commentItemView = AppCommentItemView.newInstance(getApplicationContext());
                    commentItemView.setOnItemViewClickListener(this);
                    commentRootLayout.addView(commentItemView);
                    commentItemView.setComment(commentHelper);
                }
            }
        }
    }

    /**
     * A code of "-1" opens the account bind dialog. Any other code reloads page 0 sorted
     * "recently" and drops the saved draft.
     */
    @Override
    public void submitCommentSuccess(String code) {
        dialogFactory.dismissLoadingDialog();
        dialogFactory.dismissWriteAppCommentDialog();
        if (StringUtils.isEquals(code, "-1")) {
            dialogFactory.showAccountSafeDialog(this);
        } else {
            appCommentPresenter.getAppComment(0, listAppInfo.getAppId(), "recently");
            lastEditComment = null;
        }
    }

    @Override
    public void deleteCommentSuccess() {
    }

    @Override
    public void deleteCommentError(String error) {

    }

    @Override
    public void showSubmitCommentProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void submitCommentError(String error) {
        dialogFactory.dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), error);
    }

    @Override
    public void showSupportCommentProgress() {
    }

    @Override
    public void hideSupportCommentProgress() {
    }

    /**
     * Finds the drawn row whose CommentHelper tag has the same comment id, writes the new count
     * and the "y" or "n" support flag into it, and binds the row again. Rows that are not drawn
     * here are left alone.
     */
    @Override
    public void supportCommentSuccess(SupportCommentNetResult netResult) {
        if (netResult != null) {
            if (commentRootLayout != null) {
                for (int index = 0; index < commentRootLayout.getChildCount(); index++) {
                    View childView = commentRootLayout.getChildAt(index);
                    if (childView instanceof AppCommentItemView) {
                        CommentHelper commentHelper = (CommentHelper) childView.getTag();
                        if (StringUtils.isEquals(commentHelper.getCommentId(), netResult.getCommentId())) {
                            commentHelper.setSupportNumber(netResult.getCount() + "");
                            commentHelper.setSupport(netResult.isSupport() ? "y" : "n");
                            ((AppCommentItemView) childView).setComment(commentHelper);
                            childView.invalidate();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void supportCommentError(String error) {
        ToastUtils.createToast().show(getContext(), error);
    }

    @Override
    public void showCommentProgress() {

    }

    @Override
    public void getCommentError(String error) {

    }

    /**
     * One handler for every view this class registers, told apart by id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_app_info_history_version) {
            //历史版本
            MobclickAgent.onEvent(this,"tutu3_event_95");
            TutuAppHistoryVersionActivity.StartHistoryVersionActivity(this, listAppInfo.getAppId());
        } else if (view.getId() == R.id.tutu_app_detail_show_all_comment
                || view.getId() == R.id.tutu_app_detail_my_comment_layout) {
            if (appDetailBean == null) {
                ToastUtils.createToast().show(getApplicationContext(), R.string.server_error);
                return;
            }
            //ScoreTableBean 总览用户评分 ： 评论总览->跳转评论界面
            MobclickAgent.onEvent(this,"tutu3_event_88");
            TutuAppCommentActivity.StartAppCommentActivity(this, appDetailBean.getAppId(), appDetailBean.getPackageName(), appDetailBean.getVersionName());
        } else if (view.getId() == R.id.tutu_app_detail_write_comment
                || view.getId() == R.id.tutu_app_detail_empty_comment) {
            if (appDetailBean == null) {
                ToastUtils.createToast().show(getApplicationContext(), R.string.server_error);
                return;
            }
            // Writing first drops any pending reply. It then needs a logged-in user, or the login
            // page opens, and the app installed on the device, or a toast explains this. Only then
            // does the account check run, and its answer opens the dialog in bindAccountSafe.
            replyCommentHelper = null;
            //写评论
            MobclickAgent.onEvent(this,"tutu3_event_87");
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                if (AppUtils.isInstallApp(this, appDetailBean.getPackageName())) {
                    accountSafePresenter.getAccountSafeStatus();
                } else {
                    ToastUtils.createToast().show(getApplicationContext(), R.string.tutu_comment_need_install);
                }
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        } else if (view.getId() == R.id.tutu_app_detail_developer_app_entry_ic) {
            //开发者应用点击事件
            MobclickAgent.onEvent(this,"tutu3_event_93");
            // The developer arrow exists only after the developer section was inflated, which
            // happens after the detail answer.
            TutuListAppActivity.startAppListActivity(this, appDetailBean.getDeveloper(),
                    appDetailBean.getDeveloperCode(), "code_dev_app");
        } else if (view.getId() == R.id.tutu_app_detail_app_category_title
                || view.getId() == R.id.tutu_app_detail_app_category) {
            if (appDetailBean == null) {
                ToastUtils.createToast().show(getApplicationContext(), R.string.server_error);
                return;
            }
            //开发分类事件
            MobclickAgent.onEvent(this,"tutu3_event_94");
            TutuListAppActivity.startAppListActivity(this, appDetailBean.getCategoryName(),
                    appDetailBean.getCategoryCode(), "code_category");
        } else if (view.getId() == R.id.tutu_app_detail_widget_back_light
                || view.getId() == R.id.tutu_app_detail_widget_back_dark) {
            // supportFinishAfterTransition lets the shared-element return animation play before
            // the page closes.
            supportFinishAfterTransition();
        } else if (view.getId() == R.id.cover_stop_play) {
            MobclickAgent.onEvent(getApplicationContext(),"tutu3_event_79");
            // 播放视频按钮
            startCheckNetVideoPlay(true);
        } else if (view.getId() == R.id.tutu_media_controller_full_screen) {
            // 视频全屏按钮
            if (appDetailBean == null) {
                ToastUtils.createToast().show(getApplicationContext(), R.string.server_error);
                return;
            }
            // Full screen hands the name, cover, path, orientation, mute state and current
            // position to the video activity, and pauses playback here first if it is running.
            VideoHelper videoHelper = new VideoHelper(this);
            videoHelper.setAppName(appDetailBean.getAppName());
            videoHelper.setVideoCoverPath(appDetailBean.getCoverPath());
            videoHelper.setVideoPath(appDetailBean.getVideoPath());
            videoHelper.setOrientation(appDetailBean.getVideoOrientation());
            videoHelper.setMute(videoMediaController.isMute());
            videoHelper.setCurrentDuration(videoTextureView.getCurrentPosition());
            if (null != videoTextureView) {
                if (videoTextureView.isPlaying()) {
                    videoMediaController.doPauseResume();
                }
            }
            TutuAppDetailVideoActivity.startTutuVideoActivity(this, videoHelper);
        } else if (view.getId() == R.id.tutu_app_detail_video_play_error_button) {
            // 视频播放失败
            if (view.getTag() != null) {
                view.setTag(null);
                startVideoPlay();
            } else {
                startCheckNetVideoPlay(false);
            }
        } else if (view.getId() == R.id.tutu_app_detail_widget_collect_dark
                || view.getId() == R.id.tutu_app_detail_widget_collect_light) {
            MobclickAgent.onEvent(getApplicationContext(),"tutu3_event_78");
            if (appDetailBean != null) {
                // Toggles the favourite: "y" sends "cancel", and any other value sends "favorite".
                collectPresenter.saveAppCollect(appDetailBean.getAppId(),
                        StringUtils.isEquals(appDetailBean.getIsFavorite(), "y")
                                ? "cancel" : "favorite");
            }
        } else if (view.getId() == R.id.tutu_app_detail_widget_search_light
                || view.getId() == R.id.tutu_app_detail_widget_search_dark) {
            MobclickAgent.onEvent(this,"tutu3_event_84");
            TutuSearchActivity.startSearchActivity(this, "");
        } else if (view.getId() == R.id.tutu_app_detail_widget_more_dark
                || view.getId() == R.id.tutu_app_detail_widget_more_light) {
            // The top "more" buttons open the popup of share and report a problem.
            showMoreActionPopWindow(view);
        } else if (view.getId() == R.id.tutu_app_detail_window_feedback) {
            dismissMoreActionPopupWindow();
            if (appDetailBean != null) {
                TutuAppFeedbackActivity.startTutuAppFeedbackActivity(this, appDetailBean.getAppId(), appDetailBean.getAppName());
            }
        } else if (view.getId() == R.id.tutu_app_detail_window_share) {
            dismissMoreActionPopupWindow();
            // The dialog's first action copies the detail link with the app id to the clipboard;
            // errors are only printed. The second opens the share picker.
            ShareDialog shareDialog = new ShareDialog(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    try {

                        Log.e("TAG12312312312", "invoke: " + listAppInfo.getAppType() + "----" + listAppInfo.cover_type );
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", "https://android.appmarket.example/android/appDetail?id=" + listAppInfo.getAppId());

                        clipboardManager.setPrimaryClip(clip);
                        ToastUtils.createToast().show(TutuAppDetailActivity.this, "已复制到剪贴板");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    TutuShareActivity.StartShareActivity(TutuAppDetailActivity.this);
                    return null;
                }
            });
            shareDialog.showAllowingStateLoss(getSupportFragmentManager(), "DIALOG_SHARE");

        } else if (view.getId() == R.id.tutu_app_detail_special_more) {

            // Opens the full list of specials from the "more" link of the related-special section.
            startActivity(new Intent(getContext(), TutuSpecialListActivity.class));
        }
    }

    /**
     * Handles taps inside comment rows, whose views carry their AppCommentHelper as a tag. Reply
     * needs the same login and install checks as writing and stores the comment before the account
     * check. Thumb-up needs only a login; it sends "0" when the comment is already supported ("y")
     * and "1" otherwise, and supportCommentSuccess applies the server's answer.
     */
    @Override
    public void onItemViewClick(View view) {
        if (view.getId() == R.id.tutu_comment_item_reply) {
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                if (AppUtils.isInstallApp(this, appDetailBean.getPackageName())) {
                    replyCommentHelper = (AppCommentHelper) view.getTag();
                    accountSafePresenter.getAccountSafeStatus();
                } else {
                    ToastUtils.createToast().show(getApplicationContext(), R.string.tutu_comment_need_install);
                }
            } else {
                TutuUserActivity.startUserActivity(this);
            }

        } else if (view.getId() == R.id.tutu_comment_item_thumb_up) {
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                AppCommentHelper commentHelper = (AppCommentHelper) view.getTag();
                appCommentPresenter.supportAppComment(listAppInfo.getAppId(), commentHelper.getCommentId(),
                        StringUtils.isEquals("y", commentHelper.getSupport()) ? "0" : "1");
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        }
    }

    @Override
    public void cancelWrite(String sendType, String editContent) {
        // Reply text is not kept; only the text of a new comment becomes the draft.
        replyCommentHelper = null;
        if (!StringUtils.isEquals(sendType, "reply")) {
            lastEditComment = editContent;
        }
    }

    @Override
    public void submitComment(String sendType, String content, String replyContent, float score) {
        // Only sendType "send" submits anything; the score goes as its string form, so 4.0f
        // becomes "4.0".
        if (StringUtils.isEquals(sendType, "send")) {
            appCommentPresenter.submitAppComment(TutuUserManager.getTutuUserManager().getUserId(),
                    TutuUserManager.getTutuUserManager().getUserName(),
                    listAppInfo.getAppId(), replyContent, appDetailBean.getVersionName(), String.valueOf(score));
        }
    }

    @Override
    public void replyComment(String commentId, String appCommentContent, String replyCommentContent, float score) {
        // Replies also carry the score as a string and the version name from the detail.
        appCommentPresenter.replyAppComment(TutuUserManager.getTutuUserManager().getUserId(),
                TutuUserManager.getTutuUserManager().getUserName(),
                listAppInfo.getAppId(), commentId, appCommentContent, replyCommentContent, appDetailBean.getVersionName(), String.valueOf(score));
    }

    /**
     * Used for the default and video headers. Once the app icon is scrolled out of view, the bar
     * switches to its solid light form, the status bar colours change for non-default headers, and
     * a playing video pauses. Scrolling back reverses each step and resumes a video paused this
     * way.
     */
    private void checkTopWidgetCovered() {
        if (ViewUtils.isViewHidden(detailIconView)) {
            showLightBar();
            if (!StringUtils.isEquals(headerType, "0")) {
                AppUtils.setStatusBarColors(this, true);
            }
            leavePlayVideo();
        } else {
            showDarkBar();
            if (!StringUtils.isEquals(headerType, "0")) {
                AppUtils.setStatusBarColors(this, false);
            }
            resumePlayVideo();
        }
    }

    private void showLightBar() {
        appDetailHeaderAnim.showShapeAnimator();
        appDetailHeaderAnim.hideDarkAnimator();
        appDetailHeaderAnim.showBackgroundViewAnimator();
    }

    private void showDarkBar() {
        appDetailHeaderAnim.hideShapeOutAnimator();
        appDetailHeaderAnim.showDarkAnimator();
        appDetailHeaderAnim.hideBackgroundViewAnimator();
    }

    /**
     * 检查title字段是否显示
     */
    private void checkTopTitleWidgetCovered() {
        // The top-bar title fades in once the app name under the icon is covered, and out again
        // when it shows.
        if (ViewUtils.isViewCovered(appNameView)) {
            appDetailHeaderAnim.showTitleAnimator();
        } else {
            appDetailHeaderAnim.hideTitleAnimator();
        }
    }

    /**
     * 检查底部下载控件是否显示
     */
    private void checkDownloadViewCovered() {
        if (ViewUtils.isViewCovered(headerDownloadView)) {
            if (bottomDownloadLayout.getTranslationY() == bottomDownloadLayout.getHeight()) {
                if (null == downloadViewInAnimator || !downloadViewInAnimator.isRunning()) {
                    if (null != downloadViewOutAnimator && downloadViewOutAnimator.isRunning()) {
                        downloadViewOutAnimator.cancel();
                    }
                    downloadViewInAnimator = ViewAnim.translationInBottom(bottomDownloadLayout);
                }
            }
        } else {
            if (bottomDownloadLayout.getTranslationY() == 0) {
                if (null == downloadViewOutAnimator || !downloadViewOutAnimator.isRunning()) {
                    if (null != downloadViewInAnimator && downloadViewInAnimator.isRunning()) {
                        downloadViewInAnimator.cancel();
                    }
                    downloadViewOutAnimator = ViewAnim.translationOutBottom(bottomDownloadLayout);
                }
            }
        }
    }

    /**
     * Image headers fade the top bar in proportion to the scroll. At or above topWidgetHeight the
     * bar is opaque, and at 0 or less it resets to the dark bar. With topWidgetHeight 380 and y
     * 190, the shape, light bar, background and title get alpha 0.5 and the dark bar 0.5; y 400
     * gives 1 and 0. Until the icon is measured the height is 0, and positive scrolls are ignored.
     */
    private void setTopWidgetAlpha(int yPos) {
        float alphaSize;
        lightTopWidget.setVisibility(View.VISIBLE);
        topWidgetBgView.setVisibility(View.VISIBLE);
        topShapeWidget.setVisibility(View.VISIBLE);
        topTitleWidget.setVisibility(View.VISIBLE);
        if (yPos <= 0) {
            AppUtils.setStatusBarColors(this, false);
            darkTopWidget.setAlpha(1);
            lightTopWidget.setAlpha(0);
            topWidgetBgView.setAlpha(0);
            topShapeWidget.setAlpha(0);
            topTitleWidget.setAlpha(0);
        } else {
            if (topWidgetHeight == 0) {
                return;
            }
            if (yPos >= topWidgetHeight) {
                AppUtils.setStatusBarColors(this, true);
                alphaSize = 1;
            } else {
                AppUtils.setStatusBarColors(this, false);
                alphaSize = (float) yPos / topWidgetHeight;
            }
            topShapeWidget.setAlpha(alphaSize);
            darkTopWidget.setAlpha(1 - alphaSize);
            lightTopWidget.setAlpha(alphaSize);
            topWidgetBgView.setAlpha(alphaSize);
            topTitleWidget.setAlpha(alphaSize);
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {

        // Every scroll checks the download bar; the image header then uses the alpha fade, and the
        // other headers use the animated switch.
        checkDownloadViewCovered();
        if (!StringUtils.isEquals("1", headerType)) {
            checkTopWidgetCovered();
            checkTopTitleWidgetCovered();
        } else {
            setTopWidgetAlpha(y);
        }
    }

    /**
     * Retry repeats only the detail request; the comment and special requests are not sent again.
     */
    @Override
    public void onRetry(Object tag) {
        getAppDetailPresenter.getAppDetail(listAppInfo.getAppId(), TutuUserManager.getTutuUserManager().getUserId(),
                TutuUserManager.getTutuUserManager().getUserName());
    }

    /**
     * 视频播放检查网络
     *
     * @param clickPlayAction [true-直接播放]  [false-重试播放]
     */
    private void startCheckNetVideoPlay(boolean clickPlayAction) {
        if (SystemNetWork.isNetworkAvailable(this)) {
            if (SystemNetWork.isCurrentWifiNetwork(getApplicationContext())) {
                if (clickPlayAction) {
                    videoLoadProgress.setVisibility(View.VISIBLE);
                }
                startVideoPlay();
            } else { //不是wifi
                videoErrorButton.setTag(new Object());
                setVideoPlayError(getString(R.string.tutu_video_play_network_tips_content), getString(R.string.nav_continue));
            }
        } else {
            ToastUtils.createToast().show(getApplicationContext(), R.string.download_button_error_no_network);
        }
    }

    /**
     * 开始播放视频
     */
    public void startVideoPlay() {
        setVideoPlayErrorStatus(false);
        headerCoverView.setVisibility(View.GONE);
        videoMediaController.doResume();
        videoMediaController.setLoadingStatus(false);
        videoPlayerButton.setVisibility(View.GONE);
    }

    /**
     * 视频播放完毕
     */
    public void videoPlayCompletion() {
        // On completion the source is set again through resetConfig, and the cover and play button
        // come back for the next play.
        resetConfig();
        videoMediaController.hide();
        videoLoadProgress.setVisibility(View.GONE);
        headerCoverView.setVisibility(View.VISIBLE);
        videoPlayerButton.setVisibility(View.VISIBLE);
    }

    public void errorPausePlay() {
        // Acts only for video headers: it sets the source again, pauses and hides the progress
        // bar.
        if (StringUtils.isEquals(headerType, "2") && null != videoTextureView) {
            resetConfig();
            videoMediaController.doPause();
            videoLoadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 停止播放视频
     */
    public void stopVideoPlay() {
        // Full stop for video headers, used by onDestroy: the source is set again, the player is
        // paused and stopped, the controls and progress are hidden, and the cover and play button
        // are shown.
        if (StringUtils.isEquals(headerType, "2") && null != videoTextureView) {
            resetConfig();
            videoMediaController.doPause();
            videoTextureView.stopPlayback();
            videoMediaController.hide();
            videoLoadProgress.setVisibility(View.GONE);
            headerCoverView.setVisibility(View.VISIBLE);
            videoPlayerButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重新设置参数
     */
    private void resetConfig() {
        // Sets the video path again with the token header whenever the detail is known, then
        // returns rotation, mirroring and aspect ratio to the values used at inflation.
        if (null == videoTextureView) {
            return;
        }
        if (null != appDetailBean) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("abc", SystemShared.getValue(videoTextureView.getContext(), "token", ""));
            videoTextureView.setVideoPath(appDetailBean.getVideoPath(), headers);
        }
        videoTextureView.setRotation(0);
        videoTextureView.setMirror(false);
        videoTextureView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
    }

    public static AVOptions createAVOptions() {
        // Builds a new options object on each call; inflateVideoHeaderStub applies it once, when
        // the video header is first inflated. The prepare timeout is 10 * 1000, which is 10000.
        AVOptions options = new AVOptions();
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        // Some optimization with buffering mechanism when be set to 1
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, 0);
        options.setInteger(AVOptions.KEY_MEDIACODEC, 0);
        options.setInteger(AVOptions.KEY_PREFER_FORMAT, 2);

        options.setInteger(AVOptions.KEY_LOG_LEVEL, 0);

        return options;
    }

    @Subscribe
    public void onNetWorkChangeEvent(NetWorkEvent networkEvent) {
        // Leaving wifi for another network while a video plays pauses it and shows the warning,
        // and tags the button so "continue" resumes without another check. Losing the network
        // entirely does nothing here.
        if (SystemNetWork.isNetworkAvailable(this) && !networkEvent.isWifiConnect())
            if (null != videoTextureView && videoTextureView.isPlaying()) {
                videoMediaController.doPause();
                setVideoPlayError(getString(R.string.tutu_video_play_network_tips_content), getString(R.string.nav_continue));
                videoErrorButton.setTag(new Object());
            }
    }

    private void leavePlayVideo() {
        // Sets the flag only when something was playing, so a video the user had paused is not
        // resumed later.
        if (null != videoTextureView && videoTextureView.isPlaying()) {
            leavePlay = true;
            videoMediaController.doPause();
        }
    }

    private void resumePlayVideo() {
        // Resumes only a video paused by leavePlayVideo, and only while the icon is visible. It
        // goes through the network check, so a non-wifi connection gets the warning instead, and
        // the flag clears after that attempt.
        if (leavePlay && !ViewUtils.isViewHidden(detailIconView)) {
            if (null != videoTextureView && !videoTextureView.isPlaying()) {
                startCheckNetVideoPlay(false);
                leavePlay = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing through leavePlayVideo sets the flag that lets onResume pick the video up again.
        leavePlayVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayVideo();
    }

    /**
     * The popup is built once from the first inflated layout and then reused; its share and
     * feedback listeners are set again on each call. The window is dimmed to 0.7 alpha while the
     * popup shows, and the dismiss listener sets it back to 1. The popup opens below the anchor,
     * shifted by -125 and -20 pixels.
     */
    private void showMoreActionPopWindow(View view) {
        View showView = getLayoutInflater().inflate(R.layout.tutu_app_detail_more_action_window_layout, null);
        if (null == morePopupWindow) {
            morePopupWindow = new PopupWindow(showView);
        }
        morePopupWindow.getContentView().findViewById(R.id.tutu_app_detail_window_share).setOnClickListener(this);
        morePopupWindow.getContentView().findViewById(R.id.tutu_app_detail_window_feedback).setOnClickListener(this);
        morePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setOnDismissListener(() -> setBackGroundLevel(1f));
        setBackGroundLevel(0.7f);
        morePopupWindow.showAsDropDown(view, -125, -20);
    }

    /**
     * Returns true only when it actually closed the popup, which lets onBackPressed close the
     * popup instead of leaving the page.
     */
    private boolean dismissMoreActionPopupWindow() {
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Changes the alpha of the whole window, which dims the page behind the popup.
     */
    void setBackGroundLevel(float bgLevel) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = bgLevel;
        window.setAttributes(layoutParams);
    }

    /**
     * Maps the chosen share target, compared with localized labels from resources, to a share
     * platform; an unmatched label shares nothing.
     */
    @Subscribe
    public void onShareEvent(UmengShareBean shareBean) {
        SHARE_MEDIA shareMedia = null;
        if (StringUtils.isEquals(shareBean.shareType, getString(R.string.share_qq))) {
            shareMedia = SHARE_MEDIA.QQ;
        } else if (StringUtils.isEquals(shareBean.shareType, getString(R.string.share_wechat))) {
            shareMedia = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.isEquals(shareBean.shareType, getString(R.string.share_wxcircle))) {
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.isEquals(shareBean.shareType, getString(R.string.share_twitter))) {
            shareMedia = SHARE_MEDIA.TWITTER;
        } else if (StringUtils.isEquals(shareBean.shareType, getString(R.string.share_email))) {
            shareMedia = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.isEquals(shareBean.shareType, getString(R.string.share_sms))) {
            shareMedia = SHARE_MEDIA.SMS;
        }
        if (null != shareMedia) {
            ShareUtils.shareAction(this, appDetailBean, shareMedia, umShareListener);
        }
    }

    /**
     * Shows a loading dialog while sharing. On success it reports the platform to the share count.
     * Errors whose message contains "2008" get their own toast, and all others get the generic
     * failure text.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            dialogFactory.showLoadingDialog(null, false);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dialogFactory.dismissLoadingDialog();
            ToastUtils.createToast().show(getApplicationContext(), R.string.share_successed);
            TutuNetApi.getTutuNetApi().feedbackShareCount(appDetailBean.getAppId(), platform.toString(), new NetListener());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            dialogFactory.dismissLoadingDialog();
            String message = throwable.getMessage();
            if (null != message) {
                if (message.contains("2008")) {
                    ToastUtils.createToast().show(getApplicationContext(), R.string.share_app_non_existing);
                } else {
                    ToastUtils.createToast().show(getApplicationContext(), R.string.share_failed);
                }
            } else {
                ToastUtils.createToast().show(getApplicationContext(), R.string.share_failed);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dialogFactory.dismissLoadingDialog();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the share SDK as well.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_detail_layout;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup, and only leaves the page when none was showing.
        if (!dismissMoreActionPopupWindow()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * Entries "0" and "2" slide back, reversing their slide-in, while entry "1" keeps the default
     * exit that pairs with its shared-element start. A garbage collection is then requested.
     */
    @Override
    public void finish() {
        super.finish();
        if (StringUtils.isEquals("0", entryType)) {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else if (StringUtils.isEquals("2", entryType)) {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        System.gc();
    }

    @Override
    public void confirmBind() {
        TutuSafeAccountActivity.startAccountSafeActivity(this);
    }

    @Override
    public void cancelBind() {

    }

    @Override
    public void getCollectListProgress() {

    }

    @Override
    public void bindCollectData(CollectNetResult netResult) {

    }

    @Override
    public void getCollectListError(String msg) {

    }

    /**
     * Runs on the main thread through handler and starts the three requests that need only the app
     * id. Requests that need codes from the detail start later, in bindAppDetails.
     */
    private class InitRunnable implements Runnable {
        @Override
        public void run() {
            getAppDetailPresenter.getAppDetail(listAppInfo.getAppId(), TutuUserManager.getTutuUserManager().getUserId(),
                    TutuUserManager.getTutuUserManager().getUserName());
            // Page 0 sorted "popular", the same request onCommentEvent sends; a successful submit
            // asks for "recently" instead.
            appCommentPresenter.getAppComment(0, listAppInfo.getAppId(), "popular");
            appRelateSpecialPresenter.getAppRelateSpecialList(listAppInfo.getAppId());
        }
    }

}
