/*
 * Holds static fields that screens read and write instead of passing references to each other.
 * These are the list names, the dirty flags for the favorite and recent lists, the current player
 * fragment and whether it shows, the list that reacts to playback, the selected channel index, and
 * the native ad store. The fields are plain statics with no locking. All values are lost when the
 * process ends.
 */
package com.belrador.freemusic.base;

import com.belrador.freemusic.callback.IndexedItemListener;
import com.belrador.freemusic.model.Music;
import com.belrador.freemusic.ui.fragment.PlayFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide state shared by the screens; it lives as long as the process.
 */
public class GlobalCache {

    /**
     * Fixed names for the favorite and recent lists, handed out by the getters below.
     */
    private static final String FAVORITE_LIST_NAME = "favorite";
    private static final String RECENT_LIST_NAME = "recent";

    /**
     * Set when a list is written, so its screen reloads the next time it is shown.
     */
    private static boolean favoriteDirty;
    /**
     * Follows the same rule as the favorite flag: setRecentDirtyFlag marks it and
     * clearRecentDirtyFlag resets it after a reload.
     */
    private static boolean recentDirty;

    /**
     * The player fragment last stored by PlayFragment.setPlayList. It can belong to an earlier
     * activity, so setPlayList compares the fragment's activity before reusing it.
     */
    private static PlayFragment playFragment;
    /**
     * Set true by PlayFragment.setPlayList and false by PlayFragment.remove.
     */
    private static boolean isPlayFragmentShow;
    private static IndexedItemListener primaryListFragment;
    /**
     * Pager index of the channel page last selected in HomeFragment, restored as the current tab
     * when the channel dialog closes. Because it is an index, it can point at a different channel
     * after the list has been reordered.
     */
    private static int selectedChannel;
    private static boolean isNativeAdOrSearchShow;

    /**
     * Native ad objects by ad title, and the loaded ads as list rows, newest last.
     */
    private static final Map<String, Object> nativeAdsMap = new HashMap<>();
    /**
     * Both collections are final and handed out by reference, so callers change them in place and
     * cannot replace them.
     */
    private static final List<Music> adList = new ArrayList<>();

    public static String getFavoriteListName() {
        return FAVORITE_LIST_NAME;
    }

    public static String getRecentListName() {
        return RECENT_LIST_NAME;
    }

    public static void setFavoriteDirtyFlag() {
        favoriteDirty = true;
    }

    public static boolean isFavoriteDirty() {
        return favoriteDirty;
    }

    public static void clearFavoriteDirtyFlag() {
        favoriteDirty = false;
    }

    public static void setRecentDirtyFlag() {
        recentDirty = true;
    }

    public static boolean isRecentDirty() {
        return recentDirty;
    }

    public static void clearRecentDirtyFlag() {
        recentDirty = false;
    }

    public static PlayFragment getPlayFragment() {
        return playFragment;
    }

    public static void setPlayFragment(PlayFragment fragment) {
        playFragment = fragment;
    }

    public static boolean getIsPlayFragmentShow() {
        return isPlayFragmentShow;
    }

    public static void setIsPlayFragmentShow(boolean show) {
        isPlayFragmentShow = show;
    }

    public static IndexedItemListener getPrimaryListFragment() {
        return primaryListFragment;
    }

    public static void setPrimaryListFragment(IndexedItemListener fragment) {
        primaryListFragment = fragment;
    }

    public static int getSelectedChannel() {
        return selectedChannel;
    }

    public static void setSelectedChannel(int channel) {
        selectedChannel = channel;
    }

    public static boolean getIsNativeAdOrSearchShow() {
        return isNativeAdOrSearchShow;
    }

    public static void setIsNativeAdOrSearchShow(boolean show) {
        isNativeAdOrSearchShow = show;
    }

    /**
     * Returns the live map itself, so any change a caller makes is seen by every other reader.
     */
    public static Map<String, Object> getNativeAdsMap() {
        return nativeAdsMap;
    }

    public static List<Music> getAdList() {
        return adList;
    }
}
