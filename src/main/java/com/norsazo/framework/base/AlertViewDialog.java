package com.norsazo.framework.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.DialogManager;

/**
 * The store finder's message dialogs: a confirm dialog with two buttons, or an alert with one.
 * Each show builds a fresh dialog; callers set the buttons' listeners afterwards.
 */
public class AlertViewDialog {

    public Dialog dialog;
    public Button positiveButton;
    public Button negativeButton;

    /** A message with a positive and a negative button; it closes only through them. */
    public void showConfirmDialog(Activity activity, String message) {
        show(activity, false, message);
        negativeButton.setVisibility(View.VISIBLE);
    }

    /** A message with the positive button only. */
    public void showAlertDialog(Activity activity, boolean cancelable, String message) {
        show(activity, cancelable, message);
        negativeButton.setVisibility(View.GONE);
    }

    private void show(Activity activity, boolean cancelable, String message) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(d -> DialogManager.getInstance().removeDialog((Dialog) d));
        dialog.setContentView(R.layout.layout_alert_add_to_cart);
        ImageView closeButton = dialog.findViewById(R.id.close_alert_dialog_iv);
        closeButton.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(v -> dismiss());
        ((TextView) dialog.findViewById(R.id.dialog_message_text)).setText(message);
        positiveButton = dialog.findViewById(R.id.btn_positive_alert);
        negativeButton = dialog.findViewById(R.id.btn_negative_alert);
        dialog.show();
        DialogManager.getInstance().addDialog(dialog);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        }
    }
}
