/*
 * Single-method callback that hands over a file path rather than a bitmap.
 */
package os.com.editing.sticker;

/**
 * Told the path of the picture once StickerFragment has written the stickers into it.
 */
public interface OnStickerListener {
    void onStickerPhotoCompleted(String path);
}
