package republic.day.photo.frame;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The view that is displayed for the user
 * to move, zoom and rotate an image inside a frame.
 */
public final class FramedImageView extends View implements ScaleGestureDetector.OnScaleGestureListener, RotationDetector.RotationListener {

    /**
     * These bounds clamp userScale in onScale. XML attributes can override them.
     */
    private float minScale = 0.25f; //min zoom level
    private float maxScale = 5f; //max zoom level
    private boolean translateEnabled; // flag to check whether translate/move is enabled
    private boolean rotateEnabled; // flag to check whether rotating is enabled
    private float fitScale = 1f;// the fit scale of image to the screen
    private float userScale = 1f;//the user zoom level
    private Rect frameRect = new Rect();//The rect the frame bitmap is drawn into
    private Bitmap frame;//The frame bitmap
    private Bitmap image;//The image bitmap
    private float lastRotation = 0;
    private float rotation = 0;
    private float lastTouchX;//last touched position x
    private float lastTouchY;//last touch position y
    /**
     * -1 means no pointer is panning.
     */
    private int activePointerId = -1;// the pointer used for panning
    private PointF offset = new PointF();//The offset of image
    /**
     * This is in view pixels and moves with panning, so the pivot stays on the same image point.
     */
    private PointF rotationCenter = new PointF(); // The point the image is rotated around
    private ScaleGestureDetector scaleDetector;// scale detector for zooming
    private RotationDetector rotationDetector;// rotation of the image detector
    private int viewWidth; // The width of the view
    private int viewHeight; // The height of the view

