package republic.day.photo.frame;

import android.view.MotionEvent;

/**
 * Measures how far the line between the first two pointers has turned since the second one went
 * down, in degrees, counter-clockwise positive, and tells the listener on every move.
 */
public class RotationDetector {
    public interface RotationListener {
        void onRotationChanged(RotationDetector rotationDetector);
    }

    private final RotationListener listener;
    private int firstId = -1;
    private int secondId = -1;
    private float startAngle;
    private float angle;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstId = event.getPointerId(0);
                secondId = -1;
                angle = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (firstId != -1 && secondId == -1) {
                    secondId = event.getPointerId(event.getActionIndex());
                    // A new pair goes on from the angle reached so far.
                    startAngle = lineAngle(event) + angle;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstId != -1 && secondId != -1) {
                    float turned = startAngle - lineAngle(event);
                    angle = ((turned % 360) + 540) % 360 - 180;
                    listener.onRotationChanged(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int liftedId = event.getPointerId(event.getActionIndex());
                if (liftedId == firstId) {
                    firstId = secondId;
                    secondId = -1;
                } else if (liftedId == secondId) {
                    secondId = -1;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstId = -1;
                secondId = -1;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The screen angle of the line from the first pointer to the second, in degrees.
     */
    private float lineAngle(MotionEvent event) {
        int first = event.findPointerIndex(firstId);
        int second = event.findPointerIndex(secondId);
        double dx = event.getX(second) - event.getX(first);
        double dy = event.getY(second) - event.getY(first);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
