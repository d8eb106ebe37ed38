/*
 * Hands one result of type T back to the caller that asked for it.
 */
package com.wcy.music.service;

public interface PlayServiceCallback<T> {

    void onResult(T result);
}
