/*
 * Shows the detail screen for one special: it reads a SpecialInfoBean from the launching Intent,
 * binds its title, description, counts and blurred background at once, then asks
 * SpecialDetailPresenter for the full data, which comes back through bindAppData. That result
 * fills two linked views: a ViewPager of SpecialCardFragment pages and a gallery RecyclerView of
 * app icons. Selecting a page scrolls the icon strip, and when the strip settles after a snap the
 * pager jumps to the selected icon. Favoriting goes through CollectPresenter, whose callbacks swap
 * the collect icon. Sharing opens TutuShareActivity and continues in onShareEvent when a
 * UmengShareBean is posted over EventBus. specialInfoHelper is the state the handlers read, so
 * initView finishes early when the Intent carries none.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.net.NetListener;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.BitmapUtils;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.common.bean.SpecialCardIconHelper;
import com.bratavio.rabbit.app.common.bean.SpecialInfoBean;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.core.TutuFastBlur;
import com.bratavio.rabbit.app.image.GlideBlurTransform;
import com.bratavio.rabbit.app.mvp.presenter.CollectPresenter;
import com.bratavio.rabbit.app.mvp.presenter.SpecialDetailPresenter;
import com.bratavio.rabbit.app.mvp.view.ICollectView;
import com.bratavio.rabbit.app.mvp.view.ISpecialDetailAppView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.ui.adapter.main.MainListAdapter;
import com.bratavio.rabbit.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.bratavio.rabbit.app.ui.anim.interpolator.GalleryTransformer;
import com.bratavio.rabbit.app.ui.dialog.DialogFactory;
import com.bratavio.rabbit.app.ui.layout.GalleryLayoutManager;
import com.bratavio.rabbit.app.ui.layout.GallerySnapHelper;
import com.bratavio.rabbit.app.ui.special.SpecialCardFragment;
import com.bratavio.rabbit.app.ui.widget.view.CardRecyclerView;
import com.bratavio.rabbit.app.ui.widget.view.PointLoadingView;
import com.bratavio.rabbit.app.uibean.CollectNetResult;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.view.anim.ViewAnim;
import com.bratavio.rabbit.market.event.UmengShareBean;
import com.bratavio.rabbit.market.share.ShareUtils;
import com.bratavio.rabbit.market.share.TutuShareActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * app专题详情
 */

