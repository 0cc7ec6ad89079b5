/*
 * Single-method callback passing the path of the written file, not the bitmap.
 */
package os.com.editing.text;

/**
 * Told the path of the picture once TextFragment has written the text into it.
 */
public interface OnTextListener {
    void onTextPhotoCompleted(String path);
}
