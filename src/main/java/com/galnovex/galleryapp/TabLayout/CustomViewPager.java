/*
 * A ViewPager whose swiping can be switched off, and which, when on, claims a horizontal drag as a
 * page swipe once the finger has moved more than 30 pixels from where it went down.
 * setPagingEnabled sets both flags. With paging disabled, the intercept and touch handlers both
 * return false, so child views keep every touch and the pager never scrolls. When isFromOther is
 * set, the stock ViewPager intercept decision is used unchanged.
 */
package com.galnovex.galleryapp.TabLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.galleryapp.Global;

public class CustomViewPager extends ViewPager {

    private boolean enabled=true;
    /**
     * Compared directly with MotionEvent x coordinates, so the threshold is in pixels, not
     * density-independent units.
     */
    private static final int minSwipeDistance = 30;
    private float mTouchX;
    private boolean isFromOther;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {

            if (this.enabled) {
                if (isFromOther) {
                    return super.onInterceptTouchEvent(event);
                }else {
                    // The parent is still called, so ViewPager keeps tracking its drag state even
                    // when this method overrides the result.
                    super.onInterceptTouchEvent(event);
                    float mX = event.getX();
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            mTouchX = mX;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Only horizontal travel counts. For example, a down at x=100 followed
                            // by a move to x=135 gives dx=35, which is above 30, so the event is
                            // intercepted.
                            float dx = Math.abs(mX - mTouchX);

                            if (dx > minSwipeDistance) {
                                return true;
                            }
                            break;
                    }
                }
                return super.onInterceptTouchEvent(event);
            } else {
                return false;
            }
        }catch (Exception e){
            // Any exception from the parent's touch handling is rethrown as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }

    }




    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (this.enabled) {
                return super.onTouchEvent(event);
            }else {
                return false;
            }
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * The paging flag and the isFromOther flag are set together. A caller that only wants to
     * toggle paging must still pass the isFromOther mode it wants.
     */
    public void setPagingEnabled(boolean enabled,boolean isFromOther) {
        this.enabled = enabled;
        this.isFromOther=isFromOther;
        Global.printLog("Tag:enabled","ok");
    }
}
