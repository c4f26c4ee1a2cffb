/*
 * Paints a bitmap through a clamped BitmapShader, so scaling and rounded corners come from a
 * single drawRoundRect. refresh rebuilds the shader matrix and the painted rectangle from the
 * bounds and scaleType; onBoundsChange calls it, but after changing the public scaleType field a
 * caller must call refresh itself. draw fills that rectangle with the shaded bitmap and then
 * strokes the border inside it. Bounds are empty until set, so nothing is painted before then.
 */
package app.sdk.inapp.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A bitmap drawn into its bounds by scaleType (CENTER_CROP, FIT_CENTER, else stretched), with
 * rounded corners and an optional border drawn by borderPaint at borderWidth.
 */
public class ScaledBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader shader;
    /**
     * Area actually painted: the bounds, or for FIT_CENTER only the scaled image, so the letterbox
     * space stays empty.
     */
    private final RectF drawRect = new RectF();
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
    public float borderWidth;
    /**
     * Used for both the image corners and the border corners, in pixels.
     */
    private float cornerRadius;

    public ScaledBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setStrokeColor(int color) {
        borderPaint.setColor(color);
        invalidateSelf();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
    }

    /** Recomputes the bitmap's placement after scaleType or the bounds changed. */
    public void refresh() {
        Rect bounds = getBounds();
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        drawRect.set(bounds);
        Matrix matrix = new Matrix();
        // Worked example, a 100x100 bitmap in 200x100 bounds: sx=2, sy=1. CENTER_CROP takes 2,
        // dx=0, dy=-50, so the image overflows vertically and drawRect (the bounds) crops it.
        // FIT_CENTER takes 1, dx=50, dy=0, and drawRect becomes (50,0,150,100).
        if (scaleType == ImageView.ScaleType.CENTER_CROP || scaleType == ImageView.ScaleType.FIT_CENTER) {
            float sx = bounds.width() / bw, sy = bounds.height() / bh;
            float scale = scaleType == ImageView.ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
            float dx = bounds.left + (bounds.width() - bw * scale) / 2f, dy = bounds.top + (bounds.height() - bh * scale) / 2f;
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
            if (scaleType == ImageView.ScaleType.FIT_CENTER) drawRect.set(dx, dy, dx + bw * scale, dy + bh * scale);
        } else {
            // Any other scaleType stretches each axis on its own to fill the bounds exactly.
            matrix.setScale(bounds.width() / bw, bounds.height() / bh);
            matrix.postTranslate(bounds.left, bounds.top);
        }
        shader.setLocalMatrix(matrix);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        refresh();
    }

    @Override
    public void draw(Canvas canvas) {
        // The clamp tile mode only shows outside the image, and in every branch of refresh
        // drawRect lies within the scaled image, so it never does.
        canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, bitmapPaint);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside drawRect.
            float inset = borderWidth / 2f;
            RectF border = new RectF(drawRect.left + inset, drawRect.top + inset, drawRect.right - inset, drawRect.bottom - inset);
            canvas.drawRoundRect(border, cornerRadius, cornerRadius, borderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    /**
     * Alpha and colour filter act only on the bitmap; the border keeps borderPaint's own settings.
     */
    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners and letterbox space leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
