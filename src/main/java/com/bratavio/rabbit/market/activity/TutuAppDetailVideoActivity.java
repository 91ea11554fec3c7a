/*
 * Plays the video of one VideoHelper. initConfigure sets the window flags and locks the
 * orientation before any view exists; initView then wires the player listeners to the cover, play
 * button, spinner and media controller and starts playback at once. Playback itself is driven
 * through the controller's doResume and doPause, while the player listeners only switch what is
 * visible. resumeOnReturn links onPause to onResume.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.video.VideoHelper;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.view.video.AnchorMediaController;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.HashMap;
import java.util.Map;

/**
 * The detail page's header video on the whole screen, upright for a portrait video ("1") and
 * sideways otherwise. It starts playing at once, muted or not as on the detail page and from the
 * position reached there, and fetches the stream with the stored token like the detail page.
 */
public class TutuAppDetailVideoActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_VIDEO = "extra_video";

    private VideoHelper videoHelper;
    private PLVideoTextureView videoView;
    private AnchorMediaController mediaController;
    private ImageView coverView;
    private View playView;
    private ProgressBar loadingView;
    /**
     * Set when onPause stopped a playing video, so onResume continues it.
     */
    private boolean resumeOnReturn;

    /**
     * The VideoHelper is passed as a Parcelable extra; its orientation, path, cover, name, mute
     * flag and current position drive the whole screen.
     */
    public static void startTutuVideoActivity(Activity activity, VideoHelper videoHelper) {
        Intent intent = new Intent(activity, TutuAppDetailVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO, videoHelper);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_scale_in, 0);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_app_detail_video_layout;
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The orientation is set here, before initView, from the "1" test. A missing helper leaves
        // the orientation alone, and initView then closes the screen.
        videoHelper = getIntent() != null ? getIntent().getParcelableExtra(EXTRA_VIDEO) : null;
        if (videoHelper != null) {
            setRequestedOrientation(StringUtils.isEquals(videoHelper.getOrientation(), "1")
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing helper or a blank path ends the screen with a toast before any view is
        // touched, so the code below may rely on both.
        if (videoHelper == null || StringUtils.isBlank(videoHelper.getVideoPath())) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        videoView = findViewById(R.id.tutu_app_detail_video_view);
        coverView = findViewById(R.id.tutu_app_detail_video_cover);
        playView = findViewById(R.id.tutu_app_detail_video_play);
        loadingView = findViewById(R.id.tutu_app_detail_video_loading);
        mediaController = findViewById(R.id.tutu_app_detail_video_controller);
        findViewById(R.id.tutu_app_detail_video_back).setOnClickListener(this);
        playView.setOnClickListener(this);
        ((TextView) findViewById(R.id.tutu_app_detail_video_title)).setText(videoHelper.getAppName());

        if (!StringUtils.isBlank(videoHelper.getVideoCoverPath())) {
            // The cover loads inside the callback passed to ImageController.getImageStatus, not
            // directly.
            ImageController.getImageStatus(getApplicationContext(), () -> ImageDisplay.getImageDisplay()
                    .displayImage(coverView, videoHelper.getVideoCoverPath(), 0));
        }

        // Uses the same player options as the detail page, so both screens open the stream alike.
        videoView.setAVOptions(TutuAppDetailActivity.createAVOptions());
        videoView.setBufferingIndicator(loadingView);
        videoView.setMediaController(mediaController);
        videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        videoView.setLooping(false);
        videoView.setOnInfoListener((what, extra) -> {
            // The first rendered frame hides the cover, the play button and the spinner; info
            // codes 701 and 702 turn the controller's loading state on and off.
            if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {
                coverView.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            } else if (what == 701) {
                mediaController.setLoadingStatus(true);
            } else if (what == 702) {
                mediaController.setLoadingStatus(false);
            }
        });
        // On error the play button stays visible, so a tap calls startPlay again.
        videoView.setOnErrorListener(errorCode -> {
            loadingView.setVisibility(View.GONE);
            playView.setVisibility(View.VISIBLE);
            mediaController.hide();
            ToastUtils.createToast().show(getApplicationContext(), R.string.tutu_app_video_load_failed);
            return true;
        });
        videoView.setOnCompletionListener(() -> {
            // Back to the start, with the cover and the play button, ready to play again.
            setVideoSource();
            mediaController.hide();
            coverView.setVisibility(View.VISIBLE);
            playView.setVisibility(View.VISIBLE);
        });
        // Mute is set before the source and the first resume, so playback starts in the mute state
        // the detail page had.
        mediaController.setMute(videoHelper.isMute());
        setVideoSource();
        startPlay();
        // The seek follows the start, so the video continues from the detail page's position; a
        // value of zero or less plays from the start.
        if (videoHelper.getCurrentDuration() > 0) {
            videoView.seekTo(videoHelper.getCurrentDuration());
        }
    }

    private void setVideoSource() {
        Map<String, String> headers = new HashMap<>();
        // The stored token is sent as the "abc" request header, empty when none is stored; the
        // completion listener rebuilds it too.
        headers.put("abc", SystemShared.getValue(getApplicationContext(), "token", ""));
        videoView.setVideoPath(videoHelper.getVideoPath(), headers);
    }

    /**
     * Shows the spinner and hides the play button before resuming; the info listener hides the
     * spinner again at the first frame.
     */
    private void startPlay() {
        loadingView.setVisibility(View.VISIBLE);
        playView.setVisibility(View.GONE);
        mediaController.doResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_detail_video_back) {
            finish();
        } else if (v.getId() == R.id.tutu_app_detail_video_play) {
            startPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a video that is playing at pause time is resumed later; one the user paused stays
        // paused.
        if (videoView != null && videoView.isPlaying()) {
            resumeOnReturn = true;
            mediaController.doPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared, so only the first resume after such a pause continues playback.
        if (resumeOnReturn && videoView != null) {
            resumeOnReturn = false;
            mediaController.doResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is null when initView closed the screen early.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade-out mirrors the fade-in set in startTutuVideoActivity.
        overridePendingTransition(0, R.anim.alpha_scale_out);
    }
}
