/*
 * Gives the base class a 64 dp image view as the ball; showing, dragging and taps are all handled
 * by BaseFloatToolBar.
 */
package com.bratavio.rabbit.app.ui.widget.floatball;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.bratavio.rabbit.R;

/**
 * The lucky-draw ball of the download manager, shown while an interstitial ad is ready; a tap
 * shows the ad.
 */
public class LuckyDrawToolbar extends BaseFloatToolBar {

    public LuckyDrawToolbar(Activity activity) {
        super(activity);
    }

    @Override
    protected View createView(Activity activity) {
        ImageView view = new ImageView(activity);
        view.setImageResource(R.drawable.tutu_lucky_draw_ic);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Gives the image-only view a label that accessibility services can read.
        view.setContentDescription(activity.getString(R.string.tutu_lucky_draw));
        return view;
    }

    @Override
    protected int getSize(Activity activity) {
        // Converts 64 dp to pixels for this display. Example: at density 3.0 this is 192 px, so
        // show places the ball 384 px above the bottom.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                activity.getResources().getDisplayMetrics());
    }
}
