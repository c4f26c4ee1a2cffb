/*
 * Horizontal LinearLayout that rebuilds its whole child list from the step list and the stored
 * colours and icons each time any setter runs. Every step becomes a vertical cell of icon over
 * label with weight 1, and a 2-pixel line of weight 0.5 goes between neighbours. Each step's state
 * number picks its icon, its label colour and the colour of the line before it.
 */
package com.norsazo.framework.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.entity.StepProgressItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkout's stages in a row: each stage shows its icon (done, current or still to come) over
 * its name, joined by lines coloured as done or not. The setters return the view for chaining and
 * redraw the row.
 */
public class StepProgressView extends LinearLayout {
    /**
     * Starts empty, so a row drawn before setStepViewTexts has no children; the list passed in is
     * kept as given, and later edits to it show only on the next redraw.
     */
    private List<StepProgressItem> steps = new ArrayList<>();
    /**
     * Size in sp, applied through COMPLEX_UNIT_SP.
     */
    private int textSize = 12;
    /**
     * Colours stay 0 (fully transparent) and icons stay null until set, so a redraw that runs
     * first draws invisible lines and empty icons.
     */
    private int completedLineColor;
    private int unCompletedLineColor;
    private int completedTextColor;
    private int unCompletedTextColor;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;

    public StepProgressView(Context context) {
        this(context, null);
    }

    public StepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public StepProgressView setStepViewTexts(List<StepProgressItem> steps) {
        this.steps = steps;
        return redraw();
    }

    public StepProgressView setTextSize(int textSize) {
        this.textSize = textSize;
        return redraw();
    }

    public StepProgressView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        return redraw();
    }

    public StepProgressView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        return redraw();
    }

    public StepProgressView setStepViewComplectedTextColor(int color) {
        completedTextColor = color;
        return redraw();
    }

    public StepProgressView setStepViewUnComplectedTextColor(int color) {
        unCompletedTextColor = color;
        return redraw();
    }

    public StepProgressView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        return redraw();
    }

    public StepProgressView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        return redraw();
    }

    public StepProgressView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        return redraw();
    }

    private StepProgressView redraw() {
        removeAllViews();
        for (int i = 0; i < steps.size(); i++) {
            StepProgressItem step = steps.get(i);
            if (i > 0) {
                View line = new View(getContext());
                // A line takes the colour of the step after it: state 0 or above counts as
                // reached, a negative state as not reached.
                line.setBackgroundColor(step.getState() >= 0 ? completedLineColor : unCompletedLineColor);
                addView(line, new LayoutParams(0, 2, 0.5f));
            }
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            // State 1 shows the complete icon, 0 the attention icon, anything else the default;
            // states 1, 0, -1 give complete, attention, default.
            icon.setImageDrawable(step.getState() == 1 ? completeIcon : step.getState() == 0 ? attentionIcon : defaultIcon);
            cell.addView(icon);
            TextView name = new TextView(getContext());
            name.setText(step.getName());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            name.setTextColor(step.getState() >= 0 ? completedTextColor : unCompletedTextColor);
            cell.addView(name);
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        return this;
    }
}
