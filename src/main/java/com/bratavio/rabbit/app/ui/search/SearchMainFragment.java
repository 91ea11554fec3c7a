/*
 * Search landing page. It shows hot keywords, the local search history, and two grids of
 * recommended software and games, each with its own "change batch" button. initView looks up the
 * views, shows the loading state, then asks the presenter for the main data and fills the history
 * from SearchHistoryDb. The presenter calls back through SearchMainView: bindSearchMainData fills
 * all three sections, and later reloads of one grid go through the matching show/bind/error trio.
 * Keyword clicks are passed to the host TutuSearchActivity, and app clicks open the detail page.
 */
package com.bratavio.rabbit.app.ui.search;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aizhi.android.fragment.base.BaseFragment;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.db.SearchHistoryDb;
import com.bratavio.rabbit.app.mvp.presenter.SearchMainPresenter;
import com.bratavio.rabbit.app.mvp.view.SearchMainView;
import com.bratavio.rabbit.app.ui.widget.gridview.PopularItemView;
import com.bratavio.rabbit.app.ui.widget.view.SearchHistoryItemView;
import com.bratavio.rabbit.app.ui.widget.view.SearchHotItemView;
import com.bratavio.rabbit.app.ui.widget.view.SquareGridView;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.app.view.SearchHotView;
import com.bratavio.rabbit.app.view.TutuLoadingView;
import com.bratavio.rabbit.market.activity.TutuAppDetailActivity;
import com.bratavio.rabbit.market.activity.TutuSearchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * description :搜索主页面
 */
