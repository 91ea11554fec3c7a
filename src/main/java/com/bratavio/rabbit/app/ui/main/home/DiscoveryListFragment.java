/*
 * Shows a paged list of videos that refreshes on pull, with inline playback, like buttons and
 * links to app details. A presenter fetches pages and feeds bindData, which clears or appends
 * adapter data and turns load-more off once a page brings fewer than 30 items. Clicks inside rows
 * are routed by view id to play, full-screen, like or app-detail actions. A prompt about mobile
 * data gates playback until the user accepts it. EventBus events, registered in initConfigure and
 * unregistered in onDestroy, keep like state and network state in step with other screens.
 */
package com.bratavio.rabbit.app.ui.main.home;

import android.os.Bundle;
import android.view.View;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.SystemNetWork;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.video.VideoBean;
import com.bratavio.rabbit.app.common.bean.video.VideoHelper;
import com.bratavio.rabbit.app.common.bean.video.VideoLikeBean;
import com.bratavio.rabbit.app.mvp.presenter.GetVideoListPresenter;
import com.bratavio.rabbit.app.mvp.presenter.LikeVideoPresenter;
import com.bratavio.rabbit.app.mvp.view.ILikeVideoView;
import com.bratavio.rabbit.app.ui.adapter.main.VideoListAdapter;
import com.bratavio.rabbit.app.ui.dialog.DialogFactory;
import com.bratavio.rabbit.app.ui.dialog.VideoNetworkDialog;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.ui.widget.view.AizhiLoadMoreWrapper;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.view.video.VideoLikeView;
import com.bratavio.rabbit.market.activity.TutuAppDetailActivity;
import com.bratavio.rabbit.market.activity.TutuUserActivity;
import com.bratavio.rabbit.market.activity.TutuVideoActivity;
import com.bratavio.rabbit.market.event.NetWorkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发现
 */

public class DiscoveryListFragment extends BaseListFragment implements MultiItemTypeAdapter.OnItemViewClickListener, ILikeVideoView, VideoNetworkDialog.OnVideoNetworkDialogClickListener {
    private DialogFactory dialogFactory;// 提示框工厂
    /**
     * Starts true, so the first play off Wi-Fi asks first; startPlayAnyway clears it, while
     * cancelPlay and every network change event set it back to true.
     */
    private boolean needShowNetworkDialog = true;// 是否显示流量弹框
    private GetVideoListPresenter videoListPresenter;
    private LikeVideoPresenter likeVideoPresenter;
    /**
     * Records in onPause whether a video was playing, so onResume restarts only a video that the
     * pause interrupted.
     */
    private boolean mNeedRestart;

    public static DiscoveryListFragment newInstance() {
        return new DiscoveryListFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        dialogFactory = new DialogFactory(getChildFragmentManager());
        // Load-more stays off until bindData sets its status from the first page of results.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        videoListPresenter = new GetVideoListPresenter(this, getActivity());
        likeVideoPresenter = new LikeVideoPresenter(this);
        // The first argument is 0 here and in onRetry, 1 on pull-to-refresh and 2 on load-more;
        // bindData treats a result whose currentPage is 1 as a fresh list.
        videoListPresenter.getVideoList(0, "video_list");
    }

