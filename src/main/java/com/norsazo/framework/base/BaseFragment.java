/*
 * Base class for fragments that gives them a shared back action, an optional full-screen mode and
 * a ready-made error dialog. The alert dialog is created in onCreate, so showFailedError can only
 * be used after that callback has run. The full-screen flag is added to the host activity's window
 * in onResume and cleared in onPause, so it lasts only while the fragment is resumed.
 */
package com.norsazo.framework.base;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.norsazo.utils.LocalizationUtils;

public abstract class BaseFragment extends Fragment {
    public static final String ARGS_FLOW_INITIATOR = "FLOW_INITIATOR";
    public AddToCartAlertDialog ecommerceAlertDialog;

    /**
     * Pops the fragment manager's back stack and returns true to report the back press as handled.
     */
    public boolean onBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ecommerceAlertDialog = new AddToCartAlertDialog();
    }

    /** Whether the screen hides the status bar while it is shown. */
    public boolean fullScreen;

    /**
     * Window flags are only touched in onResume and onPause, so a change made while the fragment
     * is resumed takes effect at the next resume.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fullScreen && getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fullScreen && getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Shows the generic error message with a single OK button. The OK and close buttons both
     * dismiss the dialog, and when popOnDismiss is true they also call onBackPressed, which
     * subclasses may override.
     */
    public void showFailedError(boolean popOnDismiss) {
        ecommerceAlertDialog.show(getContext(), LocalizationUtils.getLocalizedString(getActivity(), "ecommerce_generic_error_msg"));
        ecommerceAlertDialog.positiveButton.setText(LocalizationUtils.getLocalizedString(getActivity(), "workspace_ok"));
        ecommerceAlertDialog.negativeButton.setVisibility(View.GONE);
        ecommerceAlertDialog.positiveButton.setOnClickListener(v -> {
            ecommerceAlertDialog.dismiss();
            if (popOnDismiss) {
                onBackPressed();
            }
        });

        ecommerceAlertDialog.closeButton.setOnClickListener(v -> {
            ecommerceAlertDialog.dismiss();
            if (popOnDismiss) {
                onBackPressed();
            }
        });
    }
}
