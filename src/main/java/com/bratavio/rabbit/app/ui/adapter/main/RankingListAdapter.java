/*
 * MainListAdapter with only the empty-list constructor and no extra behaviour.
 */
package com.bratavio.rabbit.app.ui.adapter.main;

import android.content.Context;

public class RankingListAdapter extends MainListAdapter {

    public RankingListAdapter(Context context) {
        super(context);
    }
}
