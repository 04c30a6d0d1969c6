/* Stand-in for the Appnext ad SDK, which cannot be had here: no ad is ever served. */
package com.appnext.base;

import android.content.Context;
import android.util.Log;

public class Appnext {
    public static void init(Context context) {
        Log.i("Appnext", "init");
    }
}
