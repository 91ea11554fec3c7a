/*
 * Binds one DownloadAppInfo into a list row and keeps that row's selection and mode, which
 * DownloadFragment reads and sets. Every bind writes every view (icon, texts, progress, buttons
 * and check box), since a recycled holder may still show another row. DownloadFragment owns the
 * mode and pushes it into each row with setEditMode. The check box writes selected straight into
 * the row without redrawing the list.
 */
package com.bratavio.rabbit.app.ui.manager;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.view.downloadview.DownloadButton;
import com.bratavio.rabbit.app.view.downloadview.DownloadItemSelectEvent;
import com.bratavio.rabbit.market.download.DownloadAppInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * A row of the download list: the task's app, its progress and state, its download button and a
 * delete button (an item-view click whose tag is this row). In selection mode a check box shows;
 * checking it posts a DownloadItemSelectEvent.
 */
public class DownloadTaskItemHelper implements IMulTypeHelper {

    /**
     * The task shown. Its download URL is the key DownloadFragment uses to find this row.
     */
    private final DownloadAppInfo info;
    /**
     * Set by the fragment or by the check box. It is reset only by setEditMode(false), not when
     * the row is rebound.
     */
    private boolean selected;
    private boolean editMode;

    public DownloadTaskItemHelper(DownloadAppInfo info) {
        this.info = info;
    }

    public DownloadAppInfo getInfo() {
        return info;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Selection mode shows the check box; leaving it clears the selection. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selected = false;
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_download_task_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        Context context = holder.mContext;
        ImageView icon = holder.getView(R.id.tutu_download_task_item_icon);
        // The default icon is set before any load, so a reused holder doesn't keep another app's
        // icon. With a blank icon URL, the default stays.
        icon.setImageResource(R.mipmap.list_default_icon);
        if (!StringUtils.isBlank(info.getIconUrl())) {
            // The load is handed to ImageController.getImageStatus as a callback.
            ImageController.getImageStatus(context, () -> ImageDisplay.getImageDisplay()
                    .displayImage(icon, info.getIconUrl(), R.mipmap.list_default_icon));
        }
        holder.setText(R.id.tutu_download_task_item_name, info.getAppName());
        holder.setText(R.id.tutu_download_task_item_status, statusText(context));
        ProgressBar progressBar = holder.getView(R.id.tutu_download_task_item_progress);
        int status = info.getStatus();
        // The unzip states are taken as the range from STATUS_UNZIP_WAIT to STATUS_UNZIP_STOPPED.
        // This depends on the unzip constants lying between those two values.
        boolean unzipping = status >= DownloadAppInfo.STATUS_UNZIP_WAIT && status <= DownloadAppInfo.STATUS_UNZIP_STOPPED;
        // As && binds tighter than ||, the bar shows for any unzip state and for every other state
        // except the two completed ones.
        boolean showProgress = unzipping || status != DownloadAppInfo.STATUS_COMPLETED
                && status != DownloadAppInfo.STATUS_UNZIP_COMPLETED;
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // While unzipping, the bar shows the unzip progress instead of the download progress.
        progressBar.setProgress(unzipping ? info.getUnzipProgress() : info.getProgress());
        DownloadButton button = holder.getView(R.id.tutu_download_task_item_download);
        button.setActivity(DownloadButton.activityOf(context));
        button.setTag(info);
        button.resetStatus();
        // In selection mode the download and delete buttons hide and the check box shows in their
        // place.
        button.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.setVisible(R.id.tutu_download_task_item_delete, !editMode);
        // The row itself is the tag, which DownloadFragment.onItemViewClick reads to know what to
        // delete.
        holder.setTag(R.id.tutu_download_task_item_delete, this);
        holder.setViewClick(R.id.tutu_download_task_item_delete);
        CheckBox check = holder.getView(R.id.tutu_download_task_item_check);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setChecked(selected);
        // The click copies the box's new state into selected. The list is not redrawn; only the
        // select event is posted.
        check.setOnClickListener(v -> {
            selected = check.isChecked();
            EventBus.getDefault().post(new DownloadItemSelectEvent());
        });
    }

    /** The task's state in words, with the sizes while it downloads. */
    private String statusText(Context context) {
        // The sizes text is built for every state. The total reads ? while the file size is 0 or
        // less, so an unknown total gives the downloaded size followed by / ?.
        String sizes = StringUtils.bytes2kb(info.getDownloadSize()) + " / "
                + (info.getFileSize() > 0 ? StringUtils.bytes2kb(info.getFileSize()) : "?");
        switch (info.getStatus()) {
            case DownloadAppInfo.STATUS_WAIT:
                return context.getString(R.string.tutu_download_status_waiting);
            case DownloadAppInfo.STATUS_CONNECTING:
            case DownloadAppInfo.STATUS_STARTED:
            case DownloadAppInfo.STATUS_DOWNLOADING:
                // Connecting, started and downloading show the sizes alone.
                return sizes;
            case DownloadAppInfo.STATUS_COMPLETED:
                return context.getString(R.string.tutu_download_task_completed) + "  " + StringUtils.bytes2kb(info.getFileSize());
            case DownloadAppInfo.STATUS_STOPPED:
                return context.getString(R.string.tutu_download_task_paused) + "  " + sizes;
            case DownloadAppInfo.STATUS_FAILED:
                return context.getString(R.string.tutu_download_task_failed);
            case DownloadAppInfo.STATUS_WAIT_WIFI:
                return context.getString(R.string.tutu_download_task_wait_wifi);
            case DownloadAppInfo.STATUS_NETWORK_ERROR:
                return context.getString(R.string.tutu_download_task_network_error);
            case DownloadAppInfo.STATUS_UNZIP_WAIT:
                return context.getString(R.string.tutu_download_task_unzip_wait);
            case DownloadAppInfo.STATUS_UNZIPPING:
            case DownloadAppInfo.STATUS_UNZIP_DATA:
                return context.getString(R.string.tutu_download_status_unzipping) + " " + info.getUnzipProgress() + "%";
            case DownloadAppInfo.STATUS_UNZIP_STOPPED:
                return context.getString(R.string.tutu_download_task_unzip_stopped);
            case DownloadAppInfo.STATUS_UNZIP_COMPLETED:
                return context.getString(R.string.tutu_download_task_unzipped);
            // Any other state shows no text.
            default:
                return "";
        }
    }
}
