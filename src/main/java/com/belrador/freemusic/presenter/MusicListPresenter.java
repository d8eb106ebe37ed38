/*
 * Fetches pages of music for a MusicListView over Retrofit, either a chart for a genre name or a
 * keyword search. Both requests share the offset, limit and listKey paging state. A repeated call
 * for the same list continues from the saved offset, while a new name or keyword starts again at
 * 0. Each response keeps only tracks whose policy is "ALLOW" and fills empty artwork with the
 * track user's avatar. On failure the view gets an empty list, so it still receives a callback.
 */
package com.belrador.freemusic.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.belrador.freemusic.base.BasePresenter;
import com.belrador.freemusic.base.ResultResponse;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.view.MusicListView;
import com.belrador.freemusic.model.Music;
import com.belrador.freemusic.model.Track;
import com.belrador.freemusic.util.CollectionUtils;
import com.wcy.music.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicListPresenter extends BasePresenter<MusicListView> {


    private final String tag = "MusicListPresenter";

    public MusicListPresenter(MusicListView mvpView) {
        super(mvpView);
    }

    /**
     * Paging state of the list last asked for; another name or keyword starts again at 0.
     */
    private int offset = 0;
    /**
     * Page size sent as the limit parameter, and the step by which offset advances after a
     * successful response; with 25, the second page of a list asks for offset 25 and the third for
     * offset 50.
     */
    private int limit = 25;
    /**
     * Holds the prefix "top " or "search " plus the name or keyword, so a chart and a search for
     * the same word count as different lists and each starts from offset 0.
     */
    private String listKey;

    public void getTopMusicItems(String name){
        System.out.println("test getTopMusicItems");
        // Example: calling with "rock" right after an earlier "rock" call keeps the offset, while
        // switching to "pop" sets listKey to "top pop" and resets offset to 0.
        if (!("top " + name).equals(listKey)) {
            listKey = "top " + name;
            offset = 0;
        }
        // Kind defaults to the "New & Hot" entry; a name that begins with "top" switches it to the
        // "Top" entry.
        String kind = SoundCloud.KINDS.get("New & Hot");
        if (name.startsWith("top"))
            kind = SoundCloud.KINDS.get("Top");
        String region = SoundCloud.REGIONS.get("All countries");
        // Music genres are looked up first; a name found in neither map leaves genre null.
        String genre = SoundCloud.MUSIC_GENRES.get(name);
        if(genre == null)
            genre = SoundCloud.AUDIO_GENRES.get(name);
        // The call runs asynchronously and offset is read now, so two calls made before a response
        // arrives ask for the same page.
        SoundCloud.getTopMusicService()
                .getTopMusics(kind, region, genre, Integer.toString(limit),
                        Integer.toString(offset), AppConfig.getAuthorization())
                .enqueue(new Callback<ResultResponse<List<Music>>>() {

                    @Override
                    public void onResponse(Call<ResultResponse<List<Music>>> call, Response<ResultResponse<List<Music>>> response) {
                        System.out.println("onResponse");
                        if (response.isSuccessful()) {
                            ResultResponse<List<Music>> srcResp = response.body();
                            List<Music> musics = new ArrayList<>();
                            // An empty collection leaves musics empty, and that empty list is
                            // still handed to the view.
                            if(!CollectionUtils.isEmpty(srcResp.collection)){
                                for(Music m : srcResp.collection) {
                                    // Tracks with empty artwork take their user's avatar URL
                                    // instead.
                                    if(TextUtils.isEmpty(m.getTrack().getArtworkUrl()))
                                        m.getTrack().setArtworkUrl(m.getTrack().getUser().getAvatarUrl());
                                    // Only tracks whose policy equals "ALLOW" are kept; the rest
                                    // are logged by id and skipped.
                                    if(!m.getTrack().getPolicy().equals("ALLOW")){
                                        Log.d(tag, String.format("%s is filtered by policy",
                                                m.getTrack().getId()));
                                        continue;
                                    }
                                    musics.add(m);
                                }
                            }
                            if(mvpView != null)
                                mvpView.onMusicLoaded(musics);
                            // Offset advances by the full limit even when filtering dropped
                            // tracks, because it counts tracks asked of the server, not tracks
                            // shown.
                            offset += limit;
                            Log.d(tag, "isSuccessful not 0");
                        } else {
                            Log.d(tag, "isSuccessful 0");
                            // An unsuccessful HTTP status still gives the view an empty list;
                            // offset stays put, so the next call asks for the same page again.
                            if(mvpView != null)
                                mvpView.onMusicLoaded(new ArrayList<Music>());
                            System.out.println("Error code " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse<List<Music>>> call, Throwable t) {
                        System.out.println("Network Error: " + t.getMessage());
                        Log.d(tag, "onFailure");
                        // On a network failure the view gets an empty list and then
                        // onLoadFinished, and offset is unchanged.
                        if (mvpView != null) {
                            mvpView.onMusicLoaded(new ArrayList<Music>());
                            mvpView.onLoadFinished();
                        }
                    }
                });
    }

    public void getSearchList(String keyword){
        System.out.println("test getSearchList");
        if (!("search " + keyword).equals(listKey)) {
            listKey = "search " + keyword;
            offset = 0;
        }
        String authorization = AppConfig.getAuthorization();
        // Passes the keyword, page size and offset as strings, with the authorization read from
        // AppConfig.
        SoundCloud.getMusicService().getSearchTracks(keyword,
                Integer.toString(limit),
                Integer.toString(offset), authorization)
                .enqueue(new Callback<List<Track>>() {
                    @Override
                    public void onResponse(Call<List<Track>> call, Response<List<Track>> response) {
                        System.out.println("onResponse");
                        if (response.isSuccessful()) {
                            List<Track> srcResp = response.body();
                            List<Music> musics = new ArrayList<>();
                            if(!CollectionUtils.isEmpty(srcResp)){
                                for(Track track : srcResp){
                                    System.out.println(track.getTitle());
                                    // Search returns bare tracks, so each is wrapped in a Music
                                    // with a fixed score of 1.0 to match what the chart request
                                    // delivers.
                                    Music m = new Music();
                                    m.setTrack(track);
                                    m.setScore(1.0);
                                    // The same artwork fallback and "ALLOW" policy filter as the
                                    // chart request apply here.
                                    if(TextUtils.isEmpty(m.getTrack().getArtworkUrl()))
                                        m.getTrack().setArtworkUrl(m.getTrack().getUser().getAvatarUrl());
                                    if(!m.getTrack().getPolicy().equals("ALLOW")){
                                        Log.d(tag, String.format("%s is filtered by policy",
                                                m.getTrack().getId()));
                                        continue;
                                    }
                                    musics.add(m);
                                }
                            }
                            if(mvpView != null)
                                mvpView.onMusicLoaded(musics);
                            // The offset moves forward by limit after each successful search.
                            offset += limit;
                        } else {
                            // Like the top list, an unsuccessful search shows an empty list so the
                            // view leaves its loading state.
                            if(mvpView != null)
                                mvpView.onMusicLoaded(new ArrayList<Music>());
                            System.out.println("Error code " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Track>> call, Throwable t) {
                        System.out.println("Network Error: " + t.getMessage());
                        // Matches the chart request: an empty list, then onLoadFinished, with
                        // offset left as it was.
                        if (mvpView != null) {
                            mvpView.onMusicLoaded(new ArrayList<Music>());
                            mvpView.onLoadFinished();
                        }
                    }
                });
    }
}
