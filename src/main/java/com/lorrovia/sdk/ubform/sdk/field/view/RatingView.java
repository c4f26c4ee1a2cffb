/*
 * Renders a rating field as a horizontal row: on the left, a seek bar with low and high caption
 * labels beneath it; on the right, a large value label above a thin underscore bar. The presenter
 * supplies the starting progress, maximum, captions and value text. The seek bar's listener sends
 * each new value back to the presenter and redraws the value label from the presenter's answer.
 * buildSpecialisedView must run before refreshView or setColors touch the seek bar, label and
 * underscore, because those fields are only assigned while building.
 */
package com.lorrovia.sdk.ubform.sdk.field.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import androidx.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrovia.sdk.ubform.R;
import com.lorrovia.sdk.ubform.sdk.field.presenter.RatingPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView;

public class RatingView extends FieldView<RatingPresenter> {

    /**
     * Value label in the right column; it is rewritten from the presenter's label text on each
     * progress change and on each refresh.
     */
    private TextView mResultLabel;
    private SeekBar mSeekBar;
    /**
     * Thin bar under the value label, given the accent colour while the user drags the seek bar
     * and the hint colour otherwise.
     */
    private View mUnderscore;

    public RatingView(Context context, RatingPresenter field) {
        super(context, field);
    }

    @Override
    protected void buildSpecialisedView() {
        LinearLayout container = getMainContainer();

        LinearLayout seekBarContainer = getSeekBarContainer();
        // The listener attached inside getSeekBar writes to mResultLabel, which addProgressLabel
        // only creates later. This works because the initial setProgress and setMax run before the
        // listener is attached, so no callback fires during construction.
        mSeekBar = getSeekBar();
        seekBarContainer.addView(mSeekBar);

        LinearLayout seekBarLabels = getSeekBarLabels();
        seekBarContainer.addView(seekBarLabels);

        container.addView(seekBarContainer);

        LinearLayout progressLabelContainer = getProgressLabelContainer();
        addProgressLabel(progressLabelContainer);
        container.addView(progressLabelContainer);

        // Must come after addProgressLabel, since setColors reads mUnderscore; calling it earlier
        // would throw a NullPointerException.
        setColors();

        mRootView.addView(container);
    }

    @Override
    public void refreshView() {
        // Guarded by isCreated because mSeekBar and mResultLabel are only assigned in
        // buildSpecialisedView.
        if (isCreated) {
            // When the value differs from the bar's current one, this fires onProgressChanged,
            // which ignores fromUser, so a refresh also sends fieldUpdate back to the presenter.
            mSeekBar.setProgress(mFieldPresenter.getProgress());
            mSeekBar.setMax(mFieldPresenter.getRatingMaxValue());
            setLabel(mResultLabel, mFieldPresenter.getLabelProgressText());
        }
    }

