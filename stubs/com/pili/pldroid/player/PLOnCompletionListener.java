/*
 * Plain stand-in of the PLDroidPlayer interface com.pili.pldroid.player.PLOnCompletionListener:
 * end of playback.
 */
package com.pili.pldroid.player;

/**
 * Told when the video played to its end.
 */
public interface PLOnCompletionListener {

    void onCompletion();
}
