/*
 * Holds one forum post and binds it into a list row through IMulTypeHelper: getItemLayoutId names
 * the row layout and onBind fills it. formatJson must run before onBind, because every field is
 * null until then. onBind rebuilds the tag strip from displayOrder and digest and hides an empty
 * summary or board. It also turns the timestamp in seconds into a date and loads the author icon
 * through ImageController.
 */
package com.bratavio.rabbit.app.common;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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

import org.json.JSONObject;

/**
 * One post in a forum list: the title with its essential and pinned tags, a short summary, the
 * author, the time, the board and the reply and view counts. Clicking the row opens the thread
 * by its tid.
 */
public class ForumPostListHelper implements IMulTypeHelper {

    private String tid;
    private String fid;
    private String moduleName;
    private String title;
    private String summary;
    private String userName;
    private String userIcon;
    /**
     * Unix time in seconds; 0 when missing, which shows no time.
     */
    private long postTime;
    /**
     * Counts are kept as the server's text and shown unchanged, without parsing.
     */
    private String replyCount;
    private String viewCount;
    private String digest;
    private String displayOrder;

    /**
     * Reads one post object. Counts and tags are kept as text; digest and displayOrder default
     * to "0" (not essential, not pinned); postTime is in seconds.
     */
    public void formatJson(JSONObject json) {
        // A null object leaves every field as it was, which on a fresh helper means null.
        if (json == null) {
            return;
        }
        // optString gives "" for a missing key, so the text fields are never null after a parse.
        tid = json.optString("tid");
        fid = json.optString("fid");
        moduleName = json.optString("moduleName");
        title = json.optString("title");
        summary = json.optString("summary");
        userName = json.optString("userName");
        userIcon = json.optString("userIcon");
        // optLong gives 0 when the key is missing or holds no number.
        postTime = json.optLong("postTime");
        replyCount = json.optString("replyCount", "0");
        viewCount = json.optString("viewCount", "0");
        digest = json.optString("digest", "0");
        displayOrder = json.optString("displayOrder", "0");
    }

    /** Thread id, the key of the thread screen. */
    public String getTid() {
        return tid;
    }

    /** Code of the board the post is in ("games", "apps", "issues"). */
    public String getFid() {
        return fid;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public long getPostTime() {
        return postTime;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    /** Above "0" when the post is marked essential. */
    public String getDigest() {
        return digest;
    }

    /** Above "0" when the post is pinned. */
    public String getDisplayOrder() {
        return displayOrder;
    }

    /** Whether a tag text, such as digest or displayOrder, holds a number above 0. */
    protected static boolean isTagOn(String value) {
        // Example: "2" gives true, while "0", "-1" or "yes" give false. null also ends in
        // NumberFormatException and so gives false.
        try {
            return Integer.parseInt(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The small "essential" label put in front of a title. */
    protected View createEssentialTagView(Context context) {
        return createTagView(context, R.string.forum_tag_essential, R.drawable.tutu_forum_tag_essential_background);
    }

    /** The small "pinned" label put in front of a title. */
    protected View createStickTagView(Context context) {
        return createTagView(context, R.string.forum_hot_stick, R.drawable.tutu_forum_tag_stick_background);
    }

    private static View createTagView(Context context, int textRes, int backgroundRes) {
        TextView tagView = new TextView(context);
        tagView.setText(textRes);
        tagView.setTextColor(Color.WHITE);
        // Text size is in sp, so the label scales with the user's font setting.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tagView.setGravity(Gravity.CENTER);
        tagView.setBackgroundResource(backgroundRes);
        // 4dp of side padding, converted to pixels for this screen.
        int padding = dp(context, 4);
        tagView.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The end margin spaces a tag from the next tag or the title.
        params.setMarginEnd(dp(context, 4));
        params.gravity = Gravity.CENTER_VERTICAL;
        tagView.setLayoutParams(params);
        return tagView;
    }

    private static int dp(Context context, int value) {
        // Example: 4dp at density 1.5 gives 6 px, and 4dp at density 2.75 gives 11 px after
        // rounding.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_list_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        Context context = holder.getConvertView().getContext();
        // The tag row is rebuilt on every bind because holders are reused.
        LinearLayout tagLayout = holder.getView(R.id.tutu_forum_list_item_tag_layout);
        tagLayout.removeAllViews();
        // Pinned is added before essential, so a post with both tags shows the pinned one first.
        if (isTagOn(getDisplayOrder())) {
            tagLayout.addView(createStickTagView(context));
        }
        if (isTagOn(getDigest())) {
            tagLayout.addView(createEssentialTagView(context));
        }
        // With no tag the strip is GONE, so it takes no space before the title.
        tagLayout.setVisibility(tagLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        holder.setText(R.id.tutu_forum_list_item_title, title);
        holder.setText(R.id.tutu_forum_list_item_summary, summary);
        holder.setVisible(R.id.tutu_forum_list_item_summary, !StringUtils.isBlank(summary));
        holder.setText(R.id.tutu_forum_list_item_user_name, userName);
        // Seconds become milliseconds for DateUtils, so 90 becomes 90000. A value of 0 or less
        // shows an empty time.
        holder.setText(R.id.tutu_forum_list_item_time, postTime > 0 ? DateUtils.formatDate(postTime * 1000L) : "");
        holder.setText(R.id.tutu_forum_list_item_plate, moduleName);
        holder.setVisible(R.id.tutu_forum_list_item_plate, !StringUtils.isBlank(moduleName));
        holder.setText(R.id.tutu_forum_list_item_reply_count, replyCount);
        holder.setText(R.id.tutu_forum_list_item_view_count, viewCount);

        ImageView iconView = holder.getView(R.id.tutu_forum_list_item_user_icon);
        // A blank address sets the default avatar directly, so the row does not keep a picture
        // bound earlier.
        if (StringUtils.isBlank(userIcon)) {
            iconView.setImageResource(R.drawable.tutu_comment_header_icon);
        } else {
            // The load is handed to ImageController.getImageStatus as a callback and drawn as a
            // circle, with the default avatar passed along.
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayCircleImage(iconView, userIcon, R.drawable.tutu_comment_header_icon));
        }
    }
}
