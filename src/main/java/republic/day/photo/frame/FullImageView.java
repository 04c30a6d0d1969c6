/*
 * Shows the app's saved frame images one per page and lets the user share or delete the current
 * one. onCreate loads the .jpg and .png files from the app's external storage folder into images,
 * wraps them in ImageAdapter and opens the page given by the pos extra. The bottom navigation then
 * dispatches to the WhatsApp share, the chooser share or the delete dialog. All three use
 * pager.getCurrentItem() as an index into images. Deleting shrinks that list and rebuilds the
 * pager, and the gallery screen opens once the list is empty.
 */
package republic.day.photo.frame;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the saved images in a viewpager and
 * lets the user share or delete them.
 */

public class FullImageView extends AppCompatActivity {
    ViewPager pager;
    /**
     * The adapter is built from this list, and deleteCurrentImage removes entries from it before
     * notifying the adapter, so the pager index and this list must stay in step.
     */
    List<File> images;
    ImageAdapter adapter;
    ImageView backButton;
    private InterstitialAd interstitialAd;

    /**
     * Show an alert dialog for deleting the image
     */
    private void showDeleteDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(FullImageView.this);
        alert.setTitle("Confirm Exit...");
        alert.setMessage("Are you sure, you want to delete?");
        // The button labelled NO is the positive one and only closes the dialog; deletion runs
        // from the negative button labelled YES.
        alert.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With an empty list there is nothing to delete, so the gallery opens instead.
                if (images.size() > 0) {
                    File file = new File(images.get(pager.getCurrentItem()).getAbsolutePath());
                    // Deletion is tried in up to three ways, each only if the file still exists:
                    // by absolute path, by canonical path, and finally by Context.deleteFile. That
                    // last call acts on a file of the same name in the app's private files
                    // directory.
                    file.delete();
                    if (file.exists()) {
                        try {
                            file.getCanonicalFile().delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (file.exists()) {
                                getApplicationContext().deleteFile(file.getName());
                            }
                        }
                    }
                    // The entry leaves the list only once its file is gone.
                    if (!file.exists()) {
                        Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
                        deleteCurrentImage();
                    }
                } else {
                    openImageGallery();
                }
            }
        });
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Opens the image gallery
     */
    private void openImageGallery() {
        startActivity(new Intent(FullImageView.this, ImageGallery.class));

    }

    /**
     * delete current image
     */
    private void deleteCurrentImage() {
        int oldPosition = pager.getCurrentItem();
        // The index is read before removal so the pager can land next to the deleted page.
        images.remove(oldPosition);

        if (images.size() <= 0) {
            openImageGallery();
        }
        adapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager rebuild its pages from the shortened list.
        pager.setAdapter(adapter);
        // Deleting the last page steps back by one: with three images and page 2 deleted, the size
        // becomes 2, so page 1 is shown. Otherwise the following image moves into the same index.
        if (oldPosition >= images.size()) {
            pager.setCurrentItem(oldPosition - 1);
        } else {
            pager.setCurrentItem(oldPosition);
        }
    }


    /**
     * Share the image
     * Share the image file
     */
    private void shareImage() {
        // With every picture deleted there is nothing to share.
        if (images.isEmpty()) return;

        String imagePath = images.get(pager.getCurrentItem()).getAbsolutePath();

        File imageFile = new File(imagePath);
        // The authority must match the FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), "republic.day.photo.frame.provider", imageFile);
        String appName = getResources().getString(R.string.app_name);


        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry this '" + appName + "' at\nhttps://play.google.com/store/apps/details?id="
                + getApplicationContext().getPackageName() + "\n" + "This photo Frame has been shared with you..\n");


        sendIntent.setType("image/jpeg");
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        // The chooser offers every app that accepts an image/jpeg send with the text and stream
        // extras.
        startActivity(Intent.createChooser(sendIntent, "Share Image Using"));
    }

    /**
     * Share the image to whatsapp
     */


    private void shareToWhatsApp() {
        if (images.isEmpty()) return;
        String imagePath = images.get(pager.getCurrentItem()).getAbsolutePath();

        File imageFile = new File(imagePath);
        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), "republic.day.photo.frame.provider", imageFile);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // setPackage limits the Intent to that one package, so when it is absent startActivity
        // throws ActivityNotFoundException, which is caught below.
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        sendIntent.setType("image/jpeg");
        // The read grant lets the receiving app open the FileProvider content URI.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }

    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        // True only when an active network exists and reports itself both available and connected;
        // with no active network the result is false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager
                .getActiveNetworkInfo().isAvailable() && connectivityManager
                .getActiveNetworkInfo().isConnected();
    }

    /**
     * Load images
     *
     * @return The files with an image extension.
     */
    List<File> loadImageFiles() {

        List<File> files = new ArrayList<>();
        try {
            // The folder name comes from the app_file_path string resource, under the external
            // storage root.
            File direct = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_file_path));
            Log.d("test", "onStart: " + Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_file_path));
            // listFiles returns null when the folder is missing or unreadable. The loop then
            // throws, the catch shows the message, and an empty list is returned. The pos index
            // from onCreate points into this list in the order listFiles gives.
            File[] fileNames = direct.listFiles();
            for (int i = 0; i < fileNames.length; i++) {
                // The suffix test is case-sensitive, so names ending in .JPG or .jpeg are skipped.
                if (fileNames[i].getName().endsWith(".jpg") || fileNames[i].getName().endsWith(".png")) {
                    files.add(fileNames[i]);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }


        return files;
    }

    public void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_fullscreen));
        interstitialAd.loadAd();

        // The ad is shown as soon as it has loaded; errors and the other callbacks do nothing.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pictures_items);

        // The banner is made visible and requested only when a connection exists at creation time.
        if (isNetworkAvailable()) {
            BannerView bannerView = findViewById(R.id.banner4);
            bannerView.setVisibility(View.VISIBLE);
            bannerView.loadAd(new BannerAdRequest());

        }

        String pos = getIntent().getStringExtra("pos").toString();
        int position = 0;
        try {
            // A pos that does not parse leaves position at 0.
            position = Integer.parseInt(pos); // any integer number
        } catch (Exception e) {
            Log.d("Error", "not parceable Int");
        }

        // Positions divisible by three request the interstitial: 0, 3 and 6 load it, while 4 does
        // not.
        if (position % 3 == 0) {
            loadInterstitialAd();
        }

        pager = findViewById(R.id.showItemsviewPager);
        BottomNavigationView bottomNavigationView = findViewById(R.id.picNavigation);
        backButton = findViewById(R.id.backArrow);
        images = loadImageFiles();
        adapter = new ImageAdapter(this, images);
        pager.setAdapter(adapter);
        // Selects the page at position in the freshly loaded list.
        pager.setCurrentItem(position);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.SetStatus:
                        shareToWhatsApp();
                        break;
                    case R.id.Share:
                        shareImage();
                        break;
                    case R.id.Delete:
                        showDeleteDialog();
                        break;
                }
                // Returning true marks the tapped item as selected for every id, including ids the
                // switch does not handle.
                return true;
            }
        });

    }
}