    private LinearLayout getMainContainer() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Only top and bottom padding are applied, so the two columns still span the full width.
        container.setPadding(
                0,
                getResources().getDimensionPixelSize(R.dimen.field_view_slider_container_padding),
                0,
                getResources().getDimensionPixelSize(R.dimen.field_view_slider_container_padding));
        container.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        return container;
    }

    private LinearLayout getSeekBarContainer() {
        LinearLayout seekBarContainer = new LinearLayout(getContext());
        seekBarContainer.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 10, set against the value column's weight 1, splits the row 10:1;
        // for example, an 1100 px row gives the seek bar column 1000 px and the value column 100
        // px.
        LinearLayout.LayoutParams seekBarContainerLayoutParameters = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        seekBarContainerLayoutParameters.weight = 10.0f;
        seekBarContainer.setLayoutParams(seekBarContainerLayoutParameters);

        return seekBarContainer;
    }

    @SuppressWarnings("ConstantConditions")
    private SeekBar getSeekBar() {
        // Holo Light is used below Lollipop and Material from Lollipop on. Wrapping the context in
        // this theme makes the seek bar take its default drawables from it, and setColors later
        // tints those drawables.
        int theme = android.R.style.Theme_Holo_Light;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            theme = android.R.style.Theme_Material;
        }

        SeekBar seekBar = new SeekBar(new ContextThemeWrapper(getContext(), theme));
        seekBar.setProgress(mFieldPresenter.getProgress());
        seekBar.setMax(mFieldPresenter.getRatingMaxValue());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                mFieldPresenter.fieldUpdate(progressValue);
                mResultLabel.setText(mFieldPresenter.getLabelProgressText());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUnderscore.setBackgroundColor(mTheme.getColors().getAccent());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the presenter's stored progress is sent once more, so the final
                // value is reported again at the end of the drag.
                mFieldPresenter.fieldUpdate(mFieldPresenter.getProgress());
                mUnderscore.setBackgroundColor(mTheme.getColors().getHint());
            }
        });

        return seekBar;
    }

    private LinearLayout getSeekBarLabels() {
        LinearLayout labelsContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams labelsContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        labelsContainerParams.setMargins(0, 0, 0, 0);
        labelsContainer.setLayoutParams(labelsContainerParams);

        addSeekBarLeftLabel(labelsContainer);
        addSeekBarRightLabel(labelsContainer);

        return labelsContainer;
    }

    private void addSeekBarLeftLabel(@NonNull LinearLayout container) {
        TextView leftLabel = new TextView(getContext());
        // Both captions use width 0 with weight 1, so each takes half of the labels row. The left
        // one aligns to the start and the right one to the end, putting the low and high texts
        // under the two ends of the bar.
        LinearLayout.LayoutParams leftLabelParameters = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        leftLabelParameters.setMargins(
                getResources().getDimensionPixelSize(R.dimen.field_view_slider_seekbar_left_label_left_margin),
                0,
                0,
                0);
        leftLabel.setLayoutParams(leftLabelParameters);
        leftLabel.setGravity(Gravity.START);
        setLabel(leftLabel, mFieldPresenter.getTextLow());
        container.addView(leftLabel);
    }

    private void addSeekBarRightLabel(@NonNull LinearLayout container) {
        TextView rightLabel  = new TextView(getContext());
        LinearLayout.LayoutParams rightLabelParameters = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        rightLabelParameters.setMargins(
                0,
                0,
                getResources().getDimensionPixelSize(R.dimen.field_view_slider_seekbar_right_label_right_margin),
                0);
        rightLabel.setLayoutParams(rightLabelParameters);
        rightLabel.setGravity(Gravity.END);
        setLabel(rightLabel, mFieldPresenter.getTextHigh());
        container.addView(rightLabel);
    }

    private LinearLayout getProgressLabelContainer() {
        LinearLayout progressContainer = new LinearLayout(getContext());
        progressContainer.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 takes the narrow 1/11 share of the main row. MATCH_PARENT height
        // plus centre gravity keeps the value label centred in that column.
        LinearLayout.LayoutParams progressContainerLayoutParameters = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        progressContainerLayoutParameters.weight = 1.0f;
        progressContainerLayoutParameters.gravity = Gravity.CENTER;
        progressContainer.setLayoutParams(progressContainerLayoutParameters);

        return progressContainer;
    }

    private void addProgressLabel(@NonNull LinearLayout container) {
        mResultLabel = new TextView(getContext());
        mResultLabel.setTextSize(20);
        LinearLayout.LayoutParams labelParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        labelParameters.gravity = Gravity.CENTER;
        mResultLabel.setLayoutParams(labelParameters);
        setLabel(mResultLabel, mFieldPresenter.getLabelProgressText());
        container.addView(mResultLabel);
        // The underscore is added after the label, so it sits directly below it in this vertical
        // column.
        addUnderscore(container);
    }

    private void addUnderscore(@NonNull LinearLayout container) {
        mUnderscore = new View(getContext());
        // Fixed size from dimension resources, so the underscore does not follow the label's text
        // width.
        LinearLayout.LayoutParams underscoreLayoutParameters = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.field_view_slider_seekbar_underscore_width),
                getResources().getDimensionPixelSize(R.dimen.field_view_slider_seekbar_underscore_height)
        );
        underscoreLayoutParameters.setMargins(
                0,
                getResources().getDimensionPixelSize(R.dimen.field_view_slider_seekbar_underscore_top_margin),
                0,
                0);
        underscoreLayoutParameters.gravity = Gravity.CENTER;
        mUnderscore.setLayoutParams(underscoreLayoutParameters);
        container.addView(mUnderscore);
    }

    /**
     * Gives every label the same look: the theme's text colour, regular font and mini text size.
     */
    private void setLabel(@NonNull TextView view, @NonNull String text) {
        view.setText(text);
        view.setTextColor(mTheme.getColors().getText());
        view.setTypeface(mTheme.getFonts().getRegularFont());
        view.setTextSize(mTheme.getFonts().getMiniSize());
    }

    private void setColors() {
        mUnderscore.setBackgroundColor(mTheme.getColors().getHint());

        // SRC_ATOP paints the accent only over each drawable's non-transparent pixels, so a layer
        // keeps its shape but takes the accent colour.
        final PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        final int color = mTheme.getColors().getAccent();
        // The cast expects the themed seek bar's current progress drawable to be a LayerDrawable
        // holding the standard progress, secondaryProgress and background layers found below.
        LayerDrawable layerDrawable = (LayerDrawable)mSeekBar.getProgressDrawable().getCurrent();
        Drawable progress = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable secondary = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);

        // SeekBar.getThumb exists only from API 16, so the thumb is tinted only on Jelly Bean and
        // newer.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
            final Drawable scrollThumb = mSeekBar.getThumb();
            scrollThumb.setColorFilter(color, mode);
        }

        progress.setColorFilter(color, mode);
        secondary.setColorFilter(color, mode);
        // The background layer gets the same accent as the filled part, so the whole track shows
        // one colour.
        background.setColorFilter(color, mode);

        // Puts each tinted drawable back into its layer by id.
        layerDrawable.setDrawableByLayerId(android.R.id.progress, progress);
        layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondary);
        layerDrawable.setDrawableByLayerId(android.R.id.background, background);
    }
}
