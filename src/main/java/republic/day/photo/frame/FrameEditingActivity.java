/*
 * Lets the user decorate one picture. It loads the image whose path arrives in the launching
 * intent, shows a downsampled copy, and offers overlay frames, sixteen effect variants, emoji and
 * text stickers. The composed layout can then be saved as a JPEG and shared. One horizontal
 * RecyclerView is reused for every picker: each button installs a new layout manager and adapter
 * in it. Effects are previewed on a small decoded copy (effectSourceBitmap) but applied to
 * originalBitmap, which is decoded at a sample rate chosen from the file size. savedFile records
 * whether the file on disk still matches the screen; touches and effect choices clear it, so the
 * next share writes a fresh file.
 */
package republic.day.photo.frame;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.media.ExifInterface;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * All pickers share recyclerView and galleryLayout. Sticker views are added directly to
 * galleryLayout, and clearStickerSelection only looks at its direct children.
 */
public class FrameEditingActivity extends Activity {
    public static File appDirectory;
    ImageView addTextButton;
    ImageView addEmojiButton;
    ImageView albumButton;
    ImageView colorButton;
    Bitmap editedBitmap;
    /**
     * Indexed by the position tapped in the font grid, so the FontAdapter built from this array
     * and addTextSticker must see the same order. Each name is loaded from the app's assets.
     */
    String[] fontFiles={"a.ttf","b.ttf","c.ttf","d.TTF","e.TTF","g.TTF","h.TTF","i.TTF","j.TTF","k.TTF","l.TTF","m.TTF","n.OTF","o.TTF"};

    ImageView effectButton;
    private EmojiAdapter emojiAdapter = null;
    EmojiItem emojiItem = null;
    int[] emojiResIds;
    RelativeLayout galleryLayout;
    Bitmap originalBitmap;
    FramedImageView framedImageView;
    ImageView frameButton;
    FrameItem frameItem = null;
    public Integer[] frameResIds;
    public Integer[] frameThumbResIds;
    ImageView frameOverlayView;
    private FrameAdapter frameAdapter;
    private List<FrameItem> frameItemList = new ArrayList<>();
    private List<EmojiItem> emojiItemList = new ArrayList<>();
    volatile boolean running;
    int screenWidth;
    private RecyclerView recyclerView;
    /**
     * Each new text sticker takes this id and then increments it, so ids run 1000, 1001, 1002 and
     * so on in creation order.
     */
    int nextStickerId;
    int screenHeight;
    LinearLayout saveLine;

    int textColor;
    EditText textInput;
    ImageView saveButton;ViewGroup imageContainer;
    /**
     * Holds the last JPEG written by saveBitmap, or null when the picture may have changed since
     * then. Share saves again only when this is null.
     */
    File savedFile;
 ImageView shareButton;
    FrameThumbItem frameThumbItem = null;
    private List<Object> allThumbItems = new ArrayList<>();
    private List<FrameItem> frameItems = new ArrayList<>();
    private List<FrameThumbItem> frameThumbItems = new ArrayList<>();
    /**
     * Checked by the image tap, save, share and back handlers. Only hideGalleryPanel is shown
     * resetting it.
     */
    boolean panelVisible;
    int selectedIndex;
    RelativeLayout mainLayout;


    ImageView rateButton;
    String imagePath;

