package com.belrador.freemusic.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of a track list: a chart entry (track and score) or an ad row, which has ad set and no
 * track.
 */
public class Music {

    /**
     * The track.
     */
    @SerializedName("track")
    @Expose
    private Track track;
    /**
     * The score.
     */
    @SerializedName("score")
    @Expose
    private Double score;

    /**
     * Not from the JSON; set only on ad rows.
     */
    public Ad ad;

    /**
     * Row state for highlighting the playing song; never read from the API.
     */
    public boolean isPlaying = false;

    /**
     * The search word that the title highlights; null outside search.
     */
    private String queryWord;

    /**
     * @return The track
     */
    public Track getTrack() {
        return track;
    }

    /**
     * @param track The track
     */
    public void setTrack(Track track) {
        this.track = track;
    }

    /**
     * @param score The score
     */
    public void setScore(Double score) {
        this.score = score;
    }

    /**
     * An ad row has no track, so test this before calling getTrack.
     */
    public boolean isAd() {
        return ad != null;
    }

    public String getQueryWord() {
        return queryWord;
    }

    public void setQueryWord(String queryWord) {
        this.queryWord = queryWord;
    }
}
