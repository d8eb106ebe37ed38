package com.belrador.freemusic.base;

/**
 * mvpView is null once the view is detached; callers check it before use.
 */
public class BasePresenter<V> implements Presenter<V> {

    public V mvpView;

    public BasePresenter(V mvpView) {
        // The view is attached at construction and stays attached until detachView.
        attachView(mvpView);
    }

    @Override
    public void attachView(V view) {
        this.mvpView = view;
    }

    @Override
    public void detachView() {
        this.mvpView = null;
    }
}
