/*
 * Controls video in the list row the caller marks with setCurrentViewHolder; that row's tag holds
 * the video URL. Start loads the URL and shows the controller, while pause and stop hide the
 * controller. Restart either resumes in place or loads the video again, depending on the playback
 * position. Any row with a String tag pauses when it leaves the window, whether or not it is the
 * current row.
 */
package com.bratavio.rabbit.app.ui.adapter.main;

import android.content.Context;
import android.view.View;

import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.view.video.MediaController;
import com.pili.pldroid.player.widget.PLVideoTextureView;

public class VideoListAdapter extends MainListAdapter {
    /**
     * Only setCurrentViewHolder changes this; attaching a row does not.
     */
    private ViewHolder mCurrentViewHolder;

    public VideoListAdapter(Context context) {
        super(context);
    }

    public void setCurrentViewHolder(ViewHolder holder) {
        mCurrentViewHolder = holder;
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Rows whose tag is not a String carry no video and are left alone.
        if (holder.getTag() instanceof String) {
            PLVideoTextureView textureView =
                    holder.getView(R.id.tutu_app_find_item_video_texture_view);
            // This pauses rather than stops, so the loaded video and its position stay for a later
            // restart.
            textureView.pause();
            holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
            holder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            holder.setVisible(R.id.cover_stop_play, true);
        }
    }

    public long getCurrentVideoDuration() {
        // Returns the player's duration, or -1 when no row is set.
        return mCurrentViewHolder != null ? ((PLVideoTextureView) mCurrentViewHolder.getView(
                R.id.tutu_app_find_item_video_texture_view)).getDuration() : -1;
    }

    public boolean isCurVideoPlaying() {
        return mCurrentViewHolder != null && ((PLVideoTextureView) mCurrentViewHolder.getView(
                R.id.tutu_app_find_item_video_texture_view)).isPlaying();
    }

    /**
     * 暂停
     */
    public void pauseCurVideoView() {
        if (mCurrentViewHolder != null) {
            PLVideoTextureView videoView =
                    mCurrentViewHolder.getView(
                            R.id.tutu_app_find_item_video_texture_view);
            videoView.pause();
            MediaController mediaController =
                    mCurrentViewHolder.getView(R.id.tutu_media_controller);
            mediaController.hide();
            // Hiding the loading view keeps a paused row from showing it.
            mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_loading_view)
                    .setVisibility(View.GONE);
        }
    }

    public void restartCurVideoView() {
        if (mCurrentViewHolder != null) {
            // Above 500 the video resumes where it left off; otherwise startCurVideoView sets the
            // URL again and starts it.
            if (getCurrentPosition() > 500) {
                PLVideoTextureView videoView =
                        mCurrentViewHolder.getView(
                                R.id.tutu_app_find_item_video_texture_view);
                videoView.start();
                mCurrentViewHolder.setVisible(R.id.cover_stop_play, false);
            } else {
                startCurVideoView();
            }
        }
    }

    private long getCurrentPosition() {
        return mCurrentViewHolder != null ? ((PLVideoTextureView) mCurrentViewHolder.getView(
                R.id.tutu_app_find_item_video_texture_view))
                        .getCurrentPosition() : 0;
    }

    public void startCurVideoView() {
        // A null tag means there is no URL and nothing starts; a tag that is not a String throws
        // on the cast.
        if (mCurrentViewHolder != null && mCurrentViewHolder.getTag() != null) {
            // Unlike the full-screen list, no request headers are sent with this URL.
            String url = (String) mCurrentViewHolder.getTag();
            ((PLVideoTextureView) mCurrentViewHolder.getView(
                    R.id.tutu_app_find_item_video_texture_view)).setVideoPath(url);
            ((PLVideoTextureView) mCurrentViewHolder.getView(
                    R.id.tutu_app_find_item_video_texture_view)).start();
            ((MediaController) mCurrentViewHolder.getView(
                    R.id.tutu_media_controller)).show();
            mCurrentViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, true);
            mCurrentViewHolder.setVisible(R.id.cover_stop_play, false);
        }
    }

    private void resetConfig() {
        if (mCurrentViewHolder != null) {
            ((PLVideoTextureView) mCurrentViewHolder.getView(
                    R.id.tutu_app_find_item_video_texture_view)).setRotation(0);
            ((PLVideoTextureView) mCurrentViewHolder.getView(
                    R.id.tutu_app_find_item_video_texture_view)).setMirror(false);
            ((PLVideoTextureView) mCurrentViewHolder.getView(
                    R.id.tutu_app_find_item_video_texture_view)).setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        }
    }

    public void stopCurVideoView() {
        if (mCurrentViewHolder != null) {
            // Rotation, mirroring and aspect ratio go back to 0, off and filling the parent before
            // the stop, so the next video on this row starts with the default display.
            resetConfig();
            ((PLVideoTextureView) mCurrentViewHolder.getView(
                    R.id.tutu_app_find_item_video_texture_view)).stopPlayback();
            ((MediaController) mCurrentViewHolder.getView(R.id.tutu_media_controller)).hide();
            mCurrentViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
            // The cover and the stop-play icon come back, so the row looks as it did before
            // playback.
            mCurrentViewHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            mCurrentViewHolder.setVisible(R.id.cover_stop_play, true);
        }
    }
}
