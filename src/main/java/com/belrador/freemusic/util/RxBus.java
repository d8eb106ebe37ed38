/*
 * Process-wide event bus. post pushes any object into one PublishSubject, and toObservable filters
 * that stream down to a single type. Subscribers receive only the events posted after they
 * subscribe.
 */
package com.belrador.freemusic.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

  /**
   * SerializedSubject serializes concurrent onNext calls, so subscribers see events one at a time
   * even when posts come from several threads.
   */
  private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

  private RxBus() {
  }

  public static RxBus getDefault() {
    return SingletonHolder.INSTANCE;
  }

  public void post(Object o) {
    subject.onNext(o);
  }

  public <T> Observable<T> toObservable(Class<T> tClass) {
    // ofType also matches subclasses, so subscribing to Object.class receives every event.
    return subject.ofType(tClass);
  }

  /**
   * Holder idiom: INSTANCE is created when this nested class first initializes, which happens on
   * the first getDefault call.
   */
  private static class SingletonHolder {

    private static final RxBus INSTANCE = new RxBus();
  }


}
