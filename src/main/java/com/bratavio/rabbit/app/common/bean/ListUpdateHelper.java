/*
 * Turns one update entry into a row of the updates list. formatJson fills the inherited app fields
 * first and then reads the notes. onBind draws the row from those fields, asks the package manager
 * for the installed version so it can show the step from old to new, and hands the bean itself to
 * the expand link and the download button as their tag. The expanded state lives on the bean, not
 * the view, so a recycled row shows each entry the way that entry was last left.
 */
package com.bratavio.rabbit.app.common.bean;

import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.view.downloadview.DownloadButton;

import org.json.JSONObject;

/**
 * A row of the download manager's updates tab: an installed app the server offers in a newer
 * version, with its update notes (one line, or all when expanded) and its update button.
 * JSON: the ListAppBean keys plus "updateNotes".
 */
public class ListUpdateHelper extends ListAppBean {

    private String updateNotes;
    /**
     * Not read from JSON; changed only through setExpand and read again on every bind.
     */
    private boolean expand;

    public ListUpdateHelper() {
    }

    @Override
    public void formatJson(JSONObject json) {
        // The parent fills the shared app fields first and also receives a null object; in that
        // case only the notes read here are skipped.
        super.formatJson(json);
        if (json != null) {
            updateNotes = json.optString("updateNotes");
        }
    }

    public String getUpdateNotes() {
        return updateNotes;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_manager_update_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        ImageView icon = holder.getView(R.id.tutu_manager_update_item_icon);
        // The placeholder is set before any load, so a recycled row never shows the previous app's
        // icon, and a blank URL keeps the default.
        icon.setImageResource(R.mipmap.list_default_icon);
        if (!StringUtils.isBlank(getIconCover())) {
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayImage(icon, getIconCover(), R.mipmap.list_default_icon));
        }
        holder.setText(R.id.tutu_manager_update_item_name, getAppName());
        // Shows for example "1.2 → 1.3"; when the app is not installed the left side is empty,
        // giving " → 1.3".
        holder.setText(R.id.tutu_manager_update_item_version, installedVersionName(holder) + " → " + getVersionName());
        holder.setText(R.id.tutu_manager_update_item_size, StringUtils.bytes2kb(getFileSize()));
        TextView notes = holder.getView(R.id.tutu_manager_update_item_notes);
        notes.setText(StringUtils.isBlank(updateNotes) ? holder.mContext.getString(R.string.tutu_update_no_notes) : updateNotes);
        // A collapsed entry shows one line of notes; an expanded entry lifts the limit entirely.
        notes.setMaxLines(expand ? Integer.MAX_VALUE : 1);
        holder.setText(R.id.tutu_manager_update_tips_expand,
                holder.mContext.getString(expand ? R.string.tutu_update_notes_less : R.string.tutu_update_notes_more));
        // The bean is set as the link's tag so the click handler can find this entry and flip its
        // expand state.
        holder.setTag(R.id.tutu_manager_update_tips_expand, this);
        holder.setViewClick(R.id.tutu_manager_update_tips_expand);
        DownloadButton button = holder.getView(R.id.tutu_manager_update_item_download);
        // The button gets its activity and this bean as its tag before resetStatus is called, so
        // it has everything it needs before it is asked to reset.
        button.setActivity(activity != null ? activity
                : DownloadButton.activityOf(holder.mContext));
        button.setTag(this);
        button.resetStatus();
    }

    /** The version name of the installed copy, empty when it is not installed. */
    private String installedVersionName(ViewHolder holder) {
        if (StringUtils.isBlank(getPackageName())) {
            return "";
        }
        try {
            // Flag 0 asks for the plain package info. An app that is not installed throws
            // NameNotFoundException, and a null versionName also ends up as empty text.
            String name = holder.mContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
