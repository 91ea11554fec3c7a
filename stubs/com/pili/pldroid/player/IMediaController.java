/*
 * Plain stand-in of the PLDroidPlayer interface com.pili.pldroid.player.IMediaController: the
 * on-screen controls a video view is given.
 */
package com.pili.pldroid.player;

/**
 * Playback controls that can be shown and hidden.
 */
public interface IMediaController {

    /**
     * PLDroidPlayer's interface also declares setMediaPlayer, isShowing and setAnchorView.
     */
    void show();

    void hide();
}
