/*
 * Lists search history as a multi-type RecyclerView with three kinds of row: a history title row
 * with a clean button, plain history word rows and a hot-search title row. Clicks are forwarded to
 * the LoadListener passed to setListener, which must be set before any row is tapped. The clean
 * button calls onLoadStart, and a word row calls onLoadEnd with the tapped word.
 */
package com.belrador.freemusic.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.recyclerview.adapter.base.BaseMultiTypeAdapter;
import com.library.recyclerview.adapter.base.BaseViewHolder;
import com.belrador.freemusic.callback.LoadListener;
import com.belrador.freemusic.model.SearchHistory;
import com.free.music.audio.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseMultiTypeAdapter<SearchHistory> {

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    private LoadListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SearchHistoryAdapter(List<SearchHistory> data) {
        super(data);
        // Both title types reuse the same title layout and are told apart only by view type in
        // bindItem.
        addItemType(SearchHistory.TYPE_HIS_TITLE, R.layout.item_search_history_title);
        addItemType(SearchHistory.TYPE_HIS, R.layout.item_search_history);
        addItemType(SearchHistory.TYPE_HOT_TITLE, R.layout.item_search_history_title);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return super.createItemViewHolder(parent, viewType);
    }


    @Override
    protected void bindItem(BaseViewHolder helper, SearchHistory item) {
        switch (helper.getItemViewType()) {
            case SearchHistory.TYPE_HIS_TITLE:
                helper.setOnClickListener(R.id.search_history_clean, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLoadStart();
                    }
                });
                helper.setText(R.id.search_history_title, item.word);
                break;
            case SearchHistory.TYPE_HIS:
                helper.setText(R.id.search_history_word, item.word).setOnClickListener(R.id.search_history_word, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is read back from the clicked TextView, which holds the word
                        // set just above.
                        listener.onLoadEnd(((TextView) view).getText().toString());
                    }
                });
                break;
            case SearchHistory.TYPE_HOT_TITLE:
                // Rows are recycled only within their own view type, so hiding the clean button
                // here leaves history-title rows untouched.
                helper.setVisible(R.id.search_history_clean, false);
                helper.setText(R.id.search_history_title, item.word);
                break;

        }
    }
}