    @Override
    protected void initAdapter() {
        recyclerViewAdapter = new VideoListAdapter(getContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerViewAdapter.setOnItemViewClickListener(this);
        mLoadMoreWrapper = new AizhiLoadMoreWrapper<>(recyclerViewAdapter);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        ptrClassicFrameLayout.setPtrHandler(this);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        videoListPresenter.getVideoList(1, "video_list");
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        videoListPresenter.getVideoList(0, "video_list");
    }

    @Override
    public void onLoadMoreRequested() {
        videoListPresenter.getVideoList(2, "video_list");
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListBean) {
        super.bindData(fragmentListBean);
        // A page-1 result replaces the list, when it already holds items, and stops the refresh
        // indicator in any case.
        if (recyclerViewAdapter.getItemCount() > 0 && fragmentListBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            // 清空数据
            recyclerViewAdapter.removeAllData();
        } else if (fragmentListBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
        }
        // 绑定数据结果
        if (fragmentListBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(fragmentListBean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // A short page means the server has no more; for example, a page of 12 items leaves
        // load-more off, while a full page of 30 leaves it on.
        if (fragmentListBean.appBeanList.size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    protected void notifyDataAdapter() {

    }

    /**
     * Like changes posted from other screens update every matching row, then the wrapper redraws
     * so icons and counts show the new state.
     */
    @Subscribe
    public void onLikeVideoChangeEvent(VideoLikeBean event) {
        bindLikeViewResult(event);
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    /**
     * item中的view点击事件
     */

    @Override
    public void onItemViewClick(View view) {
        // What the tag holds depends on the clicked view: a ViewHolder for the cover, a
        // VideoHelper for full screen, a VideoBean for the like view and an app id String for the
        // app info; a view with no tag is ignored.
        Object object = view.getTag();
        if (object == null) {
            return;
        }
        if (view.getId() == R.id.cover_stop_play) {
            ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
            ((VideoListAdapter) recyclerViewAdapter).setCurrentViewHolder((ViewHolder) object);
            // Off Wi-Fi the video is only selected, not started; the dialog later calls
            // startPlayAnyway or cancelPlay to finish or drop the request.
            if (needShowNetworkDialog && !SystemNetWork.isCurrentWifiNetwork(getContext())) {
                dialogFactory.showPlayVideoNetworkDialog(this);
            } else {
                ((VideoListAdapter) recyclerViewAdapter).startCurVideoView();
            }
        } else if (view.getId() == R.id.tutu_media_controller_full_screen) {
            ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
            VideoHelper bean = (VideoHelper) object;
            // The value read from the adapter is stored on the bean passed to the video activity,
            // after the inline player has been stopped.
            long currentDuration = ((VideoListAdapter) recyclerViewAdapter).getCurrentVideoDuration();
            bean.setCurrentDuration(currentDuration);
            TutuVideoActivity.startTutuVideoListActivity(getActivity(), bean);
        } else if (view.getId() == R.id.tutu_media_controller_like_view) {
            // Users who are not logged in go to the user screen, and no like request is sent.
            if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
                TutuUserActivity.startUserActivity(getActivity());
                return;
            }
            VideoBean bean = (VideoBean) object;
            // 点赞
            likeVideoPresenter.sendLikeVideo(bean.getVideoId());

            // The like flag toggles, and the count moves one step the same way but never below
            // zero; with goodFlag 1 and goodCount 0 the new flag is 0 and the count is max(0, -1)
            // = 0.
            int likeFlag = bean.getGoodFlag() == 1 ? 0 : 1;
            VideoLikeBean likeBean = new VideoLikeBean();
            likeBean.setVideoId(bean.getVideoId());
            int likeCount = Math.max(0, bean.getGoodCount() + (likeFlag != 0 ? 1 : -1));
            likeBean.setLikeCount(likeCount);
            likeBean.setLikeFlag(likeFlag);
            // The list and the like view are updated right after the request is sent, without
            // waiting for its result.
            bindLikeViewResult(likeBean);
            bean.setGoodCount(likeBean.getLikeCount());
            // 点赞
            VideoLikeView likeView = (VideoLikeView) view;
            likeView.setLikeStatus(likeFlag != 0, true);
            likeView.setLikeCount(String.valueOf(bean.getGoodCount()));
        } else if (view.getId() == R.id.tutu_app_find_item_app_info) {
            String appId = (String) object;
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), appId);
        }
    }

    /**
     * 网络切换事件通知
     */
    @Subscribe
    public void onNetWorkChangeEvent(NetWorkEvent event) {
        // Any change of network shows the prompt again on the next play; a switch away from Wi-Fi
        // during playback pauses the video and asks at once.
        needShowNetworkDialog = true;
        if (!event.isWifiConnect() && recyclerViewAdapter != null && ((VideoListAdapter) recyclerViewAdapter).isCurVideoPlaying()) {
            ((VideoListAdapter) recyclerViewAdapter).pauseCurVideoView();
            dialogFactory.showPlayVideoNetworkDialog(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerViewAdapter != null && mNeedRestart) {
            ((VideoListAdapter) recyclerViewAdapter).restartCurVideoView();
            mNeedRestart = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerViewAdapter != null) {
            // A playing video is paused so it can resume where it was; otherwise the current
            // player is stopped.
            mNeedRestart = ((VideoListAdapter) recyclerViewAdapter).isCurVideoPlaying();
            if (mNeedRestart) {
                ((VideoListAdapter) recyclerViewAdapter).pauseCurVideoView();
            } else {
                ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
        videoListPresenter.cancelAllRequest();
        likeVideoPresenter.cancelAllRequest();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public String getFragmentTag() {
        return "DiscoveryListFragment";
    }

    @Override
    public void showLikeVideoError(String result) {

    }

    @Override
    public void bindLikeViewResult(VideoLikeBean bean) {
        // Scans the whole adapter list, so every row with the same video id gets the new flag and
        // count, not only the first match.
        for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
            if (recyclerViewAdapter.getAdapterList().get(i) instanceof VideoHelper) {
                VideoHelper helper = (VideoHelper) recyclerViewAdapter.getAdapterList().get(i);
                if (StringUtils.isEquals(helper.getVideoId(), bean.getVideoId())) {
                    helper.setGoodFlag(bean.getLikeFlag());
                    helper.setGoodCount(bean.getLikeCount());
                }
            }
        }
    }

    @Override
    public void cancelPlay() {
        if (recyclerViewAdapter != null) {
            ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
        }
        needShowNetworkDialog = true;

    }

    @Override
    public void startPlayAnyway() {
        // Clearing the flag lets later plays on mobile data skip the prompt until the next network
        // change or cancel.
        needShowNetworkDialog = false;
        if (recyclerViewAdapter != null) {
            ((VideoListAdapter) recyclerViewAdapter).restartCurVideoView();
        }
    }
}
