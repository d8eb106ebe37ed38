/*
 * Common state for the tracking request tasks: the params source, the subscriber list, the keys of
 * the subscribers to notify, the params to send, and a factor passed to builders and subscribers.
 */
package com.sdk.tracking.core.task;

import com.sdk.tracking.core.internal.subscription.SubscriberList;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class BaseRequestTask extends CallbackTask {

    protected final SubscriberList listeners;
    protected final JSONObject params;
    protected final double factor;
    protected final HashSet<String> keys;

    public BaseRequestTask(JsonSource source,
                           SubscriberList listeners,
                           HashSet<String> keys,
                           JSONObject params, double factor) {
        super(source);
        this.listeners = listeners;
        // Copies keys, so later changes to the caller's set do not change which subscribers are
        // notified.
        this.keys = new HashSet<>(keys);
        this.params = params;
        this.factor = factor;
    }
}