public class TutuAppSpecialDetailActivity extends BaseActivity implements ISpecialDetailAppView, ICollectView,
        View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Intent extra keys shared by the static starters and initView, so both sides must use these
     * constants rather than literal strings.
     */
    private static final String EXTRA_SPECIAL_INFO = "extra_spacial_info";
    /**
     * Holds 1 for the two plain starters, which pair the alpha_scale_in enter with alpha_scale_out
     * in finish. Holds 0 for the shared-element starter, and 0 is also the default when the extra
     * is missing.
     */
    private static final String EXTRA_ENTRY_ANIM_TYPE = "extra_special_entry";
    private GallerySnapHelper snapHelper;
    private GalleryLayoutManager galleryLayoutManager;
    private CardRecyclerView cardIconRecyclerView;
    private ViewPager appCardViewPager;
    private FragmentViewPagerAdapter pagerAdapter;
    private MainListAdapter cardIconAdapter;
    private SpecialDetailPresenter specialDetailPresenter;
    private SpecialInfoBean specialInfoHelper;
    private PointLoadingView pointLoadingView;
    private CollectPresenter collectPresenter;
    private ImageView collectView;
    private View detailInfoLayout;
    private View showCountLayout;
    private TextView specialTitleView;
    private TextView specialDescView;
    private TextView specialAppCountView;
    private TextView specialShowCountView;
    private ImageView expandView;
    private TextView commentCountView;
    private ImageView specialBackgroundView;
    private View detailDescLayout;
    private TextView detailDescTitleView;
    private TextView detailDescContentView;
    private ImageView detailDescBackground;
    private View descDetailBgAnimView;
    /**
     * Set once the blurred background load has been requested, so a later
     * bindAppSpecialDetailInfo(true) does not load the background again.
     */
    private boolean isInitBackground;
    /**
     * Lines shown for the collapsed description; initConfigure sets it from the screen height.
     */
    private int descMaxLines = 1;
    private int screenWidth;
    private DialogFactory dialogFactory;
    private int entryAnimType;
    private View actionLayout;

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        AppUtils.setStatusBarColors(this, false);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        dialogFactory = new DialogFactory(getSupportFragmentManager());
        specialDetailPresenter = new SpecialDetailPresenter(this, this);
        collectPresenter = new CollectPresenter(this, this);
        // Registered here and unregistered in onDestroy, so onShareEvent receives events only
        // between those two points.
        EventBus.getDefault().register(this);
        // A screen 2340 px tall gives 3 collapsed description lines; one 1280 px tall gives 1.
        descMaxLines = getResources().getDisplayMetrics().heightPixels > 2000 ? 3 : 1;
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_special_activity_layout;
    }

    @Override
    public void finish() {
        super.finish();
        // Only launches through the two plain starters (type 1) play the scale-out exit; the
        // shared-element launch (type 0) adds no custom exit animation.
        if (entryAnimType == 1) {
            overridePendingTransition(0, R.anim.alpha_scale_out);
        }
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending presenter requests are cancelled and the EventBus subscription dropped, pairing
        // each setup step made in initConfigure.
        specialDetailPresenter.cancelAllRequest();
        collectPresenter.cancelAllRequest();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Syncs the pager to the icon strip only once scrolling stops; onScrolled adds nothing beyond
     * the super call.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                setCurrentSelectCard();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        // Extras are read before any view work. A missing bean shows an error toast and ends the
        // activity, and the return skips every later line, since they all use specialInfoHelper.
        specialInfoHelper = getIntent().getParcelableExtra(EXTRA_SPECIAL_INFO);
        entryAnimType = getIntent().getIntExtra(EXTRA_ENTRY_ANIM_TYPE, 0);
        if (specialInfoHelper == null) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        // Reports the view with a bare NetListener; the response is not used on this screen.
        TutuNetApi.getTutuNetApi().viewSpecial(specialInfoHelper.getSpacialId(), new NetListener());
        MobclickAgent.onEvent(this,"tutu3_event_98");
        findViewById(R.id.tutu_special_detail_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_special_detail_widget_share).setOnClickListener(this);
        showCountLayout = findViewById(R.id.tutu_special_detail_info_widget_layout);
        specialBackgroundView = findViewById(R.id.tutu_special_detail_background_view);
        actionLayout = findViewById(R.id.tutu_special_detail_action_layout);
        commentCountView = findViewById(R.id.tutu_special_detail_widget_comment_count);
        commentCountView.setOnClickListener(this);
        collectView = findViewById(R.id.tutu_special_detail_widget_collect);
        collectView.setOnClickListener(this);
        detailInfoLayout = findViewById(R.id.tutu_special_detail_info_layout);
        specialTitleView = findViewById(R.id.tutu_special_detail_title);
        specialDescView = findViewById(R.id.tutu_special_detail_desc);
        specialAppCountView = findViewById(R.id.tutu_special_detail_app_count);
        specialShowCountView = findViewById(R.id.tutu_special_detail_show_count);
        expandView = findViewById(R.id.tutu_special_detail_info_expand);
        expandView.setOnClickListener(this);
        detailDescLayout = findViewById(R.id.tutu_special_detail_desc_layout);
        detailDescLayout.setOnClickListener(this);
        detailDescTitleView = findViewById(R.id.tutu_special_desc_title);
        detailDescContentView = findViewById(R.id.tutu_special_detail_desc_content);
        // The overlay title starts at the top; showDescDetail later moves it to the header title's
        // window position.
        detailDescTitleView.setY(0);
        detailDescBackground = findViewById(R.id.tutu_special_detail_desc_background);
        descDetailBgAnimView = findViewById(R.id.tutu_special_detail_dec_background_layout);
        galleryLayoutManager = new GalleryLayoutManager();
        cardIconRecyclerView = findViewById(R.id.tutu_special_app_card_recycler_view);
        // The scroll listener, the gallery layout manager and the snap helper work together:
        // setCurrentSelectCard reads the helper's finish flag and the manager's selected position.
        cardIconRecyclerView.addOnScrollListener(mOnScrollListener);
        cardIconRecyclerView.setLayoutManager(galleryLayoutManager);
        snapHelper = new GallerySnapHelper();
        snapHelper.attachToRecyclerView(cardIconRecyclerView);
        cardIconRecyclerView.setNestedScrollingEnabled(false);
        cardIconAdapter = new MainListAdapter(this);
        cardIconAdapter.setOnItemClickListener(this);
        cardIconRecyclerView.setAdapter(cardIconAdapter);
        appCardViewPager = findViewById(R.id.tutu_special_app_card_viewpager);
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), appCardViewPager);
        int margin = getResources().getDimensionPixelOffset(R.dimen.tutu_special_detail_card_margin);
        appCardViewPager.setPageMargin(margin);
        // Keeps up to three pages on each side of the current one attached, so nearby cards are
        // not recreated when the user switches pages.
        appCardViewPager.setOffscreenPageLimit(3);
        appCardViewPager.setPageTransformer(true, new GalleryTransformer());
        appCardViewPager.setAdapter(pagerAdapter);
        appCardViewPager.addOnPageChangeListener(new CardViewPagerChangeListener());
        pointLoadingView = findViewById(R.id.tutu_special_loading_view);
        pointLoadingView.setOnClickListener(this);
        // The info header starts invisible and is handed to ViewAnim with minus the screen width
        // as its offset.
        detailInfoLayout.setVisibility(View.INVISIBLE);
        initAppSpecialBackground();
        // Binds the Intent's bean with isNet false, so the description is collapsed and the counts
        // layout and expand button stay hidden until server data arrives.
        bindAppSpecialDetailInfo(false);
        ViewAnim.translationFromRight(detailInfoLayout, -screenWidth);
        // Status 0 is the loading state, the same one showLoadAppProgress sets; 1 is set when
        // loading hides and 2 on error.
        pointLoadingView.setLoadingStatus(0);
        // The detail request is posted 400 ms later through the pager's view queue; its result
        // arrives in bindAppData, and tapping the loading view repeats it.
        appCardViewPager.postDelayed(() -> specialDetailPresenter.getSpecialDetail(specialInfoHelper.getSpacialId()), 400);
        // The pager stays invisible until bindAppData fades it in.
        appCardViewPager.setVisibility(View.INVISIBLE);
        // This one-shot listener removes itself on the first layout pass and then hides the
        // description overlay. The overlay is therefore left in place for that first pass and set
        // to GONE right after it.
        specialTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                specialTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                detailDescLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initAppSpecialBackground() {
    }

    /**
     * Screenshots the activity and blurs the shot with radius 40 to make the overlay background;
     * if the shot is null, the overlay shows without a new background. The overlay title and
     * content are then placed at the header title's window y, so the text opens where the header
     * title sits.
     */
    private void showDescDetail() {
        Bitmap bitmap = BitmapUtils.activityShot(this);
        if (bitmap != null) {
            bitmap = TutuFastBlur.blurBitmap(bitmap, 40);
            detailDescBackground.setImageBitmap(bitmap);
        }
        detailDescTitleView.setText(specialInfoHelper.getTitle());
        detailDescContentView.setText(specialInfoHelper.getDesc());
        detailDescContentView.setTranslationY(0);
        int[] location = new int[2];
        specialTitleView.getLocationInWindow(location);
        detailDescTitleView.setY(location[1]);
        detailDescContentView.setTranslationY(location[1]);
        detailDescLayout.setVisibility(View.VISIBLE);
        ViewAnim.alphaIn(descDetailBgAnimView, 200);
    }

    private void hideDescDetail() {
        detailDescLayout.setVisibility(View.GONE);
    }

    /**
     * Acts only after the snap helper reports the snap finished. The selected icon position
     * indexes the pager directly because bindAppData builds pages and icons in the same order.
     */
    private void setCurrentSelectCard() {
        if (snapHelper != null && snapHelper.isSnapFinish()) {
            int currentSelection = galleryLayoutManager.findSelectItemPosition();
            appCardViewPager.setCurrentItem(currentSelection);
        }
    }

    /**
     * Only icon items, whose view type equals the card icon layout id, move the pager; the adapter
     * position is used as the page index.
     */
    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        if (holder.getItemViewType() == R.layout.tutu_special_card_icon_item_layout) {
            appCardViewPager.setCurrentItem(position);
        }
    }

    /**
     * isNet is false for the Intent's data and true for server data. The background comes from the
     * first non-blank detail icon, is blurred with GlideBlurTransform(100), and its display call
     * is passed as a callback to ImageController.getImageStatus.
     */
    private void bindAppSpecialDetailInfo(final boolean isNet) {
        if (!isInitBackground && !StringUtils.isBlank(specialInfoHelper.getDetailIcon())) {
            isInitBackground = true;
            final GlideBlurTransform blurTransform = new GlideBlurTransform(100);
            ImageController.getImageStatus(getContext(), () -> {
                ImageDisplay.getImageDisplay().displayTransformImage(specialBackgroundView,
                        specialInfoHelper.getDetailIcon(), 0, blurTransform);
            });
        }
        // Allows up to 100 lines while binding server data so getLineCount can exceed the
        // collapsed limit. For example, a 5-line description with descMaxLines 3 gives 5 > 3, so
        // the expand button fades in and title and description become clickable before setLines
        // collapses the text to 3 lines.
        specialDescView.setMaxLines(!isNet ? descMaxLines : 100);
        specialTitleView.setText(specialInfoHelper.getTitle());
        specialDescView.setText(specialInfoHelper.getDesc());
        specialAppCountView.setText(specialInfoHelper.getAppCount());
        specialShowCountView.setText(specialInfoHelper.getViewCount());
        commentCountView.setText(specialInfoHelper.getCommentCount());
        // Only "y" marks a favorite; any other value, null included, shows the uncollected icon.
        collectView.setImageResource(StringUtils.isEquals(specialInfoHelper.getIsFavorite(), "y") ? R.mipmap
                .tutu_special_collected_ic : R.mipmap.tutu_special_collect_ic);
        if (isNet) {
            if (specialDescView.getLineCount() > descMaxLines) {
                ViewAnim.alphaIn(expandView);
                specialDescView.setOnClickListener(this);
                specialTitleView.setOnClickListener(this);
            }
            specialDescView.setLines(descMaxLines);
            ViewAnim.alphaIn(showCountLayout);
        } else {
            showCountLayout.setVisibility(View.GONE);
            expandView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * Starts the activity with NEW_TASK and entry type 1, plays alpha_scale_in for the new screen
     * and gives the caller no exit animation.
     */
    public static void startSpecialDetailActivity(Activity activity, SpecialInfoBean specialInfo) {
        Intent intent = new Intent(activity, TutuAppSpecialDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ENTRY_ANIM_TYPE, 1);
        intent.putExtra(TutuAppSpecialDetailActivity.EXTRA_SPECIAL_INFO, specialInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_scale_in, 0);
    }

    /**
     * Same extras as the Activity variant, but it sets no enter transition because
     * overridePendingTransition needs an Activity; finish still plays alpha_scale_out, since the
     * type is 1.
     */
    public static void startSpecialDetailActivity(Context context, SpecialInfoBean specialInfo) {
        Intent intent = new Intent(context, TutuAppSpecialDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ENTRY_ANIM_TYPE, 1);
        intent.putExtra(TutuAppSpecialDetailActivity.EXTRA_SPECIAL_INFO, specialInfo);
        context.startActivity(intent);
    }

    /**
     * A null sharedView falls back to the Activity variant. Otherwise it runs a shared-element
     * transition named "specialDetails" with entry type 0 and without the NEW_TASK flag.
     */
    public static void startSpecialDetailActivity(Activity activity, View sharedView, SpecialInfoBean specialInfo) {
        if (sharedView == null) {
            TutuAppSpecialDetailActivity.startSpecialDetailActivity(activity, specialInfo);
        } else {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView,
                    "specialDetails");
            Intent intent = new Intent(activity, TutuAppSpecialDetailActivity.class);
            intent.putExtra(EXTRA_ENTRY_ANIM_TYPE, 0);
            intent.putExtra(TutuAppSpecialDetailActivity.EXTRA_SPECIAL_INFO, specialInfo);
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        }
    }

    /**
     * Returns the application context, which the presenters, image loading and toasts on this
     * screen receive instead of the activity.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void saveCollectProgress() {
        // The loading dialog stays up while the collect request runs; saveCollectError and
        // saveCollectSuccess both dismiss it.
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void saveCollectError(String error) {
        dialogFactory.dismissLoadingDialog();
        ToastUtils.createToast().show(this.getContext(), error);
    }

    @Override
    public void bindCollectData(CollectNetResult result) {

    }

    @Override
    public void saveCollectSuccess(String status) {
        dialogFactory.dismissLoadingDialog();
        // The returned status becomes the new favorite flag, so the next collect click sends the
        // opposite action.
        specialInfoHelper.setIsFavorite(status);
        collectView.setImageResource(StringUtils.isEquals(specialInfoHelper.getIsFavorite(), "y") ? R.mipmap
                .tutu_special_collected_ic : R.mipmap.tutu_special_collect_ic);
    }

    @Override
    public void getCollectListProgress() {

    }

    @Override
    public void getCollectListError(String error) {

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
    public void showLoadAppProgress() {
        pointLoadingView.setLoadingStatus(0);
    }

    @Override
    public void hideLoadAppProgress() {
        pointLoadingView.setLoadingStatus(1);
    }

    @Override
    public void showLoadAppError(String errorMsg) {
        pointLoadingView.setLoadingStatus(2);
    }

    /**
     * Server data replaces the bean only when present and is rebound with isNet true. Every item
     * in appBeanList must be a ListAppBean, or the cast throws. Each app yields one pager fragment
     * and one icon helper in the same order, so page i and icon i always show the same app.
     */
    @Override
    public void bindAppData(FragmentListNetBean result) {
        if (result.specialInfoHelper != null) {
            specialInfoHelper = result.specialInfoHelper;
            bindAppSpecialDetailInfo(true);
        }
        List<SpecialCardIconHelper> cardIconHelpers = new ArrayList<>();
        for (IMulTypeHelper iMulTypeHelper : result.appBeanList) {
            ListAppBean listAppBean = (ListAppBean) iMulTypeHelper;
            SpecialCardFragment fragment = SpecialCardFragment.newInstance(listAppBean);
            pagerAdapter.addFragment(fragment);
            SpecialCardIconHelper helper = new SpecialCardIconHelper();
            helper.setAppId(listAppBean.getAppId());
            helper.setIconUrl(listAppBean.getIconCover());
            cardIconHelpers.add(helper);
        }
        pagerAdapter.notifyDataSetChanged();
        appCardViewPager.setAdapter(pagerAdapter);
        cardIconAdapter.setAdapterData(cardIconHelpers);
        cardIconAdapter.notifyDataSetChanged();
        // Fades in the action bar, the pager and the icon strip once their data is set.
        ViewAnim.alphaIn(actionLayout);
        ViewAnim.alphaIn(appCardViewPager);
        ViewAnim.alphaIn(cardIconRecyclerView);
    }

    /**
     * Dispatches on view id. The loading view retries the detail request. Collect sends "cancel"
     * when the flag is "y" and "favorite" otherwise, using the current user id. Title, description
     * and the expand button open the overlay, and tapping the overlay closes it. Share opens
     * TutuShareActivity, and sharing continues in onShareEvent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_special_loading_view) {
            specialDetailPresenter.getSpecialDetail(specialInfoHelper.getSpacialId());
        } else if (v.getId() == R.id.tutu_special_detail_widget_collect) {
            if (specialInfoHelper != null) {
                collectPresenter.saveSpecialCollect(TutuUserManager.getTutuUserManager().getUserId(),
                        specialInfoHelper.getSpacialId(), StringUtils.isEquals(specialInfoHelper
                                .getIsFavorite(), "y") ? "cancel" : "favorite");
                MobclickAgent.onEvent(this,"tutu3_event_99");
            }
        } else if (v.getId() == R.id.tutu_special_detail_widget_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tutu_special_detail_widget_comment_count) {
            TutuSpecialCommentActivity.startTutuSpecialCommentActivity(this, specialInfoHelper.getSpacialId());
            MobclickAgent.onEvent(this,"tutu3_event_100");
        } else if (v.getId() == R.id.tutu_special_detail_info_expand || v.getId() == R.id.tutu_special_detail_desc
                || v.getId() == R.id.tutu_special_detail_title) {
            MobclickAgent.onEvent(this,"tutu3_event_103");
            showDescDetail();
        } else if (v.getId() == R.id.tutu_special_detail_desc_layout) {
            hideDescDetail();
        }else if (v.getId() == R.id.tutu_special_detail_widget_share) {
            MobclickAgent.onEvent(this,"tutu3_event_101");
            TutuShareActivity.StartShareActivity(this);
        }
    }

    /**
     * Keeps the icon strip in step with the pager: selecting page i scrolls the strip smoothly to
     * icon i. Together with the strip's idle listener, each view follows the other.
     */
    private class CardViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            cardIconRecyclerView.smoothScrollToPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Compares the event's shareType with the localized share_* strings to pick a SHARE_MEDIA
     * constant. For example, a shareType equal to getString(R.string.share_email) selects
     * SHARE_MEDIA.EMAIL. Text that matches none leaves shareMedia null, and nothing is shared.
     */
    @Subscribe
    public void onShareEvent(UmengShareBean event) {
        SHARE_MEDIA shareMedia = null;
        if (StringUtils.isEquals(event.shareType, getString(R.string.share_qq))) {
            shareMedia = SHARE_MEDIA.QQ;
        } else if (StringUtils.isEquals(event.shareType, getString(R.string.share_wechat))) {
            shareMedia = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.isEquals(event.shareType, getString(R.string.share_wxcircle))) {
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.isEquals(event.shareType, getString(R.string.share_twitter))) {
            shareMedia = SHARE_MEDIA.TWITTER;
        }
        else if (StringUtils.isEquals(event.shareType, getString(R.string.share_email))) {
            shareMedia = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.isEquals(event.shareType, getString(R.string.share_sms))) {
            shareMedia = SHARE_MEDIA.SMS;
        }
        if (shareMedia != null) {
            ShareUtils.ShareSpecial(this,specialInfoHelper,shareMedia,umShareListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the share flow started through ShareUtils can
        // receive them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open description overlay; only a back press with the overlay hidden
        // leaves the screen.
        if (detailDescLayout.getVisibility() == View.VISIBLE) {
            hideDescDetail();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every share outcome dismisses the dialog that onStart shows. On error, a message containing
     * "2008" shows share_app_non_existing, while any other message, or a null one, shows
     * share_failed.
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
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            dialogFactory.dismissLoadingDialog();
            String errorMsg = throwable.getMessage();
            if (errorMsg != null) {
                if (errorMsg.contains("2008")) {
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
}
