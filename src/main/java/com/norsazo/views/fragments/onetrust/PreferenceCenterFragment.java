/*
 * Shows the full-height preference center as a bottom sheet, where the user can allow all, reject
 * all, confirm per-group choices or close without saving. It normally receives the banner's SDK
 * through setSdk before onCreate, which creates its own SDK only when none was set. onCreateView
 * binds views, wires clicks and fills text from the SDK's preference center, common and domain
 * JSON, building a PreferenceGroupAdapter for the Groups array once. Button exits and hiding the
 * sheet go through notifyDismissed, which reports 1 for a saved consent or 2 for closing without
 * saving to the listener set by setListener. The back key only dismisses and unregisters the
 * fragment.
 */
package com.norsazo.views.fragments.onetrust;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.adapters.ConsentListener;
import com.norsazo.adapters.PreferenceGroupAdapter;
import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.framework.dorderia.DorderiaManager;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.ontrust.OneTrustHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On its ConsentListener side it forwards only action 1 from nested dialogs to its own listener.
 */
public class PreferenceCenterFragment extends BottomSheetDialogFragment implements View.OnClickListener, ConsentListener{
    public OTPublishersHeadlessSDK oneTrustSdk;
    public RecyclerView preferencesList;
    public PreferenceGroupAdapter groupsAdapter;
    public TextView pcTitle;
    public RelativeLayout pcLayout;
    public ImageView orgLogo;
    public RelativeLayout footerLayout;
    public TextView mainText;
    public TextView preferencesHeader;
    public Button confirmButton;
    public TextView mainInfoText;
    public ImageView closePcButton;
    public Button allowAllButton;
    public Button rejectButton;
    public TextView consentText;
    public BottomSheetBehavior behavior;
    public FrameLayout bottomSheet;
    public BottomSheetDialog dialog;
    public Context context;
    public TextView cookiePolicyLink;
    public String aboutLink;
    /**
     * Read from CommonData.PcTextColor in populateViews and passed to the groups adapter.
     */
    public String pcTextColor;
    public String language;
    /**
     * Notified from notifyDismissed; when null, nothing is reported.
     */
    public ConsentListener listener;

    public static PreferenceCenterFragment newInstance() {
        return new PreferenceCenterFragment();
    }

    @Override
    public void onDialogAction(int action) {
        // Only saves are forwarded; any other code is ignored.
        if (action == 1) {
            notifyDismissed(action);
        }
    }

    // 1: a consent was saved, 2: closed without saving
    public void notifyDismissed(int action) {
        // Dismisses and removes the fragment from DialogManager before reporting, so the listener
        // sees it already off the stack.
        this.dismiss();
        DialogManager.getInstance().removeFragment( this );

        if (listener != null) {
            listener.onDialogAction( action );
        }
    }

    /**
     * Unlike the banner's height helper this has no null check, so it must run only while the
     * fragment is attached to an Activity.
     */
    public final int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Called after each of the three saving buttons but not on close: it updates analytics from
     * the stored consent, then push state.
     */
    public final void commitConsent() {
        trackAnalytics();
        DorderiaManager.getInstance().updatePushState();
    }

    public final void trackAnalytics() {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
        tracker.applyConsent(context);
        tracker.syncConsent(context);
    }

    public final void setupListeners() {
        allowAllButton.setOnClickListener(this);
        closePcButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        cookiePolicyLink.setOnClickListener(this);
    }

