package com.norsazo.ar.views.arview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.norsazo.ar.models.MaskTapeSeedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The image view of the visualizer. It also draws the masking-tape lines, each from the i-th
 * node of the first list to the i-th node of the second, and hands those node centres back in
 * its own pixels.
 */
public class CustomImageView extends AppCompatImageView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<MaskTapeSeedInfo> reMappedMaskedPointData1 = new ArrayList<>();
    private List<MaskTapeSeedInfo> reMappedMaskedPointData2 = new ArrayList<>();

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStrokeWidth(6f);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Takes the node views, placed in the parent of the frame at (left, top), and redraws the
     * lines between the centres of the paired nodes.
     */
    public void updateDrawLine(int left, int top, List<View> points1, List<View> points2, float nodeWidth) {
        reMappedMaskedPointData1 = remap(left, top, points1, nodeWidth);
        reMappedMaskedPointData2 = remap(left, top, points2, nodeWidth);
        invalidate();
    }

    private static List<MaskTapeSeedInfo> remap(int left, int top, List<View> points, float nodeWidth) {
        List<MaskTapeSeedInfo> result = new ArrayList<>();
        if (points != null) {
            for (View node : points) {
                result.add(new MaskTapeSeedInfo(node.getX() + nodeWidth / 2f - left,
                        node.getY() + nodeWidth / 2f - top));
            }
        }
        return result;
    }

    public List<MaskTapeSeedInfo> getReMappedMaskedPointData1() {
        return reMappedMaskedPointData1;
    }

    public List<MaskTapeSeedInfo> getReMappedMaskedPointData2() {
        return reMappedMaskedPointData2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < reMappedMaskedPointData1.size() && i < reMappedMaskedPointData2.size(); i++) {
            MaskTapeSeedInfo start = reMappedMaskedPointData1.get(i);
            MaskTapeSeedInfo end = reMappedMaskedPointData2.get(i);
            canvas.drawLine(start.getX(), start.getY(), end.getX(), end.getY(), linePaint);
        }
    }
}
