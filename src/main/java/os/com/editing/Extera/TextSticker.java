/*
 * Text sticker whose box follows its text. Every setter that changes text, size, font or alignment
 * calls resizeText, which rebuilds the StaticLayout and the width and height. Colour, alpha and
 * background only change what drawContent paints. The matrix is not touched, so the box grows or
 * shrinks from its mapped top-left corner.
 */
package os.com.editing.Extera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import os.com.editing.R;

/**
 * A sticker showing text over a background drawable. Its box is the text laid out at the maximum
 * size plus a padding; the background is stretched over the box.
 */
public class TextSticker extends Sticker {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * scaledDensity, so sizes here are in sp and follow the user's font scale.
     */
    private final float density;
    private final int padding;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Drawable drawable;
    private StaticLayout layout;
    private int textColor = Color.BLACK;
    /**
     * 0 to 255; scales both the background and the text alpha.
     */
    private int alpha = 255;
    private int width = 1;
    private int height = 1;

    public TextSticker(Context context) {
        density = context.getResources().getDisplayMetrics().scaledDensity;
        padding = (int) (12 * density);
        textPaint.setTextSize(30 * density);
        drawable = ContextCompat.getDrawable(context, R.drawable.none);
        resizeText();
    }

    public void setText(String text) {
        // Null becomes empty text, which still gets a box of at least 1 px plus padding.
        this.text = text == null ? "" : text;
        resizeText();
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        resizeText();
    }

    /** The size in sp the text is laid out at. */
    public void setMaxTextSize(float size) {
        textPaint.setTextSize(size * density);
        resizeText();
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        resizeText();
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public void setDrawable(Drawable drawable) {
        // mutate gives this sticker its own drawable state, so the setBounds and setAlpha in
        // drawContent leave other users of the same resource unchanged.
        this.drawable = drawable == null ? null : drawable.mutate();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    /** Lays the text out again and fits the box to it. */
    public void resizeText() {
        int textWidth = 1;
        // Limit -1 keeps trailing empty lines. The widest line sets the layout width, so
        // StaticLayout never wraps; e.g. lines of 40 and 90.3 px give 91, and with padding 36 the
        // width is 163.
        for (String line : text.split("\n", -1)) {
            textWidth = Math.max(textWidth, (int) Math.ceil(Layout.getDesiredWidth(line, textPaint)));
        }
        layout = new StaticLayout(text, textPaint, textWidth, alignment, 1f, 0f, false);
        width = textWidth + 2 * padding;
        height = Math.max(1, layout.getHeight()) + 2 * padding;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.setAlpha(alpha);
            drawable.draw(canvas);
        }
        textPaint.setColor(textColor);
        // setColor resets the paint alpha, so this must come after it; e.g. a colour alpha of 128
        // and a sticker alpha of 128 give 64.
        textPaint.setAlpha(Color.alpha(textColor) * alpha / 255);
        canvas.save();
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }
}
