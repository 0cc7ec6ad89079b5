/*
 * Static helpers the editing screens use to load a picture from a file path, cap its size before
 * editing, and write the result back to the same path.
 */
package os.com.editing.Main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reading, downscaling and writing the picture the editor works on.
 */
public class Utils {
    private static final int MAX_SIDE = 1600;

    public static Bitmap getBitmapSdcard(String path) {
        // BitmapFactory returns null when the file can't be decoded, and scaleDown needs a bitmap.
        return BitmapFactory.decodeFile(path);
    }

    /** Shrinks the bitmap so that its longer side is at most MAX_SIDE pixels. */
    public static Bitmap scaleDown(Bitmap bitmap) {
        // E.g. 4000x3000 gives ratio 0.4 and a 1600x1200 result; a picture already within the cap
        // is returned as the same object.
        float ratio = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (ratio >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
    }

    /** Writes the bitmap over the file at path, as PNG or WEBP when the name says so, else JPEG. */
    public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        String name = path.toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG ignores the quality of 95; a false from compress is turned into an exception.
            if (!bitmap.compress(format, 95, out)) {
                throw new IOException("Could not write " + path);
            }
        }
    }
}
