/*
 * Home screen with four actions: take a photo, pick one from the gallery, open the saved-pictures
 * grid, or open a store search for more apps. The first two hand a file path to
 * FrameEditingActivity. A capture first inserts a blank MediaStore image row and asks the camera
 * to write into it. That row's Uri is kept across recreation through onSaveInstanceState, so
 * onActivityResult can read the path back from the _data column. On API 23 and later, each storage
 * or camera button checks its permissions; if one is missing, it requests all three and stops. Ads
 * start loading at creation, and back opens MoreAdd instead of leaving.
 */
package republic.day.photo.frame;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.appnext.base.Appnext;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;

public class MainActivity extends Activity {
    /**
     * Static and assigned at the end of onCreate from a string resource. The view-files handler
     * reads it and creates the folder when it is absent.
     */
    public static File photoDirectory;
    File photoFile;
    ImageView moreView;
    ImageView cameraView;
    ImageView galleryView;
    ImageView viewFilesView;
    private Uri cameraUri;
    /**
     * Set from the latest gallery result and read only within that same handler.
     */
    private Uri pickedUri;
    private InterstitialAd fullscreenAd;

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void showFullscreenAd() {
        fullscreenAd = new InterstitialAd(this, getString(R.string.fb_fullscreen));
        fullscreenAd.loadAd();
        fullscreenAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                fullscreenAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

    }

    /**
     * Request code 1 is the camera capture and 2 is the gallery pick. Any result other than
     * RESULT_OK, such as a cancel, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String[] projection = new String[]{"_id", "orientation", "_data"};
                // cameraUri is the row inserted just before the capture was started, kept in the
                // saved state if this activity was recreated meanwhile. The camera wrote the photo
                // into that row.
                Cursor cursor = getContentResolver().query(this.cameraUri, projection, null, null, null);
                assert cursor != null;
                cursor.moveToFirst();
                // getColumnIndexOrThrow throws if the row's provider has no _data column.
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                // The cursor is closed before the editor starts; only the path string is kept.
                cursor.close();
                Intent intent1 = new Intent(getApplicationContext(), FrameEditingActivity.class);
                intent1.putExtra("pic", path);
                // index is 0 for a camera photo and 1 for a picked one, and pic carries the file
                // path in both cases.
                intent1.putExtra("index", 0);
                startActivity(intent1);
            }
            if (requestCode == 2) {
                // The picker returns the chosen image's content Uri in the result Intent.
                this.pickedUri = data.getData();
                String[] pickedProjection = new String[]{"_data"};
                Cursor query = getContentResolver().query(this.pickedUri, pickedProjection, null, null, null);
                assert query != null;
                query.moveToFirst();
                // A picker whose provider has no file path column gives nothing to open.
                int column = query.getColumnIndex(pickedProjection[0]);
                String filepath = column == -1 ? null : query.getString(column);
                query.close();
                // A missing path ends the handler quietly, with no editor opened and no message
                // shown.
                if (filepath == null) return;
                Intent intent2 = new Intent(getApplicationContext(), FrameEditingActivity.class);
                intent2.putExtra("pic", filepath);
                intent2.putExtra("index", 1);
                startActivity(intent2);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes this screen; it opens MoreAdd on top
        // instead.
        Intent i = new Intent(getApplicationContext(), MoreAdd.class);
        startActivity(i);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a capture which outlives this activity instance, for example across a
        // rotation or after the process is reclaimed, can still find its row on return.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // On a fresh start savedInstanceState is null, and cameraUri stays unset until a capture
        // begins.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        // Both ad SDKs are initialized before showFullscreenAd and the banner make their first
        // requests.
        AudienceNetworkAds.initialize(this);
        Appnext.init(this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        showFullscreenAd();
        // The banner is requested only while a network is connected.
        if (isNetworkAvailable()) {
            BannerAdRequest bar = new BannerAdRequest();
            BannerView bv = findViewById(R.id.banner);
            bv.loadAd(bar);
        }
        cameraView = findViewById(R.id.camera);
        galleryView = findViewById(R.id.gallery);
        viewFilesView = findViewById(R.id.viewfiles);
        moreView = findViewById(R.id.more);

        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission checks apply from API 23. Below that level, the manifest
                // grants the permissions at install.
                if (Build.VERSION.SDK_INT >= 23) {
                    int readPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    // Permissions are requested while reading storage, which the picked file's path
                    // needs, is not granted. After a request, this tap ends, and the user must tap
                    // again.
                    if (readPermission != PackageManager.PERMISSION_GRANTED) {
                        // All three buttons send the same three-permission request with code 123,
                        // so granting once covers capture, pick and view.
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                123);
                        return;

                    }
                }
                try {
                    // Any failure to start the picker is swallowed, so the tap does nothing.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // The result comes back to onActivityResult under request code 2.
                    startActivityForResult(intent, 2);
                } catch (Exception ignored) {
                }
            }
        });
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= 23) {
                    int cameraPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                    int writePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // The capture needs the camera, and the MediaStore row needs writing storage.
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                123);
                        return;
                    }
                }
                try {
                    // An empty ContentValues inserts a blank image row. The camera is asked
                    // through EXTRA_OUTPUT to write its photo into that row, and onActivityResult
                    // then queries it for the path.
                    cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(cameraIntent, 1);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    activityNotFoundException.printStackTrace();
                }
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The positive button opens a store search for the publisher's apps; the negative
                // one only dismisses the dialog.
                AlertDialog.Builder alerBuilder = new AlertDialog.Builder(MainActivity.this);
                alerBuilder.setMessage("If Enjoy playing this app, you choose Our other more application,if download our Other app Then go to Store.Thanks for your Support!");
                String positiveText = "More App Now";

                alerBuilder.setPositiveButton(positiveText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri1 = Uri.parse("market://search?q=pub:Example Studio");
                                Intent i = new Intent(Intent.ACTION_VIEW, uri1);
                                // Uses the same flags and missing-store handling as
                                // MoreAdd.openStoreLink.
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                                try {
                                    startActivity(i);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                String negativeText = "No,Thanks";
                alerBuilder.setNegativeButton(negativeText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alerBuilder.create();
                alertDialog.show();
            }
        });
        viewFilesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= 23) {
                    int readPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    // Listing the saved pictures needs reading storage.
                    if (readPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                123);
                        return;

                    }

                }
                // mkdir creates only the last folder of the path and its result is ignored, so the
                // gallery opens whether or not creation succeeds.
                if (!photoDirectory.isDirectory())
                    photoDirectory.mkdir(); //checks if saved photo directory exists or not

                // ImageGallery lists its own folder, built from the external storage root plus the
                // same string resource.
                Intent intent = new Intent(getApplicationContext(), ImageGallery.class);
                startActivity(intent);
            }
        });
        // The photo goes in the external storage root when it is mounted. Otherwise it goes in the
        // app's private files folder.
        photoFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? new File(Environment.getExternalStorageDirectory(), "Cheti Chand photo.jpg") : new File(getFilesDir(), "Cheti Chand photo.jpg");
        // Set after the listeners are attached, which is still in time because they can only run
        // after onCreate returns.
        photoDirectory = new File(getResources().getString(R.string.app_file_path));
    }


}
