/*
 * Converts a SoundCloud MusicItem into the player's Music2 model, converts dp to pixels, and lets
 * a view extend under the status bar. The status bar path sets window flags according to the API
 * level, then pushes the given view down by the status bar height and grows a fixed height so the
 * content area keeps its size.
 */
package com.belrador.freemusic.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belrador.freemusic.base.SoundCloud;
import com.wcy.music.model.Music2;

public class UiUtils {

    public static Music2 toSongInfo(SoundCloud.MusicItem item) {
        Music2 song = new Music2();
        song.setTitle(item.title);
        song.setDuration(item.duration);
        song.setPath(item.streamUrl);
        song.setArtist(item.username);
        // MusicItem has no album field, so the uploader's username fills both the artist and the
        // album.
        song.setAlbum(item.username);
        song.setCoverPath(item.artworkUrl);
        // trackId must be a decimal long, or NumberFormatException is thrown. Items built by
        // SoundCloud.getMusicItem satisfy this.
        song.setId(Long.parseLong(item.trackId));
        return song;
    }

    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dp * density + 0.5f);
    }


    public static void setTranslucentStatusBar(Activity activity, View view) {
        // From Lollipop on, the layout extends behind the bar and the bar is painted transparent.
        // On KitKat the translucent-status flag is used. Below KitKat nothing changes and no
        // padding is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            setStatusBarPadding(activity, view);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setStatusBarPadding(activity, view);
        }
    }


    private static void setStatusBarPadding(Activity activity, View view) {
        // If the platform dimension is not found, result stays -1, and that value is used both as
        // the padding and as the height increase.
        int result = -1;
        int resourceId = activity.getResources().getIdentifier("status_bar_height","dimen", "android");
        if(resourceId > 0) {
             result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        // Left, right and bottom padding are reset to 0, so any earlier padding on those sides is
        // lost.
        view.setPadding(0, result, 0, 0);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A fixed height grows by the padding so the original content area is kept; MATCH_PARENT
        // and WRAP_CONTENT (negative constants) already make room for it.
        if (lp.height >= 0)
            lp.height += result;
        // Setting the layout params again makes the view apply the changed height.
        view.setLayoutParams(lp);
    }
}
