/*
 * Parses and binds one floor of a forum thread. formatJson fills the floor's fields and rebuilds
 * the list of SubReply objects from "replyList". onBind then writes the texts, loads the avatar,
 * tags the like and reply buttons with this helper and adds one generated TextView per short
 * reply. Like changes come back through setSupport, and the sub-reply listener is read at tap
 * time, so it may be set before or after binding. Re-parsing replaces every field and the whole
 * short-reply list.
 */
package com.bratavio.rabbit.app.common.bean;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.DateUtils;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One reply (floor) of a forum thread: the author, the floor number, the text, the like count
 * and the short replies written under it. The like and reply buttons report through the
 * adapter's item-view click listener with this helper as the view's tag; a tap on one of the
 * short replies goes to the {@link OnSubReplyClickListener}.
 */
public class ForumCommentHelper implements IMulTypeHelper {

    /** Told which short reply under which floor was tapped, to answer it. */
    public interface OnSubReplyClickListener {
        void onSubReplyClick(ForumCommentHelper comment, SubReply subReply);
    }

    /** A short reply written under a floor, possibly answering another short reply. */
    public static class SubReply {
        private String replyId;
        private String userName;
        private String replyUserName;
        private String content;

        /**
         * Called only with a non-null object from the outer formatJson loop. A missing key becomes
         * an empty string, which is how a short reply answering the floor itself gets a blank
         * replyUserName.
         */
        void formatJson(JSONObject json) {
            replyId = json.optString("replyId");
            userName = json.optString("userName");
            replyUserName = json.optString("replyUserName");
            content = json.optString("content");
        }

        public String getReplyId() {
            return replyId;
        }

        public String getUserName() {
            return userName;
        }

        /** The author of the short reply this one answers; blank when it answers the floor. */
        public String getReplyUserName() {
            return replyUserName;
        }

        public String getContent() {
            return content;
        }
    }

    private String commentId;
    private int position;
    private String userId;
    private String userName;
    private String userIcon;
    private String content;
    /**
     * Seconds; onBind multiplies by 1000 before formatting.
     */
    private long postTime;
    private int supportCount;
    private boolean support;
    /**
     * The list is final and only ever cleared, never replaced, so the list returned by
     * getSubReplies stays the same one formatJson fills.
     */
    private final List<SubReply> subReplies = new ArrayList<>();
    private OnSubReplyClickListener onSubReplyClickListener;

    /**
     * Reads one reply object of the thread's "dataList". "is_support" is "y" when the signed-in
     * user liked it; "replyList" holds the short replies.
     */
    public void formatJson(JSONObject json) {
        // A null object leaves every field, the short replies included, as it was.
        if (json == null) {
            return;
        }
        commentId = json.optString("commentId");
        position = json.optInt("position");
        userId = json.optString("userId");
        userName = json.optString("userName");
        userIcon = json.optString("userIcon");
        content = json.optString("content");
        postTime = json.optLong("postTime");
        // The like count comes from the "supportNum" key; a missing key gives 0.
        supportCount = json.optInt("supportNum");
        support = StringUtils.isEquals(json.optString("is_support"), "y");
        // Cleared first so that a second parse does not append to the replies of the first.
        subReplies.clear();
        JSONArray replyArray = json.optJSONArray("replyList");
        if (replyArray != null) {
            for (int i = 0; i < replyArray.length(); i++) {
                JSONObject replyJson = replyArray.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array.
                if (replyJson != null) {
                    SubReply subReply = new SubReply();
                    subReply.formatJson(replyJson);
                    subReplies.add(subReply);
                }
            }
        }
    }

    public String getCommentId() {
        return commentId;
    }

    /** Floor number of the reply in its thread. */
    public int getPosition() {
        return position;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getContent() {
        return content;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public boolean isSupport() {
        return support;
    }

    /** Takes the like state the server answered after a like or unlike. */
    public void setSupport(boolean support, int supportCount) {
        this.support = support;
        this.supportCount = supportCount;
    }

    public List<SubReply> getSubReplies() {
        return subReplies;
    }

    public void setOnSubReplyClickListener(OnSubReplyClickListener onSubReplyClickListener) {
        this.onSubReplyClickListener = onSubReplyClickListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_comment_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        Context context = holder.getConvertView().getContext();
        holder.setText(R.id.tutu_forum_comment_item_user_name, userName);
        // Floor 3 shows as "#3"; a missing position reads as 0 and shows "#0".
        holder.setText(R.id.tutu_forum_comment_item_floor, "#" + position);
        // A postTime of 0, as for a missing key, shows no time. Otherwise seconds become
        // milliseconds, for example 120 becomes 120000.
        holder.setText(R.id.tutu_forum_comment_item_time, postTime > 0 ? DateUtils.formatDate(postTime * 1000L) : "");
        holder.setText(R.id.tutu_forum_comment_item_content, content);

        ImageView iconView = holder.getView(R.id.tutu_forum_comment_item_user_icon);
        // A blank avatar address sets the default header icon at once, without going through
        // ImageController.
        if (StringUtils.isBlank(userIcon)) {
            iconView.setImageResource(R.drawable.tutu_comment_header_icon);
        } else {
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayCircleImage(iconView, userIcon, R.drawable.tutu_comment_header_icon));
        }

        TextView likeView = holder.getView(R.id.tutu_forum_comment_item_like);
        likeView.setText(String.valueOf(supportCount));
        likeView.setSelected(support);
        // The like and reply views carry this helper as their tag so the adapter's item-view click
        // listener can tell which floor was hit. The like view's selected state mirrors whether
        // the user liked the floor.
        likeView.setTag(this);
        holder.setViewClick(R.id.tutu_forum_comment_item_like);
        holder.getView(R.id.tutu_forum_comment_item_reply).setTag(this);
        holder.setViewClick(R.id.tutu_forum_comment_item_reply);

        // The short replies are rebuilt on every bind because holders are reused.
        LinearLayout subReplyLayout = holder.getView(R.id.tutu_forum_comment_item_sub_reply_layout);
        subReplyLayout.removeAllViews();
        for (SubReply subReply : subReplies) {
            TextView lineView = new TextView(context);
            lineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            lineView.setTextColor(0xFF616161);
            // Three dp converted to pixels: at density 2.0 this is 6, and at 1.5 the value 4.5
            // rounds up to 5.
            int padding = Math.round(3 * context.getResources().getDisplayMetrics().density);
            lineView.setPadding(0, padding, 0, padding);
            // A blank replyUserName means the short reply answers the floor, so the two-argument
            // line is used. Otherwise the three-argument form also names whom it answers.
            if (StringUtils.isBlank(subReply.getReplyUserName())) {
                lineView.setText(context.getString(R.string.forum_sub_reply_line,
                        subReply.getUserName(), subReply.getContent()));
            } else {
                lineView.setText(context.getString(R.string.forum_sub_reply_to_line,
                        subReply.getUserName(), subReply.getReplyUserName(), subReply.getContent()));
            }
            // Each line's listener captures its own SubReply. The null check lets rows be bound
            // and tapped before any listener is set.
            lineView.setOnClickListener(v -> {
                if (onSubReplyClickListener != null) {
                    onSubReplyClickListener.onSubReplyClick(this, subReply);
                }
            });
            subReplyLayout.addView(lineView);
        }
        // With no short replies the container is hidden so it takes no space.
        subReplyLayout.setVisibility(subReplies.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
