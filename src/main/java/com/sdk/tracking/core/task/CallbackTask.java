/*
 * AsyncTask base for tracking work that yields a string. Subclasses compute the string in the
 * background, and onPostExecute hands it to notifyListener, which tells an optional TaskListener
 * that the task is done. JsonSource supplies the params last delivered and takes newly sent ones.
 */
package com.sdk.tracking.core.task;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class CallbackTask extends AsyncTask<Object,Void,String> {

    protected final JsonSource source;
    private TaskListener listener;

    public CallbackTask(JsonSource source){
        this.source = source;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void runOn(ThreadPoolExecutor executor) {
        // Above HONEYCOMB the given executor runs the task; older API levels fall back to
        // execute().
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(executor);
        } else {
            execute();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        notifyListener(s);
    }

    protected void notifyListener(String s) {
        if(listener != null) {
            // The listener receives the task itself, not the string.
            listener.onFinished(this);
        }
    }

    public interface JsonSource {
        JSONObject getParams();
        void deliver(JSONObject sent);
    }

    public interface TaskListener {
        void onFinished(CallbackTask task);
    }
}
