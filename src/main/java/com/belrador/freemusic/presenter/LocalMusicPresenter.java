/*
 * Presenter bound to a LocalMusicView, adding nothing beyond the BasePresenter constructor.
 */
package com.belrador.freemusic.presenter;

import com.belrador.freemusic.base.BasePresenter;
import com.belrador.freemusic.view.LocalMusicView;

public class LocalMusicPresenter extends BasePresenter<LocalMusicView> {

    public LocalMusicPresenter(LocalMusicView mvpView) {
        super(mvpView);
    }
}
