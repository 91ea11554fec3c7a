/*
 * Builds a ranking fragment whose argument bundle holds rank type "app_", table type "download"
 * and page 4; the game variant with the same table type uses page 0.
 */
package com.bratavio.rabbit.app.ui.main.rank;

import android.os.Bundle;

public class RankingTopAppFragment extends BaseRankingFragment {

    public static RankingTopAppFragment newInstance() {
        RankingTopAppFragment rankingTopAppFragment = new RankingTopAppFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "app_");
        bundle.putString("table_type", "download");
        bundle.putInt("page", 4);
        rankingTopAppFragment.setArguments(bundle);
        return rankingTopAppFragment;
    }

}
