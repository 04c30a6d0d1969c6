/* Stand-in for a part of the Appnext ad SDK that OperationService uses, which cannot be had here. */
package com.appnext.base.operations;

import android.os.Bundle;
import android.util.Log;

import com.appnext.base.data.model.OperationConfig;
import com.appnext.base.util.PreferenceStore;

/**
 * Starts an operation by name. The stand-in runs no data collection: it logs the start and records
 * its time under "<config key>_lastupdate", which OperationService reads to space the runs.
 */
public class OperationManager {
    private static final OperationManager INSTANCE = new OperationManager();

    public static OperationManager getInstance() {
        return INSTANCE;
    }

    public void startOperation(String name, OperationConfig config, Bundle extras) {
        Log.i("OperationManager", "start " + name);
        PreferenceStore.getInstance().putLong(config.getKey() + "_lastupdate", System.currentTimeMillis());
    }
}
