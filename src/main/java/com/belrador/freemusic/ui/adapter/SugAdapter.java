/*
 * Shows search suggestions as single-word rows and colours in red the first case-insensitive match
 * of the query inside each suggestion.
 */
package com.belrador.freemusic.ui.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.library.recyclerview.adapter.base.BaseRecyclerAdapter;
import com.library.recyclerview.adapter.base.BaseViewHolder;
import com.belrador.freemusic.model.Sug;
import com.free.music.audio.R;

import java.util.List;

public class SugAdapter extends BaseRecyclerAdapter<Sug> {

    public SugAdapter(List<Sug> music) {
        super(R.layout.item_sug, music);
    }

    @Override
    protected void bindItem(BaseViewHolder helper, final Sug item) {
        // The word is hidden first and shown again once its styled text is set at the end of the
        // bind.
        hideExtraViews(helper);
        // start stays -1 when the output or query is null or the query is not found, which skips
        // the span below. For example, "Rock Anthem" with the query "rock" gives a span from 0 to
        // 4.
        int start = -1;
        int end = -1;
        if (item.getOutput() != null && item.getQuery() != null) {
            String temp = item.getOutput().toLowerCase();
            start = temp.indexOf(item.getQuery().toLowerCase());
            end = start + item.getQuery().length();
        }
        SpannableStringBuilder styleTitle = new SpannableStringBuilder(item.getOutput());
        ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);

        if (start != -1) {
            styleTitle.setSpan(red, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        helper.setVisible(R.id.sug_word, true).setText(R.id.sug_word, styleTitle);
  }

    private void hideExtraViews(BaseViewHolder helper) {
        helper.setVisible(R.id.sug_word, false);
    }
}
