/*
 * Parses a download-history entry and binds it to a manager row with icon, name, install state,
 * download time, a download button and a delete action. The install state comes from the device's
 * package manager at bind time, not from the JSON. The delete button is wired in onBind but only
 * acts once setOnClickListener has been called. Inside TutuManagerActivity, the listener runs only
 * after the delete dialog is confirmed; anywhere else it runs on the tap.
 */
package com.bratavio.rabbit.app.common.bean;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.ui.dialog.DeleteDialog;
import com.bratavio.rabbit.app.view.downloadview.DownloadButton;
import com.bratavio.rabbit.market.activity.TutuManagerActivity;

import org.json.JSONObject;

/**
 * A row of the download history (the manager's installed tab): an app the user downloaded, shown
 * as installed (with its version) or not, with its download button and a delete action. The
 * delete listener is set by the model; in the manager the user confirms first.
 * JSON: the ListAppBean keys plus "downloadTime" (shown as given).
 */
public class DownloadHistoryHelper extends ListAppBean {

    /**
     * Shown only when not blank, after two spaces.
     */
    private String downloadTime;
    /**
     * While this is null, tapping delete does nothing.
     */
    private View.OnClickListener onClickListener;

    public DownloadHistoryHelper() {
    }

    @Override
    public void formatJson(JSONObject json) {
        super.formatJson(json);
        if (json != null) {
            downloadTime = json.optString("downloadTime");
        }
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    /** The action of the row's delete button: deletes the entry on the server. */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_download_history_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        ImageView icon = holder.getView(R.id.tutu_download_history_item_icon);
        icon.setImageResource(R.mipmap.list_default_icon);
        if (!StringUtils.isBlank(getIconCover())) {
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayImage(icon, getIconCover(), R.mipmap.list_default_icon));
        }
        holder.setText(R.id.tutu_download_history_item_name, getAppName());
        // The line is the install state, then, when a download time exists, two spaces and that
        // time.
        holder.setText(R.id.tutu_download_history_item_info, installState(holder)
                + (StringUtils.isBlank(downloadTime) ? "" : "  " + downloadTime));
        // The inherited activity may be null because this constructor does not pass one. The
        // button then gets the activity found from the holder's context through
        // DownloadButton.activityOf.
        Activity screen = activity != null ? activity
                : DownloadButton.activityOf(holder.mContext);
        DownloadButton button = holder.getView(R.id.tutu_download_history_item_download);
        button.setActivity(screen);
        button.setTag(this);
        button.resetStatus();
        // The listener is read when the tap happens, not at bind time, so setting it after binding
        // still takes effect.
        holder.setOnClickListener(R.id.tutu_download_history_item_delete, view -> {
            if (onClickListener == null) {
                return;
            }
            // In the manager, the entry's package and name go to its delete dialog with the
            // history tip text. Only confirming runs the listener; cancelling leaves the entry
            // untouched.
            if (screen instanceof TutuManagerActivity) {
                ((TutuManagerActivity) screen).showDeleteDialog(getPackageName(), getAppName(),
                        screen.getString(R.string.tutu_history_delete_tips), new DeleteDialog.OnDeleteDialogClickListener() {
                            @Override
                            public void confirmDelete() {
                                onClickListener.onClick(view);
                            }

                            @Override
                            public void cancelDelete() {
                            }
                        });
            } else {
                onClickListener.onClick(view);
            }
        });
    }

    /** "Installed 1.2" or "Not installed". */
    private String installState(ViewHolder holder) {
        // A blank package name counts as not installed without asking the package manager.
        if (StringUtils.isBlank(getPackageName())) {
            return holder.mContext.getString(R.string.tutu_history_not_installed);
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not on the device,
            // which is caught below. A null versionName still gives the installed label, with
            // nothing after the space.
            String name = holder.mContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return holder.mContext.getString(R.string.tutu_history_installed) + " " + (name == null ? "" : name);
        } catch (PackageManager.NameNotFoundException e) {
            return holder.mContext.getString(R.string.tutu_history_not_installed);
        }
    }
}
