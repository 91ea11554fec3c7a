/*
 * Plain stand-in of the RAD ad SDK interface com.rad.out.banner.RXBannerEventListener: the
 * events of a loaded banner.
 */
package com.rad.out.banner;

import android.view.View;

import com.rad.RXError;
import com.rad.out.RXAdInfo;

/**
 * Told what happens to a banner after it loaded.
 */
public interface RXBannerEventListener {

    void onAdShow(RXAdInfo adInfo);

    void onRenderSuccess(View bannerView);

    void onRenderFail(RXAdInfo adInfo, RXError error);

    void onAdClick(RXAdInfo adInfo);

    void onAdClose(RXAdInfo adInfo);
}
