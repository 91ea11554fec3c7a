/*
 * Replacement of the maker's library class com.aizhi.android.activity.base.BaseFragmentActivity,
 * which no registry serves: written from its callers only.
 */
package com.aizhi.android.activity.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aizhi.android.fragment.base.BaseFragment;

/**
 * Base screen that swaps {@link BaseFragment}s in one container, {@link #getReplaceFragmentID()}.
 * onCreate colours the status bar, runs initConfigure, sets the layout from getLayoutID, then
 * runs initView. Fragments are added under their {@link BaseFragment#getFragmentTag()}, which is
 * also the name of their back stack entry.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    /** The activity's fragment manager, set in onCreate before initConfigure. */
    protected FragmentManager supportFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportFragmentManager = getSupportFragmentManager();
        getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColorRes()));
        setMIUIStatusBarLightMode();
        initConfigure(savedInstanceState);
        setContentView(getLayoutID());
        initView(savedInstanceState);
    }

    protected abstract int getLayoutID();

    protected void initConfigure(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * Back pops the fragment back stack when it has entries (the pop runs after the current
     * message, so the fragment that asked is still attached), else closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /** The id of the container that the fragment methods work on; 0 when the screen has none. */
    protected int getReplaceFragmentID() {
        return 0;
    }

    /** The colour resource of the status bar, applied in onCreate: white by default. */
    protected int getStatusBarColorRes() {
        return android.R.color.white;
    }

    /** Makes the status bar icons dark (for a light bar), applied in onCreate. */
    protected void setMIUIStatusBarLightMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Replaces the container's content with the fragment, with the given animations, optionally
     * on the back stack.
     */
    public void replaceFragment(BaseFragment fragment, boolean addToBackStack,
                                int enter, int exit, int popEnter, int popExit) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        transaction.replace(getReplaceFragmentID(), fragment, fragment.getFragmentTag());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getFragmentTag());
        }
        transaction.commit();
    }

    /** As {@link #replaceFragment(BaseFragment, boolean, int, int, int, int)}, giving the fragment its arguments first. */
    public void replaceFragment(BaseFragment fragment, Bundle arguments, boolean addToBackStack,
                                int enter, int exit, int popEnter, int popExit) {
        fragment.setArguments(arguments);
        replaceFragment(fragment, addToBackStack, enter, exit, popEnter, popExit);
    }

    /** Removes the fragment with the given animations; the back stack is left as it is. */
    public void removeFragment(BaseFragment fragment, int enter, int exit, int popEnter, int popExit) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Hides {@code from} (when given) and shows {@code to} in the container, adding it there under
     * its tag the first time.
     */
    public void showAddFragment(BaseFragment from, BaseFragment to, boolean addToBackStack,
                                int enter, int exit, int popEnter, int popExit) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        if (from != null && from != to) {
            transaction.hide(from);
        }
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(getReplaceFragmentID(), to, to.getFragmentTag());
        }
        if (addToBackStack) {
            transaction.addToBackStack(to.getFragmentTag());
        }
        transaction.commit();
    }

    /** The fragment now visible in the container, or null when none is. */
    public BaseFragment getVisibleFragment() {
        BaseFragment visible = null;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.getId() == getReplaceFragmentID()
                    && fragment.isVisible()) {
                visible = (BaseFragment) fragment;
            }
        }
        return visible;
    }
}
