/*
 * End-to-end Robolectric tests of the frame editor. Each test opens the editor on a 40 by 20 JPEG,
 * red on the left and blue on the right, whose EXIF orientation 6 makes it upright as 20 by 40.
 * The tests then drive the editor with clicks and synthetic MotionEvents, and check drawn pixels,
 * adapter counts, saved files and started intents. Helpers draw a view into a bitmap, compare
 * colours with a per-channel tolerance, build multi-pointer events, click a cell of the shared
 * strip and collect the stickers in the gallery layout.
 */
package republic.day.photo.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorTest {
    private FrameEditingActivity editor;
    private RecyclerView strip;

    @Before
    public void openAPictureTakenSideways() throws Exception {
        // App.openEditor goes through the main screen's picker, so every test starts from a new
        // editor that shows this picture.
        editor = App.openEditor(App.jpeg("photo.jpg", 40, 20, 6));
        // One RecyclerView is reused by the frame, effect and emoji buttons.
        strip = editor.findViewById(R.id.rvclre11);
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, since createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A gap below 40 on each channel absorbs JPEG and scaling blur, and alpha is not compared:
     * (230,20,10) is near red, but (200,0,0) is not, because its red is off by 55.
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /** Touches the view with the pointers at the given x, y pairs. */
    private static void touch(View view, int action, float... xy) {
        // Values are read in x, y pairs, so four values make two pointers with ids 0 and 1, and an
        // odd last value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, and dispatchTouchEvent runs the view's own
        // touch handling and listeners.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void clickInStrip(int position) {
        // Idles the main looper first so the strip has laid out and bound its holders; otherwise
        // findViewHolderForAdapterPosition would find nothing.
        App.idle();
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private List<StickerView> stickers() {
        List<StickerView> stickers = new ArrayList<>();
        // Only direct children that are StickerViews are kept, in child order, so the last one is
        // the most recently added.
        for (int i = 0; i < editor.galleryLayout.getChildCount(); i++) {
            if (editor.galleryLayout.getChildAt(i) instanceof StickerView) {
                stickers.add((StickerView) editor.galleryLayout.getChildAt(i));
            }
        }
        return stickers;
    }

    @Test
    public void showsThePictureTurnedUprightByItsExif() {
        FramedImageView view = editor.findViewById(R.id.framed_image_view);
        Bitmap shown = draw(view);
        // After the 90° turn the red half is on top, so the pixel 20 above the centre is red and
        // the one 20 below is blue.
        assertTrue(near(shown.getPixel(view.getWidth() / 2, view.getHeight() / 2 - 20), Color.RED));
        assertTrue(near(shown.getPixel(view.getWidth() / 2, view.getHeight() / 2 + 20), Color.BLUE));
        // The bitmap itself is turned: the 40 by 20 file becomes 20 wide and 40 high.
        assertEquals(20, editor.originalBitmap.getWidth());
        assertEquals(40, editor.originalBitmap.getHeight());
    }

    @Test
    public void fingersMoveTurnAndZoomThePhoto() {
        FramedImageView view = editor.findViewById(R.id.framed_image_view);
        // The offset is a fraction of the view's width, so it is scaled to pixels before it is
        // compared.
        float startX = view.getOffset().x * view.getWidth();
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 130, 110);
        touch(view, MotionEvent.ACTION_UP, 130, 110);
        // A one-finger drag of 30 pixels to the right moves the photo 30 pixels.
        assertEquals(startX + 30, view.getOffset().x * view.getWidth(), 0.5f);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index goes in the action's index bits: 1 << ACTION_POINTER_INDEX_SHIFT marks
        // pointer 1 as the one going down.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // Pointer 1 moves from (200,100) to (186.6,150), so the line between the fingers goes from
        // 0° to atan2(50, 86.6) = 30°, shown as rotation 30.
        touch(view, MotionEvent.ACTION_MOVE, 100, 100, 186.6f, 150);
        assertEquals(30, view.getRotation(), 0.1f);
        // Moving back onto the starting line undoes the turn.
        touch(view, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        assertEquals(0, view.getRotation(), 0.1f);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);

        // Turns the photo 30° again. A new two-finger gesture in another place, with a line that
        // does not turn, must keep the 30° and draw the same pixels, so the rotation carries over
        // between gestures.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100, 100, 186.6f, 150);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 186.6f, 150);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        Bitmap turned = draw(view);
        touch(view, MotionEvent.ACTION_DOWN, 60, 60);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 60, 160, 60);
        touch(view, MotionEvent.ACTION_MOVE, 60, 60, 160, 60);
        assertEquals(30, view.getRotation(), 0.1f);
        assertTrue(turned.sameAs(draw(view)));
        touch(view, MotionEvent.ACTION_UP, 60, 60);

        touch(view, MotionEvent.ACTION_DOWN, 50, 100);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100);
        // The fingers spread from 200 to 300 pixels apart in five steps, a ratio of 1.5, and the
        // scale must pass 1.2.
        for (int step = 1; step <= 5; step++) {
            touch(view, MotionEvent.ACTION_MOVE, 50 - 10 * step, 100, 250 + 10 * step, 100);
        }
        assertTrue(view.getScale() > 1.2f);
    }

    @Test
    public void aFrameFromTheStripGoesOverThePhoto() {
        // The first click opens the frame strip of 12 frames; each round below clicks the frame
        // button again before it picks.
        editor.findViewById(R.id.frame).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(12, strip.getAdapter().getItemCount());
        View overlay = editor.findViewById(R.id.imageViewFrame);
        int[] colours = new int[2];
        for (int i = 0; i < 2; i++) {
            editor.findViewById(R.id.frame).performClick();
            clickInStrip(i);
            assertEquals(View.INVISIBLE, strip.getVisibility());
            // The overlay's bitmap at (1,1) must match the thumbnail at the same position, and the
            // two frames must differ there.
            colours[i] = ((BitmapDrawable) overlay.getBackground()).getBitmap().getPixel(1, 1);
            Bitmap thumbnail = BitmapFactory.decodeResource(editor.getResources(), editor.frameThumbResIds[i]);
            assertEquals(thumbnail.getPixel(1, 1), colours[i]);
        }
        assertNotEquals(colours[0], colours[1]);
    }

    @Test
    public void anEffectFromTheStripChangesThePhoto() {
        editor.findViewById(R.id.effect).performClick();
        // There are 16 effects; position 1 makes a new bitmap and saves no file.
        assertEquals(16, strip.getAdapter().getItemCount());
        clickInStrip(1);
        assertNotSame(editor.originalBitmap, editor.editedBitmap);
        int red = editor.editedBitmap.getPixel(editor.editedBitmap.getWidth() / 2, 2);
        // Near the top of the upright picture, where it is red, effect 1 gives about (125,105,85).
        assertTrue(near(red, Color.rgb(125, 105, 85)));
        assertNull(editor.savedFile);
    }

    @Test
    public void effectsChangeRealPixels() {
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(200, 100, 50));
        // Positions 0 and 16 return the same bitmap object, unchanged.
        assertSame(red, editor.applyEffect(red, 0));
        assertSame(red, editor.applyEffect(red, 16));
        // A uniform (200,100,50) bitmap under effect 1 gives exactly (156,136,116).
        assertEquals(Color.rgb(156, 136, 116), editor.applyEffect(red, 1).getPixel(5, 5));
        Bitmap lit = editor.applyEffect(red, 3);
        // Effect 3 changes the size as well as the colour: a 10 pixel wide input comes back 9
        // wide, with (0,100,1) at (5,5).
        assertEquals(9, lit.getWidth());
        assertEquals(Color.rgb(0, 100, 1), lit.getPixel(5, 5));
        int grey = editor.applyEffect(red, 15).getPixel(5, 5);
        // Effect 15 makes red, green and blue equal, which is a grey.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
    }

    /**
     * Clicks the add-text button, types into the dialog, picks a font by grid position and returns
     * the newest sticker, or null if none was added. The dialog must close in either case.
     */
    private StickerView addText(String text, int font) {
        editor.findViewById(R.id.iv_addText1).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtText)).setText(text);
        GridView fonts = dialog.findViewById(R.id.list);
        assertEquals(14, fonts.getAdapter().getCount());
        int before = stickers().size();
        // With a null view, performItemClick still calls the grid's item click listener for that
        // position and id.
        fonts.performItemClick(null, font, font);
        assertFalse(dialog.isShowing());
        List<StickerView> stickers = stickers();
        return stickers.size() > before ? stickers.get(stickers.size() - 1) : null;
    }

    private static Bitmap image(StickerView sticker) {
        // The sticker's first child is its ImageView, which holds a BitmapDrawable of the drawn
        // text.
        return ((BitmapDrawable) ((android.widget.ImageView) sticker.getChildAt(0)).getDrawable()).getBitmap();
    }

    /**
     * Looks for an exact colour match over every pixel and returns at the first hit.
     */
    private static boolean has(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void textBecomesAStickerInTheChosenFontAndColour() {
        Bitmap sans = image(addText("Hello", 0));
        assertTrue(has(sans, Color.BLACK));
        // Calls the colour picker's OK handler directly, without a dialog, so the next text is
        // drawn in green.
        editor.new TextColorListener().onOk(null, Color.GREEN);
        Bitmap mono = image(addText("Hello", 3));
        assertTrue(has(mono, Color.GREEN));
        assertFalse(has(mono, Color.BLACK));
        // Two fonts give "Hello" different widths, and empty text adds no sticker.
        assertNotEquals(sans.getWidth(), mono.getWidth());
        assertNull(addText("", 0));
    }

    @Test
    public void anEmojiFromTheStripBecomesASticker() {
        View emojiButton = editor.findViewById(R.id.iv_addEmogies);
        // After two clicks on the emoji button, the strip must hold the 29 emoji.
        emojiButton.performClick();
        emojiButton.performClick();
        assertEquals(29, strip.getAdapter().getItemCount());
        clickInStrip(2);
        // Picking an emoji hides the strip with GONE, and the sticker shows emoj3, the emoji at
        // position 2, compared at its centre pixel (32,32).
        assertEquals(View.GONE, strip.getVisibility());
        Bitmap emoji = BitmapFactory.decodeResource(editor.getResources(), R.drawable.emoj3);
        assertEquals(emoji.getPixel(32, 32), image(stickers().get(0)).getPixel(32, 32));
    }

    @Test
    public void aStickerIsDraggedAndSelectedWhileTouched() {
        StickerView sticker = addText("Hi", 0);
        App.idle();
        // Read after idling, so the sticker's position comes from a finished layout.
        float x = sticker.getX();
        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        assertNotNull(sticker.getBackground());
        // The move is 60 pixels right of the down point, so the sticker moves 60 pixels.
        touch(sticker, MotionEvent.ACTION_MOVE, 65, 45);
        assertEquals(x + 60, sticker.getX(), 0.5f);
        touch(sticker, MotionEvent.ACTION_UP, 65, 45);
        assertNull(sticker.getBackground());

        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        // A click on the photo clears the border of a sticker that is being touched.
        editor.findViewById(R.id.framed_image_view).performClick();
        assertNull(sticker.getBackground());

        StickerView other = addText("Yo", 0);
        // Touching a second sticker after the first also clears the first one's border.
        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        touch(other, MotionEvent.ACTION_DOWN, 5, 5);
        touch(other, MotionEvent.ACTION_UP, 5, 5);
        assertNull(sticker.getBackground());
        assertNull(other.getBackground());
    }

    @Test
    public void saveWritesTheFramedPicture() {
        editor.findViewById(R.id.frame).performClick();
        clickInStrip(0);
        // The colour of frame 0 at (1,1) of its thumbnail, which must match the corner of the
        // saved picture.
        int frame = BitmapFactory.decodeResource(editor.getResources(), R.drawable.th_frame1).getPixel(1, 1);
        editor.findViewById(R.id.save).performClick();
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        File[] saved = App.savedFolder().listFiles();
        assertEquals(1, saved.length);
        // Eight digits, an underscore, six digits and then _Image.jpg, such as
        // 12345678_123456_Image.jpg.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}_Image\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        View layout = editor.findViewById(R.id.galleryImageLayout);
        // The saved width equals the gallery layout's width, so the layout is what is captured,
        // not the original bitmap.
        assertEquals(layout.getWidth(), picture.getWidth());
        // Three pixels in from the bottom-right corner is the frame, and just above the centre is
        // the red photo.
        assertTrue(near(picture.getPixel(picture.getWidth() - 3, picture.getHeight() - 3), frame));
        assertTrue(near(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2 - 20), Color.RED));
    }

    @Test
    public void shareSavesAndOffersTheFileThroughTheProvider() throws Exception {
        // Clears FileProvider's static root cache so its roots point at this test's external
        // storage.
        App.forgetFileProviderRoots();
        editor.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("republic.day.photo.frame.provider", stream.getAuthority());
        // The content URI's path ends with the save folder and the file name.
        assertTrue(stream.getPath().endsWith(App.savedFolder().getName() + "/" + editor.savedFile.getName()));
        assertTrue(editor.savedFile.exists());

        // Keeps the bytes of the first share. A drag on the photo through the window, then a
        // second share, must rewrite the same file with different bytes.
        byte[] shared = java.nio.file.Files.readAllBytes(editor.savedFile.toPath());
        int[] photo = new int[2];
        editor.findViewById(R.id.framed_image_view).getLocationInWindow(photo);
        View window = editor.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, photo[0] + 10, photo[1] + 10);
        touch(window, MotionEvent.ACTION_MOVE, photo[0] + 40, photo[1] + 10);
        touch(window, MotionEvent.ACTION_UP, photo[0] + 40, photo[1] + 10);
        editor.findViewById(R.id.share).performClick();
        assertFalse(java.util.Arrays.equals(shared, java.nio.file.Files.readAllBytes(editor.savedFile.toPath())));
    }

    @Test
    public void albumOpensTheGalleryOnceAllowedAndRateOpensTheStore() {
        // With permissions denied, the album button asks for them; once they are granted, it opens
        // ImageGallery.
        shadowOf(App.app()).denyPermissions(App.PERMISSIONS);
        editor.findViewById(R.id.album_frame).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).getNextStartedActivity().getAction());
        App.grant();
        editor.findViewById(R.id.album_frame).performClick();
        assertEquals(ImageGallery.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        editor.findViewById(R.id.rate_frame).performClick();
        assertEquals("market://details?id=republic.day.photo.frame", shadowOf(editor).getNextStartedActivity().getDataString());
        // checkActivities(true) makes Robolectric refuse intents that no activity handles, so the
        // second rate click starts nothing.
        shadowOf(App.app()).checkActivities(true);
        editor.findViewById(R.id.rate_frame).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backClosesAnOpenStripFirst() {
        editor.findViewById(R.id.frame).performClick();
        // The first back press only hides the open strip, and the second finishes the activity.
        editor.onBackPressed();
        assertNotEquals(View.VISIBLE, strip.getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void decodingScalesByFileSizeAndTurnsByExif() throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.outWidth = 4000;
        bounds.outHeight = 3000;
        // A 4000 by 3000 picture with a 250 by 250 target is sampled by 8, which leaves 500 by
        // 375; with a width of 200 the size is 1.
        assertEquals(8, FrameEditingActivity.calculateInSampleSize(bounds, 250, 250));
        bounds.outWidth = 200;
        assertEquals(1, FrameEditingActivity.calculateInSampleSize(bounds, 250, 250));

        // Orientation 3 turns the picture 180°, so the red half moves to the right and (35,10) is
        // red.
        Bitmap upsideDown = editor.loadCorrectedBitmap(App.jpeg("three.jpg", 40, 20, 3).getPath());
        assertTrue(near(upsideDown.getPixel(35, 10), Color.RED));
        // Orientation 8 makes the picture upright as 20 by 40 with red at the bottom, so (10,35)
        // is red.
        Bitmap left = editor.loadCorrectedBitmap(App.jpeg("eight.jpg", 40, 20, 8).getPath());
        assertEquals(40, left.getHeight());
        assertTrue(near(left.getPixel(10, 35), Color.RED));

        // Noise from a fixed seed of 1 compresses poorly even at quality 100, which makes a large
        // file, and it must decode 250 pixels wide.
        Bitmap noise = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        java.util.Random random = new java.util.Random(1);
        for (int x = 0; x < 500; x++) {
            for (int y = 0; y < 500; y++) {
                noise.setPixel(x, y, random.nextInt() | 0xFF000000);
            }
        }
        File big = new File(App.app().getCacheDir(), "big.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(big)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        assertEquals(250, editor.loadCorrectedBitmap(big.getPath()).getWidth());
    }
}
