/*
 * Binds music items to rows that each carry a delete icon. A row also shows an artwork thumbnail
 * with its duration when an artwork URL exists, and uses colors to mark the playing item. A delete
 * also removes the entry from stored favorites by title and asks the owning fragment to show its
 * empty tip.
 */
package com.belrador.freemusic.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.recyclerview.adapter.base.BaseRecyclerAdapter;
import com.library.recyclerview.adapter.base.BaseViewHolder;
import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.ui.fragment.PlayListFragment;
import com.belrador.freemusic.util.ImageLoaderUtils;
import com.belrador.freemusic.util.ToastUtils;
import com.free.music.audio.R;
import com.wcy.music.config.AppConfig;
import com.wcy.music.model.Music2;

import java.util.List;

/**
 * Shows favorite items. songs is kept index-aligned with data, and a delete removes the same
 * position from both lists.
 */
public class FavoriteAdapter extends BaseRecyclerAdapter<SoundCloud.MusicItem> {

    private List<Music2> songs;
    private PlayListFragment fragment;

    /**
     * Holds the item and the position it had at bind time; that position indexes both lists when
     * clicked.
     */
    private static class DeleteClickListener implements View.OnClickListener {
        SoundCloud.MusicItem item;
        int position;
        FavoriteAdapter adapter;

        DeleteClickListener(FavoriteAdapter adapter, SoundCloud.MusicItem item, int position) {
            this.adapter = adapter;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            ToastUtils.showCenteredToast(AppConfig.getContext().getString(R.string.remove_successfully));
            MyDataStorer.getDataStorer(AppConfig.getContext()).delete_item_from_favorlist(item.title);

            adapter.songs.remove(position);
            adapter.data.remove(position);
            adapter.notifyItemRemoved(position);
            // Rebinding every row hands each listener its new position, since positions captured
            // before this removal are one too high for later rows.
            adapter.notifyItemRangeChanged(0, adapter.data.size());
            adapter.getPlayListFragment().showEmptyTip();
        }
    }

    public FavoriteAdapter(PlayListFragment fragment,
                           List<SoundCloud.MusicItem> data, List<Music2> songs) {
        super(R.layout.item_music, data);
        this.songs = songs;
        this.fragment = fragment;
    }

    @Override
    protected void bindItem(final BaseViewHolder holder, final SoundCloud.MusicItem item) {
        // Resetting visibility first keeps a recycled row from showing the previous item's artwork
        // or duration when this item has no artwork URL.
        this.hideExtraViews(holder);
        holder.getView(R.id.ivDelete).setOnClickListener(new DeleteClickListener(this, item, holder.getAdapterPosition()));

        if (!TextUtils.isEmpty(item.artworkUrl)) {
            ImageView imageView = holder.getView(R.id.ivRightImg1);
            ImageLoaderUtils.displayImage(item.artworkUrl, imageView);
            int duration = item.duration;

            // Milliseconds become zero-padded mm:ss: 185000 ms gives min 3 and sec 5, shown as
            // 03:05. 100 minutes or more shows three minute digits.
            int min = duration / 1000 / 60;
            String minStr = min < 10 ? "0" + min : min + "";

            int sec = (duration - min * 1000 * 60) / 1000;
            String secStr = sec < 10 ? "0" + sec : sec + "";

            holder.setVisible(R.id.rlRightImg, true)
                    .setVisible(R.id.llVideo, true)
                    .setText(R.id.tvDuration, minStr + ":" + secStr);
        }

        holder.setText(R.id.tvTitle, item.title);
        holder.setText(R.id.tvAuthorName, item.username);
        // Both branches set both colors, so a recycled row never keeps the playing highlight.
        if (item.isPlaying) {
            TextView title = holder.getView(R.id.tvTitle);
            int primaryColor = title.getResources().getColor(R.color.colorPrimary);
            title.setTextColor(primaryColor);
            TextView userName = holder.getView(R.id.tvAuthorName);
            userName.setTextColor(primaryColor);

        } else {
            TextView title = holder.getView(R.id.tvTitle);
            title.setTextColor(Color.rgb(71, 71, 71));
            TextView userName = holder.getView(R.id.tvAuthorName);
            userName.setTextColor(Color.rgb(112, 112, 112));
        }
    }

    private void hideExtraViews(final BaseViewHolder holder) {
        holder.setVisible(R.id.ivPlayIcon, false)
                .setVisible(R.id.llVideo, false)
                .setVisible(R.id.tvPlayCount, false)
                .setVisible(R.id.rlRightImg, false)
                .setVisible(R.id.ivFavorite, false);
    }

    public PlayListFragment getPlayListFragment() {
        return fragment;
    }
}