    /**
     * A vertical LinearLayoutManager lists the groups top to bottom; setHasFixedSize tells
     * RecyclerView that item changes do not alter its own size.
     */
    public final void bindViews(View view) {
        preferencesList = view.findViewById(R.id.preferences_list);
        preferencesList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        preferencesList.setLayoutManager(layoutManager);

        pcTitle = view.findViewById(R.id.pc_title);
        pcLayout = view.findViewById(R.id.pc_layout);
        footerLayout = view.findViewById(R.id.footer_layout);
        orgLogo = view.findViewById(R.id.img_org_logo);
        mainText = view.findViewById(R.id.main_text);
        preferencesHeader = view.findViewById(R.id.preferences_header);
        confirmButton = view.findViewById(R.id.btn_confirm_choices);
        mainInfoText = view.findViewById(R.id.main_info_text);
        closePcButton = view.findViewById(R.id.close_pc);
        rejectButton = view.findViewById(R.id.btn_reject_PC);
        allowAllButton = view.findViewById(R.id.btn_allow_all);
        consentText = view.findViewById(R.id.pc_consent_text);
        cookiePolicyLink = view.findViewById(R.id.cookie_policy_link);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Allow-all is the only branch that sets the helper's consent flag to true.
            case R.id.btn_allow_all:
                oneTrustSdk.saveConsent("Preference Center - Allow All");
                OneTrustHelper.setConsent(getActivity(), true);
                commitConsent();
                AnalyticsEvents.acceptAllConsent();
                notifyDismissed(1);
                break;
            case R.id.btn_reject_PC:
                oneTrustSdk.saveConsent("Preference Center - Reject All");
                commitConsent();
                AnalyticsEvents.rejectAllConsent();
                notifyDismissed(1);
                break;
            // Closing saves nothing and reports 2, which makes the banner build a fresh preference
            // center.
            case R.id.close_pc:
                notifyDismissed(2);
                break;
            case R.id.btn_confirm_choices:
                // After saving, per-group consent is read back: group C0003 is reported as the
                // functional category and C0004 as targeting, each as true or false.
                oneTrustSdk.saveConsent("Preference Center - Confirm");
                commitConsent();
                AnalyticsEvents.trackConsentMethod("confirm-choice");
                if (OneTrustHelper.hasConsentForGroup(context, "C0003")) {
                    AnalyticsEvents.trackConsentCategories("functional", true);
                } else {
                    AnalyticsEvents.trackConsentCategories("functional", false);
                }

                if (OneTrustHelper.hasConsentForGroup(context, "C0004")) {
                    AnalyticsEvents.trackConsentCategories("targeting", true);
                } else {
                    AnalyticsEvents.trackConsentCategories("targeting", false);
                }

                notifyDismissed(1);
                break;
            case R.id.cookie_policy_link:
                // Opens a fixed cookie policy address through the helper without dismissing the
                // sheet.
                OneTrustHelper.openUrlInCustomTab(context, "https://www.company.example/en/cookies");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getContext();
        // Keeps an SDK supplied by setSdk and creates one only when none was given and a context
        // exists.
        if (context != null && oneTrustSdk == null) {
            oneTrustSdk = new OTPublishersHeadlessSDK(context);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Setup waits for onShow because the sheet container can be looked up only then.
        dialog.setOnShowListener(shownDialog -> {
            this.dialog = (BottomSheetDialog) shownDialog;
            // Sizes the sheet to the screen height and expands it before the peek height is read
            // below.
            configureBottomSheet(this.dialog);
            bottomSheet = this.dialog.findViewById(R.id.design_bottom_sheet);
            behavior = BottomSheetBehavior.from(bottomSheet);
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            // Uses the sheet's current measured height as the peek height.
            int oldHeight = bottomSheet.getMeasuredHeight();
            behavior.setPeekHeight(oldHeight);
            this.dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back only dismisses and unregisters the fragment; unlike the close button,
                    // it does not notify the listener.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        DialogManager.getInstance().removeFragment( PreferenceCenterFragment.this );
                    }
                    return false;
                }
            });

            BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_HIDDEN:
                            // Hiding the sheet by dragging counts as a close without saving.
                            notifyDismissed(2);
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // Not used in this implementation
                }
            };
            // addBottomSheetCallback keeps any existing callbacks rather than replacing them.
            behavior.addBottomSheetCallback(callback);
        });

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before listeners are attached and text is filled.
        View view = inflater.inflate(R.layout.new_preference_center_fragment, container, false);
        bindViews(view);
        setupListeners();
        populateViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Parses the full SDK JSON string on every call; populateViews calls it up to five times. It
     * returns null for empty data or a missing culture.DomainData.
     */
    @Nullable
    public final JSONObject getDomainData() {
        String data = oneTrustSdk.getOTSDKData();

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject rootObj = new JSONObject(data);
                JSONObject cultureObj = rootObj.getJSONObject("culture");
                JSONObject common = cultureObj.getJSONObject("DomainData");
                return common;
            } catch (JSONException e) {
                AppLogger.logWarning("PreferenceCenter", "error while parsing the banner data : " + e.getMessage());
            }
        }
        return null;
    }

    public final void populateViews() {
        try {
            // Common and preference center data come straight from SDK getters, while domain data
            // is parsed from the raw JSON string by getDomainData.
            JSONObject commonData = oneTrustSdk.getCommonData();
            JSONObject prefCenterData = oneTrustSdk.getPreferenceCenterData();

            if (prefCenterData == null) {
                return;
            }

            boolean isLegIntEnabled = false;
            // LegIntSettings is optional; when absent or JSON null, the PAllowLI flag passed to
            // the adapter stays false.
            if(prefCenterData.has("LegIntSettings") && !prefCenterData.isNull("LegIntSettings")) {
                isLegIntEnabled = prefCenterData.getJSONObject("LegIntSettings").getBoolean("PAllowLI");
            }

            // The adapter and divider are created once; later populateViews calls reuse them, so a
            // second divider is never added.
            if(groupsAdapter == null) {
                groupsAdapter = new PreferenceGroupAdapter(preferencesList, prefCenterData.getJSONArray("Groups"), context, language, pcTextColor, isLegIntEnabled,oneTrustSdk);
                preferencesList.setAdapter(groupsAdapter);
                DividerItemDecoration itemDecorator = new DividerItemDecoration(
                        preferencesList.getContext(), DividerItemDecoration.VERTICAL);
                itemDecorator.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.list_divider));
                preferencesList.addItemDecoration(itemDecorator);
            }

            cookiePolicyLink.setText(Html.fromHtml("<u>" + prefCenterData.getString("AboutText") + "</u>"));
            mainText.setText(prefCenterData.getString("MainText"));
            mainInfoText.setText(prefCenterData.getString("MainInfoText"));
            preferencesHeader.setText(prefCenterData.getString("PreferenceCenterManagePreferencesText"));
            allowAllButton.setText(prefCenterData.getString("ConfirmText"));
            confirmButton.setText(prefCenterData.getString("PreferenceCenterConfirmText"));
            pcTextColor = commonData.getString("PcTextColor");

            // The reject button is only ever made visible here, never hidden, so its layout
            // default applies when the flag is false.
            if (getDomainData().getBoolean("PCenterShowRejectAllButton")) {
                rejectButton.setVisibility(View.VISIBLE);
                rejectButton.setText(getDomainData().getString("PCenterRejectAllButtonText"));
            }

            if (getDomainData().getBoolean("ShowPreferenceCenterCloseButton")) {
                closePcButton.setVisibility(View.VISIBLE);
            } else {
                closePcButton.setVisibility(View.GONE);
            }

            // The consent text is shown only when IsIabEnabled is true and IabType is non-empty.
            if (getDomainData().getBoolean("IsIabEnabled") && !getDomainData().getString("IabType").equals("")) {
                consentText.setVisibility(View.VISIBLE);
            } else {
                consentText.setVisibility(View.GONE);
            }

            aboutLink = prefCenterData.getString("AboutLink");

            AppLogger.logError("PreferenceCenter", "populatePCWithOTData: " + prefCenterData.getJSONArray("Groups"));
        } catch (Exception e) {
            AppLogger.logWarning("PreferenceCenter", "error while populating  PC fields" + e.getMessage());
        }
    }

    /**
     * Must be called before onCreate for the shared SDK to be kept, because onCreate creates its
     * own only when this field is null.
     */
    public void setSdk(OTPublishersHeadlessSDK oneTrustSdk) {
        this.oneTrustSdk = oneTrustSdk;
    }

    /**
     * Usually the banner, which closes itself on 1 and rebuilds this fragment on 2.
     */
    public void setListener(ConsentListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the sheet container's height to the full display height and expands it; getScreenHeight
     * needs an attached Activity.
     */
    public final void configureBottomSheet(final BottomSheetDialog dialog) {
        bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        behavior = BottomSheetBehavior.from(bottomSheet);
        final ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        int windowHeight = getScreenHeight();

        // When the layout params are null the height change is skipped, though the params are
        // still set back below.
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }

        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
