/*
 * Builds one area page, storing the area id under the ranking-type key and the tab index under
 * "position"; the base class loads the list by that id and logs an event for indices 0 to 4.
 */
package com.bratavio.rabbit.app.ui.main.ranking;

import android.os.Bundle;

public class AreaRankingListFragment extends BasicRankingListFragment {


    public static AreaRankingListFragment newInstance(String rankingTab, int areaIndex) {
        AreaRankingListFragment areaRankingListFragment = new AreaRankingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_RANKING_TYPE, rankingTab);
        bundle.putInt("position", areaIndex);
        areaRankingListFragment.setArguments(bundle);
        return areaRankingListFragment;
    }

}
