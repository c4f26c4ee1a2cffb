/*
 * Runs the total-area page: keypad presses tagged "Total Area" are typed into a single area field,
 * and the calculate key sends that area on resultSubject. Entry is limited by canAppendSeparator
 * and can be shortened with the delete button. A null, blank or non-positive area at calculate
 * time shows a localized alert instead. Unlike the height-and-width page, the published result is
 * the field text as typed, trimmed but not reformatted.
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

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.databinding.LayoutTotalAreaBinding;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.LocaleNumberUtils;
import com.norsazo.utils.LocalizationUtils;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

public class TotalAreaViewHolder extends RecyclerView.ViewHolder {
    public LayoutTotalAreaBinding binding;

    public TotalAreaViewHolder(View view, String productName, PublishSubject<KeypadInput> inputSubject, PublishSubject<String> resultSubject) {
        super(view);

        binding = (LayoutTotalAreaBinding) DataBindingUtil.bind(view);
        binding.productNameText.setText(productName);
        binding.areaUnitText.setText(LocalizationUtils.getLocalizedString(view.getContext(), "paintcalculator_result_paint_unit3"));
        inputSubject.subscribe(new DisposableObserver<KeypadInput>() {
            @Override
            public void onNext(KeypadInput keypadInput) {
                // Presses made while the height-and-width tab is shown also arrive here, and this
                // check drops them.
                if (!keypadInput.getTabName().equalsIgnoreCase("Total Area")) {
                    return;
                }
                if (keypadInput.getValue().equalsIgnoreCase("calculate")) {
                    CharSequence areaValue = binding.areaValueText.getText();
                    // Null text, blank text or a value not above zero shows the alert instead of
                    // publishing.
                    if (areaValue != null && !areaValue.toString().trim().isEmpty()
                            && (LocaleNumberUtils.parseDoubleValue(areaValue.toString().trim(), view.getContext()) > 0)) {
                        String totalArea = binding.areaValueText.getText().toString().trim();
                        // The area is published before the field is cleared, and it keeps the
                        // localized separator if one was typed.
                        resultSubject.onNext(totalArea);
                        binding.areaValueText.setText("");
                    } else {
                        String errorMessage = LocalizationUtils.getLocalizedString(view.getContext(), "paintcalculator_tooltip_areadescription");
                        showAlertDialog(errorMessage, view.getContext());
                    }
                    return;
                }

                // The trimmed text is the base, so surrounding whitespace never counts toward the
                // digit limits.
                String currentInput = binding.areaValueText.getText().toString().trim();
                String newInput = keypadInput.getValue();

                // An empty field or exactly "0" is replaced by the key, so "0" then "5" gives "5".
                // The separator keeps a leading zero, so it gives "0" followed by the separator.
                if (currentInput.isEmpty() || currentInput.equalsIgnoreCase("0")) {
                    String separator = LocalizationUtils.getLocalizedString(view.getContext(), "paintcalculator_measurementseparator");
                    currentInput = newInput.equalsIgnoreCase(separator) ? "0" + newInput : newInput;
                } else {
                    // A refused key leaves currentInput unchanged, so the field is rewritten with
                    // the same text.
                    boolean canAppendValue = canAppendSeparator(currentInput, newInput, view.getContext());
                    if (canAppendValue) {
                        currentInput = currentInput + newInput;
                    }

                }
                binding.areaValueText.setText((currentInput));

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        binding.deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    private void onDeleteClicked(View view) {
        // The text is trimmed first and then its last character is dropped, so "125" becomes "12",
        // and an empty field stays empty.
        CharSequence originalInput = binding.areaValueText.getText().toString().trim();
        CharSequence modifiedText = originalInput;

        if (!originalInput.toString().trim().isEmpty()) {
            modifiedText = modifiedText.subSequence(0, originalInput.length() - 1);
        }

        binding.areaValueText.setText(modifiedText);
    }

    // Allows at most four characters before the separator and one after it
    public final boolean canAppendSeparator(String measurementValue, String newDigit, Context context) {

        // For example, "1234" refuses "5" but accepts the separator. After the separator one more
        // digit fits, so "1234" followed by the separator and "5" is the longest entry, and
        // further keys are refused.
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
            if (!newDigit.equalsIgnoreCase(separator) && measurementValue.length() >= 4) {
                value = false;
            }
        }
        return value;
    }

    public final void showAlertDialog(String message, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so only the close icon or the OK button can dismiss it,
        // and each of them also removes it from DialogManager.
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

        // Margins are in pixels: 10 on each side and 20 above the message text.
        params.setMargins(10, 20, 10, 0);
        text.setLayoutParams(params);

        // The cast requires the OK button's parent in the alert layout to be a RelativeLayout, and
        // removing ALIGN_PARENT_END unpins the button from the end edge.
        RelativeLayout.LayoutParams buttonYesParms = (RelativeLayout.LayoutParams) buttonYes.getLayoutParams();
        buttonYesParms.removeRule(RelativeLayout.ALIGN_PARENT_END);
        buttonYes.setLayoutParams(buttonYesParms);

        dialog.show();
        // The dialog is registered only after show, matching the removeDialog calls in both click
        // handlers.
        DialogManager.getInstance().addDialog(dialog);
    }
}
