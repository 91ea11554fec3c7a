/*
 * Plain stand-in of the RAD ad SDK class com.rad.out.RXAdInfo: describes the ad request a
 * callback is about.
 */
package com.rad.out;

/**
 * The ad unit a callback refers to.
 */
public class RXAdInfo {

    private final String unitId;

    public RXAdInfo(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return unitId;
    }
}
