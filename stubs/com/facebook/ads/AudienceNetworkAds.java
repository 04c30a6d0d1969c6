/* Stand-in for the Facebook Audience Network SDK (ads), which cannot be had here: no ad is ever served. */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialize");
    }
}
