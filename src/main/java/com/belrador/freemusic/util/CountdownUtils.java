/*
 * Emits a descending count once per second on the Android main thread, from the start value down
 * to zero, and then completes.
 */
package com.belrador.freemusic.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class CountdownUtils {

    public static Observable<Integer> countdown(int time) {
        // A negative time is clamped to 0, which emits only 0. Time 3 emits 3, 2, 1, 0, the first
        // value immediately because the initial delay is zero. take(start + 1) completes the
        // stream right after 0.
        final int start = time < 0 ? 0 : time;
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        return start - increaseTime.intValue();
                    }
                })
                .take(start + 1);
    }
}
