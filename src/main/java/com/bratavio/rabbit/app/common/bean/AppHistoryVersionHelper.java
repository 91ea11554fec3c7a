/*
 * Parses one past version of an app and binds it to a history row with icon, name, version, date
 * and size, optional release notes, and a download button. formatJson lets ListAppBean read the
 * app keys first, then adds the date and notes. onBind reads both this class's fields and the
 * inherited app fields (icon, name, version name, file size).
 */
package com.bratavio.rabbit.app.common.bean;

import android.app.Activity;
import android.widget.ImageView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.view.downloadview.DownloadButton;

import org.json.JSONObject;

/**
 * One past version of an app in the history list: version, release date, size and what changed,
 * with a download button for exactly that version (its own version code and address).
 */
public class AppHistoryVersionHelper extends ListAppBean {

    /**
     * Both fields start empty and stay empty when the object is null or lacks the key. An empty
     * date still leaves the two separating spaces in the info line.
     */
    private String updateDate = "";
    private String updateNotes = "";

    public AppHistoryVersionHelper(Activity activity) {
        // The activity is kept by ListAppBean and is handed to the download button on every bind.
        super(activity);
    }

    @Override
    public void formatJson(JSONObject json) {
        // The inherited app keys are read before this class's keys, and the parent is given the
        // object even when it is null.
        super.formatJson(json);
        if (json != null) {
            updateDate = json.optString("updateDate");
            updateNotes = json.optString("updateNotes");
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_history_version_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        final ImageView iconView = holder.getView(R.id.tutu_app_history_version_item_icon);
        // The default icon is set first, so a reused row never shows another version's icon while
        // the load is pending or when there is no cover.
        iconView.setImageResource(R.mipmap.list_default_icon);
        if (!StringUtils.isBlank(getIconCover())) {
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayRoundImage(iconView, 10, getIconCover(), R.mipmap.list_default_icon));
        }
        holder.setText(R.id.tutu_app_history_version_item_name, getAppName());
        // The version name gets a "v" prefix; for example, "1.2" shows as "v1.2".
        holder.setText(R.id.tutu_app_history_version_item_version, "v" + getVersionName());
        // The date and the size converted by StringUtils.bytes2kb are joined by two spaces.
        holder.setText(R.id.tutu_app_history_version_item_info,
                updateDate + "  " + StringUtils.bytes2kb(getFileSize()));
        // Blank notes hide the notes view entirely. Otherwise the text is trimmed, so leading and
        // trailing line breaks from the server take no space.
        boolean hasNotes = !StringUtils.isBlank(updateNotes);
        holder.setVisible(R.id.tutu_app_history_version_item_notes, hasNotes);
        if (hasNotes) {
            holder.setText(R.id.tutu_app_history_version_item_notes, updateNotes.trim());
        }
        DownloadButton downloadButton = holder.getView(R.id.tutu_app_history_version_item_download);
        // The button gets the activity and this bean as its tag before resetStatus, which runs
        // last on every bind.
        downloadButton.setActivity(activity);
        downloadButton.setTag(this);
        downloadButton.resetStatus();
    }
}
