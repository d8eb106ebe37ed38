/*
 * Binds a mixed list of Music entries into the shared item_music row, where each entry is either a
 * native ad or a track. bindItem picks bindAd or bindMusic for each row. Both methods first toggle
 * the two containers and call hideExtraViews, so a recycled row never keeps views from its earlier
 * use, and only then show what the current entry needs. Ad views come from the GlobalCache
 * native-ad map, looked up by the ad's title. Favourite state is read from and written to
 * MyDataStorer under the global favourite list name.
 */
package com.belrador.freemusic.ui.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.recyclerview.adapter.base.BaseRecyclerAdapter;
import com.library.recyclerview.adapter.base.BaseViewHolder;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.util.ImageLoaderUtils;
import com.belrador.freemusic.util.ToastUtils;
import com.belrador.freemusic.model.Music;
import com.free.music.audio.R;
import com.inmobi.ads.InMobiNative;
import com.wcy.music.config.AppConfig;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class MusicAdapter extends BaseRecyclerAdapter<Music> {

    public MusicAdapter(List<Music> music) {
        super(R.layout.item_music, music);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void bindItem(BaseViewHolder helper, final Music item) {
        if (item.isAd()) {
            bindAd(helper, item);
        } else {
            bindMusic(helper, item);
        }
    }

    private void bindAd(BaseViewHolder helper, Music item) {
        helper.getView(R.id.ll_music_container).setVisibility(View.GONE);
        helper.getView(R.id.ll_ad_container).setVisibility(View.VISIBLE);
        hideExtraViews(helper);
        // The ad object is looked up by the ad's title. If the map has no entry, the primary view
        // area stays empty, but the icon and texts below are still filled in.
        InMobiNative nativeAd = (InMobiNative) GlobalCache.getNativeAdsMap().get(item.ad.title);
        // A recycled row may still hold the previous ad's view.
        ((RelativeLayout) helper.getView(R.id.ad_primary_view)).removeAllViews();
        if (nativeAd != null) {
            View adView = nativeAd.getPrimaryViewOfWidth(AppConfig.getContext(),
                    helper.getView(R.id.ll_ad_container),
                    (LinearLayout) helper.getView(R.id.list_parent), 25);
            // the ad view may still be attached to a recycled row
            ViewGroup parent = (ViewGroup) adView.getParent();
            // A View can have only one parent, so addView would throw IllegalStateException if the
            // view returned for this ad were still inside another row's container.
            if (parent != null) {
                parent.removeView(adView);
            }
            ((RelativeLayout) helper.getView(R.id.ad_primary_view)).addView(adView);
        }
        ImageLoaderUtils.displayImage(item.ad.pic, helper.getView(R.id.iv_ad_icon));
        helper.setText(R.id.tv_ad_title, item.ad.title);
        helper.setText(R.id.tv_ad_description, item.ad.description);
        helper.setText(R.id.tv_ad_cta, item.ad.cta);
    }

    private void bindMusic(BaseViewHolder helper, Music item) {
        helper.getView(R.id.ll_music_container).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_ad_container).setVisibility(View.GONE);
        // The heart is selected when the track's title already exists in the favourite list, so
        // the check matches by title, not by track identity.
        helper.getView(R.id.ivFavorite).setSelected(MyDataStorer.getDataStorer(AppConfig.getContext())
                .exists(item.getTrack().getTitle(), GlobalCache.getFavoriteListName()));
        hideExtraViews(helper);
        // Each click shows the success toast, inserts the track's MusicItem into favourites and
        // reveals ivFavoritePress. hideExtraViews hides that overlay again on the next bind, after
        // which only the selected state reflects the stored favourite.
        helper.getView(R.id.ivFavorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showCenteredToast(context.getString(R.string.collect_successfully));
                MyDataStorer.getDataStorer(AppConfig.getContext())
                        .insertToFavoriteList(SoundCloud.getMusicItem(item.getTrack()));
                helper.getView(R.id.ivFavoritePress).setVisibility(View.VISIBLE);
            }
        });

        //显示视频图片
        if (!TextUtils.isEmpty(item.getTrack().getArtworkUrl())) {
            ImageLoaderUtils.displayImage(item.getTrack().getArtworkUrl(),
                    helper.getView(R.id.ivRightImg1));

            //设置时长
            int duration = item.getTrack().getDuration();//毫秒为单位
            // Splits milliseconds into whole minutes and leftover seconds, each zero-padded to two
            // digits: 185000 ms gives 3 and 5, shown as "03:05". Minutes are not wrapped into
            // hours, so 4000000 ms shows "66:40".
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
            // These views are shown only when there is artwork; hideExtraViews has already hidden
            // rlRightImg and llVideo for this bind.
            helper.setVisible(R.id.rlRightImg, true);
            helper.setVisible(R.id.llVideo, true);
            helper.setText(R.id.tvDuration, time);
        }

        // Highlights in red the first case-insensitive match of the search word. For the title
        // "Hello World" and the query "world", indexOf gives 6 and the span covers 6 to 11. When
        // the word is absent, start is -1 and the title is shown unstyled.
        if (item.getQueryWord() != null && item.getTrack().getTitle() != null) {
            String temp = item.getTrack().getTitle().toLowerCase();
            int start = temp.indexOf(item.getQueryWord().toLowerCase());
            int end = start + item.getQueryWord().length();
            SpannableStringBuilder styleTitle = new SpannableStringBuilder(item.getTrack().getTitle());
            ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
            try {
                // The end is clamped to the lowercased title's length, so setSpan is never given
                // an end past the text.
                if (end <= temp.length()) {
                    if (start != -1) {
                        styleTitle.setSpan(red, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    if (start != -1) {
                        styleTitle.setSpan(red, start, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            helper.setText(R.id.tvTitle, styleTitle);

        } else {
            helper.setText(R.id.tvTitle, item.getTrack().getTitle());
        }

        helper.setText(R.id.tvAuthorName, item.getTrack().getUser().getUsername());
        helper.setText(R.id.tvPlayCount, "" + formatCount(item.getTrack().getPlaybackCount()));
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
     * Resets the optional views to hidden on every bind. bindMusic shows the artwork and duration
     * again only for tracks that have artwork.
     */
    private void hideExtraViews(BaseViewHolder helper) {
        helper.setVisible(R.id.llVideo, false).setVisible(R.id.ivDelete, false)
                .setVisible(R.id.rlRightImg, false).setVisible(R.id.ivFavoritePress, false);
    }

    /**
     * Returns an empty string for null and the plain number up to and including 1000. Above that
     * it returns thousands with one decimal, rounded half-up: 1250 becomes "1.3k" and 1001 becomes
     * "1.0k".
     */
    private String formatCount(Integer count) {
        if (count == null) {
            return "";
        } else {
            DecimalFormat
                    df = new DecimalFormat("#.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            if (count > 1000) {
                return df.format(count / 1000.0)
                        + "k";
            }
            return count.toString();
        }
    }
}
