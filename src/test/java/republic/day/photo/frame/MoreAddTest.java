/*
 * Checks the more-apps screen that the main screen's back key opens. The moreApps helper presses
 * back on a fresh main screen, takes the started intent from the application's queue and builds
 * MoreAdd from it, so each test reaches the screen through the same route as a user.
 */
package republic.day.photo.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MoreAddTest {
    private MoreAdd moreApps() throws Exception {
        App.start().onBackPressed();
        Intent intent = shadowOf(App.app()).getNextStartedActivity();
        return Robolectric.buildActivity(MoreAdd.class, intent).setup().get();
    }

    @Test
    public void eachLinkOpensItsOwnStorePageAndTheIconsBlink() throws Exception {
        MoreAdd screen = moreApps();
        Set<String> links = new HashSet<>();
        // The views m1..m9 and me1..me9 are found by name. Each link must open a market details
        // page, and clicking it must leave an animation on the matching icon.
        for (int i = 1; i <= 9; i++) {
            int id = screen.getResources().getIdentifier("m" + i, "id", screen.getPackageName());
            screen.findViewById(id).performClick();
            Intent store = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().startsWith("market://details?id="));
            links.add(store.getDataString());
            int icon = screen.getResources().getIdentifier("me" + i, "id", screen.getPackageName());
            assertNotNull(screen.findViewById(icon).getAnimation());
        }
        // Nine distinct URIs mean no two links share a store page.
        assertEquals(9, links.size());
        // With checkActivities on, no market handler resolves, so clicking m1 again must start
        // nothing.
        shadowOf(App.app()).checkActivities(true);
        screen.findViewById(R.id.m1).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MoreAdd screen = moreApps();
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming starts a home-category intent and finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());

        screen = moreApps();
        screen.onBackPressed();
        // Declining starts nothing, yet the screen still finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
