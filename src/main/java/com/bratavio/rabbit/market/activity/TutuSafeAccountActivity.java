/*
 * Opens AccountSafeFragment in the user-center layout of a TutuAbsFragmentActivity, using a
 * slide-in from the right. Back presses go to the visible web page first, and the screen closes
 * only when the page does not take the press.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aizhi.android.fragment.base.BaseFragment;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.BasicWebViewFragment;
import com.bratavio.rabbit.app.ui.basic.TutuAbsFragmentActivity;
import com.bratavio.rabbit.app.ui.setting.AccountSafeFragment;

/**
 * The account security web page (bind an e-mail address or a mobile number), shown on its own
 * for screens that need a bound account before a comment.
 */
public class TutuSafeAccountActivity extends TutuAbsFragmentActivity {

    @Override
    protected int getLayoutID() {
        // The same layout as the user center. The fragment is placed in tutu_user_center_content,
        // the id returned by getReplaceFragmentID.
        return R.layout.tutu_user_center_activity_layout;
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_user_center_content;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A recreated screen gets its page back from the fragment manager.
        if (savedInstanceState == null) {
            showAddFragment(null, new AccountSafeFragment(), false, 0, 0, 0, 0);
        }
    }

    /**
     * Back goes back in the web page first and closes the screen once the page has no history.
     */
    @Override
    public void onBackPressed() {
        BaseFragment fragment = getVisibleFragment();
        // isWebViewBack is called only on a BasicWebViewFragment. When it returns true, the press
        // counts as handled and the screen stays open.
        if (fragment instanceof BasicWebViewFragment && ((BasicWebViewFragment) fragment).isWebViewBack()) {
            return;
        }
        // finish is called instead of super.onBackPressed, so no fragment back stack is popped
        // first.
        finish();
    }

    public static void startAccountSafeActivity(Activity activity) {
        Intent intent = new Intent(activity, TutuSafeAccountActivity.class);
        activity.startActivity(intent);
        // The transition must be set right after startActivity for it to apply to this launch.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
