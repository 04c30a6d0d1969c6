/* Stand-in for the Facebook Audience Network SDK (ads), which cannot be had here: no ad is ever served. */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Logs the request; no ad ever loads, so the listener is never called.
     */
    public void loadAd() {
        Log.i("InterstitialAd", "loadAd " + placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void show() {
    }
}
