/*
 * A toast-like dialog with a transparent background that closes itself after five seconds or on a
 * tap. One constructor shows only a title and closes on a tap anywhere on the layout. The other
 * adds an underlined link that closes the dialog and then calls the supplied listener. show
 * registers the dialog with DialogManager, and each close path in this class removes it again.
 */
package com.norsazo.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.DialogManager;

public class CustomToastDialog extends Dialog {

    public CustomToastDialog(Context context, String titleString) {
        super(context);
        setContentView(R.layout.dialog_custom_toast);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((SimpleTextView) findViewById(R.id.dialog_custom_toast_title_text_view)).setText(titleString);
        ((SimpleTextView) findViewById(R.id.dialog_custom_toast_link_text_view)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.custom_toast_main_layout)).setOnClickListener(this::onDismissClick);
        scheduleAutoDismiss();
    }

    public CustomToastDialog(Context context, String titleString, String linkString, LinkClickListener linkClickListener) {
        super(context);
        setContentView(R.layout.dialog_custom_toast);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((SimpleTextView) findViewById(R.id.dialog_custom_toast_title_text_view)).setText(titleString);
        TextView linkTextView = ((SimpleTextView) findViewById(R.id.dialog_custom_toast_link_text_view));
        SpannableString content = new SpannableString(linkString);
        // The span runs from index 0 to the full length, so the whole link text is underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        linkTextView.setText(content);
        linkTextView.setOnClickListener(view -> onLinkClick(linkClickListener, view));
        ((LinearLayout) findViewById(R.id.custom_toast_main_layout)).setOnClickListener(this::onContainerClick);
        scheduleAutoDismiss();
    }

    private void dismissIfShowing() {
        // The guard lets the five-second timer fire without effect when a tap has already closed
        // the dialog.
        if (isShowing()) {
            dismiss();
            DialogManager.getInstance().removeDialog(this);
        }
    }

    private void onDismissClick(View v) {
        dismiss();
        DialogManager.getInstance().removeDialog(this);
    }

    private void onLinkClick(LinkClickListener linkClickListener, View v) {
        this.dismiss();
        DialogManager.getInstance().removeDialog(this);
        // The listener is called only after the dialog has been dismissed and unregistered.
        linkClickListener.onLinkClicked();
    }

    private void onContainerClick(View v) {
        dismiss();
        DialogManager.getInstance().removeDialog(this);
    }

    /**
     * The timer starts when the dialog is constructed, not when it is shown, so any delay before
     * show cuts into the five seconds. The no-argument Handler binds to the calling thread's
     * Looper, so construction must happen on such a thread.
     */
    public final void scheduleAutoDismiss() {
        Handler autoDismissHandler = new Handler();
        autoDismissHandler.postDelayed(() -> dismissIfShowing(), 5000);
    }

    @Override
    public void show() {

        // The fullscreen flag is set before showing so the status bar stays hidden while the toast
        // is up.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        super.show();
        DialogManager.getInstance().addDialog(this);
        // Cancelling, such as with the back key, skips the click handlers, so this listener
        // unregisters the dialog in that case.
        setOnCancelListener(d -> DialogManager.getInstance().removeDialog(this));
    }

    public interface LinkClickListener {
        void onLinkClicked();
    }
}
