package republic.day.photo.frame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A picture the user can drag over the photo. It shows a border while it is touched.
 */
public class StickerView extends FrameLayout {
    /**
     * The image of the sticker made last; its maker fills it right after the constructor.
     */
    public static ImageView imageView;

    private final int touchSlop;
    private float lastRawX;
    private float lastRawY;
    private boolean dragged;

    public StickerView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                dragged = false;
                GradientDrawable border = new GradientDrawable();
                border.setStroke(4, Color.rgb(255, 111, 0));
                setBackground(border);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;
                if (dragged || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragged = true;
                    setX(getX() + dx);
                    setY(getY() + dy);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                clearSelection();
                if (!dragged) {
                    performClick();
                }
                break;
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
