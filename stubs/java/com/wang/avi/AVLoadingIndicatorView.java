/*
 * Stand-in for com.wang.avi.AVLoadingIndicatorView (library not served): a spinning ProgressBar
 * that fades in with smoothToShow and fades out to GONE with smoothToHide. XML attribute
 * app:indicatorColor (a colour or @color reference) tints it.
 */
package com.wang.avi;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * This stub always shows the platform's spinning ProgressBar and reads only indicatorColor,
 * whereas the library view is a plain View that draws the indicator named by its indicatorName
 * attribute.
 */
public class AVLoadingIndicatorView extends ProgressBar {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        if (attrs != null) {
            int res = attrs.getAttributeResourceValue(APP_NS, "indicatorColor", 0);
            int color = res != 0 ? context.getResources().getColor(res) : attrs.getAttributeIntValue(APP_NS, "indicatorColor", 0);
            if (color != 0) {
                setIndeterminateTintList(ColorStateList.valueOf(color));
            }
        }
    }

    public void smoothToShow() {
        animate().cancel();
        if (getVisibility() != View.VISIBLE) {
            setAlpha(0f);
            setVisibility(View.VISIBLE);
        }
        animate().alpha(1f).setDuration(200);
    }

    public void smoothToHide() {
        animate().cancel();
        animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        });
    }
}
