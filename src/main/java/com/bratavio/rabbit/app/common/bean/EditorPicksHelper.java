/*
 * Binds one editor's pick card in a multi-type list. onBind writes the name and the editor's words
 * and puts the placeholder in both image views. Only when image loading is on does it hand the
 * cover and icon loads to ImageController.getImageStatus as a callback. No code here sets the
 * fields, and each load callback or tap reads them at the moment it runs, not when the row was
 * bound.
 */
package com.bratavio.rabbit.app.common.bean;

import android.widget.ImageView;

import com.aizhi.android.common.TutuConstants;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.market.activity.TutuAppDetailActivity;

/**
 * An editor's pick card: a cover picture, the app's icon and name and the editor's words. Read
 * with Gson, so the field names are the JSON keys. A tap opens the app's detail page.
 */
public class EditorPicksHelper implements IMulTypeHelper {

    private String appId;
    private String appName;
    private String iconCover;
    private String coverUrl;
    private String editorWords;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconCover() {
        return iconCover;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getEditorWords() {
        return editorWords;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_editor_picks_item_layout;
    }

    @Override
    public void onBind(final ViewHolder holder) {
        holder.setText(R.id.tutu_editor_picks_name, appName);
        holder.setText(R.id.tutu_editor_picks_words, editorWords);
        final ImageView coverView = holder.getView(R.id.tutu_editor_picks_cover);
        final ImageView iconView = holder.getView(R.id.tutu_editor_picks_icon);
        // Both images are reset to the placeholder before any load. A reused holder therefore
        // never keeps the previous card's pictures while the new ones load, or when a URL is
        // blank.
        coverView.setImageResource(R.mipmap.list_default_icon);
        iconView.setImageResource(R.mipmap.list_default_icon);
        if (TutuConstants.isLoadImage(holder.mContext)) {
            // One corner radius, in pixels, is shared by the cover and the icon.
            final int radius = holder.mContext.getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageController.getImageStatus(holder.mContext, () -> {
                if (!StringUtils.isBlank(coverUrl)) {
                    ImageDisplay.getImageDisplay().displayRoundImage(coverView, radius, coverUrl, R.mipmap.list_default_icon);
                }
                if (!StringUtils.isBlank(iconCover)) {
                    ImageDisplay.getImageDisplay().displayRoundImage(iconView, radius, iconCover, R.mipmap.list_default_icon);
                }
            });
        }
        // The listener is set again on every bind and reads appId at tap time; with a blank appId
        // the tap does nothing.
        holder.getConvertView().setOnClickListener(v -> {
            if (!StringUtils.isBlank(appId)) {
                TutuAppDetailActivity.startAppDetailActivity(holder.mContext, appId);
            }
        });
    }
}
