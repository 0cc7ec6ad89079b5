/*
 * An icon action that ignores down and move and removes the current sticker from the view on
 * release.
 */
package os.com.editing.Extera;

import android.view.MotionEvent;

/**
 * Removes the selected sticker when its icon is released.
 */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
