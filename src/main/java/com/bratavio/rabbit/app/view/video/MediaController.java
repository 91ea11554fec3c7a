/*
 * Inflates its layout into itself; its own click listener receives the taps that no child button
 * takes and uses them to toggle the bar. Two runnables posted on the view's queue handle the
 * timing: one refreshes position and length every 500 ms while the bar is visible, the other hides
 * the bar. The video view is found through the parent chain on first use and cached, and the
 * controls do nothing to playback until it is found. Seeking maps the 0 to 1000 bar onto the
 * duration and tells the seek listener before the player seeks.
 */
package com.bratavio.rabbit.app.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratavio.rabbit.R;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.Locale;

/**
 * Playback controls laid over a video: play/pause, position and length with a seek bar, mute and
 * a full-screen button (whose clicks the screen handles). It drives the video view that shares
 * its parent (found the first time it is needed). A tap on the video area shows or hides the
 * bar; while playing, the bar hides itself after 3 seconds.
 */
public class MediaController extends FrameLayout implements IMediaController, View.OnClickListener {

    /**
     * Told the position, in milliseconds, the user starts seeking to.
     */
    public interface OnPlayerSeekStartListener {
        void onSeekStart(long position);
    }

    private static final int AUTO_HIDE_MS = 3000;
    private static final int PROGRESS_UPDATE_MS = 500;
    /**
     * Resolution of the seek bar: positions are mapped to 0 to 1000, thousandths of the duration,
     * whatever the video length.
     */
    private static final int SEEK_MAX = 1000;

    private final View barView;
    private final ImageView playView;
    private final TextView currentTimeView;
    private final TextView endTimeView;
    private final SeekBar seekBar;
    private final ImageView muteView;
    private final ProgressBar loadingView;

    /**
     * Cached after the first successful lookup and never cleared; while it is null, each use
     * searches again.
     */
    private PLVideoTextureView player;
    private OnPlayerSeekStartListener onPlayerSeekStartListener;
    private boolean mute;
    private boolean loading;
    /**
     * True while the thumb is held, so the periodic refresh does not move the thumb or the time
     * under the user's finger.
     */
    private boolean dragging;

    private final Runnable autoHideRunnable = this::hide;
    /**
     * Reposts itself only while the bar is visible, so the loop stops on its own after the bar
     * hides; hide and detach also remove a pending run.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (barView.getVisibility() == VISIBLE) {
                postDelayed(this, PROGRESS_UPDATE_MS);
            }
        }
    };

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialized and must not rely on them.
        LayoutInflater.from(context).inflate(getControllerLayoutId(), this, true);
        barView = findViewById(R.id.tutu_media_controller_bar);
        playView = findViewById(R.id.tutu_media_controller_play);
        currentTimeView = findViewById(R.id.tutu_media_controller_current_time);
        endTimeView = findViewById(R.id.tutu_media_controller_end_time);
        seekBar = findViewById(R.id.tutu_media_controller_progress);
        muteView = findViewById(R.id.tutu_media_controller_mute);
        loadingView = findViewById(R.id.tutu_media_controller_loading);
        playView.setOnClickListener(this);
        // The mute button is optional; without it in the layout muteView stays null and every use
        // checks for that.
        if (muteView != null) {
            muteView.setOnClickListener(this);
        }
        seekBar.setMax(SEEK_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        setOnClickListener(this);
        // Starts with the bar hidden but the controller itself visible, so the first tap shows the
        // bar.
        barView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        updateMuteIcon();
    }

    /**
     * The controls' layout; it must hold the bar, play, time, seek bar and loading views.
     */
    protected int getControllerLayoutId() {
        return R.layout.tutu_media_controller_layout;
    }

    /**
     * Shows the controls; while playing they hide again after 3 seconds.
     */
    @Override
    public void show() {
        setVisibility(VISIBLE);
        barView.setVisibility(VISIBLE);
        updatePlayIcon();
        // Removing before posting keeps one refresh loop and one hide timer however often show is
        // called.
        removeCallbacks(progressRunnable);
        post(progressRunnable);
        removeCallbacks(autoHideRunnable);
        // When paused, no hide timer is set, so the bar stays until it is tapped away.
        if (isPlaying()) {
            postDelayed(autoHideRunnable, AUTO_HIDE_MS);
        }
    }

    /**
     * Hides the control bar; the area stays, so a tap on the video shows it again.
     */
    @Override
    public void hide() {
        barView.setVisibility(GONE);
        removeCallbacks(progressRunnable);
        removeCallbacks(autoHideRunnable);
    }

    /**
     * Both this view and its bar must be visible; hide touches only the bar, so a controller
     * hidden from outside also counts as not showing.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE && barView.getVisibility() == VISIBLE;
    }

    /**
     * Pauses a playing video, or plays a paused one.
     */
    public void doPauseResume() {
        if (isPlaying()) {
            doPause();
        } else {
            doResume();
        }
    }

