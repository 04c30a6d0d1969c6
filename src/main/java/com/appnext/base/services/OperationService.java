/*
 * Handles each Intent sent to this background service on its worker thread, one at a time.
 * onHandleIntent sends an Intent carrying the detected-activities marker to
 * broadcastDetectedActivities, which forwards the recognition result as a local broadcast. Every
 * other Intent goes to handleConfigIntent. That method initializes the preference store and
 * libraries, parses a JSON config from the extras, and hands it to OperationManager.
 */
package com.appnext.base.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.appnext.base.data.model.OperationConfig;
import com.appnext.base.data.setup.LibraryInitializer;
import com.appnext.base.operations.OperationManager;
import com.appnext.base.util.AppUtils;
import com.appnext.base.util.ConfigParser;
import com.appnext.base.util.PreferenceStore;
import com.appnext.base.util.SdkInitializer;
import com.appnext.core.ErrorReporter;
import com.google.android.gms.location.ActivityRecognitionResult;

import java.util.ArrayList;

public class OperationService extends IntentService {

    private static final String TAG = "OperationService";

    public OperationService() {
        super(OperationService.class.getName());
    }

    /**
     * Returns true only when the extra stored under the marker key holds that same marker string.
     * A null Intent, missing extras or any other value returns false, which sends the Intent down
     * the config path.
     */
    private static boolean hasDetectedActivities(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();

        if (extras == null) {
            return false;
        }

        String detectedActivitiesKey = extras.getString("com.appnext.sdk.DETECTED_ACTIVITIES");
        if (detectedActivitiesKey == null || !detectedActivitiesKey.equals("com.appnext.sdk.DETECTED_ACTIVITIES")) {
            return false;
        }
        return true;
    }

    private void handleConfigIntent(Intent intent) {
        try {

            // The store is initialized first because both the tracking check and the interval
            // check below reach it through getInstance.
            PreferenceStore.getInstance().init(this.getApplicationContext());

            SdkInitializer.init(this.getApplicationContext());

            LibraryInitializer.init(this.getApplicationContext());

            // When this check is true, only the flag is recorded; no config is parsed and no
            // operation starts.
            if (AppUtils.isLimitAdTrackingEnabled(this.getApplicationContext())) {
                PreferenceStore.getInstance().putBoolean("lat", true);
                return;
            }

            OperationConfig conf = null;
            String action = null;
            Bundle extras = null;

            if (intent != null) {
                String jsonConfig = intent.getStringExtra("config_data_obj");
                action = intent.getStringExtra("action");
                extras = intent.getExtras();
                conf = ConfigParser.parseConfig(jsonConfig);
            }

            // Ends quietly here for a null Intent or when ConfigParser produced no config object.
            if (conf == null) {
                return;
            }

            String saveKey = conf.getKey();

            // verify that the task must be ran enough time from the last run.
            String type = conf.getType();
            // Only configs with a non-null, non-monitoring type and an interval trigger are
            // throttled. If the stored key_lastupdate time is 10,000 and now is 12,500, the 2,500
            // ms gap is under 4,000 and the run is dropped. A missing timestamp defaults to 0, so
            // a first run passes.
            if (type != null && !type.equalsIgnoreCase("monitoring")) {
                String trigger = conf.getTrigger();
                if ("interval".equalsIgnoreCase(trigger)) {
                    long lastRun = PreferenceStore.getInstance().getLong(conf.getKey() + "_lastupdate", 0L);
                    if (System.currentTimeMillis() - lastRun < 4000L) {
                        return;
                    }
                }
            }

            // The Intent's action extra names the operation when present; otherwise the config key
            // does.
            OperationManager.getInstance().startOperation(action == null ? saveKey : action, conf, extras);

        } catch (Throwable e) {
            // Any failure, including one from initialization, is reported here rather than
            // propagated out of onHandleIntent.
            ErrorReporter.report(e);
        }
    }

    private void broadcastDetectedActivities(Intent intent) {
        // A null result means nothing is broadcast.
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

        if (result != null) {

            ArrayList detectedActivities = (ArrayList) result.getProbableActivities();
            if (detectedActivities == null) {
                return;
            }
            Intent localIntent = new Intent("com.appnext.sdk.ACTIVITIES_BROADCAST_ACTION");
            localIntent.putExtra("com.appnext.sdk.ACTIVITIES_EXTRA", detectedActivities);
            // Sending through LocalBroadcastManager means only receivers registered inside this
            // app's process get the list.
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (hasDetectedActivities(intent)) {
            broadcastDetectedActivities(intent);
            return;
        }

        handleConfigIntent(intent);
    }
}
