/*
 * Builds a view from layout3, binding background, close button, both buttons and both texts when
 * the message carries them, but never the image. The background is bound first, then the buttons
 * and texts, each independent of the others.
 */
package app.inapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorderia.R;
import com.dorderia.inapp.models.InAppMessage;

import app.sdk.inapp.action.InAppCallback;

public final class SecondaryButtonInAppView extends InAppView {
    public SecondaryButtonInAppView(Context context, InAppCallback callback, InAppMessage message) {
        super(context, callback, message);
    }

    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout3, null);

        if (this.message.background != null) bindBackground(view);
        if (this.message.closeButton != null) bindCloseButton(view);
        if (this.message.primaryButton != null) bindPrimaryButton(view);
        // There is no bind helper for the secondary button, so it is looked up by id and styled
        // directly with styleButton, getting the same label, action and background handling as the
        // primary button.
        if (this.message.secondaryButton != null) {
            Button secondaryButton = view.findViewById(R.id.layout_secondary_button);
            styleButton(this.message.secondaryButton, secondaryButton);
        }
        if (this.message.primaryText != null) bindPrimaryText(view);
        if (this.message.secondaryText != null) bindSecondaryText(view);


        return view;
    }
}
