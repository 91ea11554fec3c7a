/*
 * Shows a pull-to-refresh, paged list of videos that play inline, and keeps like counts, playback
 * and a mobile-data warning in step with taps, lifecycle calls and bus events. initView asks
 * GetVideoListPresenter for the first load, refresh and load-more ask again, and bindData applies
 * each page to the adapter. A like tap updates matching rows at once through bindLikeViewResult
 * while LikeVideoPresenter sends the request, and like events from the bus go through the same
 * method. The needShowNetworkDialog flag and the dialog callbacks decide whether a video may start
 * off wifi, and onPause/onResume use mNeedRestart to resume only a video that was playing.
 */
package com.bratavio.rabbit.market.activity;

import android.os.Bundle;
import android.view.View;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.SystemNetWork;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.aizhi.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.video.VideoBean;
import com.bratavio.rabbit.app.common.bean.video.VideoHelper;
import com.bratavio.rabbit.app.common.bean.video.VideoLikeBean;
import com.bratavio.rabbit.app.mvp.presenter.GetVideoListPresenter;
import com.bratavio.rabbit.app.mvp.presenter.LikeVideoPresenter;
import com.bratavio.rabbit.app.mvp.view.ILikeVideoView;
import com.bratavio.rabbit.app.ui.adapter.main.VideoListAdapter;
import com.bratavio.rabbit.app.ui.dialog.VideoNetworkDialog;
import com.bratavio.rabbit.app.ui.widget.view.AizhiLoadMoreWrapper;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.view.video.VideoLikeView;
import com.bratavio.rabbit.market.event.NetWorkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TutuDiscoveryListActivity extends TutuHomeBaseListActivity
        implements MultiItemTypeAdapter.OnItemViewClickListener, ILikeVideoView,
        VideoNetworkDialog.OnVideoNetworkDialogClickListener {

    /**
     * Set in onPause to whether the current video was playing, so onResume restarts only a paused
     * video and not a stopped one; cleared after the restart.
     */
    private boolean mNeedRestart;
    /**
     * While true, starting a video off wifi shows the network dialog first. startPlayAnyway clears
     * it; cancelPlay and every network event set it back to true.
     */
    private boolean needShowNetworkDialog = true;
    private GetVideoListPresenter videoListPresenter;
    private LikeVideoPresenter likeVideoPresenter;

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two @Subscribe methods receive
        // like and network events only between these calls.
        EventBus.getDefault().register(this);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        videoListPresenter = new GetVideoListPresenter(this, this);
        likeVideoPresenter = new LikeVideoPresenter(this);
        // Request codes used in this class: 0 for the first load and for retry, 1 for
        // pull-to-refresh, 2 for load-more.
        videoListPresenter.getVideoList(0, "video_list");
        setTitle(getResources().getString(R.string.video));
    }

    @Override
    public void initAdapter() {
        recyclerViewAdapter = new VideoListAdapter(getContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerViewAdapter.setOnItemViewClickListener(this);
        // The list adapter is wrapped twice, header/footer inside and load-more outside; the
        // RecyclerView gets the outermost, which is why redraws go through mLoadMoreWrapper.
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper<>(recyclerViewAdapter);
        mLoadMoreWrapper = new AizhiLoadMoreWrapper<>(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        ptrClassicFrameLayout.setPtrHandler(this);
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        // The pull layout's own load-more is off; paging comes from mLoadMoreWrapper's listener
        // set below.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        // Load-more starts in the empty state until bindData receives a page and sets it to
        // normal.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
    }

    @Override
    public void bindData(FragmentListNetBean bean) {
        // A page-1 result with rows already shown replaces them; any page-1 result ends the
        // refresh spinner. On an empty list nothing is cleared.
        if (recyclerViewAdapter.getItemCount() > 0 && bean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        } else if (bean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
        }
        if (bean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(bean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // A page with fewer than 30 rows is taken as the last one: 12 rows sets the status back to
        // empty, while exactly 30 leaves it normal.
        if (bean.appBeanList.size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void showLikeVideoError(String msg) {

    }

    @Override
    public void bindLikeViewResult(VideoLikeBean bean) {
        // Checks every row; rows that are not VideoHelper are skipped and each row with the
        // matching id is updated. Only data changes here, so callers redraw themselves.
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

    @Subscribe
    public void onLikeVideoChangeEvent(VideoLikeBean likeBean) {
        bindLikeViewResult(likeBean);
        // bindLikeViewResult changes only the row data, so the outer wrapper is told to redraw.
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    public void onItemViewClick(View view) {
        // The tag's type depends on the view id: ViewHolder for the cover, VideoHelper for full
        // screen, VideoBean for the like view, String for app info. A null tag is ignored.
        Object object = view.getTag();
        if (object != null) {
            if (view.getId() == R.id.cover_stop_play) {
                ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
                ((VideoListAdapter) recyclerViewAdapter).setCurrentViewHolder((ViewHolder) object);
                // The holder is already set as current, so if the dialog is answered with play
                // anyway, restartCurVideoView acts on this row.
                if (needShowNetworkDialog && !SystemNetWork.isCurrentWifiNetwork(getContext())) {
                    dialogFactory.showPlayVideoNetworkDialog(this);
                } else {
                    ((VideoListAdapter) recyclerViewAdapter).startCurVideoView();
                }
            } else if (view.getId() == R.id.tutu_media_controller_full_screen) {
                ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
                VideoHelper helper = (VideoHelper) object;
                // The current playback duration is stored on the helper before it is passed to
                // TutuVideoActivity.
                helper.setCurrentDuration(((VideoListAdapter) recyclerViewAdapter).getCurrentVideoDuration());
                TutuVideoActivity.startTutuVideoListActivity(this, helper);
            } else if (view.getId() == R.id.tutu_media_controller_like_view) {
                if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                    VideoBean videoBean = (VideoBean) object;
                    likeVideoPresenter.sendLikeVideo(videoBean.getVideoId());
                    // Toggles the like: goodFlag 1 becomes 0, any other value becomes 1.
                    int likeFlag = videoBean.getGoodFlag() == 1 ? 0 : 1;
                    VideoLikeBean likeBean = new VideoLikeBean();
                    likeBean.setVideoId(videoBean.getVideoId());
                    // Count moves by one and never goes below zero: 5 liked gives 6, 0 unliked
                    // gives max(0, -1) = 0.
                    likeBean.setLikeCount(Math.max(0, videoBean.getGoodCount() + (likeFlag != 0 ? 1 : -1)));
                    likeBean.setLikeFlag(likeFlag);
                    // Rows are updated before the server answers, and the tapped view is then set
                    // directly below.
                    bindLikeViewResult(likeBean);
                    videoBean.setGoodCount(likeBean.getLikeCount());
                    VideoLikeView likeView = (VideoLikeView) view;
                    likeView.setLikeStatus(likeFlag != 0, true);
                    likeView.setLikeCount(String.valueOf(videoBean.getGoodCount()));
                } else {
                    TutuUserActivity.startUserActivity(this);
                }
            } else if (view.getId() == R.id.tutu_app_find_item_app_info) {
                TutuAppDetailActivity.startAppDetailActivity(this, (String) object);
            }
        }
    }

    @Subscribe
    public void onNetWorkChangeEvent(NetWorkEvent event) {
        // Every network change re-arms the warning, even after play anyway was chosen.
        needShowNetworkDialog = true;
        // Only a video that is playing is paused and warned about when wifi is gone.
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
            // The assignment records whether a video was playing and also picks pause over stop,
            // so onResume can restart it.
            if ((mNeedRestart = ((VideoListAdapter) recyclerViewAdapter).isCurVideoPlaying())) {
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
        // Pending requests of both presenters are cancelled as the screen goes away.
        videoListPresenter.cancelAllRequest();
        likeVideoPresenter.cancelAllRequest();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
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
        needShowNetworkDialog = false;
        if (recyclerViewAdapter != null) {
            ((VideoListAdapter) recyclerViewAdapter).restartCurVideoView();
        }
    }
}
