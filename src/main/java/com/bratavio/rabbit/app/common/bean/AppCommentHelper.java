/*
 * Adds to CommentHelper's parse and bind. formatJson reads score and versionName after the shared
 * fields. bindScore, a hook CommentHelper calls, shows the stars and the version label.
 */
package com.bratavio.rabbit.app.common.bean;

import android.view.View;
import android.widget.RatingBar;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;

import org.json.JSONObject;

/**
 * A comment on an app: a {@link CommentHelper} with the score the author gave and the app
 * version the comment was written for.
 */
public class AppCommentHelper extends CommentHelper {

    /**
     * Both start empty, so an unparsed comment shows zero stars and no version.
     */
    private String score = "";
    private String versionName = "";

    public AppCommentHelper() {
    }

    @Override
    public void formatJson(JSONObject json) {
        // The parent parses first; a null object leaves score and versionName empty.
        super.formatJson(json);
        if (json != null) {
            score = json.optString("score");
            versionName = json.optString("versionName");
        }
    }

    @Override
    protected void bindScore(ViewHolder holder) {
        RatingBar scoreView = holder.getView(R.id.tutu_comment_item_score);
        scoreView.setVisibility(View.VISIBLE);
        scoreView.setRating(parseScore(score));
        boolean hasVersion = !StringUtils.isBlank(versionName);
        holder.setVisible(R.id.tutu_comment_item_version, hasVersion);
        if (hasVersion) {
            // Example: "2.1.0" shows as "v2.1.0"; a blank version hides the label instead.
            holder.setText(R.id.tutu_comment_item_version, "v" + versionName);
        }
    }

    /**
     * The score as a number of stars; text that is no number gives 0.
     */
    private static float parseScore(String score) {
        if (StringUtils.isBlank(score)) {
            return 0;
        }
        try {
            // Example: " 4.5 " is trimmed and gives 4.5 stars.
            return Float.parseFloat(score.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
