/*
 * Replacement of the maker's library class com.aizhi.android.fragment.base.BaseFragment, which
 * no registry serves: written from its callers only.
 */
package com.aizhi.android.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * Base page: the first onCreateView inflates getLayoutID, then runs initConfigure and initView,
 * during which {@link #findViewById(int)} already finds the inflated views. The page keeps its
 * view, so coming back from the back stack shows it again without running them twice.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutID(), container, false);
            initConfigure(savedInstanceState);
            initView(savedInstanceState);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected abstract int getLayoutID();

    protected void initConfigure(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    /** The tag the fragment is added under and its back stack name: the class's simple name by default. */
    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    /** Scrolls the page's content back to its top; a page without a list does nothing. */
    public void scrollTop() {
    }

    /** Finds a view in the inflated layout. */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    /** Hides the soft keyboard shown for the window that holds the given token. */
    public void setKeyBroadHid(IBinder windowToken) {
        InputMethodManager manager = (InputMethodManager) requireContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && windowToken != null) {
            manager.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
