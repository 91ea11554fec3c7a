/*
 * Extends the plain app row with a ranking place. The caller supplies the place at parse time
 * through the two-argument formatJson. onBind then draws the parent's row, adds the number in its
 * colour and sets a tap that opens the detail page, passing the icon view for the transition when
 * an activity is at hand.
 */
package com.bratavio.rabbit.app.common.bean;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.market.activity.TutuAppDetailActivity;

import org.json.JSONObject;

/**
 * An app row of a ranking: the ordinary app row with its place in the ranking in front. The
 * first three places are coloured. A tap opens the app's detail page.
 */
public class RankingAppHelper extends ListAppBean {

    /** Colours of places 1, 2 and 3; later places use the last colour. */
    private static final int[] RANK_COLORS = {
            Color.parseColor("#F44336"), Color.parseColor("#FF9800"), Color.parseColor("#FFC107"),
            Color.parseColor("#9E9E9E")};

    private int rank;

    public RankingAppHelper(Activity activity) {
        super(activity);
    }

    /**
     * Reads the app and keeps its place, counted from 1 across all pages.
     */
    public void formatJson(JSONObject json, int rank) {
        // Parent parsing runs first and rank is set afterwards, so rank stays 0 if only the
        // one-argument formatJson is used.
        formatJson(json);
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_ranking_app_item_layout;
    }

    @Override
    public void onBind(final ViewHolder holder) {
        super.onBind(holder);
        TextView rankView = holder.getView(R.id.tutu_ranking_app_item_rank);
        rankView.setText(String.valueOf(rank));
        // The rank is clamped into 1..4 and then made an index: rank 2 picks the second colour,
        // rank 0 is lifted to 1 and picks the first, and rank 7 is cut to 4 and picks the last.
        rankView.setTextColor(RANK_COLORS[Math.min(Math.max(rank, 1), RANK_COLORS.length) - 1]);
        // Set after super.onBind, so it replaces any click listener the parent put on the whole
        // row.
        holder.getConvertView().setOnClickListener(v -> {
            if (activity != null) {
                // With an activity, the icon view is passed along for the transition; without one,
                // only the context is used.
                TutuAppDetailActivity.startAppDetailActivity(activity, holder.getView(R.id.tutu_app_list_item_icon), RankingAppHelper.this);
            } else {
                TutuAppDetailActivity.startAppDetailActivity(holder.mContext, RankingAppHelper.this);
            }
        });
    }
}
