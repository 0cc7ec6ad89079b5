/*
 * Holds one corner icon's drawable, gravity and touch action. Its centre x and y are
 * package-visible, so other code in this package places it before draw and contains use it.
 */
package os.com.editing.Extera;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A round icon drawn at one corner of the selected sticker. Gravity: 0 left top, 1 right top,
 * 2 left bottom, 3 right bottom.
 */
public class BitmapStickerIcon {
    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;
    float x;
    float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    int getGravity() {
        return gravity;
    }

    void draw(Canvas canvas, float radius) {
        if (drawable == null) {
            return;
        }
        // Drawn as a square with sides of 2·radius centred on (x, y).
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }

    boolean contains(float px, float py, float radius) {
        float dx = px - x;
        float dy = py - y;
        // Hit test on a circle, compared squared: radius 30 and a touch 20 right and 20 down gives
        // 800 ≤ 900, a hit. Without a drawable the icon is not drawn but can still be hit.
        return dx * dx + dy * dy <= radius * radius;
    }
}
