/*
 * Plain stand-in of the PLDroidPlayer view com.pili.pldroid.player.widget.PLVideoTextureView: it
 * keeps the video path and display settings and a play state that start, pause and stop change;
 * it decodes nothing, and start() with a path set reports that rendering began.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.util.Map;

/**
 * A video view; here no frame is ever drawn.
 */
public class PLVideoTextureView extends FrameLayout {

    /** Scales the video to fill the view, cropping what does not fit. */
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    private String videoPath;
    private Map<String, String> headers;
    private AVOptions avOptions;
    private boolean looping;
    private int rotation;
    private boolean mirror;
    private int displayAspectRatio;
    private int displayOrientation;
    private boolean playing;

    private View bufferingIndicator;
    private IMediaController mediaController;
    private PLOnInfoListener onInfoListener;
    private PLOnErrorListener onErrorListener;
    /**
     * The error, completion and size listeners are kept but never called here, whereas the player
     * calls them as playback goes on.
     */
    private PLOnCompletionListener onCompletionListener;
    private PLOnVideoSizeChangedListener onVideoSizeChangedListener;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the video to play; a new path stops what played before.
     */
    public void setVideoPath(String path) {
        setVideoPath(path, null);
    }

    /**
     * Sets the video to play and the HTTP headers to fetch it with.
     */
    public void setVideoPath(String path, Map<String, String> headers) {
        this.videoPath = path;
        this.headers = headers;
        playing = false;
    }

    /**
     * Starts playing; with a path set, reports at once that rendering began.
     */
    public void start() {
        if (videoPath == null) {
            return;
        }
        playing = true;
        if (onInfoListener != null) {
            // This is called inside start() itself, whereas the PLDroidPlayer view reports
            // rendering start later, once the stream is prepared and a frame is drawn.
            onInfoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    /**
     * Moves playback to the given position; nothing is decoded, so buffering starts and ends at
     * once: the buffering indicator is hidden again and the info listener hears 701 then 702.
     */
    public void seekTo(long position) {
        if (onInfoListener != null) {
            // Both buffering reports, and the hiding of the indicator, happen inside this call,
            // whereas the player shows the indicator while data loads and reports the end only
            // when it has arrived.
            onInfoListener.onInfo(701, 0);
        }
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(GONE);
        }
        if (onInfoListener != null) {
            onInfoListener.onInfo(702, 0);
        }
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Nothing is decoded, so the length is unknown: 0. */
    public long getDuration() {
        // PLDroidPlayer gives the stream's length in milliseconds once it is prepared.
        return 0;
    }

    /** Nothing is decoded, so the position stays at 0. */
    public long getCurrentPosition() {
        return 0;
    }

    public void setAVOptions(AVOptions options) {
        this.avOptions = options;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Sets the video's rotation in degrees (the view itself is not turned).
     */
    public void setRotation(int degrees) {
        this.rotation = degrees;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setDisplayAspectRatio(int ratio) {
        this.displayAspectRatio = ratio;
    }

    /** The angle, in degrees, the video is displayed at. */
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public void setDisplayOrientation(int degrees) {
        this.displayOrientation = degrees;
    }

    /** The view shown while the video buffers. */
    public void setBufferingIndicator(View indicator) {
        this.bufferingIndicator = indicator;
    }

    public void setMediaController(IMediaController controller) {
        this.mediaController = controller;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }
}
