/*
 * Plain stand-in of the AppLovin MAX SDK interface com.applovin.mediation.MaxError: why an ad
 * could not load or show.
 */
package com.applovin.mediation;

/**
 * An ad load or display error.
 */
public interface MaxError {

    /**
     * MAX's MaxError also has getCode; only the message exists here.
     */
    String getMessage();
}
