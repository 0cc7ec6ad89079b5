/*
 * Holds the stickers in drawing order and the one selected, and turns touches into changes of that
 * sticker's matrix. A touch down picks either an icon of the selection or the topmost sticker
 * under the finger, and snapshots its matrix, its centre and the down point. Each move then
 * rebuilds the matrix from that snapshot, by a plain translation or, through ZoomIconEvent, a
 * scale and turn about the centre. Icon positions are set while drawing, so icon hits use the last
 * drawn frame.
 */
package os.com.editing.Extera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout (holding the picture) that draws stickers over its children. Touching a sticker
 * selects it and drags it; the selected one gets a border and the corner icons, whose events
 * delete, scale and turn, or flip it. Locked, it ignores touches and shows no icons.
 */
public class StickerView extends FrameLayout {
    /**
     * Index 0 is drawn first; the last is drawn on top and is hit-tested first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final Matrix downMatrix = new Matrix();
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private float downX;
    private float downY;
    /**
     * View position of the sticker centre at touch down; the pivot for zoom and turn.
     */
    private float[] downCenter = new float[2];

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        iconRadius = 14 * getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = new ArrayList<>(icons);
        invalidate();
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    /** Adds the sticker in the middle of the view and selects it. */
    public StickerView addSticker(Sticker sticker) {
        float viewW = getWidth();
        float viewH = getHeight();
        float scale = 1f;
        // Before layout the view has no size, so the sticker keeps its natural size and ends up
        // centred on the origin.
        if (viewW > 0 && viewH > 0) {
            float side = Math.max(sticker.getWidth(), sticker.getHeight());
            // Text fits 90% of the view width and is never enlarged; other stickers get their
            // longer side set to a third of the shorter view side, e.g. view 900x1200 and a
            // 600x400 bitmap give 900/3/600 = 0.5, shown at 300x200.
            scale = sticker instanceof TextSticker ? Math.min(1f, viewW * 0.9f / sticker.getWidth())
                    : Math.min(viewW, viewH) / 3f / side;
        }
        sticker.matrix.reset();
        sticker.matrix.postScale(scale, scale);
        // Centres the scaled box: in the example ((900-300)/2, (1200-200)/2) = (300, 500).
        sticker.matrix.postTranslate((viewW - sticker.getWidth() * scale) / 2f, (viewH - sticker.getHeight() * scale) / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
        return this;
    }

    /** Puts the sticker in the place of the selected one and redraws; false when none is selected. */
    public boolean replace(Sticker sticker) {
        boolean done = false;
        if (handlingSticker != null && sticker != null) {
            // The new sticker takes over the old one's matrix and list slot, so it keeps its
            // place, size, turn and stacking; the flipped flag is not copied.
            if (sticker != handlingSticker) {
                sticker.matrix.set(handlingSticker.matrix);
                stickers.set(stickers.indexOf(handlingSticker), sticker);
                handlingSticker = sticker;
            }
            done = true;
        }
        invalidate();
        return done;
    }

    public boolean removeCurrentSticker() {
        // With no selection this removes null, which is never in the list, and returns false.
        boolean removed = stickers.remove(handlingSticker);
        handlingSticker = null;
        invalidate();
        return removed;
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    /** Draws the view with its stickers, and no selection, into a bitmap of the view's size. */
    public Bitmap createBitmap() {
        // Dropping the selection first keeps the border and icons out of the picture; it stays
        // dropped afterwards.
        handlingSticker = null;
        // Bitmap.createBitmap rejects zero sizes, so a view that has not been laid out still
        // yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    void flipCurrentSticker() {
        if (handlingSticker != null) {
            handlingSticker.flipped = !handlingSticker.flipped;
            invalidate();
        }
    }

    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        // All three values come from ACTION_DOWN; closer than 1 px to the centre the ratio would
        // blow up, so the move is ignored.
        float oldDistance = distance(downCenter, downX, downY);
        if (oldDistance < 1f) {
            return;
        }
        // E.g. pressed 100 px from the centre and now 150 px away at an angle 30 degrees larger:
        // scale 1.5 and a 30 degree turn, clockwise on screen since y grows downward.
        float scale = distance(downCenter, event.getX(), event.getY()) / oldDistance;
        float degrees = angle(downCenter, event.getX(), event.getY()) - angle(downCenter, downX, downY);
        // Both changes are applied to the down matrix, so each move sets the total change since
        // the press rather than adding to the last one.
        handlingSticker.matrix.set(downMatrix);
        handlingSticker.matrix.postScale(scale, scale, downCenter[0], downCenter[1]);
        handlingSticker.matrix.postRotate(degrees, downCenter[0], downCenter[1]);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || locked) {
            return;
        }
        float[] c = handlingSticker.mappedCorners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
        for (BitmapStickerIcon icon : icons) {
            // Gravity picks the corner from mappedCorners: 0 left top, 1 right top, 2 left bottom,
            // 3 right bottom, so it must be 0 to 3.
            int g = icon.getGravity();
            // The position stored here is what findIcon tests against on the next touch.
            icon.x = c[2 * g];
            icon.y = c[2 * g + 1];
            icon.draw(canvas, iconRadius);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Locked, touches go to FrameLayout's own handling and the selection stays as it is.
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Icons exist only around a selection, so a press on one keeps that selection
                // instead of hit-testing stickers.
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    // A miss returns null, so a tap on empty space clears the selection.
                    handlingSticker = findSticker(x, y);
                    if (handlingSticker != null) {
                        // Moving the hit sticker to the end raises it to the top for drawing and
                        // for later hit tests.
                        stickers.remove(handlingSticker);
                        stickers.add(handlingSticker);
                    }
                }
                if (handlingSticker != null) {
                    downX = x;
                    downY = y;
                    downMatrix.set(handlingSticker.matrix);
                    downCenter = handlingSticker.mappedCenter();
                }
                if (currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionDown(this, event);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    if (currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onActionMove(this, event);
                    }
                } else if (handlingSticker != null) {
                    handlingSticker.matrix.set(downMatrix);
                    // Total offset from the press: down at (200, 300) and now at (260, 280) shifts
                    // the down matrix by (60, -20).
                    handlingSticker.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        keepInside(handlingSticker);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                }
                currentIcon = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        for (BitmapStickerIcon icon : icons) {
            if (icon.contains(x, y, iconRadius * 1.5f)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /** Moves the sticker back so that its centre stays on the view. */
    private void keepInside(Sticker sticker) {
        float[] center = sticker.mappedCenter();
        // Pulls the centre back onto the nearest edge: centre x = -30 gives dx = 30, x = width +
        // 20 gives dx = -20, and inside the view it gives 0.
        float dx = Math.max(0, -center[0]) - Math.max(0, center[0] - getWidth());
        float dy = Math.max(0, -center[1]) - Math.max(0, center[1] - getHeight());
        sticker.matrix.postTranslate(dx, dy);
    }

    private static float distance(float[] from, float x, float y) {
        return (float) Math.hypot(x - from[0], y - from[1]);
    }

    private static float angle(float[] from, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - from[1], x - from[0]));
    }
}
