/*
 * Builds a home feed screen: a header with a banner carousel and five shortcut buttons, a paged
 * app list loaded through FragmentListPresenter, advert rows, and extra sections inserted at fixed
 * adapter positions. initView sets up the header and adverts, starts a request that fills
 * specialChannelInfoHelperList, then asks the presenter for the first page. Each page arrives in
 * bindData, which clears the list on refresh, merges adverts into page 1, starts homeInsert's
 * chained requests on page 1, and on later pages fetches a block of special rows using the ids
 * loaded in initView. One CompositeDisposable holds every direct TutuNetApi request and is
 * disposed in onDestroy with the presenter's requests, while the advert helpers follow the
 * fragment's resume, pause and destroy calls.
 */
package com.bratavio.rabbit.app.ui.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aizhi.android.net.NetListener;
import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.utils.JsonUtil;
import com.aizhi.android.utils.StatusBarUtil;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ads.impl.AdtimingAds;
import com.bratavio.rabbit.app.common.bean.HomeInsert2Helper;
import com.bratavio.rabbit.app.common.bean.HomeInsertHelper;
import com.bratavio.rabbit.app.common.bean.InsertSpicelHelper;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.common.bean.SpecialChannelHelper;
import com.bratavio.rabbit.app.common.bean.SpecialInfoHelper;
import com.bratavio.rabbit.app.common.bean.advert.ListAppAdHelper;
import com.bratavio.rabbit.app.mvp.presenter.FragmentListPresenter;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.ui.adapter.advert.CarouseAdAdapter;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.ui.widget.gridview.PopularItemView;
import com.bratavio.rabbit.app.ui.widget.view.SquareGridView;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.market.activity.TutuAppDetailActivity;
import com.bratavio.rabbit.market.activity.TutuDiscoveryListActivity;
import com.bratavio.rabbit.market.activity.TutuGameGachaActivity;
import com.bratavio.rabbit.market.activity.TutuModListActivity;
import com.bratavio.rabbit.market.activity.TutuSpecialListActivity;
import com.tutu.banner.view.TutuBannerViewPager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页精选
 */
public class ChosenListFragment extends BaseListFragment implements SquareGridView.OnSquareGridChildClickListener, View.OnClickListener {

    /**
     * List type passed to every presenter call, so initial load, retry, refresh and load more all
     * ask for the same list.
     */
    private static final String LIST_TYPE = "home_list";
    private FragmentListPresenter fragmentListPresenter;
    /**
     * Three advert rows placed into page 1 by addAdvert; they stay null when initAdPosition finds
     * the user is a VIP, and addAdvert then skips them.
     */
    private ListAppAdHelper firstAdHelper, tutuCarouselAdHelper, thirdAdHelper;
    private ViewStub popularViewStub;
    private FrameLayout layout;
    /**
     * Filled by the request in initView and replaced on each successful response; entries 0 and 1
     * feed homeInsert, entries from index 2 feed the paged blocks in bindData.
     */
    private List<IMulTypeHelper> specialChannelInfoHelperList;
    /**
     * Special rows already inserted for later pages; bindData reads its size to decide whether
     * another block is due and clears it on refresh.
     */
    private List<InsertSpicelHelper> specialChannelList = new ArrayList<>();
    /**
     * Shared by the direct network calls below so onDestroy can dispose them together.
     */
    private CompositeDisposable compositeDisposable;
    private View gameDemo;

