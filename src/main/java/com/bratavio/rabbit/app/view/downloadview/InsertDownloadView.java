/*
 * Overrides two hooks of DownloadButton to return an 11sp text size and a 12dp corner radius; the
 * color and everything else are inherited, and the three constructors only pass through for
 * creation in code or from XML.
 */
package com.bratavio.rabbit.app.view.downloadview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The small download button under the apps of the home page's inserted sections: as
 * DownloadButton, in a compact size.
 */
public class InsertDownloadView extends DownloadButton {

    public InsertDownloadView(Context context) {
        super(context);
    }

    public InsertDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsertDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getTextSizeSp() {
        return 11;
    }

    @Override
    protected float getCornerRadiusDp() {
        return 12;
    }
}
