// Stand-in for InMobi's InMobiNative ad: there is no ad server here, so load() answers "no fill".
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InMobiNative {

    private final NativeAdListener listener;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load fails on the main looper with a no-fill status, so onAdLoadSucceeded never fires;
     * the placement id is ignored and no request reaches InMobi.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus("Ad request successful but no ad served (no fill)."));
            }
        });
    }

    // Nothing is ever loaded, so the ad's contents are all absent.
    public String getAdTitle() {
        return null;
    }

    public String getAdDescription() {
        return null;
    }

    public String getAdLandingPageUrl() {
        return null;
    }

    public String getAdIconUrl() {
        return null;
    }

    public String getAdCtaText() {
        return null;
    }

    public void reportAdClickAndOpenLandingPage() {
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int primaryViewWidth) {
        return null;
    }

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);
    }
}
