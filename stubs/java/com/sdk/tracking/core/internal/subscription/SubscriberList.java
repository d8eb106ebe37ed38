// Small working replacement of the tracking SDK's SubscriberList: the subscribers that receive
// encoded payloads (the returned list is the live one: add to it to subscribe).
package com.sdk.tracking.core.internal.subscription;

import com.sdk.tracking.core.internal.event.listener.Subscriber;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriberList {

    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public List<Subscriber> getSubscribers() {
        return subscribers;
    }
}
