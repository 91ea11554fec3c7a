/*
 * Plain stand-in of the PLDroidPlayer interface
 * com.pili.pldroid.player.PLOnVideoSizeChangedListener: video size reports.
 */
package com.pili.pldroid.player;

/**
 * Told the video's size once it is known or changes.
 */
public interface PLOnVideoSizeChangedListener {

    void onVideoSizeChanged(int width, int height);
}
