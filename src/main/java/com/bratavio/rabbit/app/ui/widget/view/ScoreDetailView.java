/*
 * Shows an app's ratings as a score, stars, a count and five bars. The constructor inflates the
 * fixed part into this view and builds one bar row per star count, from 5 at the top down to 1. It
 * keeps each bar at the index equal to its star count. setScoreDetail fills everything from a
 * ScoreTableBean, and a null bean is treated as an empty one.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ScoreTableBean;

/**
 * The ratings overview of an app: the average score with its stars and the number of ratings on
 * the left, and on the right one bar per number of stars (5 down to 1) whose length is that
 * star's share of all ratings.
 */
public class ScoreDetailView extends LinearLayout {

    private final TextView scoreView;
    private final RatingBar ratingBar;
    private final TextView countView;
    /**
     * Index = number of stars; index 0 is unused.
     */
    private final ProgressBar[] starBars = new ProgressBar[6];

    public ScoreDetailView(Context context) {
        this(context, null);
    }

    public ScoreDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.tutu_score_detail_view_layout, this, true);
        scoreView = findViewById(R.id.tutu_score_detail_score);
        ratingBar = findViewById(R.id.tutu_score_detail_rating);
        countView = findViewById(R.id.tutu_score_detail_count);
        LinearLayout barsLayout = findViewById(R.id.tutu_score_detail_bars);
        float density = getResources().getDisplayMetrics().density;
        // Each row is 16 dp high, so 32 px at density 2.
        int rowHeight = Math.round(16 * density);
        for (int star = 5; star >= 1; star--) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView label = new TextView(context);
            label.setText(String.valueOf(star));
            label.setTextSize(11);
            label.setMinWidth(Math.round(14 * density));
            row.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // With a maximum of 100, the star percent is used directly as the progress.
            bar.setMax(100);
            // The weight of 1 with zero width lets the bar take all the row width the label
            // leaves.
            row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            barsLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
            starBars[star] = bar;
        }
        // The view starts out showing an app with no ratings.
        setScoreDetail(null);
    }

    /**
     * Shows the ratings; null shows an app without ratings.
     */
    public void setScoreDetail(ScoreTableBean scoreTableBean) {
        ScoreTableBean table = scoreTableBean != null ? scoreTableBean : new ScoreTableBean();
        // A blank score is shown as 0.
        String score = StringUtils.isBlank(table.getScore()) ? "0" : table.getScore();
        scoreView.setText(score);
        float rating = 0;
        try {
            // The text is shown exactly as given, while the stars come from its parsed value. For
            // example, "4.5" shows 4.5 stars, and a value that does not parse as a number shows 0
            // stars.
            rating = Float.parseFloat(score.trim());
        } catch (NumberFormatException e) {
            rating = 0;
        }
        ratingBar.setRating(rating);
        countView.setText(getResources().getString(R.string.tutu_score_detail_count, table.getScoreCount()));
        for (int star = 1; star <= 5; star++) {
            // The bar index is the star count, matching the indices filled in the constructor.
            starBars[star].setProgress(table.getStarPercent(star));
        }
    }
}
