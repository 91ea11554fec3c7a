/*
 * Builds a ranking fragment whose argument bundle holds rank type "app_", table type "soaring" and
 * page 7; it matches the game variant that uses page 3, except for the "app_" rank type.
 */
package com.bratavio.rabbit.app.ui.main.rank;

import android.os.Bundle;

public class RankingRisingAppFragment extends BaseRankingFragment {

    public static RankingRisingAppFragment newInstance() {
        RankingRisingAppFragment rankingRisingAppFragment = new RankingRisingAppFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "app_");
        bundle.putString("table_type", "soaring");
        bundle.putInt("page", 7);
        rankingRisingAppFragment.setArguments(bundle);
        return rankingRisingAppFragment;
    }
}
