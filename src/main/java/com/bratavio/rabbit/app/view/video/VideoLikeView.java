/*
 * Inflates a heart image and a count text into a horizontal, vertically centered row and sets the
 * unliked state at once. The liked state drives both the heart drawable and the view's selected
 * state; setSelected also reaches the children, so state-list resources in the layout can follow
 * it. The count is text from the caller, shown as given.
 */
package com.bratavio.rabbit.app.view.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.rabbit.R;

/**
 * The like button of a video: a heart, filled when the user likes the video, and the number of
 * likes. A new like can pop the heart.
 */
public class VideoLikeView extends LinearLayout {

    private final ImageView heartView;
    private final TextView countView;

    public VideoLikeView(Context context) {
        this(context, null);
    }

    public VideoLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.tutu_video_like_view_layout, this, true);
        heartView = findViewById(R.id.tutu_video_like_heart);
        countView = findViewById(R.id.tutu_video_like_count);
        setLikeStatus(false);
    }

    public void setLikeStatus(boolean liked) {
        setLikeStatus(liked, false);
    }

    /**
     * Shows the state; with animate, a new like makes the heart grow and settle back.
     */
    public void setLikeStatus(boolean liked, boolean animate) {
        heartView.setImageResource(liked ? R.drawable.tutu_video_like_on : R.drawable.tutu_video_like_off);
        setSelected(liked);
        // Only a change to liked animates; unliking, or any call without animate, just swaps the
        // image. The heart scales from 1 to 1.4 and back to 1 on both axes together over 300 ms.
        if (animate && liked) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(heartView, "scaleX", 1f, 1.4f, 1f),
                    ObjectAnimator.ofFloat(heartView, "scaleY", 1f, 1.4f, 1f));
            set.setDuration(300);
            set.start();
        }
    }

    public void setLikeCount(String count) {
        countView.setText(count);
    }
}
