/* Stand-in for a part of the Appnext ad SDK that OperationService uses, which cannot be had here. */
package com.appnext.base.util;

import android.content.Context;
import android.provider.Settings;

public class AppUtils {
    /**
     * The device's limit-ad-tracking setting (Settings.Secure "limit_ad_tracking"), off when unset.
     */
    public static boolean isLimitAdTrackingEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0;
    }
}
