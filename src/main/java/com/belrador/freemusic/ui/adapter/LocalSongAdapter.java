package com.belrador.freemusic.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a.a.b_2;
import com.a.a.a.a.c;
import com.free.music.audio.R;
import com.wcy.music.model.Music2;
import com.wcy.music.utils.CoverLoader;

import java.util.List;

public class LocalSongAdapter extends b_2<Music2> {
    public LocalSongAdapter(List<Music2> data) {
        super(R.layout.item_music, data);
    }

    @Override
    protected void a(final c holder, final Music2 item) {
        this.hideActionViews(holder);
        if (!TextUtils.isEmpty(item.getCoverPath())) {
            // The album art when its path exists; otherwise the default cover, so a recycled row
            // does not keep the previous song's.
            Bitmap bitmap = CoverLoader.getInstance().loadCover(item, R.drawable.home_page_default_cover);
            ImageView imageView = holder.a(R.id.ivRightImg1);
            imageView.setImageBitmap(bitmap);
        } else {
            ImageView imageView = holder.a(R.id.ivRightImg1);
            imageView.setImageResource(R.drawable.home_page_default_cover);
        }
        // Same mm:ss formatting as in FavoriteAdapter: 125000 ms shows "02:05" and 3725000 ms
        // shows "62:05".
        int duration = Long.valueOf(item.getDuration()).intValue();

        int min = duration / 1000 / 60;
        String minStr = min < 10 ? "0" + min : min + "";

        int sec = (duration - min * 1000 * 60) / 1000;
        String secStr = sec < 10 ? "0" + sec : sec + "";
        holder.a(R.id.tvTitle, item.getTitle());
        holder.a(R.id.tvAuthorName, item.getArtist());
        holder.a(R.id.rlRightImg, true)
                .a(R.id.llVideo, true)
                .a(R.id.tvDuration, minStr + ":" + secStr);

        // Playing rows use the primary color. Other rows are reset to grey, so a reused row does
        // not keep the highlight.
        if (item.isPlaying) {
            TextView title = holder.a(R.id.tvTitle);
            int primaryColor = title.getResources().getColor(R.color.colorPrimary);
            title.setTextColor(primaryColor);

            TextView userName = holder.a(R.id.tvAuthorName);
            userName.setTextColor(primaryColor);
        } else {
            TextView title = holder.a(R.id.tvTitle);
            title.setTextColor(Color.rgb(71, 71, 71));
            TextView userName = holder.a(R.id.tvAuthorName);
            userName.setTextColor(Color.rgb(112, 112, 112));
        }
    }

    private void hideActionViews(final c holder) {
        holder.a(R.id.ivFavorite, false)
                .a(R.id.tvPlayCount, false)
                .a(R.id.ivPlayIcon, false)
                .a(R.id.ivDelete, false);
    }
}
