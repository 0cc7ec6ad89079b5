/*
 * Icon handler that ignores press and drag and, on release, toggles the mirror flag of the
 * selected sticker through StickerView.flipCurrentSticker.
 */
package os.com.editing.Extera;

import android.view.MotionEvent;

/**
 * Mirrors the selected sticker left to right when its icon is released.
 */
public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
