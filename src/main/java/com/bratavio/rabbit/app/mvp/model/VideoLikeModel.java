/*
 * Sends a like for a video and hands the parsed VideoLikeBean to an ILikeVideoView. The callback
 * comes from the static createLikeVideoCallback, so it holds no model instance, only a weak
 * reference to the view. The network layer calls interpretingData and then onBindData on that
 * callback after likeVideo completes.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.bratavio.rabbit.app.common.bean.video.VideoLikeBean;
import com.bratavio.rabbit.app.mvp.view.ILikeVideoView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class VideoLikeModel extends AbsBaseModel<VideoLikeBean> {

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener,String... params) {
        // Only params[0] is read, so callers must pass the video id as the first argument.
        TutuNetApi.getTutuNetApi().likeVideo(params[0], compositeDisposable, absModelListener);
    }

    public static AbsModelListener<VideoLikeBean> createLikeVideoCallback(ILikeVideoView video){
        return new OnLikeVideoCallback(video);
    }
    /**
     * Static nested class, so it keeps no reference to an enclosing VideoLikeModel.
     */
    static class OnLikeVideoCallback extends AbsModelListener<VideoLikeBean> {
        private WeakReference<ILikeVideoView> weakReference;
        public OnLikeVideoCallback(ILikeVideoView video) {
            weakReference = new WeakReference<>(video);
        }

        @Override
        public VideoLikeBean interpretingData(JSONObject json) {
            // A non-null response is parsed whole by VideoLikeBean.formatJson. A null response
            // gives null data, which onBindData treats as failure.
            if (json != null) {
                VideoLikeBean likeVideoBean = new VideoLikeBean();
                likeVideoBean.formatJson(json);
                return likeVideoBean;
            }else{
                return null;
            }
        }

        @Override
       protected void onBindData(int code, VideoLikeBean data, String msg, int resId) {
            ILikeVideoView video = weakReference.get();
            if (video == null) {
                return;
            }
            // Success needs code 1 and a parsed bean.
            if (code == 1 && data != null) {
                video.bindLikeViewResult(data);
            } else {
                // A resId other than -1 is resolved through the view's context. With -1, the
                // server's msg is shown instead.
                if (resId != -1) {
                    video.showLikeVideoError(video.getContext().getString(resId));
                    return;
                }
                video.showLikeVideoError(msg);
            }
        }
    }
}
