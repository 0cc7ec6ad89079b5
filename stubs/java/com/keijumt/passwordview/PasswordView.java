/*
 * Stand-in for the com.keijumt.passwordview library (not served by the Maven registry): written for this project from
 * LockActivity's calls only. A row of circles, filled one per entered digit; a full row is
 * reported through ActionListener.onCompleteInput. correctAnimation and incorrectAnimation tint
 * the circles (green pulse / red shake) and end with ActionListener.onEndJudgeAnimation.
 */
package com.keijumt.passwordview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PasswordView extends View {

    /**
     * Circle count and the three colours are fixed here, and the constructor reads no XML
     * attributes, whereas the library takes the count and colours from the view's attributes.
     */
    private static final int COUNT = 4;
    private static final int COLOR_NORMAL = 0xFF1565C0;
    private static final int COLOR_CORRECT = 0xFF2E7D32;
    private static final int COLOR_INCORRECT = 0xFFC62828;

    private final StringBuilder input = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ActionListener listener;
    private int color = COLOR_NORMAL;
    private boolean judging;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * density);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void appendInputText(String text) {
        if (judging || input.length() >= COUNT) {
            return;
        }
        input.append(text);
        invalidate();
        if (input.length() == COUNT && listener != null) {
            listener.onCompleteInput(input.toString());
        }
    }

    public void removeInputText() {
        if (!judging && input.length() > 0) {
            input.deleteCharAt(input.length() - 1);
            invalidate();
        }
    }

    /** Clears the digits and the judge colour. */
    public void reset() {
        input.setLength(0);
        color = COLOR_NORMAL;
        judging = false;
        setTranslationX(0);
        setScaleX(1);
        setScaleY(1);
        invalidate();
    }

    public void correctAnimation() {
        judge(COLOR_CORRECT, ValueAnimator.ofFloat(0f, 1f, 0f), true);
    }

    public void incorrectAnimation() {
        judge(COLOR_INCORRECT, ValueAnimator.ofFloat(0f, -1f, 1f, -1f, 1f, 0f), false);
    }

    private void judge(int judgeColor, ValueAnimator animator, final boolean pulse) {
        color = judgeColor;
        judging = true;
        invalidate();
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (pulse) {
                    setScaleX(1 + value * 0.15f);
                    setScaleY(1 + value * 0.15f);
                } else {
                    setTranslationX(value * 12 * density);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                judging = false;
                if (listener != null) {
                    listener.onEndJudgeAnimation();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (COUNT * 32 * density);
        int height = (int) (32 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) COUNT;
        float radius = Math.min(cell, getHeight()) * 0.3f;
        paint.setColor(color);
        for (int i = 0; i < COUNT; i++) {
            paint.setStyle(i < input.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, paint);
        }
    }
}
