/*
 * Fetches and shows a native ad as one row of a list. load resets the retry budget and starts a
 * request. The two listener callbacks end that request: success keeps the ad and inflates its
 * view, while failure asks again as long as retries remain. onBind reads this state every time the
 * row is drawn and collapses the row to zero height when there is nothing to show. The owning page
 * must forward onResume, onPause and onDestroy; after onDestroy the helper never loads or shows
 * anything again.
 */
package com.bratavio.rabbit.app.common.bean.advert;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.zcoup.base.callback.AdEventListener;
import com.zcoup.base.core.ZCNative;
import com.zcoup.base.core.ZcoupSDK;

/**
 * A native ad row inside an app list. load() asks the ad network (Zcoup) for a native ad of the
 * unit; while no ad has arrived, or when the network has none, the row takes no room, so the list
 * reads as if the ad were not there. Follows its page's lifecycle: a paused or destroyed helper
 * drops late answers.
 */
public class ListAppAdHelper implements IMulTypeHelper, AdEventListener {

    private static final String TAG = "ListAppAdHelper";

    private final Activity activity;
    private final String placementId;
    private final String unitId;
    /** How many times a "no ad" answer is asked again before the row stays empty. */
    private final int retryCount;
    /** The page's container, the parent the ad view is measured against when it is made. */
    private final FrameLayout container;

    /**
     * Counts down from retryCount within one load; only failures spend it.
     */
    private int retriesLeft;
    /**
     * True between a request and its answer. load checks it, so only one request is ever
     * outstanding.
     */
    private boolean loading;
    private boolean paused;
    private boolean destroyed;
    private ZCNative nativeAd;
    private View adView;

    public ListAppAdHelper(Activity activity, String placementId, String unitId, int retryCount, FrameLayout container) {
        this.activity = activity;
        this.placementId = placementId;
        this.unitId = unitId;
        // A negative count becomes 0, which means one request and no retries.
        this.retryCount = Math.max(0, retryCount);
        this.container = container;
    }

    /**
     * Asks for a fresh ad; a request already under way is not repeated.
     */
    public void load() {
        if (destroyed || loading) {
            return;
        }
        // Each load gets the full budget again; with retryCount 2, a unit that keeps answering "no
        // ad" is asked three times in total.
        retriesLeft = retryCount;
        request();
    }

    private void request() {
        loading = true;
        ZcoupSDK.getNativeAd(unitId, activity, this);
    }

    /**
     * True once an ad has arrived and the helper is still alive.
     */
    public boolean hasAd() {
        return nativeAd != null && !destroyed;
    }

    @Override
    public void onReceiveAdSucceed(ZCNative ad) {
        loading = false;
        // loading is cleared first so a destroyed helper is not left marked busy; the ad itself is
        // dropped.
        if (destroyed) {
            return;
        }
        nativeAd = ad;
        // The view is inflated once and reused for later ads. Passing the container with attach
        // set to false gives the view that parent's layout params without adding it.
        if (adView == null) {
            adView = LayoutInflater.from(activity).inflate(R.layout.tutu_list_app_ad_view, container, false);
        }
    }

    @Override
    public void onReceiveAdFailed(String error) {
        loading = false;
        Log.d(TAG, "no ad for placement " + placementId + " unit " + unitId + ": " + error);
        // Retries happen only while the helper is neither destroyed nor paused; a failure while
        // paused ends this load.
        if (!destroyed && !paused && retriesLeft > 0) {
            retriesLeft--;
            request();
            return;
        }
        // A final failure also clears any ad kept from an earlier load, so the row goes empty.
        nativeAd = null;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /**
     * Drops the ad; later answers are ignored and the row stays empty.
     */
    public void onDestroy() {
        destroyed = true;
        nativeAd = null;
        // The view is detached from whatever row held it before the reference is cleared.
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_list_app_ad_layout;
    }

    /**
     * With an ad the row holds the ad view; without one the row is hidden and zero high.
     */
    @Override
    public void onBind(ViewHolder holder) {
        FrameLayout adContainer = holder.getView(R.id.tutu_list_app_ad_container);
        // Cleared on every bind, so a recycled row never keeps another helper's ad view.
        adContainer.removeAllViews();
        View itemView = holder.getConvertView();
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (hasAd() && adView != null) {
            // A view can have only one parent, and adding it while it is still attached elsewhere
            // throws, so it is first taken out of the row that held it before.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adContainer.addView(adView);
            itemView.setVisibility(View.VISIBLE);
            if (params != null) {
                // WRAP_CONTENT undoes a zero height set on an earlier bind of this same row view.
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                itemView.setLayoutParams(params);
            }
        } else {
            itemView.setVisibility(View.GONE);
            if (params != null) {
                // Zero height together with GONE makes the empty row take no room; without layout
                // params, only the visibility changes.
                params.height = 0;
                itemView.setLayoutParams(params);
            }
        }
    }
}
