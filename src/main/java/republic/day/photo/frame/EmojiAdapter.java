/*
 * Shows a list of emoji drawables as square image cells in a RecyclerView. Tapping a cell makes a
 * new StickerView, fills its image through the static StickerView.imageView, adds it to the
 * sticker layout and hides the list. The list to hide and the layout that takes the stickers are
 * both fixed at construction.
 */
package republic.day.photo.frame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * The strip of emoji. Tapping one puts it over the photo as a sticker and hides the strip.
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
    private final Context context;
    private final List<EmojiItem> emojiItems;
    private final RecyclerView recyclerView;
    private final RelativeLayout stickerLayout;

    public EmojiAdapter(Context context, List<EmojiItem> emojiItems, RecyclerView recyclerView, RelativeLayout stickerLayout) {
        this.context = context;
        this.emojiItems = emojiItems;
        this.recyclerView = recyclerView;
        this.stickerLayout = stickerLayout;
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // 64 dp turned into pixels, so on a density of 2.0 each cell is 128 by 128 pixels; the
        // margins below are raw pixels and are not scaled.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(8, 8, 8, 8);
        imageView.setLayoutParams(params);
        return new EmojiViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        // Final so the click listener can capture it; each bind sets a new listener, so a recycled
        // holder drops its old emoji.
        final int emojiResource = emojiItems.get(position).getEmojiResource();
        holder.imageView.setImageResource(emojiResource);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StickerView stickerView = new StickerView(context);
                // StickerView.imageView is static and is set by the constructor just above, so it
                // has to be filled right after the sticker is made, before any other StickerView
                // exists.
                StickerView.imageView.setImageResource(emojiResource);
                stickerLayout.addView(stickerView);
                // GONE hides the strip and also frees the space it took in the layout.
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return emojiItems.size();
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        EmojiViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
