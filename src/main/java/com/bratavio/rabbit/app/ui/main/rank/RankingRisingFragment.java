/*
 * Builds a ranking fragment whose argument bundle holds rank type "game_", table type "soaring"
 * and page 3; the app variant with the same table type uses page 7.
 */
package com.bratavio.rabbit.app.ui.main.rank;

import android.os.Bundle;

public class RankingRisingFragment extends BaseRankingFragment {

    public static RankingRisingFragment newInstance() {
        RankingRisingFragment rankingRisingFragment = new RankingRisingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "game_");
        bundle.putString("table_type", "soaring");
        bundle.putInt("page", 3);
        rankingRisingFragment.setArguments(bundle);
        return rankingRisingFragment;
    }
}
