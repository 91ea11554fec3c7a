/*
 * Sends a like for a video through the video-like model.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.VideoLikeModel;
import com.bratavio.rabbit.app.mvp.view.ILikeVideoView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 类说明   喜欢视频
 */
public class LikeVideoPresenter extends AbsPresenter<ILikeVideoView> {

    private VideoLikeModel videoLikeModel = new VideoLikeModel();

    public LikeVideoPresenter(ILikeVideoView iLikeVideoView) {
        super(iLikeVideoView);
    }

    /**
     * 回调需在目前页面做
     *
     * @param videoId
     */
    public void sendLikeVideo(String videoId) {
        // The callback comes from a static factory on the model class, and no progress is shown
        // before sending.
        videoLikeModel.postServerNet(getCompositeDisposable(), VideoLikeModel.createLikeVideoCallback(getView()), videoId);
    }
}
