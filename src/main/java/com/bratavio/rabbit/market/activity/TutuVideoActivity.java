/*
 * Runs a vertical pager of full-screen video rows: the LinearLayoutManager with a PagerSnapHelper
 * makes each swipe settle on exactly one row, and the scroll listener calls playSnappedVideo once
 * the pager goes idle. That method swaps the adapter's current holder and, at the last row, asks
 * GetVideoListPresenter for another page, which arrives in bindData. The loadingMore and hasMore
 * flags are shared between the request and answer sides so only one page request is open at a
 * time. Like taps update every matching row and post a VideoLikeBean on the EventBus. onPause and
 * onResume use needRestart to pause and resume only a video that was actually playing.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.utils.StatusBarUtil;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.video.VideoHelper;
import com.bratavio.rabbit.app.common.bean.video.VideoLikeBean;
import com.bratavio.rabbit.app.mvp.presenter.GetVideoListPresenter;
import com.bratavio.rabbit.app.mvp.presenter.LikeVideoPresenter;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.mvp.view.ILikeVideoView;
import com.bratavio.rabbit.app.ui.adapter.main.FullVideoListAdapter;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.view.video.VideoLikeView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen videos, one a page, swiped up and down: first the video the user opened, then the
 * video list, loaded page by page as the user reaches its end. The video on screen plays when
 * the swipe settles; a tap on its cover plays it again, the heart likes it and the app line opens
 * the app.
 */
