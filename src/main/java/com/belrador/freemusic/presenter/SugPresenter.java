/*
 * Requests search suggestions for a keyword from the suggestion service, using the AppConfig
 * authorization. On a successful response it passes the response's collection to the SugView. An
 * unsuccessful status or a network failure only prints a message, and the view gets no callback
 * then, unlike the music list presenter.
 */
package com.belrador.freemusic.presenter;

import com.belrador.freemusic.base.BasePresenter;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.base.SugResponse;
import com.belrador.freemusic.view.SugView;
import com.belrador.freemusic.model.Sug;
import com.wcy.music.config.AppConfig;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SugPresenter extends BasePresenter<SugView> {

    public SugPresenter(SugView mvpView) {
        super(mvpView);
    }

    public void searchSuggestions(String keyword){
        String authorization = AppConfig.getAuthorization();
        // The request is enqueued, so this method returns at once and the suggestions arrive later
        // in a callback.
        SoundCloud.getSugService().getSearchSugs(keyword, authorization)
                .enqueue(new Callback<SugResponse<List<Sug>>>() {
                    @Override
                    public void onResponse(Call<SugResponse<List<Sug>>> call, Response<SugResponse<List<Sug>>> response) {
                        System.out.println("onResponse");
                        if (response.isSuccessful()) {
                            // With a null view the suggestions are dropped.
                            if(mvpView != null)
                                mvpView.onSugsLoaded(response.body().collection);
                        } else {
                            System.out.println("Error code " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<SugResponse<List<Sug>>> call, Throwable t) {
                        System.out.println("Network Error: " + t.getMessage());
                    }
                });
    }
}
