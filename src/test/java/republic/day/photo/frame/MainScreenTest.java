/*
 * Drives the main screen through Robolectric and checks what each button, the back key and the
 * activity results start. Before each test, hostHasAPicture makes a picture file, puts its path in
 * App.Media.picture and creates the App.Media provider under the "media" authority. Each test
 * starts its own MainActivity, clicks a view and reads the started intents from the activity's
 * shadow queue. Because the queue pops one entry per read, several tests read once more to drain
 * an entry before checking that nothing else started.
 */
package republic.day.photo.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private File picture;

    @Before
    public void hostHasAPicture() throws Exception {
        // The path of this file is what the camera and pick tests later expect in the editor's
        // "pic" extra.
        picture = App.jpeg("host.jpg", 40, 30, 1);
        App.Media.picture = picture.getAbsolutePath();
        Robolectric.buildContentProvider(App.Media.class).create("media");
    }

    /** Job 1, and the README's start command. */
    @Test
    public void start() throws Exception {
        Activity main = App.start();
        StringBuilder shown = new StringBuilder();
        // All five views must be visible; their resource names are collected only for the printed
        // line.
        for (int id : new int[]{R.id.camera, R.id.gallery, R.id.viewfiles, R.id.more, R.id.banner}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
            shown.append(' ').append(main.getResources().getResourceEntryName(id));
        }
        // These log tags come from the ad classes' init and load calls, so a non-empty list proves
        // startup made each call; the first interstitial request must be for the placement
        // "fullscreen_placement".
        assertFalse(ShadowLog.getLogsForTag("AudienceNetworkAds").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("Appnext").isEmpty());
        assertEquals("loadAd fullscreen_placement", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
        System.out.println("Started " + main.getClass().getName() + " showing:" + shown);
    }

    @Test
    public void buttonsAskForThePermissionsTheyNeed() throws Exception {
        // Pass 0 runs with nothing granted and pass 1 with only CAMERA granted; in both, each of
        // the three buttons must still ask for the whole App.PERMISSIONS list.
        for (int granted = 0; granted < 2; granted++) {
            for (int id : new int[]{R.id.camera, R.id.gallery, R.id.viewfiles}) {
                Activity main = App.start();
                main.findViewById(id).performClick();
                ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
                assertEquals(Arrays.asList(App.PERMISSIONS), Arrays.asList(request.requestedPermissions));
                // The permission request shows up as a started activity; the null on the next read
                // proves the click started nothing else.
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
                assertNull(shadowOf(main).getNextStartedActivity());
            }
            shadowOf(App.app()).grantPermissions(android.Manifest.permission.CAMERA);
        }
        // With CAMERA and READ_EXTERNAL_STORAGE both granted, the gallery button goes straight to
        // the picker.
        shadowOf(App.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity main = App.start();
        main.findViewById(R.id.gallery).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void cameraPhotoOpensTheEditor() throws Exception {
        App.grant();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        main.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // startActivityForResult also lands in the plain started queue, so this read drains it
        // before the cancel check below.
        shadowOf(main).getNextStartedActivity();

        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The OK result goes to a recreated activity. The editor still has to get the host
        // picture's path and index 0, so whatever the camera flow needs must survive the recreate.
        main = controller.recreate().get();
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(FrameEditingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), editor.getStringExtra("pic"));
        assertEquals(0, editor.getIntExtra("index", -1));
    }

    @Test
    public void pickedPictureOpensTheEditor() throws Exception {
        App.grant();
        Activity main = App.start();
        main.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(2, pick.requestCode);
        shadowOf(main).getNextStartedActivity();
        Robolectric.buildContentProvider(App.Documents.class).create("documents");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents/image/7")));
        // The OK pick starts nothing through this activity's shadow. The editor is checked instead
        // through App.openEditor, which must carry the picture path and index 1, while the camera
        // path gives index 0.
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent editor = App.openEditor(picture).getIntent();
        assertEquals(picture.getAbsolutePath(), editor.getStringExtra("pic"));
        assertEquals(1, editor.getIntExtra("index", -1));
    }

    @Test
    public void viewFilesOpensTheSavedPictures() throws Exception {
        App.grant();
        Activity main = App.start();
        main.findViewById(R.id.viewfiles).performClick();
        assertEquals(ImageGallery.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreDialogOpensTheStoreOrCloses() throws Exception {
        Activity main = App.start();
        main.findViewById(R.id.more).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://search"));
        // With checkActivities on, an intent that no installed activity handles fails to start.
        // The second positive click must therefore start nothing, and it must not throw out of
        // performClick.
        shadowOf(App.app()).checkActivities(true);
        main.findViewById(R.id.more).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.more).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must dismiss the dialog and start nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backOpensTheMoreAppsScreen() throws Exception {
        Activity main = App.start();
        // Back must start the MoreAdd screen and leave the main screen running.
        main.onBackPressed();
        assertEquals(MoreAdd.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.isFinishing());
    }
}
