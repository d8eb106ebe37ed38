package com.wcy.music.http;

/**
 * Result of an HttpClient call, told on the main thread: onSuccess or onFail, then onFinish.
 */
public interface HttpCallback<T> {

    void onSuccess(T result);

    void onFail(Exception e);

    /**
     * Called once per call, after whichever of onSuccess or onFail ran.
     */
    void onFinish();
}
