/*
 * Plain stand-in of the RAD ad SDK class com.rad.RXError: why an ad could not load or render.
 */
package com.rad;

/**
 * An ad error.
 */
public class RXError {

    private final String message;

    public RXError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
