/*
 * Lets a presenter bind to a view of type V and later release it.
 */
package com.belrador.freemusic.base;

public interface Presenter<V> {

    void attachView(V view);

    void detachView();
}
