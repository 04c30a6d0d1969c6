/*
 * Holds the drawable resource id of one full frame, which FrameAdapter applies as a background.
 */
package republic.day.photo.frame;

public class FrameItem {
    private final int frameResource;

    public FrameItem(int frameResource) {
        this.frameResource = frameResource;
    }

    public int getFrameResource() {
        return frameResource;
    }
}
