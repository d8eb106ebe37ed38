/*
 * Shows stored playlist tracks in the item_music row layout, with the favourite, play-count and
 * play-icon views hidden. The adapter holds two lists that are trimmed by the same position: its
 * own data of MusicItem rows and recentItems of Music2 entries. A delete click removes the entry
 * from storage by title under the recent list name and drops that position from both lists. It
 * then refreshes the RecyclerView and asks the owning fragment to show its empty tip.
 */
package com.belrador.freemusic.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.library.recyclerview.adapter.base.BaseRecyclerAdapter;
import com.library.recyclerview.adapter.base.BaseViewHolder;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.util.ImageLoaderUtils;
import com.belrador.freemusic.util.ToastUtils;
import com.belrador.freemusic.ui.fragment.PlayListFragment;
import com.free.music.audio.R;
import com.wcy.music.config.AppConfig;
import com.wcy.music.model.Music2;

import java.util.List;

public class PlayListAdapter extends BaseRecyclerAdapter<SoundCloud.MusicItem> {
    private List<Music2> recentItems;
    private PlayListFragment fragment;

    public PlayListAdapter(PlayListFragment fragment, List<SoundCloud.MusicItem> music, List<Music2> recentItems) {
        super(R.layout.item_music, music);
        this.recentItems = recentItems;
        this.fragment = fragment;
    }

    @Override
    protected void bindItem(BaseViewHolder helper, final SoundCloud.MusicItem item) {
        hideExtraViews(helper);
        // The listener captures the adapter position at bind time, so rows after a removed one
        // must be rebound before their own delete clicks point at the right index.
        helper.getView(R.id.ivDelete).setOnClickListener(new RemoveListener(PlayListAdapter.this, item, helper.getAdapterPosition()));

        //显示视频图片
        if (!TextUtils.isEmpty(item.artworkUrl)) {
            ImageLoaderUtils.displayImage(item.artworkUrl,
                    helper.getView(R.id.ivRightImg1));
            //设置时长
            int duration = item.duration;//毫秒为单位
            int minuteCount = duration / 1000 / 60;//分
            int secondCount = ((duration - minuteCount * 60 * 1000) / 1000);//秒
            String minuteText = "";
            String secondText = "";
            if (minuteCount < 10) {
                minuteText = "0" + minuteCount;
            } else {
                minuteText = "" + minuteCount;
            }
            if (secondCount < 10) {
                secondText = "0" + secondCount;
            } else {
                secondText = "" + secondCount;
            }
            String time = minuteText + ":" + secondText;

            helper.setVisible(R.id.rlRightImg, true);
            helper.setVisible(R.id.llVideo, true);
            helper.setText(R.id.tvDuration, time);
        }

        helper.setText(R.id.tvTitle, item.title);
        helper.setText(R.id.tvAuthorName, item.username);

        //设置文字颜色
        if (item.isPlaying) {
            TextView text = helper.getView(R.id.tvTitle);
            int newColor = text.getResources().getColor(R.color.colorPrimary);
            text.setTextColor(newColor);

            TextView authorText = helper.getView(R.id.tvAuthorName);
            authorText.setTextColor(newColor);
        } else {
            TextView text = helper.getView(R.id.tvTitle);
            text.setTextColor(Color.rgb(71, 71, 71));
            text = helper.getView(R.id.tvAuthorName);
            text.setTextColor(Color.rgb(112, 112, 112));
        }
    }

    /**
     * Hides the views of the shared layout that playlist rows never use. It also hides the artwork
     * and duration views, which bindItem shows again when there is artwork.
     */
    private void hideExtraViews(BaseViewHolder helper) {
        helper.setVisible(R.id.ivPlayIcon, false).setVisible(R.id.llVideo, false).setVisible(R.id.tvPlayCount, false)
                .setVisible(R.id.rlRightImg, false).setVisible(R.id.ivFavorite, false);
    }

    private static class RemoveListener implements View.OnClickListener {

        PlayListAdapter adapter;
        SoundCloud.MusicItem item;
        int position;

        RemoveListener(PlayListAdapter adapter, SoundCloud.MusicItem item, int position) {
            this.adapter = adapter;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ToastUtils.showCenteredToast(AppConfig.getContext().getString(R.string.remove_successfully));
            MyDataStorer.getDataStorer(AppConfig.getContext())
                    .delete_item_from_playlist(item.title, GlobalCache.getRecentListName());
            //手动删除
            if (position < adapter.recentItems.size())
                adapter.recentItems.remove(position);
            if (position < adapter.data.size()) {
                adapter.data.remove(position);
                adapter.notifyItemRemoved(position);
                // Rebinding every remaining row gives each one a new RemoveListener that holds its
                // shifted position.
                adapter.notifyItemRangeChanged(0, adapter.data.size());
            }
            adapter.getFragment().showEmptyTip();
        }
    }

    public PlayListFragment getFragment() {
        return fragment;
    }
}
