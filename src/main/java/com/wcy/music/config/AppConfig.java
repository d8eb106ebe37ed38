package com.wcy.music.config;

import android.content.Context;

import com.wcy.music.model.Music2;
import com.wcy.music.service.PlayService;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state: the context, the play service, the play queue, the local songs and the remote
 * config that SplashActivity reads. Until the remote config arrives the rate values are those of
 * the shipped config, so RateDialog can run.
 */
public class AppConfig {
    /**
     * Static state lasts as long as the process, so any Context stored here stays reachable until
     * it is replaced.
     */
    private static Context context;
    private static PlayService playService;
    /**
     * The play queue, played by index.
     */
    private static final List<Music2> musicList = new ArrayList<>();
    /**
     * setPlayingMusic stores the caller's list itself, not a copy, so later changes to that list
     * show up in later copies.
     */
    private static List<Music2> localMusicList = new ArrayList<>();
    private static boolean scanning;
    private static String clientId;
    private static List<String> hotWords;
    private static long adOverall;
    private static long adListNative;
    private static long adPlayBanner;
    private static long adPlayPause;
    private static long adSplashPic;
    private static long adInterstitial;
    /**
     * Until the setters run, the ad values start at 0 and the rate values at 2, 2, 2 and 5.
     */
    private static long rateShowSessionInterval = 2;
    /**
     * A double, unlike the other rate values, so a fractional value such as 0.5 can be set.
     */
    private static double rateShowTimeInterval = 2;
    private static long rateShowCount = 2;
    private static long rateShowCountLimit = 5;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppConfig.context = context;
    }

    public static PlayService getPlayService() {
        return playService;
    }

    public static void setPlayService(PlayService playService) {
        AppConfig.playService = playService;
    }

    public static List<Music2> getMusicList() {
        // Returns the live queue, not a copy, so changes the caller makes change the queue.
        return musicList;
    }

    /**
     * A copy of the local songs that the last scan found, oldest first: the caller may reorder it.
     */
    public static List<Music2> getPlayingMusic() {
        // Only the list is new; the Music2 objects are shared with the stored list.
        return new ArrayList<>(localMusicList);
    }

    public static void setPlayingMusic(List<Music2> songs) {
        localMusicList = songs;
    }

    /**
     * True while a scan of the media store runs; LocalListFragment waits for its end.
     */
    public static boolean isScanning() {
        return scanning;
    }

    public static void setScanning(boolean scanning) {
        AppConfig.scanning = scanning;
    }

    /**
     * The Authorization header of the SoundCloud API calls.
     */
    public static String getAuthorization() {
        // Plain concatenation: client id "abc" gives "OAuth abc", and before setClientId it gives
        // "OAuth null".
        return "OAuth " + clientId;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        AppConfig.clientId = clientId;
    }

    public static List<String> getHotWords() {
        // Null until setHotWords is called.
        return hotWords;
    }

    public static void setHotWords(List<String> hotWords) {
        AppConfig.hotWords = hotWords;
    }

    public static long getAdOverall() {
        return adOverall;
    }

    public static void setAdOverall(long adOverall) {
        AppConfig.adOverall = adOverall;
    }

    public static long getAdListNative() {
        return adListNative;
    }

    public static void setAdListNative(long adListNative) {
        AppConfig.adListNative = adListNative;
    }

    public static long getAdPlayBanner() {
        return adPlayBanner;
    }

    public static void setAdPlayBanner(long adPlayBanner) {
        AppConfig.adPlayBanner = adPlayBanner;
    }

    public static long getAdPlayPause() {
        return adPlayPause;
    }

    public static void setAdPlayPause(long adPlayPause) {
        AppConfig.adPlayPause = adPlayPause;
    }

    public static long getAdSplashPic() {
        return adSplashPic;
    }

    public static void setAdSplashPic(long adSplashPic) {
        AppConfig.adSplashPic = adSplashPic;
    }

    public static long getAdInterstitial() {
        return adInterstitial;
    }

    public static void setAdInterstitial(long adInterstitial) {
        AppConfig.adInterstitial = adInterstitial;
    }

    public static long getRateShowSessionInterval() {
        return rateShowSessionInterval;
    }

    public static void setRateShowSessionInterval(long rateShowSessionInterval) {
        AppConfig.rateShowSessionInterval = rateShowSessionInterval;
    }

    /**
     * Days to wait after the rate dialog was shown rate_show_count times.
     */
    public static double getRateShowTimeInterval() {
        return rateShowTimeInterval;
    }

    public static void setRateShowTimeInterval(double rateShowTimeInterval) {
        AppConfig.rateShowTimeInterval = rateShowTimeInterval;
    }

    public static long getRateShowCount() {
        return rateShowCount;
    }

    public static void setRateShowCount(long rateShowCount) {
        AppConfig.rateShowCount = rateShowCount;
    }

    public static long getRateShowCountLimit() {
        return rateShowCountLimit;
    }

    public static void setRateShowCountLimit(long rateShowCountLimit) {
        AppConfig.rateShowCountLimit = rateShowCountLimit;
    }
}
