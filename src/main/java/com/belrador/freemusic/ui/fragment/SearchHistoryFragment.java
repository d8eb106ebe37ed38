/*
 * Builds a two-column grid of search words: an optional history section from the "his_words"
 * argument and a hot-words section from AppConfig, each headed by a full-width title item.
 * historyItems holds the flat list the adapter shows, and searchHistoryPosition and
 * hotWordsPosition record where each title sits, or -1 when absent, so DividerDecoration can tell
 * which column a word lands in. The adapter reports back through LoadListener, and both events are
 * forwarded to the callback set with setCallback.
 */
package com.belrador.freemusic.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrador.freemusic.callback.LoadListener;
import com.belrador.freemusic.base.BaseFragment;
import com.belrador.freemusic.model.SearchHistory;
import com.belrador.freemusic.ui.adapter.SearchHistoryAdapter;
import com.belrador.freemusic.ui.view.LoadingFlashView;
import com.belrador.freemusic.util.CollectionUtils;
import com.free.music.audio.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.wcy.music.config.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryFragment extends BaseFragment implements LoadListener {

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @BindView(R.id.loadingView)
    protected LoadingFlashView loadingView;

    @BindView(R.id.historyAdView)
    protected AdView adView;

    private List<SearchHistory> historyItems = new ArrayList<SearchHistory>();

    private SearchHistoryAdapter historyAdapter;

    /**
     * Index of the history title, which is 0 whenever it is set; -1 means there is no history
     * section.
     */
    private int searchHistoryPosition = -1;
    /**
     * Index of the hot-words title in historyItems, or -1 when AppConfig returned no hot words.
     */
    private int hotWordsPosition = -1;
    private LoadListener callback;

    public void setCallback(LoadListener callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadStart() {
        // Drops the history section and rebuilds only the hot words, so hotWordsPosition becomes 0
        // if any exist; the callback must have been set with setCallback before this runs.
        historyItems.clear();
        searchHistoryPosition = -1;
        hotWordsPosition = -1;
        loadHotWords();
        callback.onLoadStart();
    }

    @Override
    public void onLoadEnd(String result) {
        callback.onLoadEnd(result);
    }

    @Override
    protected View loadViewLayout(LayoutInflater layoutInflater, ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.layout_recyclerview_searchhistory, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public static SearchHistoryFragment newInstance(List<SearchHistory> hisWords) {
        Bundle args = new Bundle();
        // The cast throws ClassCastException at this point if the list type is not Serializable;
        // an ArrayList passes.
        args.putSerializable("his_words", (Serializable) hisWords);
        SearchHistoryFragment fragment = new SearchHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {

    }

    @Override
    protected void processLogic() {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                adView.loadAd(new AdRequest.Builder()
                        .build());
                Log.i("Ads", "onAdClosed");
            }
        });

        AdRequest request = new AdRequest.Builder()
                .build();
        adView.loadAd(request);
        List<SearchHistory> searchHistories = null;
        try {
            // A failed cast is logged and leaves searchHistories null.
            searchHistories = (List<SearchHistory>) getArguments().getSerializable("his_words");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        // item types: 1 = history title, 2 = word, 3 = hot words title
        if (!CollectionUtils.isEmpty(searchHistories)) {
            historyItems.add(new SearchHistory(getResources().getString(R.string.search_history),
                    SearchHistory.TYPE_HIS_TITLE));
            searchHistoryPosition = 0;
            // Retypes the passed history entries in place as words, so they get the half-width
            // span and the adapter's word view type.
            setItemTypes(searchHistories, SearchHistory.TYPE_HIS);
            historyItems.addAll(searchHistories);
        }
        // Hot words are appended after history, so hotWordsPosition lies past every history word,
        // which getItemOffsets relies on.
        loadHotWords();

        historyAdapter = new SearchHistoryAdapter(historyItems);
        // Two spans per row, so a word's column follows from its index within its own section,
        // which DividerDecoration computes.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(historyAdapter);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = historyAdapter.getItemViewType(position);
                // titles take the whole row, words take half of it
                if (type == SearchHistory.TYPE_HIS) {
                    return 1;
                } else if (type == SearchHistory.TYPE_HIS_TITLE || type == SearchHistory.TYPE_HOT_TITLE) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        historyAdapter.setListener(this);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Adds a right gap to words in the left column and a bottom gap under every item, and fills
     * each item's bounds plus those gaps with the divider color.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {

        private Paint dividerPaint;
        private int dividerHeight;

        DividerDecoration(Context context) {
            dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_height);
            dividerPaint = new Paint();
            dividerPaint.setColor(context.getResources().getColor(R.color.ssxinxian1));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            int itemViewType = historyAdapter.getItemViewType(pos);
            // The column comes from the offset to the section's title. Example: history title at
            // 0, words at 1-3, hot title at 4, hot words at 5-8; position 2 gives 2-1=1, the right
            // column, no gap; position 5 gives 5-4=1, odd, the left column, so it gets a right
            // gap.
            if (itemViewType == SearchHistory.TYPE_HIS) {
                if (searchHistoryPosition != -1 && hotWordsPosition != -1) {
                    if (pos > hotWordsPosition) {
                        int hotWordsLineCount = (pos - hotWordsPosition);
                        if (hotWordsLineCount % 2 == 1) {
                            outRect.right = dividerHeight;
                        }
                    } else {
                        pos--;
                        if (pos % 2 == 0) {
                            outRect.right = dividerHeight;
                        }
                    }
                } else {
                    // With only one section its title is at 0, so the word's index in the section
                    // is position minus 1 and even indexes are in the left column.
                    pos--;
                    if (pos % 2 == 0) {
                        outRect.right = dividerHeight;
                    }
                }
            }
            outRect.bottom = dividerHeight;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Runs before the item views draw; each rectangle reaches dividerHeight past the
            // item's right and bottom edges to cover its gaps.
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                float top = view.getTop();
                float bottom = view.getBottom() + dividerHeight;
                c.drawRect(view.getLeft(), top, view.getRight() + dividerHeight, bottom, dividerPaint);
            }
        }
    }

    /**
     * Appends a hot-words title and one word item per AppConfig hot word, recording the title's
     * index; with no hot words nothing is added and hotWordsPosition keeps its current value.
     */
    private void loadHotWords() {
        List<String> hotWords = AppConfig.getHotWords();
        if (!CollectionUtils.isEmpty(hotWords)) {
            List<SearchHistory> items = new ArrayList<SearchHistory>();
            for (int i = 0; i < hotWords.size(); i++) {
                items.add(new SearchHistory(hotWords.get(i), SearchHistory.TYPE_HIS));
            }
            historyItems.add(new SearchHistory(getResources().getString(R.string.hot_words),
                    SearchHistory.TYPE_HOT_TITLE));
            hotWordsPosition = historyItems.size() - 1;
            historyItems.addAll(items);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void refresh() {
        // Redraws every row from historyItems; onLoadStart changes the list without notifying the
        // adapter itself.
        historyAdapter.notifyDataSetChanged();
    }

    private void setItemTypes(List<SearchHistory> searchHistories, int type) {
        for (int i = 0; i < searchHistories.size(); i++) {
            searchHistories.get(i).setItemType(type);
        }
    }

    public boolean hasItems() {
        // True when at least one title or word is in the list.
        return !historyItems.isEmpty();
    }
}
