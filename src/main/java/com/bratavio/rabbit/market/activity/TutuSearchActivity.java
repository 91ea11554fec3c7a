/*
 * Runs the search screen. All three pages sit in one container and are switched with show and
 * hide, so each keeps its state. The text watcher chooses the page from the box: blank text shows
 * the main page, and any other text shows the suggestions. searchKeyWord is the single entry point
 * for a search: it records the key, fills the box without waking the watcher, and shows the
 * results page. currentFragment tracks the visible page, and onBackPressed uses it to return to
 * the main page by clearing the box.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aizhi.android.fragment.base.BaseFragment;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.db.SearchHistoryDb;
import com.bratavio.rabbit.app.ui.basic.TutuAbsFragmentActivity;
import com.bratavio.rabbit.app.ui.search.SearchMainFragment;
import com.bratavio.rabbit.app.ui.search.SearchRelevanceFragment;
import com.bratavio.rabbit.app.ui.search.SearchResultFragment;

/**
 * The search screen: a search box over three pages that share one container. A blank box shows
 * the main page (hot keys, history, recommended apps and games), typing shows the suggestions
 * for the text, and submitting a key (the keyboard's search key, the search button, a hot key, a
 * history key or a suggestion) records it in the search history and shows the results.
 */
public class TutuSearchActivity extends TutuAbsFragmentActivity implements View.OnClickListener, TextWatcher {

    private static final String EXTRA_HINT_KEY = "extra_hint_key";

    private EditText searchInput;
    private View clearView;
    /** The key offered by the caller as the box's hint; searched when the box is left blank. */
    private String hintKey;

    private SearchMainFragment searchMainFragment;
    private SearchRelevanceFragment searchRelevanceFragment;
    private SearchResultFragment searchResultFragment;
    /**
     * The page last shown by showPage. It is null only until initView shows the main page.
     */
    private BaseFragment currentFragment;

    /** Set while the box is filled from code, so that the text watcher leaves the page alone. */
    private boolean fillingInput;

