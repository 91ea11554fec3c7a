/*
 * Builds a ranking fragment whose argument bundle holds rank type "game_", table type "download"
 * and page 0; the app variant with the same table type uses page 4.
 */
package com.bratavio.rabbit.app.ui.main.rank;

import android.os.Bundle;

public class RankingTopFragment extends BaseRankingFragment {

    public static RankingTopFragment newInstance() {
        RankingTopFragment rankingTopFragment = new RankingTopFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "game_");
        bundle.putString("table_type", "download");
        bundle.putInt("page", 0);
        rankingTopFragment.setArguments(bundle);
        return rankingTopFragment;
    }

}
