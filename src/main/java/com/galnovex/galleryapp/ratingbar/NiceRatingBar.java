/*
 * Five stars are sized from dp, centred horizontally, and each is drawn empty with the filled star
 * clipped over it by its share of the rating. Touches map an x position to a half-star value, then
 * the view repaints and tells the listener, but only when the value changed.
 */
package com.galnovex.galleryapp.ratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galnovex.galleryapp.R;

/**
 * A row of five stars the user taps or drags across. The rating moves in half steps (0.5 to 5) and
 * every change is reported to the {@link OnRatingChangedListener}.
 */
public class NiceRatingBar extends View {
    private static final int STAR_COUNT = 5;

    private final Drawable filledStar;
    private final Drawable emptyStar;
    private final int starSize;
    private final int starSpacing;
    /**
     * Stays 0 until the first touch; the class has no setter, so touches are the only thing that
     * change it.
     */
    private float rating = 0f;
    private OnRatingChangedListener listener;

    public NiceRatingBar(Context context) {
        this(context, null);
    }

    public NiceRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0, stars are 72 px wide with 16 px gaps.
        starSize = Math.round(36 * density);
        starSpacing = Math.round(8 * density);
        filledStar = ContextCompat.getDrawable(context, R.drawable.nrb_star_filled);
        emptyStar = ContextCompat.getDrawable(context, R.drawable.nrb_star_empty);
        setClickable(true);
    }

    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2.0 with no padding this is 5×72 + 4×16 = 424 px wide and 72 px high;
        // resolveSize lets the parent limit it.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            int left = startX() + i * (starSize + starSpacing);
            emptyStar.setBounds(left, top, left + starSize, top + starSize);
            emptyStar.draw(canvas);
            // For rating 3.5, stars 0 to 2 get fill 1 (capped), star 3 gets 0.5, and star 4 gets
            // -0.5 and stays empty.
            float fill = Math.min(1f, rating - i);
            if (fill > 0f) {
                // A half star shows the filled drawable over the left half only.
                canvas.save();
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                filledStar.setBounds(left, top, left + starSize, top + starSize);
                filledStar.draw(canvas);
                canvas.restore();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over while the finger drags across the
                // stars.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Falls through: the first touch already sets a rating.
            case MotionEvent.ACTION_MOVE:
                setRatingFromX(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                setRatingFromX(event.getX());
                // Runs click listeners and accessibility events after the final rating is set.
                performClick();
                return true;
            default:
                // Other actions, including ACTION_CANCEL, are consumed and leave the rating
                // unchanged.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int startX() {
        int content = STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing;
        int free = getWidth() - getPaddingLeft() - getPaddingRight() - content;
        // When the view is narrower than the stars, free is negative and the row starts at the
        // left padding.
        return getPaddingLeft() + Math.max(0, free / 2);
    }

    /** Maps a touch to the half star under it: the left half of a star gives .5, the right half a whole star. */
    private void setRatingFromX(float x) {
        float step = starSize + starSpacing;
        float offset = x - startX();
        // floor instead of a cast, so a touch left of the first star gives -1 rather than 0.
        int star = (int) Math.floor(offset / step);
        float inStar = offset - star * step;
        float newRating;
        if (star < 0) {
            // A touch before the first star still gives half a star, so once touched the rating
            // never returns to 0.
            newRating = 0.5f;
        } else if (star >= STAR_COUNT) {
            newRating = STAR_COUNT;
        } else {
            // With step 88 and star 72, offset 100 gives star 1 with inStar 12, below 36, so 1.5;
            // offset 160 gives inStar 72, so 2.0. The gap after a star counts as its right half.
            newRating = star + (inStar < starSize / 2f ? 0.5f : 1f);
        }
        // Dragging within one half star sends no repeated callbacks.
        if (newRating != rating) {
            rating = newRating;
            invalidate();
            if (listener != null) {
                listener.onRatingChanged(rating);
            }
        }
    }
}
