/*
 * Icon handler that acts only on drags: each move goes to StickerView.zoomAndRotateCurrentSticker,
 * which measures it against the press recorded by the view.
 */
package os.com.editing.Extera;

import android.view.MotionEvent;

/**
 * Scales and turns the selected sticker about its centre while its icon is dragged.
 */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
