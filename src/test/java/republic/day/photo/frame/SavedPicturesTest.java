/*
 * Covers the saved-pictures grid and the full-screen viewer. The save helper makes a JPEG through
 * App.jpeg and renames it into App.savedFolder() under the given name, so a ".png" name still
 * holds JPEG data. The gallery helper opens the grid the way a user would, from the main screen's
 * view-files button, and fullView builds FullImageView straight from a "pos" string extra. The
 * select helper drives the viewer's bottom navigation and then runs pending main-thread work, so
 * dialogs and intents exist before they are checked.
 */
package republic.day.photo.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {
    private static File save(String name) throws Exception {
        File folder = App.savedFolder();
        // mkdirs lets the first save create the folder; the rename needs it to exist.
        folder.mkdirs();
        File file = new File(folder, name);
        App.jpeg(name, 30, 30, 1).renameTo(file);
        return file;
    }

    /** Opens the saved pictures from the main screen's view files button. */
    private static ActivityController<ImageGallery> gallery() throws Exception {
        App.grant();
        Activity main = App.start();
        main.findViewById(R.id.viewfiles).performClick();
        return Robolectric.buildActivity(ImageGallery.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static FullImageView fullView(String position) {
        Intent intent = new Intent(App.app(), FullImageView.class).putExtra("pos", position);
        return Robolectric.buildActivity(FullImageView.class, intent).setup().get();
    }

    private static void select(FullImageView view, int item) {
        ((BottomNavigationView) view.findViewById(R.id.picNavigation)).setSelectedItemId(item);
        App.idle();
    }

    @Test
    public void gridShowsOnlyPicturesWithThumbnailsAndIsRebuiltOnResume() throws Exception {
        save("a.jpg");
        save("b.png");
        save("c.JPG");
        // Four files, one of them text, must yield exactly two grid items.
        new File(App.savedFolder(), "notes.txt").createNewFile();
        ActivityController<ImageGallery> controller = gallery();
        ImageGallery gallery = controller.get();
        RecyclerView grid = gallery.findViewById(R.id.savedPicturesRecView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.statTxt2).getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        ImageView thumbnail = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView);
        // The thumbnail is filled later, so each round moves the main looper on 10 ms and sleeps 5
        // ms to let other threads post back, for at most 200 rounds.
        for (int i = 0; i < 200 && thumbnail.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertNotNull(thumbnail.getDrawable());

        save("d.jpg");
        // Pausing and resuming must rebuild the list, so a file saved meanwhile shows up: 2
        // becomes 3.
        controller.pause().resume();
        App.idle();
        assertEquals(3, grid.getAdapter().getItemCount());

        thumbnail = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView);
        thumbnail.performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(FullImageView.class.getName(), open.getComponent().getClassName());
        // The position travels as the string "1", not as an int.
        assertEquals("1", open.getStringExtra("pos"));
    }

    @Test
    public void emptyFolderShowsTheEmptyState() throws Exception {
        ImageGallery gallery = gallery().get();
        assertEquals(View.GONE, gallery.findViewById(R.id.savedPicturesRecView).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.statTxt2).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.cryingEmoji).getVisibility());
    }

    @Test
    public void fullViewOpensAtThePositionAndRequestsTheAdOnMultiplesOfThree() throws Exception {
        save("a.jpg");
        save("b.jpg");
        FullImageView view = fullView("1");
        assertEquals(1, ((ViewPager) view.findViewById(R.id.showItemsviewPager)).getCurrentItem());
        // Position 1 requests no interstitial. An unparseable position and position 3 each add one
        // request, and the log keeps counting across this test, giving 1 and then 2.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        view.findViewById(R.id.backArrow).performClick();
        assertTrue(view.isFinishing());
        fullView("not a number");
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        fullView("3");
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void shareAndSetStatusSendThePicture() throws Exception {
        App.forgetFileProviderRoots();
        File picture = save("a.jpg");
        FullImageView view = fullView("0");
        select(view, R.id.Share);
        // Share starts a chooser, whose EXTRA_INTENT holds the ACTION_SEND carrying a
        // file-provider URI for the saved file.
        Intent send = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("republic.day.photo.frame.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(App.savedFolder().getName() + "/" + picture.getName()));

        shadowOf(App.app()).checkActivities(true);
        // With checkActivities on and nothing registered for WhatsApp, set-status only shows a
        // toast.
        select(view, R.id.SetStatus);
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.Send";
        // Registering a handler for an image/jpeg ACTION_SEND in that package is enough for
        // set-status to send the same stream URI there.
        shadowOf(App.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("image/jpeg"), whatsApp);
        select(view, R.id.SetStatus);
        Intent status = shadowOf(view).getNextStartedActivity();
        assertEquals("com.whatsapp", status.getPackage());
        assertEquals(stream, status.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsPage() throws Exception {
        File first = save("a.jpg");
        File second = save("b.jpg");
        FullImageView view = fullView("1");
        ViewPager pager = view.findViewById(R.id.showItemsviewPager);
        // The viewer's own list decides which file sits at page 1, so the test takes it from there
        // and not from the save order.
        File shown = view.images.get(1);
        File other = shown.equals(first) ? second : first;

        select(view, R.id.Delete);
        // Here the positive button leaves the file in place, and the negative button below deletes
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertTrue(shown.exists());

        select(view, R.id.Delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertFalse(shown.exists());
        // After one delete the pager holds one page and moves to page 0, and the viewer stays
        // open.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNull(shadowOf(view).getNextStartedActivity());

        select(view, R.id.Delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertFalse(other.exists());
        // Deleting the last picture opens the gallery.
        assertEquals(ImageGallery.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        select(view, R.id.Share);
        // With no pictures left, share and set-status must start nothing.
        select(view, R.id.SetStatus);
        assertNull(shadowOf(view).getNextStartedActivity());
    }
}
