/*
 * Builds a ranking fragment whose argument bundle holds rank type "game_", table type "hot" and
 * page 2; the app variant with the same table type uses page 6.
 */
package com.bratavio.rabbit.app.ui.main.rank;

import android.os.Bundle;

public class RankingPopularFragment extends BaseRankingFragment {

    public static RankingPopularFragment newInstance() {
        RankingPopularFragment rankingPopularFragment = new RankingPopularFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "game_");
        bundle.putString("table_type", "hot");
        bundle.putInt("page", 2);
        rankingPopularFragment.setArguments(bundle);
        return rankingPopularFragment;
    }
}
