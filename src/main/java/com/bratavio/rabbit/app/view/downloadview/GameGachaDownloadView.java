/*
 * Overrides three hooks of DownloadButton to return a 17sp text size, a 24dp corner radius and a
 * fixed color parsed from hex text; nothing else differs from the parent.
 */
package com.bratavio.rabbit.app.view.downloadview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The download button of the game gacha card: as DownloadButton, larger and in the card's
 * orange; its clicks are counted as gacha downloads by OnDownloadButtonClickListener.
 */
public class GameGachaDownloadView extends DownloadButton {

    /**
     * The three constructors mirror the View ones so the button can be built in code or inflated
     * from XML, with or without a default style attribute.
     */
    public GameGachaDownloadView(Context context) {
        super(context);
    }

    public GameGachaDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameGachaDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getTextSizeSp() {
        return 17;
    }

    @Override
    protected float getCornerRadiusDp() {
        return 24;
    }

    @Override
    protected int getPrimaryColor() {
        return Color.parseColor("#FF6F00");
    }
}
