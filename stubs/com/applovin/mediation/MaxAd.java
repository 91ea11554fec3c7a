/*
 * Plain stand-in of the AppLovin MAX SDK interface com.applovin.mediation.MaxAd: a loaded ad;
 * none is ever loaded here.
 */
package com.applovin.mediation;

/**
 * A loaded ad.
 */
public interface MaxAd {
}
