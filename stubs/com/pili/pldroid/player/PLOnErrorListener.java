/*
 * Plain stand-in of the PLDroidPlayer interface com.pili.pldroid.player.PLOnErrorListener:
 * playback errors.
 */
package com.pili.pldroid.player;

/**
 * Told of a playback error; returns whether it was handled.
 */
public interface PLOnErrorListener {

    boolean onError(int errorCode);
}
