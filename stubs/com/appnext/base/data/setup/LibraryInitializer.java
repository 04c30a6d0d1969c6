/* Stand-in for a part of the Appnext ad SDK that OperationService uses, which cannot be had here. */
package com.appnext.base.data.setup;

import android.content.Context;

/**
 * The SDK's libraries' set-up; the stand-in has none to set up.
 */
public class LibraryInitializer {
    public static void init(Context context) {
    }
}
