package republic.day.photo.frame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.media.ExifInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Drives the app as a user does and plays the host's parts: the media provider, the camera and
 * the picker.
 */
class App {
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The media provider of the host: every row's _data is {@link #picture}. */
    public static class Media extends ContentProvider {
        static String picture;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals("_data") ? picture : columns[i].equals("_id") ? 1 : 0;
            }
            cursor.addRow(row);
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, "1");
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** A picker's provider that has no file path column. */
    public static class Documents extends Media {
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            return super.query(uri, new String[]{"_display_name"}, s, a, o);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity that the manifest declares, started as the host starts it. */
    static Activity start() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    static void grant() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** A JPEG of two colours (left red, right blue) with the given EXIF orientation. */
    static File jpeg(String name, int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
        exif.saveAttributes();
        return file;
    }

    /** Picks the picture from the main screen and returns the frame editor that it opens. */
    static FrameEditingActivity openEditor(File picture) throws Exception {
        Media.picture = picture.getAbsolutePath();
        Robolectric.buildContentProvider(Media.class).create("media");
        grant();
        Activity main = start();
        main.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent editor = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FrameEditingActivity.class, editor).setup().get();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * FileProvider keeps its roots in a static cache, but Robolectric gives every test its own
     * external storage folder: forget the roots of the tests before.
     */
    static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static File savedFolder() {
        return new File(Environment.getExternalStorageDirectory(), app().getString(R.string.app_file_path));
    }
}
