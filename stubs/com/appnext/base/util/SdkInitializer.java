/* Stand-in for a part of the Appnext ad SDK that OperationService uses, which cannot be had here. */
package com.appnext.base.util;

import android.content.Context;

/**
 * The SDK's own set-up; the stand-in has nothing to set up.
 */
public class SdkInitializer {
    public static void init(Context context) {
    }
}
