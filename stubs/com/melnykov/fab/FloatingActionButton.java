/*
 * Replacement of the floatingactionbutton class com.melnykov.fab.FloatingActionButton, which no
 * registry serves for androidx RecyclerView: written from its callers only.
 */
package com.melnykov.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An image button that slides out below the screen edge while an attached list scrolls down and
 * slides back while it scrolls up.
 */
public class FloatingActionButton extends ImageButton {

    private static final int ANIMATION_DURATION_MS = 200;

    private final int scrollThreshold;
    private boolean shown = true;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // This is a plain ImageButton in the default style, whereas the melnykov button draws its
        // own round, coloured, shadowed background from its fab_ attributes, none of which are
        // read here.
        super(context, attrs, defStyleAttr);
        scrollThreshold = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /** Hides the button on scroll down and shows it on scroll up of the list. */
    public void attachToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy > scrollThreshold) {
                    slide(false);
                } else if (dy < -scrollThreshold) {
                    slide(true);
                }
            }
        });
    }

    private void slide(boolean show) {
        if (shown == show) {
            return;
        }
        shown = show;
        int bottomMargin = 0;
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            bottomMargin = ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
        }
        float translation = show ? 0 : getHeight() + bottomMargin;
        animate().translationY(translation).setDuration(ANIMATION_DURATION_MS).start();
    }
}
