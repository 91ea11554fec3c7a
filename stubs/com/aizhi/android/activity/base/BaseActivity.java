/*
 * Replacement of the maker's library class com.aizhi.android.activity.base.BaseActivity, which
 * no registry serves: written from its callers only.
 */
package com.aizhi.android.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen: onCreate runs initConfigure, sets the layout from getLayoutID, then runs initView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
     * Hides the soft keyboard shown for the window that holds the given token.
     */
    public void setKeyBroadHid(IBinder windowToken) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && windowToken != null) {
            manager.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
