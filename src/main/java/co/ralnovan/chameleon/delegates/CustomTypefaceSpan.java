/*
 * Sets the typeface and size on both the measuring and drawing paints, so the text is laid out at
 * the size it is drawn; colour is set only when drawing because it does not change metrics.
 */
package co.ralnovan.chameleon.delegates;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

/**
 * Draws its text in the given typeface, size (sp) and colour.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;
    private final float textSizePx;
    private final int color;

    public CustomTypefaceSpan(Context context, Typeface typeface, float textSize, int color) {
        this.typeface = typeface;
        // Converted from sp once, with the display metrics at construction: 14sp at a scaled
        // density of 2 gives 28px, so a later font-scale change needs a new span.
        this.textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
        paint.setColor(color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
        paint.setTextSize(textSizePx);
    }
}