    /**
     * Opens the search screen; a non-blank hint key is shown in the empty box and searched when
     * the box is submitted blank.
     */
    public static void startSearchActivity(Activity activity, String hintKey) {
        Intent intent = new Intent(activity, TutuSearchActivity.class);
        intent.putExtra(EXTRA_HINT_KEY, hintKey);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_search_layout;
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_search_fragment_content;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // When there is no extra, hintKey is null. The box then shows the default hint, and a
        // blank submit falls through to the main page.
        hintKey = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_HINT_KEY);
        searchInput = findViewById(R.id.tutu_search_input);
        if (StringUtils.isBlank(hintKey)) {
            searchInput.setHint(R.string.default_search_key);
        } else {
            searchInput.setHint(hintKey);
        }
        clearView = findViewById(R.id.tutu_search_input_clear);
        clearView.setOnClickListener(this);
        clearView.setVisibility(View.GONE);
        findViewById(R.id.tutu_search_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_search_widget_search).setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // IME actions can arrive with a null event, so the event is checked before the Enter
            // test. Only the key-down counts, so one Enter press submits once. Returning true
            // consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                submitSearch();
                return true;
            }
            return false;
        });

        // After a re-creation the manager brings the pages back; they are looked up by tag.
        FragmentManager manager = getSupportFragmentManager();
        // Each lookup yields null when nothing carries that tag or the fragment is of another
        // type, and a fresh page is made then.
        searchMainFragment = findPage(manager, SearchMainFragment.class, "SearchMainFragment");
        if (searchMainFragment == null) {
            searchMainFragment = SearchMainFragment.newInstance();
        }
        searchRelevanceFragment = findPage(manager, SearchRelevanceFragment.class, "SearchRelevanceFragment");
        if (searchRelevanceFragment == null) {
            // A page of its own for this screen: SearchRelevanceFragment.newInstance() hands out one
            // shared instance, which can't be added to a second open search screen.
            searchRelevanceFragment = new SearchRelevanceFragment();
        }
        searchResultFragment = findPage(manager, SearchResultFragment.class, "SearchResultFragment");
        if (searchResultFragment == null) {
            searchResultFragment = SearchResultFragment.newInstance();
        }
        showPage(searchMainFragment);
        searchInput.requestFocus();
    }

    /**
     * isInstance(null) is false, so a missing tag gives null instead of throwing.
     */
    private static <T extends Fragment> T findPage(FragmentManager manager, Class<T> type, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        return type.isInstance(fragment) ? type.cast(fragment) : null;
    }

    /** Shows the page in the container and hides the other two; pages are added when first shown. */
    private void showPage(BaseFragment page) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (BaseFragment fragment : new BaseFragment[]{searchMainFragment, searchRelevanceFragment, searchResultFragment}) {
            if (fragment == page) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    // Pages are added under getFragmentTag(). The lookup in initView uses the
                    // class-name strings, so restoring a page after re-creation relies on the two
                    // matching.
                    transaction.add(getReplaceFragmentID(), fragment, fragment.getFragmentTag());
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Runs at once, so isAdded is up to date for the next call. The state-loss variant also
        // works after onSaveInstanceState, at the cost of that change not being saved.
        transaction.commitNowAllowingStateLoss();
        currentFragment = page;
    }

    /** Back to the main page, with the history brought up to date. */
    private void showMainPage() {
        searchRelevanceFragment.clearRelevance();
        showPage(searchMainFragment);
        searchMainFragment.updateHistory();
    }

    /** Searches the box's text, or the hint key when the box is blank. */
    private void submitSearch() {
        // Example: a box of "  " with the hint "racing" searches "racing". If both are blank, the
        // main page is shown.
        String key = searchInput.getText().toString().trim();
        if (StringUtils.isBlank(key)) {
            key = hintKey;
        }
        if (StringUtils.isBlank(key)) {
            showMainPage();
            return;
        }
        searchKeyWord(key);
    }

    /**
     * Searches the key: it goes into the box and the search history, and the results page shows
     * its results. A blank key shows the main page instead.
     */
    public void searchKeyWord(String key) {
        if (StringUtils.isBlank(key)) {
            showMainPage();
            return;
        }
        key = key.trim();
        // The key is stored before the results appear, and updateHistory at the end refreshes the
        // hidden main page's list.
        SearchHistoryDb.getSearchDb(getApplicationContext()).addSearchKey(key);
        // Without the flag, setText would fire afterTextChanged and switch to the suggestions page
        // over the results. The flag can be cleared right after, because the watcher runs inside
        // setText.
        fillingInput = true;
        searchInput.setText(key);
        searchInput.setSelection(key.length());
        fillingInput = false;
        // The watcher was skipped, so the clear button is shown here.
        clearView.setVisibility(View.VISIBLE);
        hideKeyboard(searchInput);
        // Clearing focus after hiding the keyboard keeps the box from bringing it straight back.
        searchInput.clearFocus();
        // The key is handed over before the page is shown.
        searchResultFragment.setSearchKey(key);
        showPage(searchResultFragment);
        searchMainFragment.updateHistory();
    }

    /** Hides the soft keyboard shown for the view's window. */
    private void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tutu_search_widget_back) {
            finish();
        } else if (id == R.id.tutu_search_widget_search) {
            submitSearch();
        } else if (id == R.id.tutu_search_input_clear) {
            // The text watcher sees the box turn blank and shows the main page.
            searchInput.setText("");
            // Focus returns to the box so typing can start again at once.
            searchInput.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** Typing shows the suggestions for the text; a blank box shows the main page. */
    @Override
    public void afterTextChanged(Editable s) {
        if (fillingInput) {
            return;
        }
        String key = s.toString().trim();
        // The raw length is used, so a box holding only spaces shows the clear button while the
        // main page stays visible.
        clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        if (StringUtils.isBlank(key)) {
            showMainPage();
        } else {
            searchRelevanceFragment.setInputKey(key);
            // setInputKey refreshes the suggestions on every change. The transaction runs only
            // when another page is showing.
            if (currentFragment != searchRelevanceFragment) {
                showPage(searchRelevanceFragment);
            }
        }
    }

    /** Back leaves the suggestions or results for the main page first, then closes the screen. */
    @Override
    public void onBackPressed() {
        // Clearing the box makes the watcher show the main page. Example: from the results, the
        // first back returns to the main page and a second back closes the screen.
        if (currentFragment != null && currentFragment != searchMainFragment) {
            searchInput.setText("");
        } else {
            finish();
        }
    }
}