    public static ChosenListFragment newInstance() {
        return new ChosenListFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Container handed to each ListAppAdHelper, so it must be found before initAdPosition
        // runs.
        layout = (FrameLayout) findViewById(R.id.tutu_main);
        // Logs an analytics event each time the view is set up.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_6");
        // Pushes the pull-to-refresh content down by the status bar height plus 55dp, keeping the
        // existing top padding.
        ptrClassicFrameLayout.setPadding(ptrClassicFrameLayout.getPaddingLeft(), ptrClassicFrameLayout.getPaddingTop() + StatusBarUtil.getStatusBarHeight(requireContext()) + UIUtil.dip2px(getContext(), 55), ptrClassicFrameLayout.getPaddingRight(), ptrClassicFrameLayout.getPaddingBottom());
        fragmentListPresenter = new FragmentListPresenter(this, getActivity());
        Log.e("TAG6666666", "initView: " + layout);
        initHeaderView();
        setVideoStatus();
        initAdPosition();
        // Created only once; the same container collects every later request from bindData and
        // homeInsert.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // Runs alongside the first page request, so bindData and homeInsert may run before this
        // list exists; both check for null before reading it.
        TutuNetApi.getTutuNetApi().getSpacialList(0, 100, compositeDisposable, new NetListener() {
            @Override
            public void onResponse(int type, JSONObject json, String message) {
                // On failure or a null body the previous list is kept, which is null on first
                // load.
                if (type == 1 && json != null) {
                    JSONArray jsonArray = json.optJSONArray("dataList");
                    specialChannelInfoHelperList = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.optJSONObject(i);
                            if (data != null) {
                                SpecialInfoHelper helper = new SpecialInfoHelper();
                                helper.formatJson(data);
                                specialChannelInfoHelperList.add(helper);
                            }
                        }
                        Log.e("TAG", "onResponse: " + specialChannelInfoHelperList.size());
                    }
                }
            }
        });
        // Issued after initAdPosition so the advert helpers already exist when page 1 reaches
        // addAdvert.
        fragmentListPresenter.getFragmentListByType(LIST_TYPE, 0);
    }

    /**
     * Inflates the header with no parent and adds it to the wrapper adapter, so it scrolls with
     * the list instead of sitting above it.
     */
    protected void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.tutu_viewpager_pager_header_layout, null);
        bannerViewPager = (TutuBannerViewPager) headerView.findViewById(R.id.tutu_main_home_ad_layout);
        //设置轮播
        bannerViewPager.setPlayDelay(7000);
        //轮播速度
        bannerViewPager.setAnimationDuration(1000);
        // Carousel item clicks come back to this fragment; the adapter is filled later by
        // bindData.
        carouseAdAdapter = new CarouseAdAdapter<>(bannerViewPager);
        carouseAdAdapter.setOnLoopPagerItemClickListener(this);
        bannerViewPager.setAdapter(carouseAdAdapter);
        gameDemo = headerView.findViewById(R.id.tutu_demo_game_niudan);
        // The header layout's visibility for this view is overridden to shown here.
        gameDemo.setVisibility(View.VISIBLE);
        TextView collectionButton = headerView.findViewById(R.id.tutu_jingang_collection);
        TextView gachaButton = headerView.findViewById(R.id.tutu_jingang_gamegacha);
        TextView modButton = headerView.findViewById(R.id.tutu_jingang_mod);
        TextView videoButton = headerView.findViewById(R.id.tutu_jingang_video);
        TextView miniGameButton = headerView.findViewById(R.id.tutu_jingang_game);

        // All five shortcut buttons share onClick, which tells them apart by view id.
        collectionButton.setOnClickListener(this);
        gachaButton.setOnClickListener(this);
        miniGameButton.setOnClickListener(this);
        modButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        collectionButton.setText(getResources().getString(R.string.collection));
        gachaButton.setText(getResources().getString(R.string.gacha));
        miniGameButton.setText(getResources().getString(R.string.mini_game));
        modButton.setText(getResources().getString(R.string.mod));
        videoButton.setText(getResources().getString(R.string.video));
        carouseAdAdapterWrapper.addHeaderView(headerView);
    }

    void setVideoStatus() {
    }

    /**
     * Ads load only when the shared preference isVip is false (its default). Each helper is
     * created once and reused, and load runs on every call, so a refresh reloads existing helpers
     * rather than building new ones.
     */
    private void initAdPosition() {
        Log.e("TAG6666666", "initAdPosition: ");
        if (!SystemShared.getValue(getContext(), "isVip", false)) {
            if (firstAdHelper == null) {
                firstAdHelper = new ListAppAdHelper(getActivity(), "217644", "74173324", 0, layout);
            }
            firstAdHelper.load();


            if (tutuCarouselAdHelper == null) {
                tutuCarouselAdHelper = new ListAppAdHelper(getActivity(), "217645", "42344300", 0, layout);
            }
            tutuCarouselAdHelper.load();

            if (thirdAdHelper == null) {
                thirdAdHelper = new ListAppAdHelper(getActivity(), "217646", "72867746", 0, layout);
            }
            thirdAdHelper.load();
        }
    }

    @Override
    public void onRetry(Object tag) {
        // Repeats the initial request with the same type argument 0 that initView uses.
        super.onRetry(tag);
        fragmentListPresenter.getFragmentListByType(LIST_TYPE, 0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        super.onRefreshBegin(ptrFrameLayout);
        // Type argument 1 is used for pull-to-refresh; the adverts are reloaded as well.
        fragmentListPresenter.getFragmentListByType(LIST_TYPE, 1);
        Log.e("TAG6666666", "initAdPosition1: ");
        initAdPosition();
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Type argument 2 is used for load more.
        fragmentListPresenter.getFragmentListByType(LIST_TYPE, 2);

    }

    @Override
    public void bindData(final FragmentListNetBean fragmentListNetBean) {
        super.bindData(fragmentListNetBean);
        // Clears the banner, the list and the special-row record only when page 1 arrives while
        // rows are already shown, as on refresh; on first load there is nothing to clear.
        if (recyclerViewAdapter.getItemCount() > 0 && fragmentListNetBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            carouseAdAdapter.removeAllData();
            recyclerViewAdapter.removeAllData();
            specialChannelList.clear();
        }
        // A null carousel list leaves the banner as it is.
        if (fragmentListNetBean.carouselAdBeanList != null) {
            carouseAdAdapter.setAdList(fragmentListNetBean.carouselAdBeanList);
        }

        // The channel row goes to index 0 of the incoming page before addAdvert runs, so on page 1
        // the advert positions count it.
        if (fragmentListNetBean.popularChannelList != null) {
            SpecialChannelHelper helper = new SpecialChannelHelper(getActivity());
            fragmentListNetBean.appBeanList.add(0, helper);
            helper.setSpacialChannelList(fragmentListNetBean.popularChannelList);
        }

        if (fragmentListNetBean.appBeanList.size() > 0) {
            if (fragmentListNetBean.currentPage == 1) {
                // Adverts are added to page 1 only; later pages are appended as received.
                addAdvert(fragmentListNetBean.appBeanList);
            }
            recyclerViewAdapter.addAdapterData(fragmentListNetBean.appBeanList);
        }
        // Load more is reset to normal first and switched to empty below once every item has been
        // shown.
        mLoadMoreWrapper.setLoadMoreStatusNormal();

        // The count compared is the adapter's total, which includes adverts and rows inserted by
        // homeInsert and the special blocks.
        if (recyclerViewAdapter.getAdapterList().size() >= fragmentListNetBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        // Special-channel rows are fetched for pages 2 and up only, in blocks of 10 entries from
        // specialChannelInfoHelperList. A block is requested only while fewer than (page - 2) * 10
        // rows have been collected so far. On page 2 that means nothing collected yet; on page 3
        // at most 10. The block is skipped when the list is too short for it.
        if (specialChannelInfoHelperList != null && specialChannelList.size() <= (fragmentListNetBean.currentPage - 2) * 10 && fragmentListNetBean.currentPage > 1
                && specialChannelInfoHelperList.size() >= (fragmentListNetBean.currentPage - 1) * 10 + 2) {
            // Built as a comma-separated id list. Example for page 2: entries 2 to 11 are joined,
            // with a comma after every entry except index 11, which is (2 - 1) * 10 + 1.
            String id = "";

            // Starting at index 2 leaves entries 0 and 1 to homeInsert, which shows them on page
            // 1.
            for (int i = (fragmentListNetBean.currentPage - 2) * 10 + 2; i < (fragmentListNetBean.currentPage - 1) * 10 + 2; i++) {
                if (i != (fragmentListNetBean.currentPage - 1) * 10 + 1) {
                    id += (((SpecialInfoHelper) specialChannelInfoHelperList.get(i)).getSpacialId() + ",");
                } else {
                    id += (((SpecialInfoHelper) specialChannelInfoHelperList.get(i)).getSpacialId());
                }
            }
            TutuNetApi.getTutuNetApi().getSpecialShow(id, compositeDisposable, new NetListener() {
                @Override
                public void onResponse(int type, JSONObject json, String message) {
                    // A failed or empty response adds nothing and leaves specialChannelList
                    // unchanged, so the same block can be requested again on a later bind.
                    if (type == 1 && json != null) {
                        JSONArray jsonArray = json.optJSONArray("dataList");
                        // optJSONArray returns null when dataList is absent.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.optJSONObject(i);
                            if (data != null) {
                                InsertSpicelHelper helper = JsonUtil.parseJsonToBeanForExpose(data.toString(), InsertSpicelHelper.class);
                                if(helper != null) {
                                    helper.setActivity(getActivity());
                                    // Recorded so the size check above moves on to the next block
                                    // on the following page.
                                    specialChannelList.add(helper);
                                    // Position is (page - 2) * 40 + 39 + (i + 1) * 4. For page 2
                                    // the first row lands at 43, the second at 47, the third at
                                    // 51; for page 3 the first lands at 83. Because each insert
                                    // shifts later rows, three existing rows remain between
                                    // consecutive special rows.
                                    recyclerViewAdapter.addAdapterData((fragmentListNetBean.currentPage - 2) * 40 + 39 + (i + 1) * 4, helper);
                                }
                            }
                        }
                    }
                }
            });

        }

        // Runs after this page has been added, because homeInsert places rows at fixed indexes
        // into the page 1 content; it runs again on each refresh after the list was cleared.
        if (recyclerViewAdapter.getItemCount() > 0 && fragmentListNetBean.currentPage == 1) {
            homeInsert();
        }

    }

    /**
     * Each request starts only inside the previous one's success branch, so the sections arrive
     * strictly in order and any failed or empty response ends the chain. Insert positions are
     * absolute indexes in the adapter at that moment, counted after every earlier insertion,
     * adverts and the channel row.
     */
    public void homeInsert() {
        //热门玩家、最近更新游戏、最近更新app、游戏专题、新品游戏、新品app
        TutuNetApi.getTutuNetApi().getMostPlayList(0, 4, compositeDisposable, new NetListener() {
            @Override
            public void onResponse(int type, JSONObject json, String message) {
                if (type == 1 && json != null) {
                    HomeInsertHelper helper1 = JsonUtil.parseJsonToBeanForExpose(json.toString(), HomeInsertHelper.class);
                    helper1.setActivity(getActivity());
                    helper1.setType(R.string.hot_player);
                    // First section goes to the very top; only this step calls notifyDataAdapter.
                    recyclerViewAdapter.addAdapterData(0, helper1);
                    notifyDataAdapter();
                    TutuNetApi.getTutuNetApi().getRecentUpdateList(0, 6, "game_list", compositeDisposable, new NetListener() {
                        @Override
                        public void onResponse(int type, JSONObject json, String message) {
                            if (type == 1 && json != null) {
                                HomeInsert2Helper helper2 = JsonUtil.parseJsonToBeanForExpose(json.toString(), HomeInsert2Helper.class);
                                helper2.setType(R.string.recet_update_game);
                                // Index 8 is counted with the row inserted at 0 already in place.
                                recyclerViewAdapter.addAdapterData(8, helper2);
                                TutuNetApi.getTutuNetApi().getRecentUpdateList(0, 6, "app_list", compositeDisposable, new NetListener() {
                                    @Override
                                    public void onResponse(int type, JSONObject json, String message) {
                                        if (type == 1 && json != null) {
                                            HomeInsert2Helper helper3 = JsonUtil.parseJsonToBeanForExpose(json.toString(), HomeInsert2Helper.class);
                                            helper3.setType(R.string.recent_update_app);
                                            recyclerViewAdapter.addAdapterData(13, helper3);
                                            // Entry 0 of specialChannelInfoHelperList comes from the
                                            // initView request; without it the chain ends here.
                                            if (specialChannelInfoHelperList == null || specialChannelInfoHelperList.isEmpty()) return;
                                            // Entry 0 of the list from initView supplies the id
                                            // for the first special section.
                                            TutuNetApi.getTutuNetApi().getSpecialShow(((SpecialInfoHelper) specialChannelInfoHelperList.get(0)).getSpacialId(), compositeDisposable, new NetListener() {
                                                @Override
                                                public void onResponse(int type, JSONObject json, String message) {
                                                    if (type == 1 && json != null) {
                                                        JSONArray jsonArray = json.optJSONArray("dataList");
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject data = jsonArray.optJSONObject(i);
                                                            if (data != null) {
                                                                InsertSpicelHelper helper4 = JsonUtil.parseJsonToBeanForExpose(data.toString(), InsertSpicelHelper.class);
                                                                helper4.setActivity(getActivity());
                                                                // Every item goes to index 22, so each one pushes
                                                                // the earlier ones down and they end up in reverse
                                                                // of response order.
                                                                recyclerViewAdapter.addAdapterData(22, helper4);
                                                            }
                                                        }
                                                        // Starts after the special items have been inserted,
                                                        // so index 31 below counts them.
                                                        TutuNetApi.getTutuNetApi().getNewGameAndAppList(0, 4, "game_list", compositeDisposable, new NetListener() {
                                                            @Override
                                                            public void onResponse(int type, JSONObject json, String message) {
                                                                if (type == 1 && json != null) {
                                                                    HomeInsertHelper helper5 = JsonUtil.parseJsonToBeanForExpose(json.toString(), HomeInsertHelper.class);
                                                                    helper5.setActivity(getActivity());
                                                                    helper5.setType(R.string.new_game);
                                                                    recyclerViewAdapter.addAdapterData(31, helper5);
                                                                    // Uses entry 1 of specialChannelInfoHelperList; with
                                                                    // fewer than two entries the chain ends here.
                                                                    if (specialChannelInfoHelperList.size() < 2) return;
                                                                    // Entry 1 supplies the second special section.
                                                                    TutuNetApi.getTutuNetApi().getSpecialShow(((SpecialInfoHelper) specialChannelInfoHelperList.get(1)).getSpacialId(), compositeDisposable, new NetListener() {
                                                                        @Override
                                                                        public void onResponse(int type, JSONObject json, String message) {
                                                                            if (type == 1 && json != null) {
                                                                                JSONArray jsonArray = json.optJSONArray("dataList");
                                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                                    JSONObject data = jsonArray.optJSONObject(i);
                                                                                    if (data != null) {
                                                                                        InsertSpicelHelper helper6 = JsonUtil.parseJsonToBeanForExpose(data.toString(), InsertSpicelHelper.class);
                                                                                        helper6.setActivity(getActivity());
                                                                                        // Same fixed index as the first special section, so
                                                                                        // these items also appear in reverse of response
                                                                                        // order.
                                                                                        recyclerViewAdapter.addAdapterData(35, helper6);
                                                                                    }
                                                                                }
                                                                                TutuNetApi.getTutuNetApi().getNewGameAndAppList(0, 4, "app_list", compositeDisposable, new NetListener() {
                                                                                    @Override
                                                                                    public void onResponse(int type, JSONObject json, String message) {
                                                                                        if (type == 1 && json != null) {
                                                                                            HomeInsertHelper helper = JsonUtil.parseJsonToBeanForExpose(json.toString(), HomeInsertHelper.class);
                                                                                            helper.setActivity(getActivity());
                                                                                            helper.setType(R.string.new_app);
                                                                                            // Last step of the chain; nothing follows it.
                                                                                            recyclerViewAdapter.addAdapterData(39, helper);
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Positions are applied in order and each insert grows the list by one, so later checks see
     * the new size. Example: 22 rows become 23 after the row at 3, then 24 after the row at 15,
     * which meets the 24 needed for the row at 23. With 14 rows only the first advert fits, since
     * 15 is below 16.
     */
    void addAdvert(List<IMulTypeHelper> appList) {
        Log.e("TAG", "addAdvert: " + firstAdHelper + "::" + tutuCarouselAdHelper);
        if (appList.size() >= 4 && firstAdHelper != null) {
            appList.add(3, firstAdHelper);
        }

        if (appList.size() >= 16 && tutuCarouselAdHelper != null) {
            appList.add(15, tutuCarouselAdHelper);
        }
        if (appList.size() >= 24 && thirdAdHelper != null) {
            appList.add(23, thirdAdHelper);
        }

    }

    /**
     * @param view     子view
     * @param position 子view在第几个位置
     */
    @Override
    public void onGridChildClick(View view, int position) {
        // The clicked child carries its ListAppBean as a view tag; a null view or tag does
        // nothing.
        if (view != null) {
            ListAppBean listAppBean = (ListAppBean) view.getTag();
            if (listAppBean != null) {
                if (view instanceof PopularItemView) {
                    // Popular items also pass their icon view to the detail screen; other items
                    // pass only the app id.
                    TutuAppDetailActivity.startAppDetailActivity(getActivity(), view.findViewById(R.id.tutu_channel_item_icon), listAppBean);
                } else {
                    TutuAppDetailActivity.startAppDetailActivity(getActivity(), listAppBean.getAppId());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each created advert helper is resumed with the fragment; helpers skipped for VIP users
        // are null and ignored.
        if (firstAdHelper != null) {
            firstAdHelper.onResume();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onResume();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the advert helpers along with the fragment.
        if (firstAdHelper != null) {
            firstAdHelper.onPause();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onPause();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops requests still pending in the presenter.
        if (fragmentListPresenter != null) {
            fragmentListPresenter.cancelAllRequest();
        }
        // The special and home-insert requests go the same way.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        // Destroys the advert helpers after network work has been stopped.
        if (firstAdHelper != null) {
            firstAdHelper.onDestroy();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onDestroy();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onDestroy();
        }
    }

    @Override
    public void scrollTop() {
        // Jumps to position 0 at once, without a smooth scroll.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the five header shortcut buttons by the ids set up in initHeaderView.
        switch (v.getId()) {
            case R.id.tutu_jingang_collection:
                // Each of the first four buttons opens its screen with a right-to-left slide and
                // logs its own analytics event.
                getActivity().startActivity(new Intent(getContext(), TutuSpecialListActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon1");
                break;
            case R.id.tutu_jingang_gamegacha:
                getActivity().startActivity(new Intent(getContext(), TutuGameGachaActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon2");
                break;
            case R.id.tutu_jingang_mod:
                getActivity().startActivity(new Intent(getContext(), TutuModListActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon3");
                break;
            case R.id.tutu_jingang_video:
                getActivity().startActivity(new Intent(getContext(), TutuDiscoveryListActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon4");
                break;
            case R.id.tutu_jingang_game:
                // Shows an AdtimingAds advert instead of opening a screen, then logs the fifth
                // event.
                AdtimingAds.getInstance().showAd();
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon5");
                break;
        }
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag string returned for this fragment.
        return "ChosenListFragment";
    }
}
