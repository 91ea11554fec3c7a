/*
 * List of apps or games chosen by two arguments, a fragment tag and a table tag; both are required
 * before any list request is made. With both present, initView turns load-more off, loads the ad
 * helpers unless the stored VIP flag is set, and asks GSFragmentListPresenter for the first page.
 * bindData then merges list items, carousel ads, inline ad helpers and weekly lists into the
 * adapter. Refresh, retry and load-more repeat the request with codes 1, 0 and 2. The lifecycle
 * methods pass resume, pause and destroy to each ad helper that exists, and an ad SDK banner is
 * loaded separately and added to the pull-to-refresh frame.
 */
package com.bratavio.rabbit.app.ui.main.gs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.advert.ListAppAdHelper;
import com.bratavio.rabbit.app.mvp.presenter.GSFragmentListPresenter;
import com.bratavio.rabbit.app.ui.adapter.advert.CarouseAdAdapter;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.rad.RXError;
import com.rad.RXSDK;
import com.rad.out.RXAdInfo;
import com.rad.out.RXSdkAd;
import com.rad.out.banner.RXBannerAd;
import com.rad.out.banner.RXBannerEventListener;
import com.tutu.banner.view.TutuBannerViewPager;

import java.util.List;

public class GSListFragment extends BaseListFragment {
    public static final String FRAGMENT_TABLE_SELECT = "select";
    public static final String FRAGMENT_TAG_SOFT = "app_list";
    public static final String FRAGMENT_TAG_GAME = "game_list";
    /**
     * Argument keys read in initView; the strings found are passed unchanged to every presenter
     * request.
     */
    public static final String EXTRA_FRAGMENT_TYPE = "gs_type";
    public static final String EXTRA_TABLE_TYPE = "table_type";
    public static final String FRAGMENT_TABLE_FORYOU = "foryou";
    public static final String FRAGMENT_TABLE_NEW = "new";

    protected GSFragmentListPresenter gsFragmentListPresenter;
    private String currentFragmentTag, currentTableTag;

