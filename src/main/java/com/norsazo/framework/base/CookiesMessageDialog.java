/*
 * Builds and shows a title-less, non-cancelable message dialog with a header, a body, a cookie
 * settings button and a close area, and tracks it in DialogManager while it is open. Callers
 * attach listeners to the exposed cookiesSettingButton and closeLayout after showMessageDialog
 * returns, and close the dialog through dismissDialog.
 */
package com.norsazo.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.TabletDetector;

public class CookiesMessageDialog {

    public Dialog dialog;
    public TextView cookiesSettingButton;
    public View closeLayout;

    /**
     * A null context returns without building anything. Every other call creates a new Dialog and
     * overwrites the field, so dismissDialog acts on the latest one.
     */
    public void showMessageDialog(Context context, String header, String body) {
        if(context == null)
            return;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_custom_message_dialog);
        closeLayout = dialog.findViewById(R.id.close_LL);
        TextView head = dialog.findViewById(R.id.header);
        TextView bodyText = dialog.findViewById(R.id.body);
        cookiesSettingButton = dialog.findViewById(R.id.cookies_setting_button);

        head.setText(header);
        bodyText.setText(body);

        sizeDialogWindow(context);
        dialog.show();
        DialogManager.getInstance().addDialog(dialog);

    }

    /**
     * Width is 80% of the display on tablets and 95% on phones, and height wraps the content; a
     * 1000-pixel-wide phone gets 950 pixels. The dialog field must already be set.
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
     * Needs a prior showMessageDialog with a non-null context. It unregisters from DialogManager
     * only if the dialog was still showing.
     */
    public void dismissDialog(){
        if(dialog.isShowing()){
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        }
    }

}
