/*
 * Gives a pager one page per picture file. Each page is a new ImageView decoded from its file and
 * added to the container. The view itself is returned as the page key, which isViewFromObject
 * matches by identity and destroyItem removes.
 */
package republic.day.photo.frame;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

/**
 * One page per picture file, showing the picture.
 */
public class ImageAdapter extends PagerAdapter {
    private final Context context;
    private final List<File> images;

    public ImageAdapter(Context context, List<File> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile decodes the whole file with no sampling and returns null for a file it cannot
        // read, which leaves the page blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(images.get(position).getAbsolutePath()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
