/* Stand-in for a part of the Appnext ad SDK that OperationService uses, which cannot be had here. */
package com.appnext.core;

import android.util.Log;

public class ErrorReporter {
    public static void report(Throwable error) {
        Log.e("ErrorReporter", "operation failed", error);
    }
}
