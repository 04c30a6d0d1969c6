/*
 * Fills a RecyclerView with frame thumbnails. A tap applies the matching frame drawable as the
 * background of a supplied ImageView, then hides the list. RecyclerView's onCreateViewHolder and
 * onBindViewHolder forward to createItemView and bindItem. The row count comes from frameItems,
 * with thumbItems read at the same positions.
 */
package republic.day.photo.frame;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter {
    private List<FrameThumbItem> thumbItems;
    private ImageView background;
    RecyclerView recyclerView;
    List<FrameItem> frameItems;

    public FrameAdapter(List<FrameThumbItem> thumbItems, ImageView background, RecyclerView recyclerView, List<FrameItem> frameItems) {
        this.thumbItems = thumbItems;
        this.background = background;
        this.recyclerView = recyclerView;
        this.frameItems = frameItems;
    }

    public FrameViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movie_list_row, parent, false);
        return new FrameViewHolder(view);
    }

    public void bindItem(FrameViewHolder holder, int pos) {
        final FrameThumbItem thumbItem = thumbItems.get(pos);
        // thumbItems and frameItems are read in parallel by position. The count comes from
        // frameItems, so thumbItems needs at least as many entries or get throws.
        final FrameItem frameItem = frameItems.get(pos);
        holder.imageView.setImageResource(thumbItem.getThumbnailResource());
        // A new listener is set on every bind and captures this position's frameItem, so a
        // recycled holder always applies the frame of the row it currently shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                background.setBackgroundResource(frameItem.getFrameResource());
                // INVISIBLE hides the list but keeps its layout space, unlike GONE.
                recyclerView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Logged at ASSERT priority on every call, and RecyclerView calls this often.
        Log.println(Log.ASSERT, "movilist", "" + frameItems.size());
        return frameItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds FrameViewHolder.
        bindItem((FrameViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public FrameViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.image456);
        }
    }
}
