/*
 * Holds the drawable resource id of one emoji, which EmojiAdapter reads when it binds a cell.
 */
package republic.day.photo.frame;

public class EmojiItem {
    private final int emojiResource;

    public EmojiItem(int emojiResource) {
        this.emojiResource = emojiResource;
    }

    public int getEmojiResource() {
        return emojiResource;
    }
}
