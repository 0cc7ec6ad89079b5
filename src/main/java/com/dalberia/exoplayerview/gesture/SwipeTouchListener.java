/*
 * Turns horizontal drags on a view into swipe callbacks for a subclass to override. onTouch passes
 * down and move events to a GestureDetector, and its inner listener sorts each scroll step into a
 * left or right swipe. The three public hooks have empty bodies here, so all behaviour comes from
 * the subclass.
 */
package com.dalberia.exoplayerview.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

public class SwipeTouchListener implements View.OnTouchListener{

    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_UP and ACTION_CANCEL are handled here and never reach the detector, so onSwipeEnd
        // fires on every finger lift or cancelled gesture, and the detector only sees the down and
        // move events.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:{
                 onSwipeEnd();
                return true;
            }
            default: {
                return gestureDetector.onTouchEvent(event);
            }
        }
    }


    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Both limits are one pixel, so almost any horizontal movement counts as a swipe.
         */
        private static final int SWIPE_DISTANCE_THRESHOLD = 1;
        private static final int SWIPE_VELOCITY_THRESHOLD = 1;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown makes the detector keep tracking the gesture, so it goes
            // on to report scrolls.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            onSwipeEnd();
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous X minus the current X, so a positive value means the
            // finger moved left. For example, a move from x=200 to x=190 gives 10 and calls
            // onSwipeLeft(10). A step only counts when horizontal movement beats vertical movement
            // and exceeds the threshold.
            if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD) {
                if (distanceX > 0) {
                    onSwipeLeft(distanceX);
                }else {
                    onSwipeRight(distanceX);
                }
                // A handled horizontal step consumes the event. Mostly vertical or tiny steps
                // return false.
                return true;
            }

            return false;
        }
    }

    /**
     * Receives the raw distanceX, which is always negative here.
     */
    public void onSwipeRight(float distanceX) {
    }

    public void onSwipeLeft(float distanceX) {
    }

    public void onSwipeEnd() {
    }
}