    /**
     * frameResIds and frameThumbResIds are parallel arrays. onCreate walks both with
     * frameResIds.length, so they must keep the same length and order, or the thumbnail loop reads
     * past the end of frameThumbResIds.
     */
    public FrameEditingActivity() {
       frameResIds = new Integer[]{R.drawable.frame1,R.drawable.frame2,R.drawable.frame3,R.drawable.frame4,R.drawable.frame5,R.drawable.frame6,R.drawable.frame7,R.drawable.frame8,R.drawable.frame9,R.drawable.frame10,R.drawable.frame11,R.drawable.frame12};
        frameThumbResIds = new Integer[] {R.drawable.th_frame1,R.drawable.th_frame2,R.drawable.th_frame3,R.drawable.th_frame4,R.drawable.th_frame5,R.drawable.th_frame6,R.drawable.th_frame7,R.drawable.th_frame8,R.drawable.th_frame9,R.drawable.th_frame10,R.drawable.th_frame11,R.drawable.th_frame12};
        this.emojiResIds = new int[]{R.drawable.emoj1,R.drawable.emoj2,R.drawable.emoj3,R.drawable.emoj4,R.drawable.emoj5,R.drawable.emoj6,R.drawable.emoj7,R.drawable.emoj8,R.drawable.emoj9,R.drawable.emoj10,R.drawable.emoj11,R.drawable.emoj12,R.drawable.emoj13,R.drawable.emoj14,R.drawable.emoj15,R.drawable.emoj16,R.drawable.emoj17,R.drawable.emoj18,R.drawable.emoj19,R.drawable.emoj20,R.drawable.emoj21,R.drawable.emoj22,R.drawable.emoj23,R.drawable.emoj24,R.drawable.emoj25,R.drawable.emoj26,R.drawable.emoj27,R.drawable.emoj28,R.drawable.emoj29};
        this.frameThumbItem = null;

        this.panelVisible = false;
        this.selectedIndex = 0;
        this.running = true;
        this.nextStickerId = 1000;
        this.textColor=Color.BLACK;
    }

    /**
     * Result of the colour picker opened from the text dialog. The colour goes into the dialog's
     * input field and into textColor, which the next text sticker uses. Cancelling keeps the
     * previous colour.
     */
    class TextColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
        TextColorListener() {
        }

