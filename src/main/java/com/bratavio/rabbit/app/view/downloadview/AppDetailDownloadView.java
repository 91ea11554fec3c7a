/*
 * Overrides three hooks of DownloadButton (text size, corner radius and the download label) and
 * leaves all status handling to it.
 */
package com.bratavio.rabbit.app.view.downloadview;

import android.content.Context;
import android.util.AttributeSet;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;

/**
 * The large download button of the app detail page (its tag is the page's AppDetailBean): as
 * DownloadButton, with the file size on the download label.
 */
public class AppDetailDownloadView extends DownloadButton {

    public AppDetailDownloadView(Context context) {
        super(context);
    }

    public AppDetailDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppDetailDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getTextSizeSp() {
        // This is read from the parent's constructor, before this class's fields exist, so it
        // returns a constant.
        return 16;
    }

    @Override
    protected float getCornerRadiusDp() {
        return 22;
    }

    /** "Download (12.3MB)" when the size is known. */
    @Override
    protected String getDownloadText(Object tag) {
        String label = getContext().getString(R.string.tutu_download_status_download);
        // Only a ListAppBean tag with a non-blank size gets the suffix; any other tag shows the
        // plain label.
        if (tag instanceof ListAppBean && !StringUtils.isBlank(((ListAppBean) tag).getFileSize())) {
            label += " (" + StringUtils.bytes2kb(((ListAppBean) tag).getFileSize()) + ")";
        }
        return label;
    }
}
