/*
 * Plain stand-in of the RAD ad SDK interface com.rad.out.banner.RXBannerAd: a loaded banner; none
 * is ever loaded here.
 */
package com.rad.out.banner;

/**
 * A loaded banner, rendered on demand.
 */
public interface RXBannerAd {

    void setRXBannerListener(RXBannerEventListener listener);

    /** Builds the banner view and reports it to the listener. */
    void render();
}
