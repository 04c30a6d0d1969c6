package republic.day.photo.frame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A picture the user can drag over the photo. It shows a border while it is touched, and a touch
 * that ends is handed on to its click listener.
 */
public class StickerView extends FrameLayout {
    /**
     * The image of the sticker made last; its maker fills it right after the constructor.
     */
    public static ImageView imageView;

    private float lastRawX;
    private float lastRawY;

    public StickerView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                GradientDrawable border = new GradientDrawable();
                border.setStroke(4, Color.rgb(255, 111, 0));
                setBackground(border);
                break;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                // then, as on a cancel, the border goes
            case MotionEvent.ACTION_CANCEL:
                clearSelection();
                break;
            default:
                break;
        }
        return true;
    }

    public void clearSelection() {
        setBackground(null);
    }
}
