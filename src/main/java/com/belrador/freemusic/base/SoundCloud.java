/*
 * Builds three Retrofit clients for SoundCloud when the class loads and hands out one ApiService
 * for each through static getters. Two of the clients point at the same v2 host. The class also
 * turns a Track into a flat MusicItem: it builds a streaming URL that carries the configured
 * client id, and it uses the uploader's avatar when the track has no artwork. It also holds static
 * lookup tables that map labels or keys to the query strings used for chart kinds, regions and
 * genres. The base URLs come from system properties that are read only once, at class
 * initialization.
 */
package com.belrador.freemusic.base;

import android.text.TextUtils;

import com.belrador.freemusic.model.Track;
import com.wcy.music.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SoundCloud {

    /**
     * The base URL comes from the "soundcloud.api" system property, with the public host as the
     * default. It is read once, so setting the property after this class loads changes nothing.
     * The Gson converter maps JSON response bodies onto the model classes.
     */
    private static final Retrofit MUSIC_RETROFIT = new Retrofit.Builder()
            .baseUrl(System.getProperty("soundcloud.api", "https://api.soundcloud.com"))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    private static final ApiService API_MUSIC_SERVICE =
            MUSIC_RETROFIT.create(ApiService.class);

    /**
     * This uses the same property and default host as SUG_RETROFIT. It is a separate Retrofit
     * instance with identical settings, so both services send requests to the same v2 host.
     */
    private static final Retrofit TOPMUSIC_RETROFIT = new Retrofit.Builder()
            .baseUrl(System.getProperty("soundcloud.api.v2", "https://api-v2.soundcloud.com"))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    private static final ApiService API_TOPMUSIC_SERVICE =
            TOPMUSIC_RETROFIT.create(ApiService.class);

    private static final Retrofit SUG_RETROFIT = new Retrofit.Builder()
            .baseUrl(System.getProperty("soundcloud.api.v2", "https://api-v2.soundcloud.com"))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    private static final ApiService API_SUG_SERVICE =
            SUG_RETROFIT.create(ApiService.class);

    /**
     * Each getter returns the instance built at class load, so repeated calls return the same
     * object.
     */
    public static ApiService getMusicService() {
        return API_MUSIC_SERVICE;
    }

    public static ApiService getTopMusicService() {
        return API_TOPMUSIC_SERVICE;
    }

    public static ApiService getSugService() {
        return API_SUG_SERVICE;
    }

    /**
     * Flattens a Track into a MusicItem. Both the track title and the track user must be non-null,
     * because trim and getUsername are called on them without a check.
     */
    public static MusicItem getMusicItem(Track track) {
        // UiUtils.toSongInfo parses this string back to a long.
        String trackId = Long.toString(track.getId());
        // Appends "/stream" and a client_id query parameter to the track URI. For example, a URI
        // ending in /tracks/42 becomes /tracks/42/stream?client_id= followed by AppConfig's id.
        String streamUrl = String.format("%s/stream?client_id=%s", track.getUri(), AppConfig.getClientId());
        String artworkUrl = track.getArtworkUrl();
        // isEmpty treats null and "" the same, so either case falls back to the user's avatar,
        // which may itself be null.
        if (TextUtils.isEmpty(artworkUrl)) {
            artworkUrl = track.getUser().getAvatarUrl();
        }
        String title = track.getTitle().trim();
        String username = track.getUser().getUsername();
        int duration = track.getDuration();
        return new MusicItem(trackId, streamUrl, artworkUrl, title, username, duration);
    }

    /**
     * Plain mutable holder for one playable item. It is what UiUtils.toSongInfo converts into the
     * player's model.
     */
    public static class MusicItem {
        /**
         * The constructor never sets this flag, so it starts false and is left for callers to
         * toggle.
         */
        public boolean isPlaying = false;
        public String trackId;
        public String streamUrl;
        public String artworkUrl;
        public String title;
        public String username;
        public int duration;

        public MusicItem(String trackId, String streamUrl, String artworkUrl, String title, String username, int duration) {
            this.trackId = trackId;
            this.streamUrl = streamUrl;
            this.artworkUrl = artworkUrl;
            // The title is trimmed here as well, so a title passed in directly also loses its
            // surrounding whitespace. A null title throws.
            this.title = title.trim();
            this.username = username;
            this.duration = duration;
        }

        @Override
        public String toString() {
            return "MusicItem{" +
                    "trackId='" + trackId +
                    "'streamUrl='" + streamUrl + '\'' +
                    ", artworkUrl='" + artworkUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", username='" + username + '\'' +
                    ", duration=" + duration +
                    '}';
        }
    }

    /**
     * Maps a UI label to a chart kind string. Double-brace initialization creates an anonymous
     * HashMap subclass, so iteration order is not the insertion order, and the map stays mutable
     * through this public field.
     */
    public static final Map<String, String> KINDS = new HashMap<String, String>() {
        {
            put("Top", "top");
            put("New & Hot", "trending");
        }
    };

    /**
     * "All countries" maps to null. get therefore returns null both for that label and for an
     * unknown label, and only containsKey tells the two cases apart.
     */
    public static final Map<String, String> REGIONS = new HashMap<String, String>() {
        {
            put("All countries", null);
            put("Australia", "soundcloud:regions:AU");
            put("Canada", "soundcloud:regions:CA");
            put("France", "soundcloud:regions:FR");
            put("Germany", "soundcloud:regions:DE");
            put("Ireland", "soundcloud:regions:IE");
            put("Netherlands", "soundcloud:regions:NL");
            put("New Zealand", "soundcloud:regions:NZ");
            put("United Kingdom", "soundcloud:regions:GB");
            put("USA", "soundcloud:regions:US");
        }
    };

    /**
     * "top-music" and "all-music" are aliases that resolve to the same all-music genre string.
     */
    public static final Map<String, String> MUSIC_GENRES = new HashMap<String, String>() {
        {
            put("top-music", "soundcloud:genres:all-music");
            put("all-music", "soundcloud:genres:all-music");
            put("alternativerock", "soundcloud:genres:alternativerock");
            put("ambient", "soundcloud:genres:ambient");
            put("classical", "soundcloud:genres:classical");
            put("country", "soundcloud:genres:country");
            put("danceedm", "soundcloud:genres:danceedm");
            put("dancehall", "soundcloud:genres:dancehall");
            put("deephouse", "soundcloud:genres:deephouse");
            put("disco", "soundcloud:genres:disco");
            put("drumbass", "soundcloud:genres:drumbass");
            put("dubstep", "soundcloud:genres:dubstep");
            put("electronic", "soundcloud:genres:electronic");
            put("folksingersongwriter", "soundcloud:genres:folksingersongwriter");
            put("hiphoprap", "soundcloud:genres:hiphoprap");
            put("house", "soundcloud:genres:house");
            put("indie", "soundcloud:genres:indie");
            put("jazzblues", "soundcloud:genres:jazzblues");
            put("latin", "soundcloud:genres:latin");
            put("metal", "soundcloud:genres:metal");
            put("piano", "soundcloud:genres:piano");
            put("pop", "soundcloud:genres:pop");
            put("rbsoul", "soundcloud:genres:rbsoul");
            put("reggae", "soundcloud:genres:reggae");
            put("reggaeton", "soundcloud:genres:reggaeton");
            put("rock", "soundcloud:genres:rock");
            put("soundtrack", "soundcloud:genres:soundtrack");
            put("techno", "soundcloud:genres:techno");
            put("trance", "soundcloud:genres:trance");
            put("trap", "soundcloud:genres:trap");
            put("triphop", "soundcloud:genres:triphop");
            put("world", "soundcloud:genres:world");
        }
    };

    /**
     * As with music genres, "top-audio" and "all-audio" both resolve to the same all-audio genre
     * string.
     */
    public static final Map<String, String> AUDIO_GENRES = new HashMap<String, String>() {
        {
            put("top-audio", "soundcloud:genres:all-audio");
            put("all-audio", "soundcloud:genres:all-audio");
            put("audiobooks", "soundcloud:genres:audiobooks");
            put("business", "soundcloud:genres:business");
            put("comedy", "soundcloud:genres:comedy");
            put("entertainment", "soundcloud:genres:entertainment");
            put("learning", "soundcloud:genres:learning");
            put("newspolitics", "soundcloud:genres:newspolitics");
            put("religionspirituality", "soundcloud:genres:religionspirituality");
            put("science", "soundcloud:genres:science");
            put("sports", "soundcloud:genres:sports");
            put("storytelling", "soundcloud:genres:storytelling");
            put("technology", "soundcloud:genres:technology");
        }
    };


}
