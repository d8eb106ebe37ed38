/*
 * Presenter for the main view; it passes the playing music read from AppConfig straight to the
 * view.
 */
package com.belrador.freemusic.presenter;

import com.belrador.freemusic.base.BasePresenter;
import com.belrador.freemusic.view.MainView;
import com.wcy.music.config.AppConfig;

public class MainPresenter extends BasePresenter<MainView> {

    public MainPresenter(MainView mvpView) {
        super(mvpView);
    }

    public void loadPlayingMusic() {
        mvpView.onLocalSongsLoaded(AppConfig.getPlayingMusic());
    }
}
