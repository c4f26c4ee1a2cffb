/*
 * Builds the view for one in-app message from layout6, binding image, close button, both texts and
 * both buttons, each only when the message carries that part. The background is not bound even
 * when present. The secondary button has no bind helper, so it is styled in place through
 * styleButton, the same way bindPrimaryButton handles the primary one.
 */
package app.inapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorderia.R;
import com.dorderia.inapp.models.InAppMessage;

import app.sdk.inapp.action.InAppCallback;

public final class ButtonRowInAppView extends InAppView {
    public ButtonRowInAppView(Context context, InAppCallback callback, InAppMessage message) {
        super(context, callback, message);
    }

    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout6, null);

        if (message.image != null) bindImage(view);
        if (message.closeButton != null) bindCloseButton(view);
        if (message.primaryText != null) bindPrimaryText(view);
        if (message.secondaryText != null) bindSecondaryText(view);

        if (message.primaryButton != null) bindPrimaryButton(view);
        if (message.secondaryButton != null) {
            Button secondaryButton = view.findViewById(R.id.layout_secondary_button);
            styleButton(message.secondaryButton, secondaryButton);
        }

        return view;
    }
}
