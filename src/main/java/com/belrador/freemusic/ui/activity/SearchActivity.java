/*
 * Runs the search screen, where edits in a text box drive three lists that are swapped in and out
 * as fragments: suggestions in sug_list, and either past queries or results in search_content.
 * Typing non-empty text creates or updates the suggestion fragment and enables the search button.
 * Clearing the text disables the button, reloads history and drops the results. Every search,
 * whether from the button, the keyboard action, a chosen suggestion or onLoadEnd, goes through
 * onSearch. onSearch records the word in history, which is persisted as JSON under
 * "search_history", shows fresh results, hides suggestions and removes the history list. The back
 * key first hides a play fragment that GlobalCache marks as shown, and leaves the screen only when
 * none is shown.
 */
package com.belrador.freemusic.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrador.freemusic.callback.LoadListener;
import com.belrador.freemusic.base.BaseActivity;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.util.CollectionUtils;
import com.belrador.freemusic.util.UiUtils;
import com.belrador.freemusic.util.PreferenceUtils;
import com.belrador.freemusic.model.SearchHistory;
import com.belrador.freemusic.ui.fragment.PlayFragment;
import com.belrador.freemusic.ui.fragment.SearchHistoryFragment;
import com.belrador.freemusic.ui.fragment.SearchListFragment;
import com.belrador.freemusic.ui.fragment.SuggestionListFragment;
import com.free.music.audio.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wcy.music.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements LoadListener {

    @BindView(R.id.activity_search)
    FrameLayout activity_search;
    @BindView(R.id.search_input)
    EditText search_input;
    @BindView(R.id.clean_search_input)
    ImageView clean_search_input;
    @BindView(R.id.search_button)
    ImageView search_button;
    @BindView(R.id.search_top)
    LinearLayout search_top;
    @BindView(R.id.sug_list)
    FrameLayout sug_list;
    private SearchHistoryFragment historyFragment;
    private SuggestionListFragment suggestionFragment;
    private SearchListFragment searchListFragment;
    private FragmentManager fragmentManager;

    private TextWatcher searchInputWatcher;

    /**
     * Kept newest first with no repeated word by saveSearchHistory, and written back to
     * preferences as JSON after every change so the next loadHistoryFragment reads the same list.
     */
    public List<SearchHistory> searchHistory = new ArrayList<SearchHistory>();

    protected Gson gson = new Gson();

    public void hideKeyboard() {
        // Uses the root layout's window token, so it works whichever child currently holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity_search.getWindowToken(), 0);
    }

    @Override
    public void onLoadStart() {
        // Empties the in-memory history and stores an empty JSON list, so a later
        // loadHistoryFragment finds nothing to restore from preferences.
        searchHistory.clear();
        PreferenceUtils.putString("search_history", gson.toJson(searchHistory));
        // Lets the attached history fragment refresh itself, or removes it when it no longer
        // reports items.
        refreshHistoryFragment();
    }

    private void removeHistoryFragment() {
        // Only an attached fragment is removed; the field keeps the instance, and the isAdded
        // check in loadHistoryFragment later allows a new one to be built.
        if (historyFragment != null && historyFragment.isAdded()) {
            FragmentTransaction transactionSearchHistoryFragment = fragmentManager.beginTransaction();
            transactionSearchHistoryFragment.remove(historyFragment);
            transactionSearchHistoryFragment.commit();
        }
    }

    private void refreshHistoryFragment() {
        if (historyFragment != null && historyFragment.isAdded()) {
            // Removing instead of refreshing keeps an empty history panel from covering
            // search_content.
            if (historyFragment.hasItems()) {
                historyFragment.refresh();
            } else {
                removeHistoryFragment();
            }
        }
    }

    @OnClick(R.id.clean_search_input)
    public void onCleanSearchInput() {
        search_input.setText("");
    }

    public void hideSuggestionFragment() {
        // Hiding rather than removing keeps the instance, so onInputClick can show it again and
        // the text watcher can keep calling setQuery on it.
        if (suggestionFragment != null && suggestionFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(suggestionFragment);
            transaction.commit();
        }
    }

    @Override
    public void onLoadEnd(String queryString) {
        // The watcher is detached while the text is set from code, so onTextChanged does not
        // reopen suggestions for the query being searched; it is reattached after the search
        // starts.
        search_input.removeTextChangedListener(searchInputWatcher);
        search_input.setText(queryString);
        // Places the cursor after the last character of the inserted query.
        search_input.setSelection(queryString.length());
        onSearch(queryString);
        search_input.addTextChangedListener(searchInputWatcher);
        // Sets by hand the non-empty-input state that the detached watcher would otherwise have
        // applied.
        clean_search_input.setVisibility(View.VISIBLE);
        search_button.setImageResource(R.drawable.ic_search_white_24dp);
        search_button.setEnabled(true);
    }

    @OnClick(R.id.icon_collapse)
    public void onClickExit(View v) {
        onBackPressed();
    }

    @OnClick(R.id.activity_search)
    public void onClickRootLayout(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Tapping the background dismisses the soft keyboard using the tapped view's window token.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void saveSearchHistory(String word) {
        // An empty word is neither stored nor moved.
        if (word.length() == 0)
            return;
        // Builds the new order with the word first, followed by every older entry whose word
        // differs, so repeating a search moves it to the top. For example, history [b, a] plus "a"
        // becomes [a, b]. No cap is applied here; only display is limited to 20.
        List<SearchHistory> list = new ArrayList<SearchHistory>();
        list.add(new SearchHistory(word, SearchHistory.TYPE_HIS));
        for (SearchHistory history : searchHistory) {
            if (!history.word.equals(word)) {
                list.add(history);
            }
        }
        searchHistory.clear();
        searchHistory.addAll(list);
        PreferenceUtils.putString("search_history", gson.toJson(searchHistory));
    }

    /**
     * Each search replaces the previous list fragment in search_content with a new one.
     */
    private void performSearch(String word) {
        // History is saved before the results fragment is built, so the word is already persisted
        // even if the user leaves mid-search.
        saveSearchHistory(word);
        // The old results fragment is removed first so that search_content holds at most one
        // results list.
        removeSearchListFragment();
        searchListFragment = SearchListFragment.newInstance(word);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.search_content, searchListFragment);
        transaction.commit();
        hideKeyboard();
    }

    private void removeSearchListFragment() {
        if (searchListFragment != null && searchListFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(searchListFragment);
            transaction.commit();
        }
    }

    public void loadHistoryFragment() {
        // Does nothing while a history fragment is already attached, so repeated resets do not
        // stack copies.
        if (historyFragment == null || !historyFragment.isAdded()) {
            String s = PreferenceUtils.getString("search_history", "");
            List<SearchHistory> history = gson.fromJson(s, new TypeToken<List<SearchHistory>>() {
            }.getType());
            // The stored list replaces the in-memory one only when it is non-empty; an empty or
            // missing value keeps whatever entries are already in memory.
            if (!CollectionUtils.isEmpty(history)) {
                searchHistory.clear();
                searchHistory.addAll(history);
            }
            // Leaves search_content empty only when there is neither history nor any hot word; hot
            // words alone are enough to create the fragment.
            if (CollectionUtils.isEmpty(searchHistory)&&CollectionUtils.isEmpty(AppConfig.getHotWords())) {
                return;
            }

            // At most the first 20, and therefore newest, entries are shown. For example, 35
            // stored words pass only indices 0 to 19.
            int totalWords = Math.min(searchHistory.size(), 20);
            List<SearchHistory> hist = new ArrayList<SearchHistory>();
            for (int i = 0; i < totalWords; i++) {
                hist.add(searchHistory.get(i));
            }

            historyFragment = SearchHistoryFragment.newInstance(hist);
            // The activity receives the fragment's LoadListener calls, onLoadStart and onLoadEnd.
            historyFragment.setCallback(this);
            FragmentTransaction transactionSearchHistoryFragment = fragmentManager.beginTransaction();
            transactionSearchHistoryFragment.add(R.id.search_content, historyFragment);
            transactionSearchHistoryFragment.commit();
        }
    }

    @OnClick(R.id.search_button)
    public void onClickSearchButton(View v) {
        String query = search_input.getText().toString();
        if (!TextUtils.isEmpty(query)) {
            onSearch(query);
        }
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The keyboard's search action is handled like a button tap and consumed; any other action
        // returns false so default handling applies.
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean rtn = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickSearchButton(null);
                    rtn = true;
                }

                return rtn;
            }
        });
        // Must be set before the watcher is registered and before loadHistoryFragment, since both
        // commit fragment transactions through it.
        fragmentManager = getSupportFragmentManager();
        GlobalCache.setIsNativeAdOrSearchShow(true);
        // Starts this screen with no play fragment recorded in GlobalCache, so onBackPressed
        // leaves the screen until one is set elsewhere.
        GlobalCache.setPlayFragment(null);

        searchInputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores the idle state and clears the suggestions but keeps that
                // fragment attached.
                if (s.toString().length() == 0) {
                    resetSearchInput();


                    if (suggestionFragment != null) {
                        suggestionFragment.clearSuggestions();
                    }
                } else {
                    // The first non-empty text creates the suggestion fragment; later edits only
                    // pass the new query to it.
                    if (suggestionFragment == null) {
                        showSuggestionFragment(s.toString());
                    } else {
                        suggestionFragment.setQuery(s.toString());
                    }
                    clean_search_input.setVisibility(View.VISIBLE);
                    search_button.setImageResource(R.drawable.ic_search_white_24dp);
                    search_button.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        search_input.addTextChangedListener(searchInputWatcher);

        // Show history fragment in search context
        loadHistoryFragment();

        // Focuses the input so typing can begin at once.
        search_input.requestFocus();
    }


    @OnClick(R.id.search_input)
    public void onInputClick() {
        String s = search_input.getText().toString();
        // An empty box also restores the idle state and history before suggestions appear.
        if (s.length() == 0) {
            resetSearchInput();
        }
        // Creates the suggestion fragment on first tap; otherwise shows it again after a search
        // hid it.
        if (suggestionFragment == null) {
            showSuggestionFragment(s);
        } else {
            FragmentTransaction transactionSuggestionFragment = fragmentManager.beginTransaction();
            transactionSuggestionFragment.show(suggestionFragment);
            transactionSuggestionFragment.commit();
        }
    }

    private void showSuggestionFragment(String s) {
        suggestionFragment = SuggestionListFragment.newInstance(s);
        suggestionFragment.setSuggestionSelectListener(new SuggestionListFragment.SuggestionSelectListener() {
            @Override
            public void onSelected(String sug) {
                // Same detach, set and reattach order as onLoadEnd, so the chosen text starts a
                // search without retriggering suggestions.
                search_input.removeTextChangedListener(searchInputWatcher);
                search_input.setText(sug);
                search_input.setSelection(sug.length());
                onSearch(sug);
                search_input.addTextChangedListener(searchInputWatcher);
            }
        });
        FragmentTransaction transactionSuggestionFragment = fragmentManager.beginTransaction();
        transactionSuggestionFragment.add(R.id.sug_list, suggestionFragment);
        // commitAllowingStateLoss does not throw if text or clicks arrive after the activity state
        // was saved; the add can then be lost on restore.
        transactionSuggestionFragment.commitAllowingStateLoss();
    }

    private void onSearch(String s) {
        Log.i("search", "onSearch start");
        // Results are committed first, then suggestions hidden and history removed, each in its
        // own transaction.
        performSearch(s);
        hideSuggestionFragment();
        removeHistoryFragment();
        Log.i("search", "onSearch end");
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_search);
        // Binding must follow setContentView so that the views exist.
        ButterKnife.bind(this);
        // Initial state: clear icon hidden and search button dimmed and disabled until text is
        // entered.
        clean_search_input.setVisibility(View.GONE);
        search_button.setImageResource(R.drawable.ic_search_color_primary_light_24dp);
        search_button.setEnabled(false);
        UiUtils.setTranslucentStatusBar(this, findViewById(R.id.search_top));
    }

    private void resetSearchInput() {
        // Returns to the empty-input state: button disabled, history restored, results removed.
        clean_search_input.setVisibility(View.GONE);
        search_button.setImageResource(R.drawable.ic_search_color_primary_light_24dp);
        search_button.setEnabled(false);
        loadHistoryFragment();
        removeSearchListFragment();
    }

    @Override
    public void onBackPressed() {
        PlayFragment playFragment = GlobalCache.getPlayFragment();
        // With a shown play fragment, the first back press only hides it; the next one leaves.
        if (playFragment != null && GlobalCache.getIsPlayFragmentShow()) {
            hidePlayFragment(playFragment);
        } else {
            GlobalCache.setPlayFragment(null);
            super.onBackPressed();
        }
    }

    private void hidePlayFragment(PlayFragment playFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only an exit animation is set, sliding the play fragment down.
        transaction.setCustomAnimations(0, R.anim.fragment_slide_down);
        transaction.hide(playFragment);
        transaction.commitAllowingStateLoss();
        // Clearing the flag makes the following back press take the leave path.
        GlobalCache.setIsPlayFragmentShow(false);
    }
}
