/*
 * Holds a value through a WeakReference, so the holder does not keep it alive; getRef returns null
 * once it is collected.
 */
package com.sdk.tracking.core.util;

import java.lang.ref.WeakReference;

public class WeakHolder<T> {

    private WeakReference<T> ref;

    public WeakHolder(T ref) {
        this.ref = new WeakReference<>(ref);
    }

    public T getRef() {
        return ref.get();
    }

    public void setRef(T ref) {
        this.ref = new WeakReference<>(ref);
    }

    public boolean isCleared() {
        return getRef() == null;
    }

    public boolean refersTo(Object other) {
        T t = getRef();
        // A cleared reference or a null argument gives false; otherwise equals decides.
        return t != null && other != null && t.equals(other);
    }
}