    public FramedImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initAttributes(context, attributeSet);
    }

    /**
     * fit the image on the view of the screen.
     */
    public void fitImage() {
        if (image != null) {

            float scaledImageWidth = image.getWidth();
            float scaledImageHeight = image.getHeight();

            // The smaller ratio makes the whole image fit, centred. Example: a 1000x800 view and a
            // 2000x1000 image give min(0.5, 0.8) = 0.5, so the image is drawn at 1000x500 with
            // offset (0, 150). Before the first measure the view size is 0, so fitScale is 0 until
            // onMeasure calls this again.
            fitScale = Math.min(viewWidth / scaledImageWidth, viewHeight / scaledImageHeight);
            userScale = 1f;

            offset.x = (viewWidth - scaledImageWidth * fitScale) / 2;
            offset.y = (viewHeight - scaledImageHeight * fitScale) / 2;
            rotation = 0;
        }
    }

    /**
     * get the attributes of the image
     *
     * @param context      the context
     * @param attributeSet The attribute settings
     */
    protected void initAttributes(Context context, AttributeSet attributeSet) {


        if (attributeSet != null) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.FramedImageView, 0, 0);

            int imageId = attributes.getResourceId(R.styleable.FramedImageView_image, -1);
            if (-1 != imageId) {
                setImage(imageId);
            }

            int frameId = attributes.getResourceId(R.styleable.FramedImageView_frame, -1);
            if (-1 != frameId) {
                setFrame(frameId);
            }

            minScale = attributes.getFloat(R.styleable.FramedImageView_minScale, minScale);
            maxScale = attributes.getFloat(R.styleable.FramedImageView_maxScale, maxScale);
            translateEnabled = attributes.getBoolean(R.styleable.FramedImageView_translate, translateEnabled);
            rotateEnabled = attributes.getBoolean(R.styleable.FramedImageView_rotate, rotateEnabled);
            attributes.recycle();
        }

        // The detectors are created even without attributes, because onTouchEvent uses them
        // unconditionally.
        scaleDetector = new ScaleGestureDetector(context, this);
        rotationDetector = new RotationDetector(this);

    }

    @Override
    public void onRotationChanged(RotationDetector rotationDetector) {
        if (rotateEnabled) {
            // The pivot is taken only while the image is unturned: moving it under an earlier
            // rotation would make the image jump.
            if (rotation == 0) {
                rotationCenter.x = lastTouchX;
                rotationCenter.y = lastTouchY;
            }
            // Only the change since the previous callback is added. lastRotation is reset to 0 on
            // ACTION_UP and ACTION_CANCEL, so each new gesture starts from zero.
            rotation += rotationDetector.getAngle() - lastRotation;
            lastRotation = rotationDetector.getAngle();
            invalidate();
        }
    }

    /**
     * get the offset fo the image
     *
     * @return The Offset Point
     */

    public PointF getOffset() {
        // Returned as fractions of the view size. Before measurement the size is 0, and float
        // division gives Infinity or NaN.
        return new PointF(offset.x / viewWidth, offset.y / viewHeight);
    }

    /**
     * get the current rotation from the axis view
     *
     * @return The Rotation Float
     */
    @Override
    public float getRotation() {
        // This is negated to match the -rotation used in onDraw. It overrides View.getRotation, so
        // callers get this value instead of the view's own rotation property.
        return -rotation;
    }

    /**
     * get relative rotation from the rotation center of the current
     * view in which the image is in
     *
     * @return RotationCenter
     */
    public PointF getRotationCenter() {
        return new PointF(rotationCenter.x / viewWidth, rotationCenter.y / viewHeight);
    }

    /**
     * get the current zoom level of the user.
     *
     * @return The zoom level
     */

    public float getScale() {
        return userScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw translated and rotated frame's image
        if (image != null) {
            canvas.save();

            // Rotation is applied first, so its pivot is in view coordinates and unaffected by the
            // translate that follows. The offset centres the fitted image, and only moves with
            // panning when translating is enabled.
            if (rotateEnabled)
                canvas.rotate(-rotation, rotationCenter.x, rotationCenter.y);
            canvas.translate(offset.x, offset.y);

            // userScale is never applied here. onScale folds it into fitScale.
            canvas.scale(fitScale, fitScale);
            canvas.drawBitmap(image, 0, 0, null);
            canvas.restore();
        }

        // Draw frame above everything
        if (frame != null) {
            // The whole frame bitmap is stretched into frameRect, which is anchored at 0,0.
            canvas.drawBitmap(frame, null, frameRect, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The view takes the frame's aspect ratio. Example: a 600x900 frame in a 1080x1920 spec
        // gives min(1.8, 2.13) = 1.8, so the view is 1080x1620. An UNSPECIFIED dimension starts
        // from the frame's own size.
        if (frame != null) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            float desiredWidth = frame.getWidth();
            float desiredHeight = frame.getHeight();

            if (widthMode == MeasureSpec.UNSPECIFIED) {
                viewWidth = (int) desiredWidth;
            }
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                viewHeight = (int) desiredHeight;
            }

            float scale = Math.min(viewWidth / desiredWidth, viewHeight / desiredHeight);

            viewWidth = (int) (desiredWidth * scale);
            viewHeight = (int) (desiredHeight * scale);
        }

        // Every measure refits the image, which resets zoom, pan offset and rotation.
        fitImage();

        frameRect.right = viewWidth;
        frameRect.bottom = viewHeight;

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scale = scaleGestureDetector.getScaleFactor();

        float oldScale = userScale;
        float wantedScale = userScale * scale;
        userScale = Math.max(minScale, Math.min(wantedScale, maxScale));

        // This keeps fitScale equal to the base fit times userScale. Example: fit 0.5 with
        // userScale going from 1 to 2 gives 0.5 / 1 * 2 = 1.0.
        fitScale = fitScale / oldScale * userScale;

        // Redraw
        invalidate();

        // Because the detector resets its factor here, each factor is relative to the previous
        // callback, which is why the scale is multiplied.
        return true; // use true to reset scale factor
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Both detectors see every event before the pan handling below.
        scaleDetector.onTouchEvent(motionEvent);
        rotationDetector.onTouchEvent(motionEvent);
        super.onTouchEvent(motionEvent);

        try {
            final int action = motionEvent.getAction();
            switch (action & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN: {
                    final int pointerIndex = 0;

                    activePointerId = motionEvent.getPointerId(pointerIndex);

                    lastTouchX = motionEvent.getX(activePointerId);
                    lastTouchY = motionEvent.getY(activePointerId);

                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Any exception while reading pointer data, such as a -1 index from
                    // findPointerIndex, ends in the catch and returns false.
                    final int pointerIndex = motionEvent.findPointerIndex(activePointerId);

                    final float newX = motionEvent.getX(pointerIndex);
                    final float newY = motionEvent.getY(pointerIndex);

                    if (translateEnabled) {
                        offset.x += newX - lastTouchX;
                        offset.y += newY - lastTouchY;
                        rotationCenter.x += newX - lastTouchX;
                        rotationCenter.y += newY - lastTouchY;
                        invalidate();
                    }

                    lastTouchX = newX;
                    lastTouchY = newY;

                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // This finds the index of the lifted pointer. If it was the panning pointer,
                    // panning passes to the other of the first two pointers, and the last position
                    // is reset so the image does not jump.
                    int activePointer = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int pointerId = motionEvent.getPointerId(activePointer);

                    if (pointerId == activePointerId) {
                        int newPointerIndex = (activePointer == 0) ? 1 : 0;
                        lastTouchX = motionEvent.getX(newPointerIndex);
                        lastTouchY = motionEvent.getY(newPointerIndex);
                        activePointerId = motionEvent.getPointerId(newPointerIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    activePointerId = -1;
                    lastRotation = 0;
                    break;
                }
                default:
                    // Other actions, including ACTION_POINTER_DOWN, report the event as unhandled.
                    return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Set the frame dimension.
     *
     * @param resourceId The path in which the frame is performed at
     */
    public void setFrame(int resourceId) {
        setFrame(BitmapFactory.decodeResource(getResources(), resourceId));
    }

    /**
     * Set the frame dimensions to align with the screen resource
     *
     * @param bitmap The frame bitmap
     */

    public void setFrame(Bitmap bitmap) {
        frame = bitmap;
        // The view size depends on the frame, so a new layout pass is needed.
        requestLayout();
    }

    /**
     * set the image view from the resource path
     *
     * @param resourceId The path of the resource
     */
    public void setImage(int resourceId) {
        setImage(BitmapFactory.decodeResource(getResources(), resourceId));
    }

    /**
     * set the image view of the bitmap
     *
     * @param bitmap The bitmap for the image to view
     */
    public void setImage(Bitmap bitmap) {
        image = bitmap;
        // A new image resets zoom, offset and rotation.
        fitImage();
        invalidate();
    }

}
