/*
 * Callbacks for liking a video: an error message or the resulting VideoLikeBean. No progress
 * methods are declared.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.common.bean.video.VideoLikeBean;

public interface ILikeVideoView {

    void showLikeVideoError(String message);

    void bindLikeViewResult(VideoLikeBean videoLikeBean);

    Context getContext();
}
