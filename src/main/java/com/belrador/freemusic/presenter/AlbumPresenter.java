/*
 * Presenter bound to an AlbumView, adding nothing beyond what BasePresenter provides.
 */
package com.belrador.freemusic.presenter;

import com.belrador.freemusic.base.BasePresenter;
import com.belrador.freemusic.view.AlbumView;

public class AlbumPresenter extends BasePresenter<AlbumView> {

    public AlbumPresenter(AlbumView mvpView) {
        super(mvpView);
    }
}