public class SearchMainFragment extends BaseFragment
        implements
        View.OnClickListener,
        SearchHotItemView.OnHotItemClickListener,
        SearchHistoryItemView.OnSearchHistoryItemClickListener,
        SearchMainView,
        TutuLoadingView.OnRetryClickListener,
        SquareGridView.OnSquareGridChildClickListener{

    /** loading View  */
    private TutuLoadingView searchLoadingView;

    /**
     * Content container that setLoadingStatus shows only in the loaded state.
     */
    private View searchMainView;
    /** 热门容器  */
    private SearchHotView searchHotView;

    /** 历史容器 , 可隐藏显示 */
    private View searchHistoryView;

    /** 清除历史记录  */
    private View clearHistoryView;

    /** 历史记录容器  */
    private LinearLayout historyRootView;

    /** 推荐软件  */
    private View recommendSoftView;

    /** 推荐游戏  */
    private View recommendGameView;

    /** 推荐标题  */
    private TextView recommendSoftTitle;
    /**
     * Both recommend blocks reuse one included layout, so each title, grid and change button is
     * looked up inside its own block root.
     */
    private TextView recommendGameTitle;

    /** 推荐网格  */
    private SquareGridView recommendSoftGridView;
    private SquareGridView recommendGameGridView;

    /** 换一批  */
    private View recommendSoftChangeView;
    private View recommendGameChangeView;

    /**
     * Created first in initView, because the click listeners and onRetry all send requests through
     * it.
     */
    private SearchMainPresenter searchMainPresenter;

    public static SearchMainFragment newInstance(){
        return new SearchMainFragment();
    }

    @Override
    protected void initView(Bundle saveInstance) {
        // The presenter must exist before any view listener that calls it can fire.
        searchMainPresenter = new SearchMainPresenter(this , getActivity());
        searchLoadingView = (TutuLoadingView)findViewById(R.id.tutu_loading_layout);
        searchLoadingView.setOnRetryClickListener(this);

        searchMainView = findViewById(R.id.tutu_search_main_layout);
        searchHotView = (SearchHotView)findViewById(R.id.tutu_search_hot_view);

        recommendSoftView = findViewById(R.id.tutu_search_main_soft);
        recommendGameView = findViewById(R.id.tutu_search_main_game);
        recommendSoftTitle = (TextView)recommendSoftView.findViewById(R.id.tutu_single_square_title);
        recommendGameTitle = (TextView)recommendGameView.findViewById(R.id.tutu_single_square_title);
        recommendSoftTitle.setText(R.string.recommend_soft);
        setTextLeftDrawable(recommendSoftTitle , R.mipmap.search_ic_recom);
        recommendGameTitle.setText(R.string.recommend_game);
        setTextLeftDrawable(recommendGameTitle , R.mipmap.search_ic_game);
        recommendSoftGridView = (SquareGridView)recommendSoftView.findViewById(R.id.tutu_single_square_grid);
        recommendGameGridView = (SquareGridView)recommendGameView.findViewById(R.id.tutu_single_square_grid);

        recommendSoftGridView.setOnSquareGridChildClickListener(this);
        recommendGameGridView.setOnSquareGridChildClickListener(this);

        recommendSoftChangeView = recommendSoftView.findViewById(R.id.tutu_single_square_change);
        recommendGameChangeView = recommendGameView.findViewById(R.id.tutu_single_square_change);

        // The change-batch buttons reload only their own grid, passing "app" or "game"; the main
        // sections are not requested again.
        recommendSoftChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity().getApplicationContext() ,  "tutu3_event_36");
                searchMainPresenter.getSearchRangeData("app");
            }
        });
        recommendGameChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity().getApplicationContext() , "tutu3_event_37");
                searchMainPresenter.getSearchRangeData("game");
            }
        });

        searchHistoryView = findViewById(R.id.tutu_search_history_layout);
        clearHistoryView = findViewById(R.id.tutu_search_history_clear);
        clearHistoryView.setOnClickListener(this);
        historyRootView = (LinearLayout)findViewById(R.id.tutu_search_history_item_root);
        // The history container is emptied and the section hidden first, so leftover rows do not
        // show before updateHistory rebuilds them from the database.
        historyRootView.removeAllViews();
        setSearchHistoryState();
        // Loading code 0 hides the main content until bindSearchMainData switches to 2.
        setLoadingStatus(0);

        searchMainPresenter.getSearchMainData();
        // History is read locally, so it is filled right away without waiting for the network
        // request made above it.
        updateHistory();
    }

    /**
     * 0 加载中, 1 加载失败, 2 加载完成
     */
    protected void setLoadingStatus(int loadingStatus){
        // The content is visible only in state 2; in states 0 and 1 the loading view covers the
        // page, and any other code hides the content without changing the loading view.
        searchMainView.setVisibility(loadingStatus == 2
                ? View.VISIBLE : View.GONE);
        switch (loadingStatus){
            case 0:
                searchLoadingView.show();
                break;
            case 1:
                searchLoadingView.setLoadingFailed();
                break;
            case 2:
                searchLoadingView.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_search_main_layout;
    }

    @Override
    public String getFragmentTag() {
        return "SearchMainFragment";
    }

    /**
     * 封装drawable
     * @param res
     */
    @SuppressWarnings("deprecation")
    void setTextLeftDrawable(TextView textView , int res){
        // From Lollipop on, the getDrawable overload with a theme argument is used (null here);
        // older versions fall back to the single-argument form.
        Drawable drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                getResources().getDrawable(res , null ) : getResources().getDrawable(res);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size here or the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 从数据库更新历史记录
     */
    public synchronized void updateHistory(){
        // searchHistoryView is assigned in initView; if this is called before that, it returns and
        // nothing is touched.
        if(searchHistoryView == null){
            return;
        }
        // The whole list is rebuilt from the database each time, so the rows always match the
        // stored keys in stored order.
        historyRootView.removeAllViews();
        SearchHistoryDb searchHistoryDb = SearchHistoryDb
                .getSearchDb(getActivity().getApplicationContext());
        List<String> hisKeys = searchHistoryDb.getSearchHistory();
        for (String key : hisKeys) {
            SearchHistoryItemView.attachToViewGroup(historyRootView ,
                    0 ,
                    key ,
                    this);
        }
        // The section is hidden when the database returned no keys, because the visibility follows
        // the child count.
        setSearchHistoryState();
    }

    /**
     * 设置历史的状态
     */
    void setSearchHistoryState(){
        // Visible only while at least one history row exists.
        searchHistoryView.setVisibility(historyRootView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public synchronized void updateHotView(List<String> hots){

        // Skips the update if the views have not been looked up yet.
        if(searchHotView == null){
            return;
        }
        searchHotView.removeAllViews();
        // An empty hot list hides the whole hot section; otherwise one item view is added per
        // keyword in list order.
        searchHotView.setVisibility(hots.size() > 0 ? View.VISIBLE : View.GONE);
        for (String hot : hots) {
            SearchHotItemView searchHotItemView = SearchHotItemView
                    .newInstance(getContext() , this);
            searchHotItemView.setText(hot);
            searchHotView.addHotItem(searchHotItemView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the clear-history button is handled here; other views that use this listener are
        // ignored.
        if(v.getId() == R.id.tutu_search_history_clear){
            SearchHistoryDb searchHistoryDb = SearchHistoryDb.getSearchDb(getContext());
            searchHistoryDb.clearSearchKey();
            updateHistory();
        }
    }

    /**
     * 热门点击跳转
     * @param key
     */
    @Override
    public void onHotItemClick(String key) {
        ((TutuSearchActivity)getActivity()).searchKeyWord(key);
    }

    /**
     * 删除历史记录
     * @param key
     * @param view
     */
    @Override
    public void onDeleteHistoryKey(String key, View view) {
        // The row is removed at once, and updateHistory then rebuilds the whole list from the
        // database after the key is deleted.
        historyRootView.removeView(view);
        SearchHistoryDb searchHistoryDb = SearchHistoryDb.getSearchDb(getContext());
        searchHistoryDb.removeSearchKey(key);
        updateHistory();
    }

    /**
     * 历史记录点击跳转
     * @param key
     */
    @Override
    public void onClickHistoryKey(String key) {
        ((TutuSearchActivity)getActivity()).searchKeyWord(key);
    }

    @Override
    public void showLoadingProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void showLoadGameProgress() {
        // The change button is hidden while its grid reloads and shown again when the reload
        // succeeds or fails.
        recommendGameChangeView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadSoftProgress() {
        recommendSoftChangeView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadMainDataError(String msg) {
        ToastUtils.createToast().show(getContext() ,  msg);
        // A failed main load shows a toast and the failed loading state; onRetry can then ask for
        // the main data again.
        setLoadingStatus(1);
    }

    @Override
    public void showLoadGameError(String msg) {
        recommendGameChangeView.setVisibility(View.VISIBLE);
        ToastUtils.createToast().show(getContext() ,  msg);
    }

    @Override
    public void showLoadSoftError(String msg) {
        recommendSoftChangeView.setVisibility(View.VISIBLE);
        ToastUtils.createToast().show(getContext() , msg);
    }

    @Override
    public void bindGameData(List<IMulTypeHelper> helpers) {
        // The grid is emptied before the new batch is added, so a change-batch result replaces the
        // old items. Each helper is cast to ListAppBean, so any other item type would throw here.
        recommendGameChangeView.setVisibility(View.VISIBLE);
        recommendGameGridView.removeAllViews();
        for (IMulTypeHelper helper : helpers) {
            PopularItemView popularItemView = PopularItemView.newInstance(getContext());
            ListAppBean appBean = (ListAppBean) helper;
            popularItemView.setPopularAppModel(appBean);
            recommendGameGridView.addView(popularItemView);
        }
    }

    @Override
    public void bindSoftData(List<IMulTypeHelper> helpers) {
        recommendSoftChangeView.setVisibility(View.VISIBLE);
        recommendSoftGridView.removeAllViews();
        for (IMulTypeHelper helper : helpers) {
            PopularItemView popularItemView = PopularItemView.newInstance(getContext());
            ListAppBean appBean = (ListAppBean) helper;
            popularItemView.setPopularAppModel(appBean);
            recommendSoftGridView.addView(popularItemView);
        }
    }

    /**
     * The main request fills every section: customList feeds the hot keywords, appBeanList the
     * software grid, and popularChannelList the game grid.
     */
    @Override
    public void bindSearchMainData(FragmentListNetBean netBean) {
        //加载数据完成
        setLoadingStatus(2);

        updateHotView(netBean.customList);

        bindSoftData(netBean.appBeanList);

        bindGameData(netBean.popularChannelList);
    }

    @Override
    public void onRetry(Object tag) {
        // Retry requests only the main data; history is local and was already loaded in initView.
        searchMainPresenter.getSearchMainData();
    }

    @Override
    public void onGridChildClick(View itemView, int position) {
        // The app comes from the clicked view's tag; a tag that is not a ListAppBean is ignored.
        Object object = itemView.getTag();
        if(object instanceof ListAppBean){
            ListAppBean appBean = (ListAppBean)object;
            // For a PopularItemView the icon view is passed along with the whole bean; other item
            // views open the detail page by app id only.
            if(itemView instanceof PopularItemView){
                TutuAppDetailActivity.startAppDetailActivity(getActivity() ,
                        itemView.findViewById(R.id.tutu_channel_item_icon) ,
                        appBean);
            }else{
                TutuAppDetailActivity.startAppDetailActivity(getActivity() ,
                        appBean.getAppId());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending presenter requests are cancelled when the page is destroyed.
        searchMainPresenter.cancelAllRequest();
    }
}
