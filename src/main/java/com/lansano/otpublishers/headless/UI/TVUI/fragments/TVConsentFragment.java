/*
 * Hosts the TV consent flow in a full-height bottom sheet dialog that cannot be cancelled,
 * swapping banner, preference center and vendor list child fragments in one container. onCreate
 * prepares shared singleton data stores and the SDK, then opens the banner or the preference
 * center depending on initialScreen. Child screens call back through the listener methods, where a
 * recognized button id either saves consent and dismisses, opens the vendor list, or steps back.
 * currentScreen records which screen is on top, while the child back stack decides when closing
 * dismisses the whole dialog. User actions are reported to eventListener through
 * StyleHelper.dispatchEvent.
 */
package com.lansano.otpublishers.headless.UI.TVUI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansano.otpublishers.headless.Internal.Event.EventListener;
import com.lansano.otpublishers.headless.Internal.Event.EventPayload;
import com.lansano.otpublishers.headless.Internal.Log.OTLogger;
import com.lansano.otpublishers.headless.LayoutIds;
import com.lansano.otpublishers.headless.OTResourceIds;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.UI.Helper.StyleHelper;
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVBannerDataStore;
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVCookieDataStore;
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVPreferenceDataStore;
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVSessionData;
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVVendorDataStore;

import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

/**
 * Consent Fragment.
 * This is the main fragment that should be used to handle the different TV UI states
 * i.e. Banner, Preference Center and Vendor List
 */
