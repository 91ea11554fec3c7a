/*
 * Serves one video entry as a row of a multi-type list adapter: it picks the row layout, fills the
 * row's text, like, download and icon views, and wires a video player inside the row. onBind does
 * the shared work and then hands off to bindFullVideoHolder or bindVideoHolder, chosen by
 * isFullVideo. Each of those attaches options from createAVOptions, a media controller and player
 * listeners that switch the cover, play overlay and controller. Playback ends through
 * stopCurVideoView, which both completion listeners call and which restores the view defaults
 * before showing the cover again. The controller fields are overwritten on each bind and read
 * later by the info listeners.
 */
package com.bratavio.rabbit.app.common.bean.video;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.SystemNetWork;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.view.downloadview.DownloadButton;
import com.bratavio.rabbit.app.view.video.AnchorMediaController;
import com.bratavio.rabbit.app.view.video.MediaController;
import com.bratavio.rabbit.app.view.video.VideoLikeView;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * The Parcelable side hands all state to VideoBean; the two controller fields are not written, so
 * an instance rebuilt from a Parcel has both null until its next bind.
 */
public class VideoHelper extends VideoBean implements IMulTypeHelper, Parcelable {

    /**
     * Set by bindVideoHolder; its info listener reads this field when the callback fires, so it
     * uses the controller from this bean's latest inline bind.
     */
    private MediaController inlineMediaController;
    /**
     * Set by bindFullVideoHolder and read the same way by its info listener at callback time, not
     * at bind time.
     */
    private AnchorMediaController mediaController;
    public static final String VIDEO_FILL_TYPE = "video_list";

    /**
     * Rebuilds instances through the Parcel constructor, which reads back whatever VideoBean
     * wrote.
     */
    public static final Creator<VideoHelper> CREATOR = new Creator<VideoHelper>() {
        @Override
        public VideoHelper createFromParcel(Parcel in) {
            return new VideoHelper(in);
        }

        @Override
        public VideoHelper[] newArray(int size) {
            return new VideoHelper[size];
        }
    };

    /**
     * The Activity is kept through VideoBean; onBind passes it on to the download button.
     */
    public VideoHelper(Activity activity) {
        super(activity);
    }

    protected VideoHelper(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int getItemLayoutId() {
        // Full entries use the video list layout, others the app-info layout; both must hold every
        // view id that onBind and the matching bind method look up.
        return isFullVideo() ? R.layout.tutu_video_list_item_layout : R.layout.tutu_app_info_video_layout;
    }


    @Override
    public void onBind(final ViewHolder holder) {
        // The plain holder tag carries the video path, apart from the keyed tags set below.
        holder.setTag(getVideoPath());
        DownloadButton downloadButton = (DownloadButton) holder.getView(R.id.tutu_app_find_item_video_get_app);
        downloadButton.setActivity(activity);
        downloadButton.setTag(this);
        // The button is reset on every bind, then the like view shows liked only for goodFlag 1
        // and a count clamped at zero, so -2 shows as "0".
        downloadButton.resetStatus();
        ((VideoLikeView) holder.getView(R.id.tutu_media_controller_like_view)).setLikeStatus(getGoodFlag() == 1);
        ((VideoLikeView) holder.getView(R.id.tutu_media_controller_like_view)).setLikeCount(String.valueOf(Math.max(0, getGoodCount())));
        holder.setText(R.id.tutu_app_find_item_video_title, getVideoName());
        holder.setText(R.id.tutu_app_find_item_video_desc, getVideoDesc());
//        Tag 设为ViewHolder
        holder.setTag(R.id.cover_stop_play, holder);
        // The play overlay carries the holder itself as its keyed tag so its click handler can
        // reach this row's views, while the like view carries this bean.
        holder.setViewClick(R.id.cover_stop_play);
        holder.setTag(R.id.tutu_media_controller_like_view, this);
        holder.setViewClick(R.id.tutu_media_controller_like_view);
        // Each branch picks its own controller type, cover style, listeners and clickable views.
        if (isFullVideo()) {
            bindFullVideoHolder(holder);
        } else {
            bindVideoHolder(holder);
        }
        // The app icon loads only for a non-blank icon URL, with corner radius 15 and
        // list_default_icon as placeholder; a blank URL leaves the view unchanged.
        if (!StringUtils.isBlank(getIconCover())) {
            final ImageView imageView = (ImageView) holder.getView(R.id.tutu_app_find_item_video_icon);
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay().displayRoundImage(imageView, 15, getIconCover(), R.mipmap.list_default_icon));
        }

    }