        @Override
        public void onCancel(AmbilWarnaDialog dialog) {

        }

        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
            FrameEditingActivity.this.textInput.setTextColor(color);
            FrameEditingActivity.this.textColor=color;



        }
    }

    /**
     * Fills the shared RecyclerView with one preview per effect index. Tapping a preview reapplies
     * that same index to the full originalBitmap rather than reusing the preview.
     */
    private class EffectAdapter extends RecyclerView.Adapter {
        ArrayList<Bitmap> effectBitmaps;
        Bitmap sourceBitmap = null;
        int selectorBackground;
        View.OnClickListener itemClickListener;

        public EffectAdapter(View.OnClickListener itemClickListener, Bitmap srcBitmap) {
            this.sourceBitmap = srcBitmap;
            this.itemClickListener = itemClickListener;
            TypedArray a = FrameEditingActivity.this.obtainStyledAttributes(R.styleable.Gallery1);
            // Reads the gallery item background from the theme. If the attribute is absent, the
            // fallback value 1 is returned as the resource id.
            this.selectorBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            a.recycle();
            generateEffects(this.sourceBitmap);
        }

        /**
         * Builds all sixteen previews (indices 0 to 15) up front, once for each time the effect
         * button is tapped. Position n in the list is therefore always effect n, which bindEffect
         * relies on. Index 0 is the source bitmap itself.
         */
        public void generateEffects(Bitmap source) {
            this.effectBitmaps = new ArrayList<>();
            for (int i = 0; i <= 15; i++) {
                effectBitmaps.add(FrameEditingActivity.this.applyEffect(source, i));
            }
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEffectViewHolder(parent, viewType);
        }

        public EffectViewHolder createEffectViewHolder(ViewGroup parent, int viewType) {
            return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_item, parent, false));
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEffect((EffectViewHolder) holder, position);
        }

        public void bindEffect(EffectViewHolder holder, final int position) {

            holder.imageView.setImageBitmap(this.effectBitmaps.get(position));
            holder.imageView.setBackgroundResource(this.selectorBackground);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The position doubles as the effect index. For example, tapping the fourth
                    // item (position 3) applies the green lighting filter to the full-size
                    // original.
                    FrameEditingActivity.this.editedBitmap = FrameEditingActivity.this.applyEffect(FrameEditingActivity.this.originalBitmap, position);
                    FrameEditingActivity.this.framedImageView.setImage(FrameEditingActivity.this.editedBitmap);
                    // The displayed picture has changed, so the next share must write a new file
                    // instead of reusing the old one.
                    FrameEditingActivity.this.savedFile = null;
                }
            });
        }

        public int getItemCount() {
            return effectBitmaps.size();
        }

        public class EffectViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public EffectViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.effectitem);
            }
        }
    }
    /**
     * onCreate reads the "index" and "pic" extras from the intent, decodes the picture twice (full
     * and small), and builds the frame lists. It wires every button and sets appDirectory last, so
     * the album button only works after onCreate has finished.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frames_activity);
        this.addTextButton = findViewById(R.id.iv_addText1);
        this.addEmojiButton = findViewById(R.id.iv_addEmogies);
        this.mainLayout = findViewById(R.id.main1);
        this.galleryLayout = findViewById(R.id.galleryImageLayout);
        this.framedImageView = findViewById(R.id.framed_image_view);
        this.rateButton = findViewById(R.id.rate_frame);
        this.albumButton = findViewById(R.id.album_frame);
        this.albumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                // From API 23 on, permissions are checked at run time. Either storage-read or
                // camera permission being granted is enough to open the gallery; otherwise the
                // permissions are requested with code 123 and nothing opens.
                if (Build.VERSION.SDK_INT >= 23) {
                    int permissionCheck = ContextCompat.checkSelfPermission(FrameEditingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permissionCheck2 = ContextCompat.checkSelfPermission(FrameEditingActivity.this, Manifest.permission.CAMERA);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED || permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
                        intent = new Intent(FrameEditingActivity.this.getApplicationContext(), ImageGallery.class);
                        // appDirectory is tested here, but when it is not a directory
                        // MainActivity.photoDirectory is the one created.
                        if (!FrameEditingActivity.appDirectory.isDirectory()) {
                            MainActivity.photoDirectory.mkdir();
                        }
                        FrameEditingActivity.this.startActivity(intent);
                        return;
                    }
                    FrameEditingActivity.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                    return;
                }
                intent = new Intent(FrameEditingActivity.this.getApplicationContext(), ImageGallery.class);
                if (!FrameEditingActivity.appDirectory.isDirectory()) {
                    MainActivity.photoDirectory.mkdir();
                }
                FrameEditingActivity.this.startActivity(intent);
            }
        });
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Opens the store page for this package. With no store app installed,
                    // ActivityNotFoundException is logged and the tap does nothing.
                    FrameEditingActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + FrameEditingActivity.this.getApplicationContext().getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping the picture dismisses whichever picker is showing and clears any sticker
        // selection.
        this.framedImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FrameEditingActivity.this.recyclerView.setVisibility(View.GONE);
                FrameEditingActivity.this.clearStickerSelection();
                if (FrameEditingActivity.this.panelVisible) {
                    FrameEditingActivity.this.hideGalleryPanel();
                }
            }
        });
        // Opens a full-screen dialog for text entry. Picking a font in its grid creates the
        // sticker with the text and the current colour and closes the dialog. Any exception while
        // building the dialog is swallowed, so the tap then has no visible effect.
        this.addTextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    FrameEditingActivity.this.recyclerView.setVisibility(View.INVISIBLE);

                    // A new dialog and input field are created on each tap. textInput is replaced
                    // each time, and the colour listener writes to the newest one.
                    final Dialog dialog = new Dialog(FrameEditingActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setCancelable(true);

                    dialog.setContentView(R.layout.text_tab_text_dialog);
                    FrameEditingActivity.this.textInput = dialog.findViewById(R.id.edtText);

                    FrameEditingActivity.this.colorButton = dialog.findViewById(R.id.bcolor);
                    FrameEditingActivity.this.textInput.setTextColor(FrameEditingActivity.this.textColor);
                    FrameEditingActivity.this.colorButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            FrameEditingActivity.this.openColorPicker();
                        }
                    });





                    // The grid position passed on a tap is used directly as the index into
                    // fontFiles.
                    FontAdapter customAdapter=new FontAdapter(FrameEditingActivity.this,fontFiles);
                    GridView gridView= dialog.findViewById(R.id.list);
                    gridView.setAdapter(customAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            FrameEditingActivity.this.addTextSticker(FrameEditingActivity.this.textInput.getText().toString(),position);

                            dialog.cancel();
                        }
                    });
                    dialog.show();







                } catch (Exception e) {
                }
            }
        });
        // screenWidth and screenHeight store the display size in pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.screenHeight = displaymetrics.heightPixels;
        this.screenWidth = displaymetrics.widthPixels;
        this.imageContainer = findViewById(R.id.galleryImageLayout);
        this.frameOverlayView = findViewById(R.id.imageViewFrame);
        this.frameButton = findViewById(R.id.frame);
        this.effectButton = findViewById(R.id.effect);
        this.saveButton = findViewById(R.id.save);
        this.shareButton = findViewById(R.id.share);
        this.recyclerView = findViewById(R.id.rvclre11);

        // getExtras() is used without a null check, so the activity must be started with the
        // "index" and "pic" extras present.
        Intent picturePickIntent = getIntent();
        this.selectedIndex = picturePickIntent.getExtras().getInt("index");
        this.imagePath = picturePickIntent.getExtras().getString("pic");
        // Full-resolution working copy that effects are applied to. The view gets a separate copy
        // decoded near 250 px.
        this.originalBitmap = loadCorrectedBitmap(this.imagePath);
        this.framedImageView.setImage(decodeScaledBitmap(this.imagePath));
        // Both loops fill two lists each with the same item objects. Thumbnail i and frame i share
        // an index, which the FrameAdapter receives in that matching order.
        int i = 0;
        while (i < this.frameResIds.length) {
            this.frameThumbItem = new FrameThumbItem(this.frameThumbResIds[i]);
            this.allThumbItems.add(this.frameThumbItem);
            this.frameThumbItems.add(this.frameThumbItem);
            i++;
        }
        int i2 = 0;
        while (i2 < this.frameResIds.length) {
            this.frameItem = new FrameItem(this.frameResIds[i2]);
            this.frameItems.add(this.frameItem);
            this.frameItemList.add(this.frameItem);
            i2++;
        }

        // A new FrameAdapter is built on each tap, with the thumbnails, the overlay view that
        // shows the chosen frame, the recycler and the full-size frames.
        this.frameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FrameEditingActivity.this.frameAdapter = new FrameAdapter(FrameEditingActivity.this.frameThumbItems, FrameEditingActivity.this.frameOverlayView, FrameEditingActivity.this.recyclerView, FrameEditingActivity.this.frameItemList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FrameEditingActivity.this, LinearLayoutManager.HORIZONTAL, false);
                FrameEditingActivity.this.recyclerView.setLayoutManager(linearLayoutManager);
                FrameEditingActivity.this.recyclerView.setAdapter(FrameEditingActivity.this.frameAdapter);

                FrameEditingActivity.this.recyclerView.setVisibility(View.VISIBLE);
            }
        });
        // Second small decode of the picture. It stays unchanged when effects are applied and is
        // the source of every effect preview.
        this.effectSourceBitmap = decodeScaledBitmap(this.imagePath);
        this.effectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FrameEditingActivity.this.recyclerView.setVisibility(View.VISIBLE);
                FrameEditingActivity.this.recyclerView.setLayoutManager(new LinearLayoutManager(FrameEditingActivity.this, LinearLayoutManager.HORIZONTAL, false));
                // The EffectAdapter constructor renders all sixteen previews synchronously, so
                // this tap waits for every filter to run on the small bitmap.
                FrameEditingActivity.this.recyclerView.setAdapter(FrameEditingActivity.this.new EffectAdapter(this, FrameEditingActivity.this.effectSourceBitmap));
            }
        });

        // The save line is hidden, the picker closed and stickers unselected before the container
        // is drawn. The save line is shown again after the capture.
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FrameEditingActivity.this.recyclerView.setVisibility(View.GONE);
                FrameEditingActivity.this.saveLine = findViewById(R.id.saveline);
                FrameEditingActivity.this.saveLine.setVisibility(View.GONE);
                FrameEditingActivity.this.clearStickerSelection();
                if (FrameEditingActivity.this.panelVisible) {
                    FrameEditingActivity.this.hideGalleryPanel();
                }
                // Captures the image container (picture, frame overlay and stickers) at its
                // on-screen size and writes it as a JPEG, which also sets savedFile.
                FrameEditingActivity.this.saveBitmap(FrameEditingActivity.captureView(FrameEditingActivity.this.imageContainer));


                // Shown again right after the save, so a following tap on share lands inside the
                // save line and keeps savedFile.
                FrameEditingActivity.this.saveLine.setVisibility(View.VISIBLE);

            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpg");
                String nameApp = FrameEditingActivity.this.getResources().getString(R.string.app_name);
                intent.putExtra(Intent.EXTRA_SUBJECT, nameApp);
                intent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry this '" + nameApp + "' at\nhttps://play.google.com/store/apps/details?id=" + FrameEditingActivity.this.getApplicationContext().getPackageName() + "\nThis photo Frame has been shared with you..\n");
                // Saves only when nothing has been written since the last effect choice or touch
                // outside the save line. Otherwise the earlier file is shared as it is.
                if (FrameEditingActivity.this.savedFile == null) {
                    FrameEditingActivity.this.recyclerView.setVisibility(View.GONE);
                    FrameEditingActivity.this.saveLine = findViewById(R.id.saveline);
                    FrameEditingActivity.this.saveLine.setVisibility(View.GONE);
                    FrameEditingActivity.this.clearStickerSelection();
                    if (FrameEditingActivity.this.panelVisible) {
                        FrameEditingActivity.this.hideGalleryPanel();
                    }
                    FrameEditingActivity.this.saveBitmap(FrameEditingActivity.captureView(FrameEditingActivity.this.imageContainer));
                }
                FrameEditingActivity.this.saveLine.setVisibility(View.VISIBLE);


                // The authority string must match the FileProvider declared for this app, and
                // savedFile must lie under a path that provider exposes. Otherwise getUriForFile
                // throws.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(FrameEditingActivity.this.getApplicationContext(), "republic.day.photo.frame.provider", FrameEditingActivity.this.savedFile));


                FrameEditingActivity.this.startActivity(Intent.createChooser(intent, "Share Via"));
            }
        });
        // Same relative path that saveBitmap resolves under external storage, but kept relative
        // here.
        appDirectory = new File(getResources().getString(R.string.app_file_path));
    }

     /**
      * Small EXIF-rotated decode of the picture, assigned in onCreate and handed to each new
      * EffectAdapter.
      */
     Bitmap effectSourceBitmap;

    /**
     * A touch outside the save line may change the picture (the photo, a sticker, a frame, an
     * emoji or the text), so the next share writes a fresh file.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect saveLineRect = new Rect();
        // When the save line is not visible on screen, getGlobalVisibleRect returns false and
        // every touch clears savedFile. Only a touch inside a visible save line keeps it.
        if (!findViewById(R.id.saveline).getGlobalVisibleRect(saveLineRect) || !saveLineRect.contains((int) event.getX(), (int) event.getY())) {
            this.savedFile = null;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reached only for touches no child view handled, such as empty screen areas, where any
     * sticker selection is dropped.
     */
    public boolean onTouchEvent(MotionEvent event) {
        clearStickerSelection();
        return super.onTouchEvent(event);
    }

    /**
     * Renders the text once into a bitmap and wraps it in a new StickerView added to
     * galleryLayout, so text later behaves like an image sticker. Errors such as a missing font
     * asset are swallowed, and no sticker is then added.
     */
    private void addTextSticker( String text,int fontIndex) {
        try {
            // fontIndex comes from the font grid and must be below fontFiles.length (14); a larger
            // one throws and is silently ignored.
            String fontPath=fontFiles[fontIndex];
            final Typeface font = Typeface.createFromAsset(getAssets(), fontPath);
            Paint paint=new Paint();
            paint.setTextSize(100); // set text size
            paint.setTypeface(font); // set the typeface
            paint.setColor(this.textColor); // set text color
            paint.setTextAlign(Paint.Align.LEFT); // set text align
            int width = (int) (paint.measureText(text) + 0.5f); // round
            float baseline = (int) (-paint.ascent() + 0.5f); // ascent() is negative
            // The extra 50 px leave room below the descent. For example, with ascent -93 and
            // descent 24, the baseline is 93 and the height is 93 + 24 + 50 = 167.
            int height = (int) (baseline + paint.descent() + 50.0f);
            // With empty text the measured width is 0, which createBitmap rejects. The exception
            // is swallowed and no sticker appears.
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawText(text, 0, baseline, paint);
            BitmapDrawable myDrawable = new BitmapDrawable(getResources(), image);
            // The rendered text reaches the sticker through StickerView.imageView, set straight
            // after the view is created and before it is added.
            StickerView stickerView = new StickerView(this);
            StickerView.imageView.setImageDrawable(myDrawable);
            this.galleryLayout.addView(stickerView);
            stickerView.setId(this.nextStickerId);
            this.nextStickerId++;
            stickerView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    FrameEditingActivity.this.clearStickerSelection();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Compresses the bitmap into memory first and then writes the bytes to a timestamped file. It
     * asks the media scanner to index the file and shows a toast. On IOException only the stack
     * trace is logged.
     */
    private void saveBitmap(Bitmap bitmap) {
        // Names have one-second resolution, for example 20240101_093015_Image.jpg. Two saves in
        // the same second resolve to the same file; createNewFile then returns false and the
        // stream overwrites it.
        String imageName=new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageName=imageName+"_Image";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100 , bytes);
        // Resolved under the external storage root. mkdirs creates any missing parent folders.
        File finalDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_file_path));
        if (!finalDirectory.isDirectory()) {
            finalDirectory.mkdirs();
        }
        this.savedFile = new File(finalDirectory, imageName+".jpg");
        try {
            this.savedFile.createNewFile();
            FileOutputStream out = new FileOutputStream(this.savedFile);
            out.write(bytes.toByteArray());
            out.close();
            scanMediaFile(this.savedFile);
            Toast.makeText(getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_LONG).show();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Indexes the new file so gallery apps can list it. The completion callback does nothing.
     */
    private void scanMediaFile(File photo) {
        MediaScannerConnection.scanFile(this, new String[]{photo.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * The view must already be laid out. A width or height of 0 makes createBitmap throw. RGB_565
     * keeps no alpha, so transparent areas come out opaque.
     */
    public static Bitmap captureView(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        v.draw(new Canvas(returnedBitmap));
        return returnedBitmap;
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, stay above the request.
     * For 4000 x 3000 with 250 x 250, the halves 2000 x 1500 give 1, 2, 4 and then 8, since 2000 /
     * 8 = 250 is no longer above 250. The result is 8, decoding about 500 x 375. Images not larger
     * than the request get 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns a mutable ARGB_8888 copy, so the input bitmap is left as it was.
     */
    private Bitmap toGrayscale(Bitmap sourceBitmap) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        Bitmap rbm = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(f);
        // The copy is drawn onto itself through the zero-saturation filter, which replaces each
        // pixel with its grey value.
        new Canvas(rbm).drawBitmap(rbm, 0.0f, 0.0f, paint);
        return rbm;
    }


    /**
     * The picker opens on the current textColor. Any failure to show it is swallowed.
     */
    public void openColorPicker() {
        try {
            new AmbilWarnaDialog(this, this.textColor, new FrameEditingActivity.TextColorListener()).show();
        } catch (Exception e) {
        }
    }


    /**
     * Only clears selection and hides the recycler. The adapter stays installed until a button
     * replaces it.
     */
    private void hideGalleryPanel() {
        clearStickerSelection();
        this.recyclerView.setVisibility(View.INVISIBLE);
        this.panelVisible = false;
    }

    /**
     * The first back press closes an open picker. Only a press with nothing open recycles
     * originalBitmap and leaves, so no effect may be applied to it afterwards.
     */
    public void onBackPressed() {
        if (this.panelVisible || this.recyclerView.getVisibility() == View.VISIBLE) {
            hideGalleryPanel();
            return;
        }
        this.originalBitmap.recycle();
        System.gc();
        super.onBackPressed();
    }

    /**
     * Each case returns a new bitmap, except index 0 and any index outside 1 to 15, which return
     * the input object itself. Callers then share one bitmap with the source.
     */
    public Bitmap applyEffect(Bitmap original, int effectIndex) {
        switch (effectIndex) {
            case 1:
                return applyTintFilter(original);
            case 2:
                return applyLightingFilter(original, Color.RED);
            case 3:
                return applyLightingFilter(original, Color.GREEN);
            case 4:
                return applyLightingFilter(original, Color.BLUE);
            case 5:
                return applyLightingFilter(original, Color.GRAY);
            case 6:
                return applyLightingFilter(original, Color.MAGENTA);
            case 7:
                return applyLightingFilter(original, Color.YELLOW);
            case 8:
                return applyLightingFilter(original, Color.rgb(50, 200, 50));
            case 9:
                return applyLightingFilter(original, Color.CYAN);
            case 10:
                return applyLightingFilter(original, Color.DKGRAY);
            case 11:
                return applyLightingFilter(original, Color.LTGRAY);
            case 12:
                return applyLightingFilter(original, Color.rgb(200, 100, 100));
            case 13:
                return applyLightingFilter(original, Color.rgb(200, 100, 200));
            case 14:
                return applyLightingFilter(original, Color.rgb(150, 150, 50));
            case 15:
                return toGrayscale(original);
            default:
                return original;
        }
    }

    /**
     * Builds a warm monochrome version. Every pixel is set from the source's average channel with
     * red raised by 40 and green by 20, each capped at 255. For example, (100, 150, 200) averages
     * to 150 and becomes (190, 170, 150).
     */
    public Bitmap applyTintFilter(Bitmap sourceBitmap) {
        int height = sourceBitmap.getHeight();
        int width = sourceBitmap.getWidth();
        Bitmap grayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        float sat = 0.3f;
        float lum = 0.3f;
        cm.setScale(lum, sat, lum, 1.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, paint);
        // Reads and writes one pixel at a time with getPixel and setPixel. Cost grows with width
        // times height, which is why previews use the small bitmap.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int c = sourceBitmap.getPixel(x, y);
                int r = Color.red(c);
                int g = Color.green(c);
                int b = Color.blue(c);
                int sum = b + g + r;
                int gray = sum / 3;
                int red = gray + 40;
                int green = gray + 20;
                if (red > 255) {
                    red = 255;
                }
                if (green > 255) {
                    green = 255;
                }
                // Color.rgb sets alpha to 255, so the source's transparency is not carried over.
                grayscale.setPixel(x, y, Color.rgb(red, green, gray));
            }
        }
        return grayscale;
    }

    /**
     * The multiply colour scales each channel by its own component over 255. The add value 1 is
     * the colour int 0x000001, which adds 1 to blue only. With Color.RED, the pixel (100, 150,
     * 200) becomes (100, 0, 1).
     */
    public Bitmap applyLightingFilter(Bitmap bmpOriginal, int color) {
        // The copy covers width - 1 by height - 1 pixels of the source, starting at its top-left
        // corner.
        Bitmap bmp = Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth() - 1, bmpOriginal.getHeight() - 1);
        Paint p = new Paint();
        p.setColorFilter(new LightingColorFilter(color, 1));
        Canvas c = new Canvas(bmp);
        c.drawBitmap(bmp, 0.0f, 0.0f, p);
        c.save();
        c.restore();
        return bmp;
    }

    /**
     * Decodes in two passes. The first reads only the bounds to pick a power-of-two sample size
     * for about 250 x 250, the second decodes at that size. The result is then rotated to match
     * the EXIF orientation.
     */
    public Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // inSampleSize must be set before the second decode and inJustDecodeBounds cleared,
        // otherwise decodeFile again returns only the dimensions.
        options.inSampleSize = calculateInSampleSize(options, 250, 250);
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        try {
            // A missing or unknown orientation leaves the matrix as identity, so the createBitmap
            // below keeps the image as decoded. Only an IOException skips that step.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270.0f);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Walks only direct children of galleryLayout and asks each StickerView among them to clear
     * its selection; other views are skipped.
     */
    public void clearStickerSelection() {
        for (int i = 0; i < this.galleryLayout.getChildCount(); i++) {
            if (this.galleryLayout.getChildAt(i) instanceof StickerView) {
                ((StickerView) this.galleryLayout.getChildAt(i)).clearSelection();
            }
        }
    }

    /**
     * Picks the sample size from the file size rather than the pixel size, then decodes and
     * rotates by EXIF. BitmapFactory rounds the sample size down to a power of two, so 7 acts as
     * 4, 12 as 8 and 3 as 2.
     */
    public Bitmap loadCorrectedBitmap(String picturePath) {
        long fileSizeInBytes = getFolderSize(new File(picturePath));
        Log.println(Log.ASSERT, "orientation", fileSizeInBytes + "");
        int scale = 7;
        // Kilobytes here are 1000 bytes. A 2,400,000-byte file is 2400 KB and falls in the 1500 to
        // 2999 band, giving 7.
        long fileSizeInKB = fileSizeInBytes / 1000;
        if (fileSizeInKB <= 250) {
            Log.println(Log.ASSERT, "2", "2");
            scale = 1;
        } else if (fileSizeInKB > 251 && fileSizeInKB < 800) {
            Log.println(Log.ASSERT, "22", "22");
            scale = 2;
        } else if (fileSizeInKB <= 801 || fileSizeInKB >= 1200) {
            if (fileSizeInKB <= 1201 || fileSizeInKB >= 1500) {
                if (fileSizeInKB >= 1500 && fileSizeInKB < 3000) {
                    scale = 7;
                } else if (fileSizeInKB >= 3000 && fileSizeInKB <= 4500) {
                    scale = 12;
                } else if (fileSizeInKB >= 4500) {
                    scale = 16;
                } else {
                    scale = 1;
                }
            } else {
                scale = 4;
            }
        } else {
            scale = 3;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap retBmp =  BitmapFactory.decodeFile(picturePath,options);


        ExifInterface ei = null;
        try {
            ei = new ExifInterface(picturePath);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // ORIENTATION_NORMAL is the default when the tag is absent, and the matrix then stays
        // identity.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180.0f);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90.0f);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270.0f);
        }
        // With filter set to true the rotation is smoothed. For 90 and 270 degrees the output
        // swaps width and height.
        return Bitmap.createBitmap(retBmp, 0, 0, retBmp.getWidth(), retBmp.getHeight(), matrix, true);
    }


    /**
     * A plain file gives its length directly. A directory is walked breadth-first through a queue,
     * adding the length of every entry, including subdirectory entries themselves. null or a
     * missing path gives 0.
     */
    public long getFolderSize(File f) {
        long size = 0;
        if (f != null && f.exists()) {
            if (!f.isDirectory()) {
                return f.length();
            }
            // Entries are taken from the front and subdirectories appended at the back, so each
            // level is summed before the next.
            List<File> dirs = new LinkedList<>();
            dirs.add(f);
            while (!dirs.isEmpty()) {
                File dir = dirs.remove(0);
                if (!dir.exists()) {
                    continue;
                } else {
                    File[] listFiles = dir.listFiles();
                    if (listFiles != null && listFiles.length != 0) {
                        for (File file : listFiles) {
                            size += file.length();
                            if (file.isDirectory()) {
                                dirs.add(file);
                            }
                        }
                    }
                }
            }
        }
        return size;
    }

    /**
     * Handles the emoji button by id. The emoji list is cleared and rebuilt from emojiResIds on
     * each tap, so repeated taps do not duplicate entries. The recycler is given a new
     * EmojiAdapter that can add stickers to galleryLayout.
     */
    public void finalclick(View v) {
    if(v.getId()==R.id.iv_addEmogies){
        this.emojiItemList.clear();
        for (int i = 0; i < this.emojiResIds.length; i++) {
            this.emojiItem = new EmojiItem(this.emojiResIds[i]);
            this.emojiItemList.add(this.emojiItem);
        }
        recyclerView=findViewById(R.id.rvclre11);
        // The adapter receives the recycler and galleryLayout directly, the same container that
        // save captures.
        this.emojiAdapter=new EmojiAdapter(FrameEditingActivity.this,this.emojiItemList,recyclerView,galleryLayout);
        LinearLayoutManager mlayoutmanager=new LinearLayoutManager(FrameEditingActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mlayoutmanager);
        recyclerView.setAdapter(emojiAdapter);
        recyclerView.setVisibility(View.VISIBLE);



    }

    }
}
