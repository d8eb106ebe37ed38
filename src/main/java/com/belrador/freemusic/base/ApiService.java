/*
 * Declares three Retrofit GET calls against the SoundCloud API: chart pages, track search and
 * search suggestions. The caller passes the Authorization header value on each call. Each method
 * returns a Call that does nothing until it is executed or enqueued. Paging values are sent as
 * strings.
 */
package com.belrador.freemusic.base;

import com.belrador.freemusic.model.Music;
import com.belrador.freemusic.model.Sug;
import com.belrador.freemusic.model.Track;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * SoundCloud API; a null query value is left out of the request.
 */
public interface ApiService {

    /**
     * Chart entries come wrapped in ResultResponse, which carries a next_href string next to the
     * list. limit and offset page through the chart.
     */
    @GET("charts")
    Call<ResultResponse<List<Music>>> getTopMusics(@Query("kind") String kind,
                                                   @Query("region") String region,
                                                   @Query("genre") String genre,
                                                   @Query("limit") String limit,
                                                   @Query("offset") String offset,
                                                   @Header("Authorization") String authorization);

    /**
     * Track search returns a bare list with no next_href, so paging goes by offset alone.
     */
    @GET("tracks")
    Call<List<Track>> getSearchTracks(@Query("q") String q,
                                      @Query("limit") String limit,
                                      @Query("offset") String offset,
                                      @Header("Authorization") String authorization);

    /**
     * Suggestions for the text in q come wrapped in SugResponse.
     */
    @GET("search/queries")
    Call<SugResponse<List<Sug>>> getSearchSugs(@Query("q") String q,
                                               @Header("Authorization") String authorization);
}
