/*
 * Builds and shows a title-less, non-cancelable message dialog with a header, a body, an OK button
 * and a close area, and registers it with DialogManager while it is open. Callers attach listeners
 * to the exposed okButton and closeLayout after showMessageDialog returns, and close the dialog
 * through dismissDialog.
 */
package com.norsazo.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.TabletDetector;

public class CustomMessageDialog {

    public Dialog dialog;
    public Button okButton;
    public View closeLayout;

    /**
     * Returns at once for a null context. Each other call builds a fresh Dialog and replaces the
     * field, so later calls to dismissDialog affect only the newest dialog.
     */
    public void showMessageDialog(Context context, String header, String body) {
        if(context == null)
            return;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_custom_message);
        closeLayout = dialog.findViewById(R.id.close_LL);
        TextView head = dialog.findViewById(R.id.header);
        TextView bodyText = dialog.findViewById(R.id.body);
        okButton = dialog.findViewById(R.id.ok_close);

        head.setText(header);
        bodyText.setText(body);

        sizeDialogWindow(context);
        dialog.show();
        DialogManager.getInstance().addDialog(dialog);
    }

    /**
     * Uses 80% of the display width on tablets and 95% on phones, with height wrapping the
     * content; a 1000-pixel-wide tablet gets 800 pixels. Requires dialog to be set.
     */
    public final void sizeDialogWindow(Context context) {
        Window window = dialog.getWindow();

        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);

        int screenWidth = (int) (size.x * ( TabletDetector.isTablet(context) ? 0.8 : 0.95));
        window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Assumes showMessageDialog has already built a dialog. It dismisses and unregisters only when
     * that dialog is still showing.
     */
    public void dismissDialog(){
        if(dialog.isShowing()){
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        }
    }

}
