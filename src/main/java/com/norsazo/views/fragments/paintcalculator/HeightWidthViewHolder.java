/*
 * Runs the height-and-width page: keypad presses tagged "Height & Width" are typed into whichever
 * dimension is selected, and the calculate key multiplies the two sides. selectedDimension is the
 * shared state that routes digits, deletes and validation messages to height or width, and it
 * starts on height. A valid product clears both fields and is published on resultSubject, while a
 * missing or non-positive side shows a localized alert instead. canAppendSeparator limits the
 * entry, and every number is parsed through LocaleNumberUtils with the view's context.
 */
package com.norsazo.views.fragments.paintcalculator;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.databinding.LayoutHeightWidthBinding;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.LocaleNumberUtils;
import com.norsazo.utils.LocalizationUtils;

import java.util.Locale;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

public class HeightWidthViewHolder extends RecyclerView.ViewHolder {
    public final LayoutHeightWidthBinding binding;
    /**
     * Compared with "height" ignoring case, and any other value, in practice "width", targets the
     * width field.
     */
    public String selectedDimension = "height";

    public HeightWidthViewHolder(View view, String productName, PublishSubject<KeypadInput> inputSubject, PublishSubject<String> resultSubject) {
        super(view);

        binding = (LayoutHeightWidthBinding) DataBindingUtil.bind(view);
        binding.productNameText.setText(productName);

        int selectedColor = ContextCompat.getColor(view.getContext(), R.color.black_color);
        int unselectedColor = ContextCompat.getColor(view.getContext(), R.color.grey_color_opacity_20);

        // Height starts highlighted, to match the initial selectedDimension.
        applyTextColors(selectedColor, unselectedColor);
        setUnitLabels(view.getContext());

        inputSubject.subscribe(new DisposableObserver<KeypadInput>() {
            @Override
            public void onNext(KeypadInput keypadInput) {
                // Presses made while the other tab is shown also arrive here, and this check drops
                // them.
                if (!keypadInput.getTabName().equalsIgnoreCase("Height & Width")) {
                    return;
                }
                // "calculate" is the value KeypadAdapter sends for its last key, not the localized
                // label shown on that key.
                if ((keypadInput.getValue().equalsIgnoreCase("calculate"))) {
                    String result = calculateArea(view.getContext());
                    // The fields are cleared only on success, so after an alert the user can
                    // correct the entry.
                    if (!result.trim().isEmpty()) {
                        binding.heightValueText.setText("");
                        binding.widthValueText.setText("");
                        resultSubject.onNext(result);
                    }
                    return;
                }

                // For example, with width selected and "1" already entered, pressing "4" turns the
                // width field into "14".
                TextView targetText = selectedDimension.equalsIgnoreCase("height") ? binding.heightValueText : binding.widthValueText;
                appendDigit(targetText, keypadInput.getValue());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        binding.deleteButton.setOnClickListener(this::onDeleteClicked);
        binding.heightSelector.setOnClickListener(v -> onHeightSelected(selectedColor, unselectedColor, v));
        // The colours are passed swapped because applyTextColors paints height with its first
        // argument and width with its second, so this makes width dark and height faded.
        binding.widthSelector.setOnClickListener(v -> onWidthSelected(unselectedColor, selectedColor, v));
    }

    private void onDeleteClicked(View view) {
        deleteLastChar(selectedDimension.equalsIgnoreCase("height") ? binding.heightValueText : binding.widthValueText);
    }

    private void onHeightSelected(int selectedColor, int unselectedColor, View view) {
        selectedDimension = "height";
        applyTextColors(selectedColor, unselectedColor);
    }

    private void onWidthSelected(int selectedColor, int unselectedColor, View view) {
        selectedDimension = "width";
        applyTextColors(selectedColor, unselectedColor);
    }

    /**
     * Returns the area with two decimals, or "" when either side is missing or not above zero. For
     * example 2.5 and 3 give "7.50". Formatted with Locale.US, so the decimal mark is always "."
     * for the decimal mark.
     */
    public final String calculateArea(Context context) {
        CharSequence height = binding.heightValueText.getText();
        CharSequence width = binding.widthValueText.getText();

        String widthErrorMessage = LocalizationUtils.getLocalizedString(context, "paintcalculator_tooltip_widthdescription");
        String heightErrorMessage = LocalizationUtils.getLocalizedString(context, "paintcalculator_tooltip_heightdescription");

        // The selected field is checked first, so its message wins and at most one alert appears
        // per press; with width selected and both fields empty, only the width message is shown.
        if (selectedDimension.equalsIgnoreCase("height")) {
            if (!isPositiveValue(height)) {
                showAlertDialog(heightErrorMessage, context);
            } else if (!isPositiveValue(width)) {
                showAlertDialog(widthErrorMessage, context);
            }
        } else {
            if (!isPositiveValue(width)) {
                showAlertDialog(widthErrorMessage, context);
            } else if (!isPositiveValue(height)) {
                showAlertDialog(heightErrorMessage, context);
            }
        }

        // Validation runs again here so that a missing side returns "" after the alert has been
        // shown.
        if (isPositiveValue(height) && isPositiveValue(width)) {
            double widthValue = LocaleNumberUtils.parseDoubleValue(width.toString().trim(), context);
            double heightValue = LocaleNumberUtils.parseDoubleValue(height.toString().trim(), context);

            double value = widthValue * heightValue;
            if (value > 0) {
                // Formatting also strips floating-point noise: 1.1 × 1.1 evaluates to
                // 1.2100000000000002 and becomes "1.21".
                String formattedStr = String.format(Locale.US, "%.2f", value);
                return formattedStr;
            }
        }

        return "";
    }

    /**
     * True only for text that is non-null, not blank and parses above zero.
     */
    public final boolean isPositiveValue(CharSequence input) {
        if (input != null && !input.toString().trim().isEmpty()) {
            double value = LocaleNumberUtils.parseDoubleValue(input.toString().trim(), itemView.getContext());
            if (value > 0) {
                return true;
            }
        }
        return false;
    }

    public final void deleteLastChar(TextView textView) {
        CharSequence originalInput = textView.getText();

        // Blank text, including text of only spaces, is reset to "", and otherwise only the last
        // character is dropped, so "125" becomes "12".
        if (originalInput != null && !originalInput.toString().trim().isEmpty()) {
            StringBuilder sb = new StringBuilder(originalInput);
            CharSequence modifiedText = sb.subSequence(0, originalInput.length() - 1);
            textView.setText(modifiedText);
        } else {
            textView.setText("");
        }
    }

    /**
     * An empty field or a field holding exactly "0" is replaced by the pressed key, so "0" then
     * "7" gives "7", while the separator keeps the leading zero. Otherwise the key is appended
     * only if canAppendSeparator allows it, and a refused key leaves the text unchanged.
     */
    public final void appendDigit(TextView targetText, String digit) {

        CharSequence originalText = targetText.getText();
        String separator = LocalizationUtils.getLocalizedString(itemView.getContext(), "paintcalculator_measurementseparator");
        CharSequence modifiedText = digit.equalsIgnoreCase(separator) ? "0" + digit : digit;

        // A field holding only "0" counts as empty, so pressing "0" again leaves "0" rather than
        // "00".
        if (originalText != null && !originalText.toString().trim().isEmpty() && !originalText.toString().equalsIgnoreCase("0")) {

            // Despite its name, this check governs every key, digits as well as the separator.
            boolean shouldAppend = canAppendSeparator(originalText.toString(), digit, itemView.getContext());

            if (shouldAppend) {
                StringBuilder sb = new StringBuilder(originalText);
                sb.append(digit);
                modifiedText = sb;
            } else {
                modifiedText = originalText;
            }
        }

        targetText.setText(modifiedText);

    }

    /**
     * Height always takes the first colour and width the second, and callers swap the arguments to
     * highlight width.
     */
    public final void applyTextColors(int selectedColor, int unselectedColor) {
        binding.heightLabel.setTextColor(selectedColor);
        binding.heightValueText.setTextColor(selectedColor);
        binding.heightUnitText.setTextColor(selectedColor);
        binding.widthLabel.setTextColor(unselectedColor);
        binding.widthValueText.setTextColor(unselectedColor);
        binding.widthUnitText.setTextColor(unselectedColor);
    }

    public final void setUnitLabels(Context context) {
        // Both fields show the same unit string, looked up by key in the localized table.
        binding.heightUnitText.setText(LocalizationUtils.getLocalizedString(context, "paintcalculator_result_paint_unit2"));
        binding.widthUnitText.setText(LocalizationUtils.getLocalizedString(context, "paintcalculator_result_paint_unit2"));
    }

    // Allows at most two characters before the separator and one after it
    public final boolean canAppendSeparator(String measurementValue, String newDigit, Context context) {
        // For example, "1" accepts "2", but "12" refuses a third leading digit while still
        // accepting the separator. After the separator one more digit fits and then nothing, and a
        // second separator is always refused.
        boolean value = true;
        String separator = LocalizationUtils.getLocalizedString(context, "paintcalculator_measurementseparator");
        if (measurementValue.contains(separator)) {
            // Counts the characters after the last separator, and a count of one or more blocks
            // any further key.
            String afterDecimalValue = measurementValue.substring(measurementValue.lastIndexOf(separator) + 1);

            if (newDigit.equalsIgnoreCase(separator) || afterDecimalValue.length() >= 1) {
                value = false;
            }
        } else {
            if (!newDigit.equalsIgnoreCase(separator) && measurementValue.length() >= 2) {
                value = false;
            }
        }
        return value;
    }

    public final void showAlertDialog(String message, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so back presses and outside taps leave it open and only
        // the close icon or the OK button dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_custom_alert_dialog);

        ImageView ivClose = dialog.findViewById(R.id.close);
        TextView text = dialog.findViewById(R.id.txt_dia);
        Button buttonYes = dialog.findViewById(R.id.btn_yes);
        View buttonNo = dialog.findViewById(R.id.btn_no);

        buttonNo.setVisibility(View.GONE);
        buttonYes.setText(LocalizationUtils.getLocalizedString(context, "paintcalculator_okbutton"));
        text.setText(message);

        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
            // Each dismissal path also unregisters the dialog from DialogManager, matching the
            // addDialog call made after show.
            DialogManager.getInstance().removeDialog(dialog);
        });

        buttonYes.setOnClickListener(v -> {
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Margins are in pixels: 10 on each side and 20 above the message.
        params.setMargins(10, 20, 10, 0);
        text.setLayoutParams(params);

        // The cast requires the OK button's parent in the alert layout to be a RelativeLayout, and
        // removing ALIGN_PARENT_END stops the button being pinned to the end edge.
        RelativeLayout.LayoutParams buttonYesParms = (RelativeLayout.LayoutParams) buttonYes.getLayoutParams();
        buttonYesParms.removeRule(RelativeLayout.ALIGN_PARENT_END);
        buttonYes.setLayoutParams(buttonYesParms);

        dialog.show();
        DialogManager.getInstance().addDialog(dialog);
    }
}
