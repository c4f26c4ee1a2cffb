/*
 * Custom view that draws a close cross sized to its smaller side, with an optional filled disc or
 * ring behind it depending on the style. setStyle and setTint store the value and invalidate, so
 * onDraw repaints with it.
 */
package com.dorderia.inapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorderia.inapp.models.InAppCloseButton;

/**
 * Close button of an in-app message: a cross in the tint colour; STYLE2 rings it, STYLE3 puts it
 * on a dark disc, STYLE4 on a light disc, STYLE1 and STYLE5 draw the bare cross.
 */
public class CloseButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InAppCloseButton.CloseButtonStyle style = InAppCloseButton.CloseButtonStyle.STYLE1;
    private int tint = Color.BLACK;

    public CloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made clickable so the view takes touch events and reports clicks.
        setClickable(true);
    }

    public void setStyle(InAppCloseButton.CloseButtonStyle style) {
        this.style = style;
        invalidate();
    }

    public void setTint(int tint) {
        this.tint = tint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the smaller side: a 90x60 view gives r 30, centred at (45, 30).
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f, cx = w / 2f, cy = h / 2f;
        // The stroke is a sixth of the radius, 5 for r 30, and is used for both the ring and the
        // cross.
        paint.setStrokeWidth(r / 6f);
        if (style == InAppCloseButton.CloseButtonStyle.STYLE3 || style == InAppCloseButton.CloseButtonStyle.STYLE4) {
            paint.setStyle(Paint.Style.FILL);
            // Semi-transparent black for STYLE3 and mostly opaque white for STYLE4.
            paint.setColor(style == InAppCloseButton.CloseButtonStyle.STYLE3 ? 0x99000000 : 0xCCFFFFFF);
            canvas.drawCircle(cx, cy, r, paint);
        }
        // Colour and stroke style are reset after the disc, so the ring and cross use the tint.
        paint.setColor(tint);
        paint.setStyle(Paint.Style.STROKE);
        if (style == InAppCloseButton.CloseButtonStyle.STYLE2) {
            // Inset by the stroke width so the ring stays inside the view.
            canvas.drawCircle(cx, cy, r - paint.getStrokeWidth(), paint);
        }
        // Cross arms reach r/2.5 from the centre, which is 12 for r 30.
        float d = r / 2.5f;
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
        canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
    }
}
