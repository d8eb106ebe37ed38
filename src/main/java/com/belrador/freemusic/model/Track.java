package com.belrador.freemusic.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A SoundCloud track as the API sends it; artwork_url may be empty.
 */
public class Track {

    /**
     * The id.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    /**
     * The title.
     */
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * The uri.
     */
    @SerializedName("uri")
    @Expose
    private String uri;
    /**
     * The artwork url.
     */
    @SerializedName("artwork_url")
    @Expose
    private String artworkUrl;
    /**
     * The duration, in milliseconds.
     */
    @SerializedName("duration")
    @Expose
    private Integer duration;
    /**
     * The playback count.
     */
    @SerializedName("playback_count")
    @Expose
    private Integer playbackCount;
    /**
     * The policy; only "ALLOW" tracks are shown.
     */
    @SerializedName("policy")
    @Expose
    private String policy;
    /**
     * The user.
     */
    @SerializedName("user")
    @Expose
    private User user;

    /**
     * @return The id
     */
    public Long getId() {
        // Boxed, so it is null when the JSON has no id; unboxing it would throw.
        return id;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return The uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * @return The artwork url
     */
    public String getArtworkUrl() {
        // May be empty or null; check it before loading an image.
        return artworkUrl;
    }

    /**
     * @param artworkUrl The artwork url
     */
    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    /**
     * @return The duration
     */
    public Integer getDuration() {
        // Null when the field is missing. As an int of milliseconds, the longest duration it can
        // hold is about 24.8 days.
        return duration;
    }

    /**
     * @return The playback count
     */
    public Integer getPlaybackCount() {
        // Null when the JSON has no playback_count.
        return playbackCount;
    }

    /**
     * @return The policy
     */
    public String getPolicy() {
        return policy;
    }

    /**
     * @return The user
     */
    public User getUser() {
        // Null when the JSON has no user.
        return user;
    }

    /**
     * The uploader of a track.
     */
    public static class User {

        /**
         * The username.
         */
        @SerializedName("username")
        @Expose
        private String username;
        /**
         * The avatar url.
         */
        @SerializedName("avatar_url")
        @Expose
        private String avatarUrl;

        /**
         * @return The username
         */
        public String getUsername() {
            return username;
        }

        /**
         * @return The avatar url
         */
        public String getAvatarUrl() {
            // Null when the JSON has no avatar_url.
            return avatarUrl;
        }
    }
}
