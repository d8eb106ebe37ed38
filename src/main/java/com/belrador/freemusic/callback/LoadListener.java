/*
 * Callback pair marking the start of a load and its end, with an error message.
 */
package com.belrador.freemusic.callback;

public interface LoadListener {
    public void onLoadStart();
    public void onLoadEnd(String errmsg);
}
