/*
 * Plain stand-in of the PLDroidPlayer interface com.pili.pldroid.player.PLOnInfoListener: player
 * state reports.
 */
package com.pili.pldroid.player;

/**
 * Told of player events, by type.
 */
public interface PLOnInfoListener {

    /** The first video frame is on screen. */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    void onInfo(int what, int extra);
}
