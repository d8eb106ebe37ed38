/*
 * Binds songs to music rows showing title, artist, cover, mm:ss duration and a highlight for the
 * playing song. The favorite, play count, play icon and delete views are hidden on every bind.
 */
package com.belrador.freemusic.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.recyclerview.adapter.base.BaseRecyclerAdapter;
import com.library.recyclerview.adapter.base.BaseViewHolder;
import com.free.music.audio.R;
import com.wcy.music.model.Music2;
import com.wcy.music.utils.CoverLoader;

import java.util.List;

public class LocalSongAdapter extends BaseRecyclerAdapter<Music2> {
    public LocalSongAdapter(List<Music2> data) {
        super(R.layout.item_music, data);
    }

    @Override
    protected void bindItem(final BaseViewHolder holder, final Music2 item) {
        this.hideActionViews(holder);
        if (!TextUtils.isEmpty(item.getCoverPath())) {
            // The album art when its path exists; otherwise the default cover, so a recycled row
            // does not keep the previous song's.
            Bitmap bitmap = CoverLoader.getInstance().loadCover(item, R.drawable.home_page_default_cover);
            ImageView imageView = holder.getView(R.id.ivRightImg1);
            imageView.setImageBitmap(bitmap);
        } else {
            ImageView imageView = holder.getView(R.id.ivRightImg1);
            imageView.setImageResource(R.drawable.home_page_default_cover);
        }
        // The long duration is narrowed to int milliseconds, then split into zero-padded minutes
        // and seconds: 185000 ms gives 3 and 5, shown as 03:05.
        int duration = Long.valueOf(item.getDuration()).intValue();

        int min = duration / 1000 / 60;
        String minStr = min < 10 ? "0" + min : min + "";

        int sec = (duration - min * 1000 * 60) / 1000;
        String secStr = sec < 10 ? "0" + sec : sec + "";
        holder.setText(R.id.tvTitle, item.getTitle());
        holder.setText(R.id.tvAuthorName, item.getArtist());
        // The image area and duration are shown on every bind, since the hide step above does not
        // cover them here.
        holder.setVisible(R.id.rlRightImg, true)
                .setVisible(R.id.llVideo, true)
                .setText(R.id.tvDuration, minStr + ":" + secStr);

        // Both branches set both colors, so a recycled row never keeps the previous song's
        // highlight.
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

    /**
     * These views stay hidden in this list; resetting them on each bind covers recycled rows.
     */
    private void hideActionViews(final BaseViewHolder holder) {
        holder.setVisible(R.id.ivFavorite, false)
                .setVisible(R.id.tvPlayCount, false)
                .setVisible(R.id.ivPlayIcon, false)
                .setVisible(R.id.ivDelete, false);
    }
}
