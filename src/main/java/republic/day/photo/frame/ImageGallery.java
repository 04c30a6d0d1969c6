/*
 * Shows the .jpg and .png files from a folder under external storage in a two-column grid, with a
 * text and an emoji in place of the grid when there are none. onCreate builds pictureFiles through
 * loadPictures and hands that same list to PictureAdapter. onResume clears and refills the list
 * and notifies the adapter, so files changed while away appear on return. Tapping a picture opens
 * FullImageView with its position. An interstitial is requested on each create, and a banner only
 * when online.
 */
package republic.day.photo.frame;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGallery extends AppCompatActivity {
    List<String> pictureFiles;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    TextView statusText;
    ImageView emojiView;
    private InterstitialAd fullscreenAd;

    /**
     * Appends to pictureFiles without clearing it, so a refresh has to clear first, as onResume
     * does.
     */
    private void loadPictures() {
        try {
            String dir = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_file_path);
            Log.d("test", "onStart: " + dir);
            File file = new File(dir);
            // listFiles returns null when the folder is missing or unreadable. The loop then
            // throws and the catch below swallows it, so the list stays empty and the grid and
            // empty-state visibility are left as they were.
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                // The suffix test is case-sensitive, so a name such as photo.JPG is skipped. The
                // order follows listFiles, which promises none.
                if (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith(".png")) {
                    pictureFiles.add(files[i].getAbsolutePath());
                }
            }
            // The grid shows while there are pictures, the empty state while there are none.
            boolean none = pictureFiles.isEmpty();
            recyclerView.setVisibility(none ? View.GONE : View.VISIBLE);
            statusText.setVisibility(none ? View.VISIBLE : View.GONE);
            emojiView.setVisibility(none ? View.VISIBLE : View.GONE);
        } catch (Exception ignored) {
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        // True only when an active network exists and reports itself both available and connected.
        // The network info is fetched afresh for each of the three checks.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Builds a new interstitial on each call and shows it from onAdLoaded as soon as loading
     * finishes. Errors and the other events are ignored, so a failed load shows nothing.
     */
    public void showFullscreenAd() {
        fullscreenAd = new InterstitialAd(this, getString(R.string.fb_second_fullscreen));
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_image_gallary);
        showFullscreenAd();
        if (isNetworkAvailable()) {
            BannerView bv = findViewById(R.id.banner3);
            bv.setVisibility(View.VISIBLE);
            BannerAdRequest bar = new BannerAdRequest();
            bv.loadAd(bar);
        }
        recyclerView = findViewById(R.id.savedPicturesRecView);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 30 off-screen rows bound, so scrolling back to them skips rebinding and
        // reloading the image.
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        layoutManager = new GridLayoutManager(this, 2);
        statusText = findViewById(R.id.statTxt2);
        emojiView = findViewById(R.id.cryingEmoji);
        recyclerView.setLayoutManager(layoutManager);
        // Created before loadPictures, which adds to it. statusText and emojiView are found before
        // this point because loadPictures sets their visibility.
        pictureFiles = new ArrayList<>();
        loadPictures();
        // The cast holds because pictureFiles was built as an ArrayList. The adapter keeps this
        // same list, so the clear and reload in onResume change what it shows.
        adapter = new PictureAdapter((ArrayList<String>) pictureFiles, this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // On first launch onCreate and onResume both run, so the folder is scanned twice, and the
        // second scan replaces the first.
        pictureFiles.clear();
        loadPictures();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public class PictureAdapter extends RecyclerView.Adapter {
        List<String> paths = new ArrayList<>();

        public PictureAdapter(ArrayList<String> pictures, Context context) {
            // Keeps the caller's list object rather than a copy, so getItemCount tracks the
            // activity's changes.
            paths = pictures;
        }

        public PictureViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pictures_template, parent, false);
            return new PictureViewHolder(view);
        }

        public void bindPicture(PictureViewHolder holder, int pos) {
            File image = new File(paths.get(pos));
            // fit and centerCrop scale the file to the ImageView's measured size and crop it to
            // fill. On a failed load only a log line is written and no error image is set.
            Picasso.with(ImageGallery.this).load(image).fit().networkPolicy(NetworkPolicy.OFFLINE).centerCrop().into(holder.imageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    Log.d("test", "onError: ");
                }
            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPicture((PictureViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        class PictureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;
            ImageButton actionButton;

            public PictureViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                actionButton = itemView.findViewById(R.id.imgBdon);
                imageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ImageGallery.this, FullImageView.class);
                // The position travels as a string under the key pos. It is -1 (NO_POSITION) if
                // the row's adapter position is unknown at the moment of the tap.
                intent.putExtra("pos", "" + getAdapterPosition());
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
            }
        }
    }
}
