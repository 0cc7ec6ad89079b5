/*
 * Base for sticker content: subclasses give the box size and draw in local coordinates, while
 * StickerView places the box by editing matrix, reads mappedCorners and mappedCenter for the
 * border, icons and gestures, and hit-tests with contains.
 */
package os.com.editing.Extera;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * One item on a StickerView: its content is drawn in its own box (0,0)-(width,height), placed on
 * the view by a matrix, and may be mirrored.
 */
public abstract class Sticker {
    /**
     * Maps the local box to view pixels; StickerView rewrites it on add, drag, zoom and replace.
     */
    final Matrix matrix = new Matrix();
    boolean flipped;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    protected abstract void drawContent(Canvas canvas);

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            // Mirrors about the box centre so the content stays in its box; the flip is kept out
            // of matrix, so corners and hit tests are unaffected.
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    /** The four corners on the view: left top, right top, left bottom, right bottom. */
    float[] mappedCorners() {
        float[] pts = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    float[] mappedCenter() {
        float[] pts = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pts);
        return pts;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale has no inverse, and such a sticker is never hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= getWidth() && pt[1] <= getHeight();
    }
}
