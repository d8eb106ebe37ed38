/*
 * Sends params only when they differ from the ones the source last delivered. In the background it
 * records the new params with the source, builds the request with the factor and returns it
 * encoded. On the UI thread a non-empty result goes through onLoad to each subscriber whose key is
 * in keys, and then the TaskListener is told.
 */
package com.sdk.tracking.core.task;

import android.text.TextUtils;

import com.sdk.tracking.core.internal.subscription.SubscriberList;
import com.sdk.tracking.core.internal.event.listener.Subscriber;
import com.sdk.tracking.core.internal.payload.Codec;
import com.sdk.tracking.core.internal.payload.RequestBuilder;

import java.util.HashSet;

import org.json.JSONObject;

public class LoadTask extends BaseRequestTask {

    public LoadTask(JsonSource source,
                    SubscriberList listeners,
                    HashSet<String> keys,
                    JSONObject params, double factor) {
        super(source, listeners, keys, params, factor);
    }

    @Override
    protected String doInBackground(Object... objects) {
        return compute(objects);
    }

    @Override
    protected void onPostExecute(String s) {
        notifyListener(s);
    }

    protected String compute(Object... objects) {
        JSONObject old = source.getParams();
        // nothing to send when the params equal the ones already delivered
        if(RequestBuilder.isDuplicate(params,old)) {
            // A null result skips the subscribers in notifyListener but still reaches the
            // TaskListener.
            return null;
        }
        // Recording the params before encoding makes the next task with the same params a
        // duplicate.
        source.deliver(params);

        // wrap params
        JSONObject data = RequestBuilder.build(params,factor);
        return Codec.encode(data.toString());
    }

    @Override
    protected void notifyListener(String s){
        if(!TextUtils.isEmpty(s)) notifySubscribers(s);
        super.notifyListener(s);
    }

    private void notifySubscribers(String encoded) {
        for(Subscriber sub : listeners.getSubscribers())
            if(keys.contains(sub.getKey()))
                sub.onLoad(encoded,factor);
    }
}
