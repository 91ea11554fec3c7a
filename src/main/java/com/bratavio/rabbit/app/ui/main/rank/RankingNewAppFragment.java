/*
 * Builds a ranking fragment whose argument bundle holds rank type "app_", table type "new" and
 * page 5; the page number differs in each of the eight ranking fragments here, which together use
 * 0 to 7.
 */
package com.bratavio.rabbit.app.ui.main.rank;

import android.os.Bundle;

public class RankingNewAppFragment extends BaseRankingFragment {

    public static RankingNewAppFragment newInstance() {
        RankingNewAppFragment rankingNewAppFragment = new RankingNewAppFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "app_");
        bundle.putString("table_type", "new");
        bundle.putInt("page", 5);
        rankingNewAppFragment.setArguments(bundle);
        return rankingNewAppFragment;
    }
}