public class TVConsentFragment extends BottomSheetDialogFragment implements
        TVPreferenceCenterFragment.PreferenceCenterListener, TVBannerFragment.BannerListener, TVVendorListFragment.VendorListListener {

    public EventListener eventListener;
    /**
     * 0 opens the banner first; any other value opens the preference center (see onCreate).
     */
    public int initialScreen ;
    public BottomSheetDialog bottomSheetDialog;
    public BottomSheetBehavior bottomSheetBehavior;
    public FrameLayout bottomSheetLayout;
    /**
     * Values used here: 0 banner, 1 preference center, 3 vendor list opened from the banner, 4
     * vendor list opened from the preference center.
     */
    public int currentScreen ;
    public StyleHelper viewHelper;
    public Context context;
    public OTPublishersHeadlessSDK otPublishersSDK;

    public TVConsentFragment() {
    }

    /**
     * Only the tag goes into the arguments Bundle; the listener and initial screen are set as
     * plain fields before the fragment is shown.
     */
    public static TVConsentFragment newInstance(String tag,
                                                EventListener eventListener,
                                                int initialScreen) {
        TVConsentFragment fragment = new TVConsentFragment();
        Bundle args = new Bundle();
        args.putString("FRAGMENT_TAG", tag);
        fragment.setArguments(args);
        fragment.setEventListener(eventListener);
        fragment.setInitialScreen(initialScreen);
        return fragment;
    }

    /**
     * Runs from the show listener, so the dialog's views exist when they are looked up. The second
     * lookup overwrites the layout and behavior fields set by setupBottomSheetLayout with the
     * sheet's own container.
     */
    private void setupDialog(DialogInterface dialogInterface) {
        bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        setupBottomSheetLayout(bottomSheetDialog);
        bottomSheetLayout = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheetLayout != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        }
        // With cancel disabled, back and outside touches do not close the dialog, so the key
        // listener below is the only back path.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        bottomSheetBehavior.setSkipCollapsed(true);
        bottomSheetBehavior.setHideable(false);
        // A peek height equal to the screen height, together with skipCollapsed, keeps the sheet
        // covering the whole screen.
        bottomSheetBehavior.setPeekHeight(getScreenHeight());

        bottomSheetDialog.setOnKeyListener(
                (DialogInterface dialog, int keyCode, KeyEvent event) -> handleBackKey(dialog, keyCode, event)
        );
    }

    /**
     * Reacting only to ACTION_UP means one back press calls handleClose once, not for both down
     * and up. Returning false leaves the event unconsumed, but the dialog is not cancelable, so it
     * stays open unless handleClose dismisses it.
     */
    private boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            handleClose();
        }
        return false;
    }

    /**
     * Toggle to preference center screen
     */
    @Override
    public void onOpenPreferenceCenter() {
        viewHelper.dispatchEvent(new EventPayload(5), this.eventListener);
        showPreferenceCenter();
    }

    /**
     * Handle all the click events generated, make desicions and display appropriate screen/save consent
     */
    @Override
    public void onButtonClicked(int btnId) {
        // Pref Center Confirm
        if (btnId == 14) {
            saveConsentAndDismiss("Preference Center - Confirm", 10);
        }

        // Banner Allow All
        if (btnId == 11) {
            saveConsentAndDismiss("Banner - Allow All", 3);
        }
        // Banner Reject All
        if (btnId == 12) {
            saveConsentAndDismiss("Banner - Reject All", 4);
        }

        // PC Allow All
        if (btnId == 21) {
            saveConsentAndDismiss("Preference Center - Allow All", 8);
        }

        // PC Reject All
        if (btnId == 22) {
            saveConsentAndDismiss("Preference Center - Reject All", 9);
        }


        if (btnId == 13) {
            // Unlike the back key path through handleClose, this button saves consent before
            // dismissing.
            saveConsentAndDismiss("Banner - Close", 2);
        }

        if (btnId == 15) {
            // Screen 3 makes a later close return to the banner; the vendor list gets no consent
            // map and is not in refresh mode.
            setCurrentScreen(3);
            showVendorList(null, false);
        }

        // Vendor list reject all
        if (btnId == 32) {
            saveConsentAndDismiss("VendorList - Reject All", 20);
        }

        // Vendor list allow all
        if (btnId == 31) {
            saveConsentAndDismiss("VendorList - Allow All", 19);
        }

        // Vendor list confirm
        if (btnId == 33) {
            saveConsentAndDismiss("VendorList - Confirm", 14);
        }

        if (btnId == 23) {
            // Goes through the same back-stack logic as the back key, without saving consent.
            handleClose();
        }
    }

    /**
     * Event 17 carries the action string as data, so listeners receive the text label in addition
     * to the numeric code sent by the caller.
     */
    public final void logConsentEvent(String action) {
        EventPayload payload = new EventPayload(17);
        payload.setEventData(action);
        viewHelper.dispatchEvent(payload, this.eventListener);
    }

    /**
     * Display vendor list screen on user prompt
     * @param vendorConsents map passed on to the vendor list screen
     */
    @Override
    public void onVendorConsentChanged(Map<String, String> vendorConsents) {
        // Screen 4 makes a later close return to the preference center instead of the banner.
        setCurrentScreen(4);
        showVendorList(vendorConsents, true);
    }

    // To add/increase height for bottom sheet to not have partial overlay
    public final void setupBottomSheetLayout(BottomSheetDialog dialog) {
        bottomSheetLayout = dialog.findViewById(OTResourceIds.bottom_sheet_layout);

        if (bottomSheetLayout != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
            ViewGroup.LayoutParams layoutParams = bottomSheetLayout.getLayoutParams();
            int windowHeight = getScreenHeight();

            if (layoutParams != null) {
                // When the sheet has no layout params, the height is left unchanged and the
                // original (null) params are set back.
                layoutParams.height = windowHeight;
            }
            bottomSheetLayout.setLayoutParams(layoutParams);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Order: persist consent, send the screen-specific code, send the logged action, then close
     * the dialog. Example: "VendorList - Confirm" with 14 saves, dispatches 14, then 17 carrying
     * that text.
     */
    public final void saveConsentAndDismiss(String action, int consentCode) {
        otPublishersSDK.saveConsent(action);
        viewHelper.dispatchEvent(new EventPayload(consentCode), this.eventListener);
        logConsentEvent(action);
        dismiss();
    }

    public final void showVendorList(Map<String, String> vendorConsents, boolean isRefreshFlow) {
        viewHelper.dispatchEvent(new EventPayload(12), this.eventListener);
        TVVendorListFragment vlFragment = TVVendorListFragment.newInstance("OT_VENDOR_LIST", eventListener,
              this, otPublishersSDK, vendorConsents, isRefreshFlow);

        // Every screen is added to the back stack, so handleClose can pop back to the screen
        // underneath.
        getChildFragmentManager()
                .beginTransaction()
                .replace(OTResourceIds.fragment_container, vlFragment)
                .addToBackStack("OT_VENDOR_LIST")
                .commit();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Field used later by onCreateView; getActivity() is null if the fragment is not attached.
        context = getActivity();

        TVSessionData tvSessionData = TVSessionData.getInstance();
        // The singleton stores are initialized before any child screen is created, since those
        // screens are built afterwards in this method.
        tvSessionData.initialize(context);
        TVBannerDataStore.getInstance().initialize(context);
        TVPreferenceDataStore.getInstance().initialize(context);

        viewHelper = new StyleHelper();
        // An SDK instance already present is kept; one is created only when the field is null.
        if (context != null && otPublishersSDK == null) {
            otPublishersSDK = new OTPublishersHeadlessSDK(context);
        }
        try {
            if (context != null) {
                TVCookieDataStore.getInstance().setConfigData(tvSessionData.getConfigData(context));
                TVCookieDataStore.getInstance().initialize(context);
                TVVendorDataStore.getInstance().setConfigData(tvSessionData.getConfigData(context));
            }
        } catch (JSONException e) {
            // On a parse failure only the vendor list and cookie data stay unset; the first screen
            // is still shown.
            OTLogger.logError("OneTrust", "error while initializing VL data, err = " + e.getMessage());
        }
        if(this.initialScreen == 0){
            // commit() is asynchronous, so this transaction runs once the child fragment manager
            // can attach the screen to the container inflated in onCreateView.
            showBannerScreen();
        } else {
            showPreferenceCenter();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener((new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                setupDialog(dialogInterface);
            }
        }));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StyleHelper helper = new StyleHelper();
        return helper.inflateView(context, inflater, container, LayoutIds.tv_consent_fragment);
    }

    public final int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Context context = getContext();
        // Throws when the fragment is detached; the cast also requires the host context to be an
        // Activity.
        Objects.requireNonNull(context);
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public final void setCurrentScreen(int currentScreen) {
        this.currentScreen = currentScreen;
    }


    /**
     * The default label covers screens 1, 3 and 4; only the banner replaces it.
     */
    public final void handleClose() {
        String action = "Preference Center - Close";

        // Log Banner Close
        if (this.currentScreen  == 0) {
            viewHelper.dispatchEvent(new EventPayload(2), this.eventListener);
            action = "Banner - Close";
        }

        // Cancel on PC, just return to banner
        if (this.currentScreen  == 1) {
            viewHelper.dispatchEvent(new EventPayload(6), this.eventListener);
            setCurrentScreen(0);
        }

        // Cancel on VL, just return to banner
        if (this.currentScreen  == 3) {
            viewHelper.dispatchEvent(new EventPayload(13), this.eventListener);
            setCurrentScreen(0);
        }

        // Cancel on VL part of PC, return to PC
        if (this.currentScreen  == 4) {
            viewHelper.dispatchEvent(new EventPayload(13), this.eventListener);
            setCurrentScreen(1);
        }


        // Example: banner then preference center leaves two entries; closing on the preference
        // center pops to one, so the dialog stays. Closing on the only remaining screen pops to
        // zero and dismisses.
        getChildFragmentManager().popBackStackImmediate();

        // No child fragment left
        if (getChildFragmentManager().getBackStackEntryCount() < 1) {
            logConsentEvent(action);
            this.dismiss();
        }
    }

    public final void setInitialScreen(int initialScreen) {
        this.initialScreen = initialScreen;
    }
    /**
     * Used when initialScreen is 0; a banner back-stack entry means closing it empties the stack.
     */
    public final void showBannerScreen() {
        setCurrentScreen(0);

        TVBannerFragment banner =
                TVBannerFragment.newInstance("OT_BANNER",
                        this);

        getChildFragmentManager()
                .beginTransaction()
                .replace(OTResourceIds.fragment_container, banner)
                .addToBackStack("OT_BANNER")
                .commit();
    }


    /**
     * When opened from the banner this sits above it on the stack; when it is the first screen,
     * closing it dismisses the dialog.
     */
    public final void showPreferenceCenter() {
        setCurrentScreen(1);

        TVPreferenceCenterFragment pcContent = TVPreferenceCenterFragment.newInstance("OT_PC",
                eventListener,
                this, otPublishersSDK);

        getChildFragmentManager()
                .beginTransaction()
                .replace(OTResourceIds.fragment_container, pcContent)
                .addToBackStack("OT_PC")
                .commit();
    }
}
