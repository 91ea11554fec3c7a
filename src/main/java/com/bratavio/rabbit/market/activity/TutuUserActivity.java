/*
 * Hosts the login fragment in the user-centre container, opening it as soon as the activity's
 * views are set up. Other screens call `startUserActivity` when an action needs a logged-in user.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aizhi.android.fragment.base.BaseFragment;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.basic.TutuAbsFragmentActivity;
import com.bratavio.rabbit.app.ui.user.UserLoginFragment;

public class TutuUserActivity extends TutuAbsFragmentActivity {

    private BaseFragment userLoginFragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        userLoginFragment = new UserLoginFragment();
        // Adds the login fragment over whatever fragment is currently visible, with no transition
        // animations.
        showAddFragment(getVisibleFragment(), userLoginFragment, false, 0, 0, 0, 0);
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_user_center_content;
    }


    public static void startUserActivity(Activity activity) {
        Intent intent = new Intent(activity, TutuUserActivity.class);
        activity.startActivity(intent);
        // Slides in from the right; the caller slides out to the left.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_user_center_activity_layout;
    }

}
