/*
 * Shows a Drawable as a sticker whose size is the drawable's intrinsic size, drawn at the origin
 * of the sticker's own coordinates.
 */
package os.com.editing.Extera;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing an image at its own size.
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are set only here, so a later change in the drawable's intrinsic size is not
        // picked up.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        // A drawable with no intrinsic size reports -1; the minimum of 1 keeps the sticker from
        // being empty.
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.draw(canvas);
    }
}
