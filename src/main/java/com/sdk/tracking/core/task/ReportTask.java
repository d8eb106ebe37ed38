/*
 * Builds and encodes the params with the factor without any duplicate check, unlike LoadTask. On
 * completion it calls onReport on each subscriber whose key is in keys, then tells the
 * TaskListener.
 */
package com.sdk.tracking.core.task;

import com.sdk.tracking.core.internal.subscription.SubscriberList;
import com.sdk.tracking.core.internal.event.listener.Subscriber;
import com.sdk.tracking.core.internal.payload.Codec;
import com.sdk.tracking.core.internal.payload.RequestBuilder;

import java.util.HashSet;

import org.json.JSONObject;

public class ReportTask extends BaseRequestTask {

    public ReportTask(JsonSource source,
                      SubscriberList listeners,
                      HashSet<String> keys,
                      JSONObject params, double factor) {
        super(source, listeners, keys, params, factor);
    }

    @Override
    protected String doInBackground(Object... params) {
        return compute(params);
    }

    @Override
    protected void onPostExecute(String s) {
        notifyListener(s);
    }

    protected String compute(Object... params) {
        JSONObject result = RequestBuilder.build(this.params,factor);
        return Codec.encode(result.toString());
    }

    @Override
    protected void notifyListener(String s) {
        // Subscribers get whatever string compute returned, with no emptiness check as in
        // LoadTask.
        for(Subscriber sub : listeners.getSubscribers())
            if(keys.contains(sub.getKey()))
                sub.onReport(s,factor);
        super.notifyListener(s);
    }
}
