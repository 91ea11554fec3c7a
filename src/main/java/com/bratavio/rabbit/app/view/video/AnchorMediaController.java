/*
 * Keeps all of MediaController's behavior: player lookup, seeking, auto-hide and tap handling. It
 * changes only the layout that the parent constructor inflates.
 */
package com.bratavio.rabbit.app.view.video;

import android.content.Context;
import android.util.AttributeSet;

import com.bratavio.rabbit.R;

/**
 * The controls of a full-screen video: play/pause and the seek bar along the bottom edge,
 * without mute or full-screen buttons.
 */
public class AnchorMediaController extends MediaController {

    public AnchorMediaController(Context context) {
        this(context, null);
    }

    public AnchorMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getControllerLayoutId() {
        return R.layout.tutu_anchor_media_controller_layout;
    }
}