    private void bindFullVideoHolder(ViewHolder holder) {
        PLVideoTextureView videoView = (PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view);
        if (!StringUtils.isBlank(getVideoCoverPath())) {
            final ImageView imageView = (ImageView) holder.getView(R.id.tutu_app_find_item_video_cover);
            // The cover turns 0 degrees when orientation is "1" and 90 for any other value, so "2"
            // gives 90.
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay().displayRotateImage(imageView, StringUtils.isEquals(getOrientation(), "1") ? 0 : 90, getVideoCoverPath(), 0));
        }
        // The loading view starts hidden and is then handed to the player as its buffering
        // indicator.
        holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        videoView.setAVOptions(createAVOptions());
        videoView.setBufferingIndicator(holder.getView(R.id.tutu_app_find_item_video_loading_view));
        // Stored in the field so the info listener below can call doPauseResume on it.
        mediaController = (AnchorMediaController) holder.getView(R.id.tutu_media_controller);
        videoView.setMediaController(mediaController);
        videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        videoView.setLooping(false);
        videoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int infoType, int extra) {
                // On the first rendered frame the cover image and play overlay are hidden so the
                // video shows.
                if (infoType == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {
                    holder.setVisible(R.id.tutu_app_find_item_video_cover, false);
                    holder.setVisible(R.id.cover_stop_play, false);
                } else if (infoType == 200) {
                    // Auto play needs the "auto_play_wifi" setting, which is 1 when never stored,
                    // and a wifi connection; only then is doPauseResume called.
                    if (SystemShared.getValue(holder.getConvertView().getContext(), "auto_play_wifi", 1) == 1 && SystemNetWork.isCurrentWifiNetwork(holder.getConvertView().getContext())) {
                        mediaController.doPauseResume();
                    }
                }
            }
        });
        videoView.setOnVideoSizeChangedListener(new PLOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                // Only when the width exceeds the height, e.g. 1920 and 1080, is the view
                // turned 270 degrees. Other sizes keep the current orientation.
                if (width > height) {
                    videoView.setDisplayOrientation(270);
                }
            }
        });
        videoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                // On error the play overlay comes back, the controller is hidden and a retry toast
                // appears.
                holder.setVisible(R.id.cover_stop_play, true);
                ((IMediaController) holder.getView(R.id.tutu_media_controller)).hide();
                ToastUtils.createToast().show(holder.getConvertView().getContext(), R.string.click_retry);
                return false;
            }
        });
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                // Completion takes the same stop path as a manual stop, and resetConfig sets
                // orientation back to 0, undoing the 270 turn a wide video got.
                stopCurVideoView(holder);
            }
        });

        // The app-info block carries the app id as its tag for its click handler.
        holder.setTag(R.id.tutu_video_list_item_app_info_layout, getAppId());
        holder.setViewClick(R.id.tutu_video_list_item_app_info_layout);
    }

    private void bindVideoHolder(ViewHolder holder) {
        // The inline layout starts with the controller both invisible and hidden; it is hidden
        // again on first render.
        holder.setVisible(R.id.tutu_media_controller, false);
        ((MediaController) holder.getView(R.id.tutu_media_controller)).hide();
        PLVideoTextureView videoView = (PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view);
        if (!StringUtils.isBlank(getVideoCoverPath())) {
            final ImageView imageView = (ImageView) holder.getView(R.id.tutu_app_find_item_video_cover);
            // Unlike the full layout, the cover is shown here without rotation.
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay().displayImage(imageView, getVideoCoverPath(), 0));
        }
        holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        videoView.setAVOptions(createAVOptions());
        videoView.setBufferingIndicator(holder.getView(R.id.tutu_app_find_item_video_loading_view));
        inlineMediaController = (MediaController) holder.getView(R.id.tutu_media_controller);
        videoView.setMediaController(inlineMediaController);
        videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        videoView.setLooping(false);
        videoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int infoType, int extra) {
                if (infoType == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {
                    holder.setVisible(R.id.tutu_app_find_item_video_cover, false);
                    holder.setVisible(R.id.cover_stop_play, false);
                    ((MediaController) holder.getView(R.id.tutu_media_controller)).hide();
                } else if (infoType == 200) {
                    if (SystemShared.getValue(holder.getConvertView().getContext(), "auto_play_wifi", 1) == 1 && SystemNetWork.isCurrentWifiNetwork(holder.getConvertView().getContext())) {
                        // Same auto play rule as the full layout, applied through the inline
                        // controller field.
                        inlineMediaController.doPauseResume();
                    }
                }
            }
        });
        videoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                // Errors here show no toast, only the overlay again with the controller hidden.
                holder.setVisible(R.id.cover_stop_play, true);
                ((MediaController) holder.getView(R.id.tutu_media_controller)).hide();
                return false;
            }
        });
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                stopCurVideoView(holder);
            }
        });
        ((MediaController) holder.getView(R.id.tutu_media_controller)).setMute(true);
        // Inline rows start muted and expose a full-screen button tagged with this bean, plus an
        // app-info view tagged with the app id.
        holder.setTag(R.id.tutu_media_controller_full_screen, this);
        holder.setViewClick(R.id.tutu_media_controller_full_screen);
        holder.setTag(R.id.tutu_app_find_item_app_info, getAppId());
        holder.setViewClick(R.id.tutu_app_find_item_app_info);
    }

    /**
     * Builds a new options object on each call, so each row's player gets its own: prepare timeout
     * 10 * 1000 = 10000, live streaming off, MEDIACODEC and LOG_LEVEL 0, preferred format 2.
     */
    public static AVOptions createAVOptions() {
        AVOptions options = new AVOptions();
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, 0);
        options.setInteger(AVOptions.KEY_MEDIACODEC, 0);
        options.setInteger(AVOptions.KEY_PREFER_FORMAT,
                2);
        options.setInteger(AVOptions.KEY_LOG_LEVEL, 0);
        return options;
    }

    /**
     * Puts rotation, display orientation, mirroring and aspect ratio back to their bound defaults
     * so the next playback in a recycled row starts from them.
     */
    private void resetConfig(ViewHolder holder) {
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).setRotation(0);
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).setDisplayOrientation(0);
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).setMirror(false);
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
    }

    /**
     * Resets the view settings before stopping, then hides the controller and loading view and
     * shows the cover and play overlay.
     */
    public void stopCurVideoView(ViewHolder viewHolder) {
        resetConfig(viewHolder);
        ((PLVideoTextureView) viewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).stopPlayback();
        ((IMediaController) viewHolder.getView(R.id.tutu_media_controller)).hide();
        viewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        viewHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
        viewHolder.setVisible(R.id.cover_stop_play, true);
    }

    /**
     * Reports 0, meaning no special contents in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
