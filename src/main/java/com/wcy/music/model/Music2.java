package com.wcy.music.model;

/**
 * A song of the play queue: a local file from the media store or an online track (its stream URL
 * as path). Songs built from SoundCloud items keep the default type, ONLINE.
 */
public class Music2 {

    /**
     * LOCAL is set only by the media store scan; every other song keeps the ONLINE default.
     */
    public enum SourceType {
        LOCAL, ONLINE
    }

    /**
     * UI state: the row of this song is the one playing.
     */
    public boolean isPlaying;
    /**
     * Placeholder for an ad row of a list; the player skips it.
     */
    public boolean isAd;
    /**
     * A song built without setType counts as online, so play(int) only marks it and waits for the
     * listener to start it.
     */
    private SourceType type = SourceType.ONLINE;
    /**
     * Also compared with PlayService's cached id, and sent as text to the list rows.
     */
    private long id;
    private String title;
    private String artist;
    private String album;
    private long duration;
    private String path;
    private String coverPath;

    public SourceType getType() {
        return type;
    }

    public void setType(SourceType type) {
        this.type = type;
    }

    public boolean isOnline() {
        return type == SourceType.ONLINE;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The artwork URL of an online track until its cover file is downloaded, then that file.
     */
    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