    /**
     * Starts or continues playback.
     */
    public void doResume() {
        PLVideoTextureView videoView = getPlayer();
        if (videoView != null) {
            videoView.start();
        }
        updatePlayIcon();
    }

    /**
     * Pauses playback and leaves the controls shown.
     */
    public void doPause() {
        PLVideoTextureView videoView = getPlayer();
        if (videoView != null) {
            videoView.pause();
        }
        updatePlayIcon();
        // Cancels a pending hide so the bar stays up while paused.
        if (isShowing()) {
            removeCallbacks(autoHideRunnable);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        updateMuteIcon();
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * While loading, a spinner replaces the play button.
     */
    public void setLoadingStatus(boolean loading) {
        this.loading = loading;
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the play button's space, so the bar does not shift
        // while the spinner shows.
        playView.setVisibility(loading ? INVISIBLE : VISIBLE);
    }

    public void setOnPlayerSeekStartListener(OnPlayerSeekStartListener listener) {
        this.onPlayerSeekStartListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == playView) {
            doPauseResume();
            // Calling show again after the toggle starts the hide timer if playback just began, or
            // cancels it if playback was just paused.
            if (isShowing()) {
                show();
            }
        } else if (v == muteView) {
            setMute(!mute);
        } else if (v == this) {
            if (isShowing()) {
                hide();
            } else {
                show();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending runs so neither fires on a detached view.
        removeCallbacks(progressRunnable);
        removeCallbacks(autoHideRunnable);
    }

    private boolean isPlaying() {
        PLVideoTextureView videoView = getPlayer();
        return videoView != null && videoView.isPlaying();
    }

    private void updatePlayIcon() {
        playView.setImageResource(isPlaying() ? R.drawable.tutu_media_controller_pause
                : R.drawable.tutu_media_controller_play);
    }

    private void updateMuteIcon() {
        if (muteView != null) {
            muteView.setImageResource(mute ? R.drawable.tutu_media_controller_mute_on
                    : R.drawable.tutu_media_controller_mute_off);
        }
    }

    /**
     * Shows position and length; the bar can seek only once the length is known.
     */
    private void updateProgress() {
        PLVideoTextureView videoView = getPlayer();
        // Skipped while dragging so the thumb and the time set by onProgressChanged are not
        // overwritten.
        if (videoView == null || dragging) {
            return;
        }
        long duration = videoView.getDuration();
        long position = videoView.getCurrentPosition();
        seekBar.setEnabled(duration > 0);
        // Position 30000 ms of a 120000 ms video gives 30000*1000/120000 = 250; the multiplication
        // is done in long before the division.
        seekBar.setProgress(duration > 0 ? (int) (position * SEEK_MAX / duration) : 0);
        currentTimeView.setText(formatTime(position));
        endTimeView.setText(formatTime(duration));
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour on: 75000 gives "1:15".
     */
    static String formatTime(long millis) {
        // Negative input, such as an unknown duration, shows as 0:00; 3725000 ms gives 1:02:05.
        long totalSeconds = Math.max(0, millis / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * The video view this controller drives: the nearest one among the views that share an
     * ancestor with it.
     */
    protected PLVideoTextureView getPlayer() {
        // Walks up from the direct parent and searches each ancestor's whole subtree, so a video
        // view in a nearer branch is found before one further up.
        if (player == null) {
            ViewParent parent = getParent();
            while (parent instanceof ViewGroup && player == null) {
                player = findVideoView((ViewGroup) parent);
                parent = parent.getParent();
            }
        }
        return player;
    }

    private static PLVideoTextureView findVideoView(ViewGroup group) {
        // Direct children are checked before any subtree, so a shallow video view is found before
        // a deeper one in an earlier branch.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PLVideoTextureView) {
                return (PLVideoTextureView) child;
            }
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Subtrees of MediaController views, this one included, are not searched.
            if (child instanceof ViewGroup && !(child instanceof MediaController)) {
                PLVideoTextureView found = findVideoView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private class SeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            PLVideoTextureView videoView = getPlayer();
            if (fromUser && videoView != null) {
                // Only the time label follows the thumb during a drag; the player is not moved
                // until the touch ends.
                currentTimeView.setText(formatTime(videoView.getDuration() * progress / SEEK_MAX));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            dragging = true;
            removeCallbacks(autoHideRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            dragging = false;
            PLVideoTextureView videoView = getPlayer();
            if (videoView != null) {
                // Progress 250 on a 120000 ms video seeks to 30000 ms; the listener hears that
                // position before seekTo is called.
                long position = videoView.getDuration() * bar.getProgress() / SEEK_MAX;
                if (onPlayerSeekStartListener != null) {
                    onPlayerSeekStartListener.onSeekStart(position);
                }
                videoView.seekTo(position);
            }
            // Restarts the refresh loop and, if the video is playing, the hide timer that
            // onStartTrackingTouch cancelled.
            show();
        }
    }
}
