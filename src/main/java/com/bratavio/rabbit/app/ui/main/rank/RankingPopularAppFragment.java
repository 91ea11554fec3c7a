/*
 * Builds a ranking fragment whose argument bundle holds rank type "app_", table type "hot" and
 * page 6; it matches the game variant that uses page 2, except for the "app_" rank type.
 */
package com.bratavio.rabbit.app.ui.main.rank;

import android.os.Bundle;

public class RankingPopularAppFragment extends BaseRankingFragment {

    public static RankingPopularAppFragment newInstance() {
        RankingPopularAppFragment rankingPopularAppFragment = new RankingPopularAppFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "app_");
        bundle.putString("table_type", "hot");
        bundle.putInt("page", 6);
        rankingPopularAppFragment.setArguments(bundle);
        return rankingPopularAppFragment;
    }
}