public class TutuVideoActivity extends BaseActivity implements FragmentListView, ILikeVideoView,
        MultiItemTypeAdapter.OnItemViewClickListener {

    /**
     * Intent key for the opened VideoHelper; initView reads it back with getParcelableExtra.
     */
    private static final String EXTRA_VIDEO = "extra_video";
    /** Fill type of the list: any value but "video_list" gives full-screen rows. */
    private static final String FILL_TYPE_FULL = "full_video_list";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    private FullVideoListAdapter videoListAdapter;
    private GetVideoListPresenter videoListPresenter;
    private LikeVideoPresenter likeVideoPresenter;
    private VideoHelper firstVideo;
    /**
     * True from a page request until bindData or an error answer clears it, so reaching the last
     * row again cannot send a second request for the same page.
     */
    private boolean loadingMore;
    /**
     * Set to false once a page comes back with no entries at all, which stops further page
     * requests.
     */
    private boolean hasMore = true;
    /**
     * Records in onPause whether a video was playing, so onResume restarts only that case and
     * leaves a video the user stopped alone.
     */
    private boolean needRestart;
    /** The row whose video was started last. */
    private RecyclerView.ViewHolder currentHolder;

    /**
     * Opens the full-screen videos with the given video first.
     */
    public static void startTutuVideoListActivity(Activity activity, VideoHelper videoHelper) {
        Intent intent = new Intent(activity, TutuVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO, videoHelper);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_video_list_activity_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setDarkMode(this);
        View back = findViewById(R.id.tutu_video_list_back);
        // Adds the status bar height to the top padding so the back button sits below the status
        // bar.
        back.setPadding(back.getPaddingLeft(), back.getPaddingTop() + StatusBarUtil.getStatusBarHeight(this),
                back.getPaddingRight(), back.getPaddingBottom());
        back.setOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.tutu_video_list_recycler);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        videoListAdapter = new FullVideoListAdapter(this);
        videoListAdapter.setOnItemViewClickListener(this);
        recyclerView.setAdapter(videoListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Playback waits for the idle state, so a fling that passes several rows starts
                // only the row the pager finally settles on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playSnappedVideo();
                }
            }
        });

        videoListPresenter = new GetVideoListPresenter(this, this);
        likeVideoPresenter = new LikeVideoPresenter(this);

        firstVideo = getIntent().getParcelableExtra(EXTRA_VIDEO);
        // With an opened video, the list request passes 1; with none it passes 0. Later pages pass
        // 2 in playSnappedVideo.
        if (firstVideo != null) {
            firstVideo.setActivity(this);
            firstVideo.setFullVideo(true);
            videoListAdapter.addAdapterData(firstVideo);
            // Posted rather than called, because findSnapView only finds a row after the first
            // layout pass has placed the child views.
            recyclerView.post(this::playSnappedVideo);
            // Set before the request so an idle scroll in the meantime cannot send a second one.
            loadingMore = true;
            videoListPresenter.getVideoList(1, FILL_TYPE_FULL);
        } else {
            loadingMore = true;
            videoListPresenter.getVideoList(0, FILL_TYPE_FULL);
        }
    }

    /**
     * Plays the video the pager has settled on, stopping the one played before; at the last
     * video the next page of the list is asked for.
     */
    private void playSnappedVideo() {
        View snapped = snapHelper.findSnapView(layoutManager);
        if (snapped == null) {
            // No row is laid out yet, for example while the list is still empty.
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(snapped);
        if (holder instanceof ViewHolder) {
            // Restarts only when nothing is playing or the settled row differs from the last one
            // started, so a half swipe that springs back to the playing row does not restart it.
            if (!videoListAdapter.isCurVideoPlaying() || holder != currentHolder) {
                videoListAdapter.stopCurVideoView();
                videoListAdapter.setCurrentViewHolder((ViewHolder) holder);
                videoListAdapter.startCurVideoView();
                currentHolder = holder;
            }
        }
        int position = holder.getBindingAdapterPosition();
        // Example: with 10 rows, settling on position 9 meets 9 >= 10 - 1 and sends the next page
        // request, unless one is already open or the last page was empty.
        if (hasMore && !loadingMore && position >= videoListAdapter.getItemCount() - 1) {
            loadingMore = true;
            videoListPresenter.getVideoList(2, FILL_TYPE_FULL);
        }
    }

    @Override
    public void bindData(FragmentListNetBean bean) {
        // Cleared first so that the next time the user reaches the end, another page can be
        // requested.
        loadingMore = false;
        List<IMulTypeHelper> videos = new ArrayList<>();
        for (IMulTypeHelper item : bean.appBeanList) {
            // The video opened first is already the first page; it is not shown twice.
            if (firstVideo != null && item instanceof VideoHelper
                    && StringUtils.isEquals(((VideoHelper) item).getVideoId(), firstVideo.getVideoId())) {
                continue;
            }
            videos.add(item);
        }
        // Checked on the raw page, not the filtered one. A page holding only the opened video
        // leaves videos empty but hasMore true.
        hasMore = !bean.appBeanList.isEmpty();
        boolean wasEmpty = videoListAdapter.getItemCount() == 0;
        videoListAdapter.addAdapterData(videos);
        // Only when the list had no rows (no opened video) does the first row of the first page
        // start by itself; otherwise the playing video is left alone.
        if (wasEmpty && !videos.isEmpty()) {
            recyclerView.post(this::playSnappedVideo);
        }
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showError(String message) {
        // Handled like a list error, so loadingMore is cleared and a later swipe to the end
        // retries.
        showLoadListError(message);
    }

    @Override
    public void showLoadListError(String error) {
        loadingMore = false;
        ToastUtils.createToast().show(this, error);
    }

    @Override
    public void onItemViewClick(View view) {
        Object tag = view.getTag();
        // The tag carries the row's holder, video or app string depending on which view was
        // tapped; an untagged view is ignored.
        if (tag == null) {
            return;
        }
        int id = view.getId();
        // For the cover, the tag is the row's ViewHolder, which becomes the adapter's current
        // holder before playing.
        if (id == R.id.cover_stop_play) {
            videoListAdapter.stopCurVideoView();
            videoListAdapter.setCurrentViewHolder((ViewHolder) tag);
            videoListAdapter.startCurVideoView();
            currentHolder = (ViewHolder) tag;
        } else if (id == R.id.tutu_media_controller_like_view) {
            // A user who is not logged in is sent to the user screen; no request is sent and the
            // like state is left unchanged.
            if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
                TutuUserActivity.startUserActivity(this);
                return;
            }
            VideoHelper video = (VideoHelper) tag;
            likeVideoPresenter.sendLikeVideo(video.getVideoId());
            // The heart turns at once; the other lists follow through the like event.
            int likeFlag = video.getGoodFlag() == 1 ? 0 : 1;
            VideoLikeBean likeBean = new VideoLikeBean();
            likeBean.setVideoId(video.getVideoId());
            likeBean.setLikeFlag(likeFlag);
            likeBean.setLikeCount(Math.max(0, video.getGoodCount() + (likeFlag != 0 ? 1 : -1)));
            // Updates the row models as well as the view, so a row bound again later shows the
            // same state.
            bindLikeViewResult(likeBean);
            VideoLikeView likeView = (VideoLikeView) view;
            likeView.setLikeStatus(likeFlag != 0, true);
            likeView.setLikeCount(String.valueOf(likeBean.getLikeCount()));
            EventBus.getDefault().post(likeBean);
        } else if (id == R.id.tutu_app_find_item_app_info && tag instanceof String) {
            // The tag string is passed to the detail screen unchanged.
            TutuAppDetailActivity.startAppDetailActivity(this, (String) tag);
        }
    }

    @Override
    public void showLikeVideoError(String message) {
        ToastUtils.createToast().show(this, message);
    }

    /**
     * Marks every row of the video with the new like state.
     */
    @Override
    public void bindLikeViewResult(VideoLikeBean videoLikeBean) {
        // Matching is by video id rather than by object, so any row carrying the same video is
        // updated.
        for (IMulTypeHelper item : videoListAdapter.getAdapterList()) {
            if (item instanceof VideoHelper && StringUtils.isEquals(((VideoHelper) item).getVideoId(), videoLikeBean.getVideoId())) {
                ((VideoHelper) item).setGoodFlag(videoLikeBean.getLikeFlag());
                ((VideoHelper) item).setGoodCount(videoLikeBean.getLikeCount());
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRestart) {
            needRestart = false;
            videoListAdapter.restartCurVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused, and the flag records this for onResume.
        needRestart = videoListAdapter.isCurVideoPlaying();
        if (needRestart) {
            videoListAdapter.pauseCurVideoView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and cancels both presenters' pending requests as the screen goes away.
        videoListAdapter.stopCurVideoView();
        videoListPresenter.cancelAllRequest();
        likeVideoPresenter.cancelAllRequest();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the opening animation used in startTutuVideoListActivity.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
