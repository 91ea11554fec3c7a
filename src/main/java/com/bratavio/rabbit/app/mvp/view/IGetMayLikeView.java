/*
 * Callbacks for "may like" suggestions: a show-progress call with no matching hide, an error
 * message, and a List of OtherLikeHelper.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.common.bean.OtherLikeHelper;

import java.util.List;

public interface IGetMayLikeView {

    void showGetMayLikeProgress();

    void getMayLikeError(String msg);

    void bindMayLike(List<OtherLikeHelper> otherLikeHelpers);

    Context getContext();
}
