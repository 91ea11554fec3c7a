/*
 * Callbacks for loading official replies: show and hide progress, an error message, the
 * OfficialReplyNetResult to bind, and a Context for the caller.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.OfficialReplyNetResult;

public interface IOfficialReplyView {

    void showGetOfficialReplyProgress();

    void hideGetOfficialReplyProgress();

    void getOfficialReplyError(String msg);

    void bindOfficialReply(OfficialReplyNetResult netResult);

    Context getContext();
}
