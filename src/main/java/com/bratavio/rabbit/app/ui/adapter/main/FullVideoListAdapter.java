/*
 * Plays one video row at a time in a list where each row holds a PLVideoTextureView and the
 * holder's tag carries the video URL. mCurViewHolder is the row that start, restart and stop act
 * on; every attach and every setCurrentViewHolder call moves it. curPlayHolder remembers the row
 * last started, so pause and isCurVideoPlaying can switch back to it, and stopAllPlaying stops
 * that row and forgets it. Most calls reset the cached orientation to -1, so setVideoOrientation
 * checks the rotation again.
 */
package com.bratavio.rabbit.app.ui.adapter.main;

import android.content.Context;

import androidx.annotation.NonNull;

import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.HashMap;
import java.util.Map;

public class FullVideoListAdapter extends MainListAdapter {

    private ViewHolder mCurViewHolder;
    /**
     * Only stopAllPlaying clears this, so it outlives scrolling that moves mCurViewHolder to
     * another row.
     */
    private ViewHolder curPlayHolder;
    private int mCurrentVideoOrientation = -1;

    public FullVideoListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        mCurrentVideoOrientation = -1;
        // Each attached row becomes the target, so the row attached most recently wins.
        mCurViewHolder = holder;
        holder.setVisible(R.id.cover_stop_play, true);
        holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        holder.setVisible(R.id.tutu_app_find_item_video_cover, true);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        mCurrentVideoOrientation = -1;
        if (holder != null) {
            PLVideoTextureView textureView =
                    holder.getView(R.id.tutu_app_find_item_video_texture_view);
            // Detaching stops playback rather than pausing it, so this row loads its path again
            // the next time it plays.
            textureView.stopPlayback();
            holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        }
    }

    public void setCurrentViewHolder(ViewHolder viewHolder) {
        mCurViewHolder = viewHolder;
        mCurrentVideoOrientation = -1;
    }

    public void startCurVideoView() {
        mCurrentVideoOrientation = -1;
        // With no tag there is no URL, and curPlayHolder stays as it was.
        if (mCurViewHolder == null || mCurViewHolder.getTag() == null) return;
        curPlayHolder = mCurViewHolder;
        mCurViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, true);

        PLVideoTextureView videoView =
                mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
        // A row that is already playing returns here with the loading view shown and its path not
        // reloaded.
        if (videoView.isPlaying()) {
            return;
        }
        Map<String, String> header = new HashMap<>();
        // The saved token, or an empty string when none is stored, is sent with the request under
        // the header name "abc".
        String token = SystemShared.getValue(videoView.getContext(), "token", "");
        header.put("abc", token);
        // The tag must be a String; any other type throws ClassCastException.
        videoView.setVideoPath((String) mCurViewHolder.getTag(), header);
        videoView.start();
        mCurViewHolder.setVisible(R.id.cover_stop_play, false);
    }

    private long getCurrentPosition() {
        if (mCurViewHolder != null) {
            PLVideoTextureView videoTextureView =
                    mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            return videoTextureView != null ? videoTextureView.getCurrentPosition() : 0;
        }
        return 0;
    }

    public void restartCurVideo() {
        if (mCurViewHolder != null) {
            curPlayHolder = mCurViewHolder;
            // Above 500, playback resumes in place and the controller is shown; otherwise
            // startCurVideoView sets the path again and starts the video.
            if (getCurrentPosition() > 500) {
                PLVideoTextureView videoView =
                        mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
                videoView.start();
                // The controller view must implement IMediaController, or this cast throws.
                IMediaController mediaController =
                        (IMediaController) mCurViewHolder.getView(R.id.tutu_media_controller);
                mediaController.show();
                mCurViewHolder.setVisible(R.id.cover_stop_play, false);
            } else {
                startCurVideoView();
            }
        }
    }

    // 停止视频播放器
    public void stopCurVideoView() {
        mCurrentVideoOrientation = -1;
        if (mCurViewHolder != null) {
            PLVideoTextureView videoView =
                    mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            videoView.stopPlayback();
            mCurViewHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            mCurViewHolder.setVisible(R.id.cover_stop_play, true);
            mCurViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        }
        // This also stops curPlayHolder when it is a different row, and then clears it.
        stopAllPlaying();
    }

    // 暂停视频播放器
    public void pauseCurVideoView() {
        if (curPlayHolder != null) {
            // Switching back to the row last started lets pause reach the playing video after
            // another row has attached. Later start and stop calls then act on that row as well.
            mCurViewHolder = curPlayHolder;
        }
        if (mCurViewHolder != null) {
            PLVideoTextureView videoView =
                    mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            videoView.pause();
        }
    }

    public boolean isCurVideoPlaying() {
        if (curPlayHolder != null) {
            mCurViewHolder = curPlayHolder;
        }
        return mCurViewHolder != null && ((PLVideoTextureView) mCurViewHolder.getView(
                R.id.tutu_app_find_item_video_texture_view)).isPlaying();
    }

    /**
     * The rotation changes only when the view is already rotated: orientation 1 selects 90 and any
     * other value selects 270, so rotation 90 with orientation 2 becomes 270. With no row, the
     * cache stays unchanged and the next call tries again.
     */
    public synchronized void setVideoOrientation(int orientation) {
        if (mCurrentVideoOrientation != orientation) {
            if (mCurViewHolder != null) {
                PLVideoTextureView videoTextureView =
                        mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
                int rotation = videoTextureView.getDisplayOrientation();
                if (rotation != 0) {
                    if (orientation == 1) {
                        if (rotation != 90) {
                            videoTextureView.setDisplayOrientation(90);
                        }
                    } else {
                        if (rotation != 270) {
                            videoTextureView.setDisplayOrientation(270);
                        }
                    }
                }
                mCurrentVideoOrientation = orientation;
            }
        }
    }

    public void stopAllPlaying() {
        if (curPlayHolder != null) {
            PLVideoTextureView videoView =
                    curPlayHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            videoView.stopPlayback();
            curPlayHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            curPlayHolder.setVisible(R.id.cover_stop_play, true);
            curPlayHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
            // Once this is cleared, pause and isCurVideoPlaying keep using the current target.
            curPlayHolder = null;
        }
    }
}
