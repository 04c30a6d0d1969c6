/*
 * Robolectric tests of OperationService.onHandleIntent. Each intent carries a JSON config, and the
 * tests learn which operations started from the messages logged under the OperationManager tag.
 * They check that a repeated interval collection is skipped while monitoring and time triggers are
 * not, and that an action extra renames the operation. They also check that a config that fails to
 * parse starts nothing, that the limit-ad-tracking setting stops all starts and records a flag,
 * and that activity-recognition results are broadcast locally.
 */
package com.appnext.base.services;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OperationServiceTest {
    private static final String ACTIVITIES = "com.appnext.sdk.DETECTED_ACTIVITIES";
    /**
     * JUnit makes one instance per test method, so each test gets a new service.
     */
    private final OperationService service = Robolectric.buildService(OperationService.class).create().get();

    /**
     * The JSON is built by joining strings, so key, type and trigger must not hold quotes or
     * backslashes; config("apps", "collect", "interval") gives
     * {"key":"apps","type":"collect","trigger":"interval"}.
     */
    private static Intent config(String key, String type, String trigger) {
        return new Intent().putExtra("config_data_obj", "{\"key\":\"" + key + "\",\"type\":\"" + type + "\",\"trigger\":\"" + trigger + "\"}");
    }

    /**
     * Calls onHandleIntent on the test thread, then returns every message logged so far under the
     * tag, in order. The log builds up within one test, so a second call to run also returns the
     * messages of the first.
     */
    private List<String> run(Intent... intents) {
        for (Intent intent : intents) {
            service.onHandleIntent(intent);
        }
        List<String> started = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OperationManager")) {
            started.add(item.msg);
        }
        return started;
    }

    @Test
    public void configIntentStartsItsOperationAndSpacesIntervalRuns() {
        // The second location config comes within the interval of the first, so only two
        // operations start; the stored location timestamp must then be less than four seconds old.
        assertEquals(Arrays.asList("start location", "start apps"),
                run(config("location", "collect", "interval"), config("location", "collect", "interval"), config("apps", "collect", "interval")));
        long lastRun = service.getSharedPreferences("appnext_base", Context.MODE_PRIVATE).getLong("location_lastupdate", 0);
        assertTrue(System.currentTimeMillis() - lastRun < 4000);
    }

    @Test
    public void monitoringAndOtherTriggersAreNotSpaced() {
        // All four configs start an operation, so four messages: the monitoring type and the time
        // trigger are not spaced.
        assertEquals(4, run(config("watch", "monitoring", "interval"), config("watch", "monitoring", "interval"),
                config("daily", "collect", "time"), config("daily", "collect", "time")).size());
    }

    @Test
    public void actionNamesTheOperation() {
        // The action extra, not the config key, gives the logged operation name.
        assertEquals(Arrays.asList("start refresh"), run(config("location", "collect", "interval").putExtra("action", "refresh")));
    }

    @Test
    public void nothingStartsWithoutAConfigThatParses() {
        // A null intent, malformed JSON and JSON with no key each start nothing.
        assertTrue(run(null, new Intent().putExtra("config_data_obj", "{not json"), new Intent().putExtra("config_data_obj", "{\"type\":\"collect\"}")).isEmpty());
    }

    @Test
    public void limitAdTrackingOnlyRecordsLat() {
        // With the secure limit_ad_tracking setting at 1, the service starts nothing and stores
        // lat=true in its preferences.
        Settings.Secure.putInt(service.getContentResolver(), "limit_ad_tracking", 1);
        assertTrue(run(config("location", "collect", "interval")).isEmpty());
        assertTrue(service.getSharedPreferences("appnext_base", Context.MODE_PRIVATE).getBoolean("lat", false));
    }

    @Test
    public void detectedActivitiesAreBroadcastLocally() {
        final List<Object> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getSerializableExtra("com.appnext.sdk.ACTIVITIES_EXTRA"));
            }
        }, new IntentFilter("com.appnext.sdk.ACTIVITIES_BROADCAST_ACTION"));
        ArrayList<DetectedActivity> activities = new ArrayList<>(Arrays.asList(
                new DetectedActivity(DetectedActivity.WALKING, 80), new DetectedActivity(DetectedActivity.STILL, 20)));
        // The marker extra holds its own name and the intent carries a recognition result, so the
        // activity list is broadcast and no operation starts.
        Intent intent = new Intent().putExtra(ACTIVITIES, ACTIVITIES)
                .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", new ActivityRecognitionResult(activities, 1000, 500));
        assertTrue(run(intent).isEmpty());
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // receiver is checked.
        ShadowLooper.idleMainLooper();
        // Exactly one broadcast, whose extra equals the list of two activities.
        assertEquals(Arrays.asList(activities), received);

        // With a different value in the marker extra, the intent is handled as a config again and
        // starts one operation.
        assertEquals(1, run(config("location", "collect", "interval").putExtra(ACTIVITIES, "another")).size());
    }
}
