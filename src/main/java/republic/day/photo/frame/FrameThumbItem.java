/*
 * Holds the drawable resource id of one frame thumbnail, which FrameAdapter pairs by position with
 * a FrameItem.
 */
package republic.day.photo.frame;

public class FrameThumbItem {
    private final int thumbnailResource;

    public FrameThumbItem(int thumbnailResource) {
        this.thumbnailResource = thumbnailResource;
    }

    public int getThumbnailResource() {
        return thumbnailResource;
    }
}
