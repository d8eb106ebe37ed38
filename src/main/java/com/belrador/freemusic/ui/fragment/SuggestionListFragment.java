/*
 * Keeps a suggestion list in step with a search query: the query comes from the "data" argument or
 * from setQuery, SugPresenter is asked for matches, and onSugsLoaded replaces the list. An empty
 * query clears the list and hides the bottom line instead of searching. Results that arrive after
 * clearSuggestions are dropped, because they are applied only while query is non-empty.
 */
package com.belrador.freemusic.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrador.freemusic.base.BaseMvpFragment;
import com.belrador.freemusic.base.BasePresenter;
import com.belrador.freemusic.model.Sug;
import com.belrador.freemusic.presenter.SugPresenter;
import com.belrador.freemusic.ui.adapter.SugAdapter;
import com.belrador.freemusic.view.SugView;
import com.free.music.audio.R;
import com.library.recyclerview.adapter.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows search suggestions for the current query and reports the chosen one to the listener set
 * with setSuggestionSelectListener.
 */
public class SuggestionListFragment extends BaseMvpFragment implements SugView {

    @BindView(R.id.bottom_line)
    protected View bottomLine;

    private BaseRecyclerAdapter adapter;

    /**
     * Empty means no active search; onSugsLoaded discards results while it is empty.
     */
    private String query = "";

    private List<Sug> suggestions = new ArrayList<>();

    private SuggestionSelectListener listener;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public void setSuggestionSelectListener(SuggestionSelectListener listener) {
        this.listener = listener;
    }

    protected SugPresenter newPresenter() {
        return new SugPresenter(this);
    }


    @Override
    protected View loadViewLayout(LayoutInflater layoutInflater, ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.layout_recyclerview_suglist, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public static SuggestionListFragment newInstance(String query) {
        Bundle args = new Bundle();
        args.putString("data", query);
        SuggestionListFragment fragment = new SuggestionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {

    }

    @Override
    protected void processLogic() {
        initCommonRecyclerView(createAdapter(), null);
        query = getArguments().getString("data");
        if (TextUtils.isEmpty(query)) {
            query = getArguments().getString("data");
        }
        // The presenter is rebuilt when its view has been detached, so loaded suggestions reach
        // this fragment.
        if (mvpPresenter != null && ((SugPresenter) mvpPresenter).mvpView == null) {
            mvpPresenter = newPresenter();
        }
    }

    protected BaseRecyclerAdapter createAdapter() {
        adapter = new SugAdapter(suggestions);
        return adapter;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (TextUtils.isEmpty(query))
            query = getArguments().getString("data");
        if (mvpPresenter != null && ((SugPresenter) mvpPresenter).mvpView == null) {
            mvpPresenter = newPresenter();
        }
        loadSuggestions();
    }

    private void loadSuggestions() {
        // No request is made while the query is empty, which is the case before setQuery or for an
        // empty argument.
        if (!TextUtils.isEmpty(query) && mvpPresenter != null) {
            ((SugPresenter) mvpPresenter).searchSuggestions(query);
        }
    }

    public void setQuery(String query) {
        this.query = query;
        // A non-empty query starts a new request and leaves the old suggestions visible until the
        // results replace them; an empty one clears at once.
        if (!TextUtils.isEmpty(query)) {
            if (mvpPresenter != null) {
                ((SugPresenter) mvpPresenter).searchSuggestions(query);
            }
        } else {
            clearSuggestions();
        }
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Hands the listener the suggestion's output text, not the query typed so far;
                // nothing happens when no listener is set.
                Sug sug = suggestions.get(position);
                if (listener != null) {
                    listener.onSelected(sug.getOutput());
                }
            }
        });
    }

    @Override
    public void onSugsLoaded(List<Sug> sugs) {
        if (!TextUtils.isEmpty(query)) {
            // The bottom line is shown for a non-empty batch but not hidden for an empty one; only
            // clearSuggestions hides it.
            if (sugs.size() > 0) {
                bottomLine.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < sugs.size(); i++) {
                // Each suggestion is tagged with the query that was current when the results
                // arrived.
                sugs.get(i).setQuery(query);
            }
            suggestions.clear();
            suggestions.addAll(sugs);
            adapter.notifyDataSetChanged();
        }
    }

    public void clearSuggestions() {
        // Null checks let this run before the view or adapter exists, for example from setQuery
        // before processLogic.
        if (bottomLine != null) {
            bottomLine.setVisibility(View.INVISIBLE);
        }
        query = "";
        if (suggestions != null) {
            suggestions.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void refresh() {

    }

    public interface SuggestionSelectListener {
        void onSelected(String text);
    }
}
