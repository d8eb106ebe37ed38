// Small working replacement of the tracking SDK's Subscriber: receives encoded load and report
// payloads for its key.
package com.sdk.tracking.core.internal.event.listener;

public interface Subscriber {

    String getKey();

    void onLoad(String encoded, double factor);

    void onReport(String encoded, double factor);
}
