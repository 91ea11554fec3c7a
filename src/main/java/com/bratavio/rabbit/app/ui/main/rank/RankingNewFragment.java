/*
 * Builds a ranking fragment whose argument bundle holds rank type "game_", table type "new" and
 * page 1; the game variants use pages 0 to 3 and the app variants 4 to 7.
 */
package com.bratavio.rabbit.app.ui.main.rank;

import android.os.Bundle;

public class RankingNewFragment extends BaseRankingFragment {

    public static RankingNewFragment newInstance() {
        RankingNewFragment rankingNewFragment = new RankingNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "game_");
        bundle.putString("table_type", "new");
        bundle.putInt("page", 1);
        rankingNewFragment.setArguments(bundle);
        return rankingNewFragment;
    }
}
