/*
 * Hosts one forum section fragment chosen by a string extra. StartForumPlateActivity puts the key
 * in the intent, initView reads it through getPlateKey and shows the game, app or problem fragment
 * in the content container. A blank or unknown key leaves the container empty, and back closes the
 * activity once no fragment is visible.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.basic.TutuAbsFragmentActivity;
import com.bratavio.rabbit.app.ui.main.forum.AppForumPlateFragment;
import com.bratavio.rabbit.app.ui.main.forum.GameForumPlateFragment;
import com.bratavio.rabbit.app.ui.main.forum.ProblemForumPlateFragment;

public class TutuForumPlateActivity extends TutuAbsFragmentActivity {

    private static final String EXTRA_PLATE_KEY = "extra_plate_key";

    private String currentPlate;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getPlateKey();
        if (StringUtils.isBlank(currentPlate)) {
            return;
        }
        if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_GAME)) {//游戏版块
            gotoFragment(new GameForumPlateFragment(), null);
        } else if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_APP)) {//软件版块
            gotoFragment(new AppForumPlateFragment(), null);
        } else if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_PROBLEM)) {//问题
            gotoFragment(new ProblemForumPlateFragment(), null);
        }
    }

    /**
     * currentPlate stays null when there is no intent or no extra, which initView treats as blank.
     */
    void getPlateKey() {
        if (getIntent() != null) {
            currentPlate = getIntent().getStringExtra(EXTRA_PLATE_KEY);
        }
    }

    public static void StartForumPlateActivity(final Activity act, String plate) {
        Intent intent = new Intent(act, TutuForumPlateActivity.class);
        intent.putExtra(EXTRA_PLATE_KEY, plate);
        act.startActivity(intent);
        // Slide-in animation for the new screen, applied after startActivity.
        act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the activity finishes if no fragment is left visible.
        if (getVisibleFragment() == null) {
            finish();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_forum_plate_layout;
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_main_fragment_content;
    }
}
