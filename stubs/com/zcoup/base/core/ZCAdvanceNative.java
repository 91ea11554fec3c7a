/*
 * Plain stand-in of the Zcoup ad SDK class com.zcoup.base.core.ZCAdvanceNative: a native ad with
 * its texts and images; none is ever delivered here.
 */
package com.zcoup.base.core;

import android.view.ViewGroup;

/**
 * A native ad whose parts the app lays out itself.
 */
public abstract class ZCAdvanceNative extends ZCNative {

    public abstract String getIconUrl();

    public abstract String getImageUrl();

    public abstract String getTitle();

    public abstract String getDesc();

    /** The call-to-action text. */
    public abstract String getButtonStr();

    /** Makes the given layout open the ad when clicked. */
    public abstract void registeADClickArea(ViewGroup clickArea);
}
