/*
 * Shows one non-cancelable add-to-cart message dialog, sized to the screen width and registered
 * with DialogManager while it is on screen. show replaces any earlier dialog held in the dialog
 * field, so one instance shows at most one dialog at a time. dismiss, called directly or from the
 * close icon, unregisters the dialog again.
 */
package com.norsazo.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.TabletDetector;

public class AddToCartAlertDialog {

    /**
     * Replaced on every show call and null until the first one.
     */
    public Dialog dialog;
    public ImageView closeButton;
    /**
     * This class sets no click listener on either button; both are public so other code can.
     */
    public Button positiveButton;
    public Button negativeButton;

    private void onCloseClick(View v) {
        dismiss();
    }

    public void dismiss() {
        // The isShowing guard keeps a dialog that is already closed from being removed from
        // DialogManager a second time.
        if (dialog.isShowing()) {
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        }
    }

    public final void sizeWindow(Context c) {
        Window window = dialog.getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // Tablets get 80% of the display width and phones 95%, so a 1080-pixel-wide phone gets a
        // 1026-pixel window.
        int width = (int) (size.x * (TabletDetector.isTablet(c) ? .80 : .95));
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    public void show(Context c, String message) {
        if (c == null) return;
        if (dialog != null) dismiss();
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, back presses and outside touches leave the dialog open, so only
        // the close icon or a dismiss call closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert_add_to_cart);
        closeButton = dialog.findViewById(R.id.close_alert_dialog_iv);
        TextView messageTv = dialog.findViewById(R.id.dialog_message_text);
        positiveButton = dialog.findViewById(R.id.btn_positive_alert);
        negativeButton = dialog.findViewById(R.id.btn_negative_alert);
        sizeWindow(c);
        messageTv.setText(message);
        closeButton.setOnClickListener(this::onCloseClick);
        dialog.show();
        DialogManager.getInstance().addDialog(dialog);
    }
}
