/*
 * Models one staff reply to a forum thread: formatJson copies the reply object's fields and onBind
 * draws them into the reply row. The post time arrives in seconds and is turned into milliseconds
 * only when shown. The avatar is loaded as a circle through ImageController, and the launcher icon
 * stands in when no URL is given.
 */
package com.bratavio.rabbit.app.common.bean;

import android.widget.ImageView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.DateUtils;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;

import org.json.JSONObject;

/**
 * One answer of the market staff to a forum thread: who wrote it, when, and the text.
 */
public class OfficialReplyHelper implements IMulTypeHelper {

    private String replyId;
    private String name;
    private String icon;
    private String content;
    /**
     * In seconds; 0 when the key is missing, and 0 shows no time at all.
     */
    private long postTime;

    /** Reads one official reply object of the "dataList"; postTime is in seconds. */
    public void formatJson(JSONObject json) {
        if (json == null) {
            return;
        }
        replyId = json.optString("id");
        name = json.optString("name");
        icon = json.optString("icon");
        content = json.optString("content");
        postTime = json.optLong("postTime");
    }

    public String getReplyId() {
        return replyId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public long getPostTime() {
        return postTime;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_official_reply_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_forum_official_reply_item_name, name);
        // Seconds times 1000 give milliseconds, so 1500 becomes 1500000; the 1000L keeps the
        // product a long. A zero or negative time shows an empty label.
        holder.setText(R.id.tutu_forum_official_reply_item_time, postTime > 0 ? DateUtils.formatDate(postTime * 1000L) : "");
        holder.setText(R.id.tutu_forum_official_reply_item_content, content);
        ImageView iconView = holder.getView(R.id.tutu_forum_official_reply_item_icon);
        // A blank URL sets the fallback directly instead of starting a load, so a recycled row
        // never keeps an earlier avatar.
        if (StringUtils.isBlank(icon)) {
            iconView.setImageResource(R.mipmap.ic_launcher);
        } else {
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayCircleImage(iconView, icon, R.mipmap.ic_launcher));
        }
    }
}
