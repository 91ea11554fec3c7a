/*
 * Parses a comment and binds it to a comment row: avatar, name, date, text, an optional quote of
 * the replied-to comment, the thumb-up state and count, and reply/thumb-up click targets.
 * bindScore is the hook between the fixed parts of the row: this class hides the score and version
 * views, and a subclass can fill them instead. The thumb-up fields have setters, so a caller can
 * update them and rebind the row.
 */
package com.bratavio.rabbit.app.common.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;

import org.json.JSONObject;

/**
 * One comment row (tutu_comment_item_layout): author, date, text, the quoted comment it replies
 * to, a thumb-up with its count and a reply action. The reply and thumb-up views carry this
 * comment as their tag and report clicks to the adapter's item-view click listener; a long press
 * on the row goes to the adapter's item click listener. Special comments use it as is, app
 * comments through {@link AppCommentHelper}, which adds the score.
 */
public class CommentHelper implements IMulTypeHelper {

    /**
     * The string fields start empty rather than null. A helper that was never parsed therefore
     * binds as a blank comment with zero thumbs-up.
     */
    private String commentId = "";
    private String userId = "";
    private String userName = "";
    private String userIconUrl = "";
    private String content = "";
    private String date = "";
    /**
     * "y" when the signed-in user supports (thumbs up) this comment, otherwise "n".
     */
    private String support = "n";
    /**
     * The count is kept as a string and shown as it is, never parsed as a number.
     */
    private String supportNumber = "0";
    private String replyUserName = "";
    private String replyContent = "";

    public CommentHelper() {
    }

    /**
     * Reads one comment object; null leaves the fields as they are.
     */
    public void formatJson(JSONObject json) {
        if (json != null) {
            commentId = json.optString("id");
            userId = json.optString("userId");
            userName = json.optString("userName");
            userIconUrl = json.optString("userIcon");
            content = json.optString("content");
            date = json.optString("date");
            // The fallbacks "n" and "0" apply only when the key is missing, so an unparsed or
            // incomplete comment shows as not supported with zero thumbs-up.
            support = json.optString("is_support", "n");
            supportNumber = json.optString("supportNum", "0");
            replyUserName = json.optString("replyUserName");
            replyContent = json.optString("replyContent");
        }
    }

    public String getCommentId() {
        return commentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public String getSupport() {
        return support;
    }

    /**
     * onBind reads support and supportNumber each time. After changing them, the row must be
     * rebound for the change to show.
     */
    public void setSupport(String support) {
        this.support = support;
    }

    public void setSupportNumber(String supportNumber) {
        this.supportNumber = supportNumber;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_comment_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        final ImageView iconView = holder.getView(R.id.tutu_comment_item_user_icon);
        // The default header icon is set before the circular load, so a reused row or a blank
        // avatar address never shows someone else's picture.
        iconView.setImageResource(R.drawable.tutu_comment_header_icon);
        if (!StringUtils.isBlank(userIconUrl)) {
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayCircleImage(iconView, userIconUrl, R.drawable.tutu_comment_header_icon));
        }
        holder.setText(R.id.tutu_comment_item_user_name, userName);
        holder.setText(R.id.tutu_comment_item_date, date);
        holder.setText(R.id.tutu_comment_item_content, content);

        // The quoted comment shows only for a reply.
        boolean isReply = !StringUtils.isBlank(replyContent) || !StringUtils.isBlank(replyUserName);
        holder.setVisible(R.id.tutu_comment_item_reply_layout, isReply);
        if (isReply) {
            holder.setText(R.id.tutu_comment_item_reply_content,
                    holder.mContext.getString(R.string.tutu_comment_reply_quote, replyUserName, replyContent));
        }

        // bindScore is called in the middle of onBind, so an override can rely on the author, text
        // and quote already being set.
        bindScore(holder);

        TextView thumbUpView = holder.getView(R.id.tutu_comment_item_thumb_up);
        // A blank count shows as "0".
        thumbUpView.setText(StringUtils.isBlank(supportNumber) ? "0" : supportNumber);
        // The view is selected only when support is exactly "y"; any other value, including the
        // default "n", leaves it unselected.
        thumbUpView.setSelected(StringUtils.isEquals("y", support));
        // The tag is set before the click is registered, so the click handling receives this
        // comment.
        holder.setTag(R.id.tutu_comment_item_thumb_up, this);
        holder.setViewClick(R.id.tutu_comment_item_thumb_up);

        holder.setTag(R.id.tutu_comment_item_reply, this);
        holder.setViewClick(R.id.tutu_comment_item_reply);
    }

    /**
     * A plain comment has no score or version, so both are hidden.
     */
    protected void bindScore(ViewHolder holder) {
        // Both views are hidden, never only one. A subclass that shows one of them must handle
        // both.
        holder.getView(R.id.tutu_comment_item_score).setVisibility(View.GONE);
        holder.getView(R.id.tutu_comment_item_version).setVisibility(View.GONE);
    }
}
