package republic.day.photo.frame;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows frame thumbnails. Tapping one sets the matching full frame as the background and hides the
 * list.
 */
public class MovieAdapter extends RecyclerView.Adapter {
    private List<FrameThumbItem> items;
    private ImageView background;
    RecyclerView recyclerView;
    List<FrameItem> rows;

    public MovieAdapter(List<FrameThumbItem> items, ImageView background, RecyclerView recyclerView, List<FrameItem> rows) {
        this.items = items;
        this.background = background;
        this.recyclerView = recyclerView;
        this.rows = rows;
    }

    public MovieViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movie_list_row, parent, false);
        return new MovieViewHolder(view);
    }

    public void bindItem(MovieViewHolder holder, int pos) {
        final FrameThumbItem item = items.get(pos);
        // items and rows are read in parallel by position. The count comes from rows, so items
        // needs at least as many entries or get throws.
        final FrameItem item2 = rows.get(pos);
        holder.imageView.setImageResource(item.getThumbnailResource());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                background.setBackgroundResource(item2.getFrameResource());
                // INVISIBLE keeps the list's layout space, unlike GONE.
                recyclerView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Logs at ASSERT level on every call.
        Log.println(Log.ASSERT, "movilist", "" + rows.size());
        return rows.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MovieViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MovieViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.image456);
        }
    }
}