    /**
     * Created when the fragment is constructed, from the SDK singleton.
     */
    RXSdkAd interactiveAd = RXSDK.INSTANCE.createRXSdkAd();

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getArguments() != null) {
            currentFragmentTag = getArguments().getString(EXTRA_FRAGMENT_TYPE);
            currentTableTag = getArguments().getString(EXTRA_TABLE_TYPE);
        }

        // An empty or missing tag shows an error toast and sets loading status 0, and no presenter
        // is created; onDestroy null-checks the presenter for this case.
        if (StringUtils.isEmpty(currentFragmentTag) || StringUtils.isEmpty(currentTableTag)) {
            ToastUtils.createToast()
                    .show(getContext(), R.string.app_error);
            setLoadingStatus(0);
        } else {
            // Load-more stays off until bindData has a result and sets it.
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
            initAdPosition();
            gsFragmentListPresenter = new GSFragmentListPresenter(this, getActivity());
            gsFragmentListPresenter.getGSListByType(0, currentFragmentTag, currentTableTag);
        }

        // 交互广告
        interactiveAd.loadBanner(getContext(), "35", new RXSdkAd.RXBannerAdListener() {
            @Override
            public void success(RXAdInfo rxAdInfo, RXBannerAd rxBannerAd) {
                rxBannerAd.setRXBannerListener(new RXBannerEventListener() {
                    @Override
                    public void onAdShow(RXAdInfo rxAdInfo) {}

                    @Override
                    public void onRenderSuccess(View view) {
                        ptrClassicFrameLayout.addView(view);
                    }

                    @Override
                    public void onRenderFail(RXAdInfo rxAdInfo, RXError rxError) {}

                    @Override
                    public void onAdClick(RXAdInfo rxAdInfo) {}

                    @Override
                    public void onAdClose(RXAdInfo rxAdInfo) {}
                });
                rxBannerAd.render();
            }

            @Override
            public void failure(RXAdInfo rxAdInfo, RXError rxError) {

            }
        });
    }

    /**
     * Builds the header that holds the auto-scrolling banner, which changes page every 7000 ms
     * with 1000 ms animations and sends clicks to this fragment. The header is added to the
     * wrapped adapter, and the carouseAdAdapter set here is the one bindData fills and clears.
     */
    protected void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.tutu_viewpager_pager_header_layout, null);
        bannerViewPager = (TutuBannerViewPager) headerView.findViewById(R.id.tutu_main_home_ad_layout);
        bannerViewPager.setPlayDelay(7000);
        bannerViewPager.setAnimationDuration(1000);
        carouseAdAdapter = new CarouseAdAdapter<>(bannerViewPager);
        carouseAdAdapter.setOnLoopPagerItemClickListener(this);
        bannerViewPager.setAdapter(carouseAdAdapter);
        carouseAdAdapterWrapper.addHeaderView(headerView);
    }

    /**
     * Returns before loading any ad helper when the stored "isVip" value is true; a missing value
     * reads as false. Each helper loads only if it already exists.
     */
    private void initAdPosition() {
        if (SystemShared.getValue(getContext(), "isVip",
                false)) {
            return;
        }
        if (tutuCarouselAdHelper == null) {
            StringUtils.isEquals(FRAGMENT_TAG_GAME, currentFragmentTag);
            StringUtils.isEquals(FRAGMENT_TAG_GAME, currentFragmentTag);
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.load();
        }

        if (thirdAdHelper == null) {
            StringUtils.isEquals(FRAGMENT_TAG_GAME, currentFragmentTag);
            StringUtils.isEquals(FRAGMENT_TAG_GAME, currentFragmentTag);
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.load();
        }
    }


    protected String getCurrentTableTag() {
        return currentTableTag;
    }

    protected String getCurrentFragmentTag() {
        return currentFragmentTag;
    }


    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        super.bindData(fragmentListNetBean);

        // On page 1 the refresh indicator is always finished, but the carousel and the list are
        // cleared only when the list already has items.
        if (fragmentListNetBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                if (null != carouseAdAdapter && carouseAdAdapter.getAdapterList().size() > 0) {
                    carouseAdAdapter.removeAllData();
                }
                recyclerViewAdapter.removeAllData();
            }
        }

        // Carousel ads are set only when the result carries some. On page 1 the inline ad helpers
        // are also placed into appBeanList before it reaches the adapter.
        if (null != carouseAdAdapter && null != fragmentListNetBean.carouselAdBeanList && fragmentListNetBean.carouselAdBeanList.size() > 0) {
            carouseAdAdapter.setAdList(fragmentListNetBean.carouselAdBeanList);
            if (fragmentListNetBean.currentPage == 1)
                addAdvert(fragmentListNetBean.appBeanList);
        }

        if (fragmentListNetBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(fragmentListNetBean.appBeanList);
        }

        // Weekly lists, when present, are appended after the main list.
        if (fragmentListNetBean.weekThisList != null && fragmentListNetBean.weekThisList.size() > 0) {
            ptrClassicFrameLayout.refreshComplete();
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
            recyclerViewAdapter.addAdapterData(fragmentListNetBean.weekThisList);
        }

        if (fragmentListNetBean.weekUpList != null && fragmentListNetBean.weekUpList.size() > 0) {
            ptrClassicFrameLayout.refreshComplete();
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
            recyclerViewAdapter.addAdapterData(fragmentListNetBean.weekUpList);
        }

        // Final load-more state: on, unless the adapter now holds at least dataCount rows; for
        // example, 60 rows against dataCount 60 ends it.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (recyclerViewAdapter.getAdapterList().size() >= fragmentListNetBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        // The ad helpers reload on refresh and retry, but not on load-more.
        initAdPosition();
        gsFragmentListPresenter.getGSListByType(1, currentFragmentTag, currentTableTag);
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        initAdPosition();
        gsFragmentListPresenter.getGSListByType(0, currentFragmentTag, currentTableTag);
    }


    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        gsFragmentListPresenter.getGSListByType(2, currentFragmentTag, currentTableTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any ad helper may be null, so each lifecycle call checks first.
        if (firstAdHelper != null) {
            firstAdHelper.onResume();
        }
        if (null != tutuCarouselAdHelper) {
            tutuCarouselAdHelper.onResume();
        }
        if (null != thirdAdHelper) {
            thirdAdHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (firstAdHelper != null) {
            firstAdHelper.onPause();
        }
        if (null != tutuCarouselAdHelper) {
            tutuCarouselAdHelper.onPause();
        }
        if (null != thirdAdHelper) {
            thirdAdHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the tags were missing and initView made no presenter.
        if (null != gsFragmentListPresenter)
            gsFragmentListPresenter.cancelAllRequest();
        if (null != firstAdHelper) {
            firstAdHelper.onDestroy();
        }
        if (null != tutuCarouselAdHelper) {
            tutuCarouselAdHelper.onDestroy();
        }
        if (null != thirdAdHelper) {
            thirdAdHelper.onDestroy();
        }
    }

    /**
     * Inline ad helpers for list positions 3, 9 and 15; any of them may be null, and addAdvert
     * skips a null one.
     */
    private ListAppAdHelper firstAdHelper, tutuCarouselAdHelper, thirdAdHelper;

    /**
     * Inserts ads only while the list is long enough, and each index counts the ads already
     * inserted. With 10 items, size 10 allows index 3 and gives 11; size 11 allows index 9 and
     * gives 12; 12 is under 15, so the third ad is skipped. A list of exactly 3 gets the first ad
     * appended at its end.
     */
    void addAdvert(List<IMulTypeHelper> iMulTypeHelperList) {
        if (iMulTypeHelperList.size() < 3)
            return;
        if (null != firstAdHelper) {
            iMulTypeHelperList.add(3, firstAdHelper);
        }
        if (iMulTypeHelperList.size() < 9)
            return;
        if (null != tutuCarouselAdHelper) {
            iMulTypeHelperList.add(9, tutuCarouselAdHelper);
        }
        if (iMulTypeHelperList.size() < 15)
            return;
        if (null != thirdAdHelper) {
            iMulTypeHelperList.add(15, thirdAdHelper);
        }
    }
}
