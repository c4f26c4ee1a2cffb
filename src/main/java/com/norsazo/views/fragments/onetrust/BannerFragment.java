/*
 * Shows the cookie-consent banner as a bottom sheet and records the user's choice through the
 * headless consent SDK. onCreate builds the SDK and a PreferenceCenterFragment that shares it.
 * onCreateView binds the layout, wires clicks, and fills text and visibility from the SDK's JSON
 * under culture.CommonData and culture.DomainData. Accept, reject or close saves a consent string,
 * dismisses the banner and drops the preference center from DialogManager; accept and reject also
 * update analytics and push state. The settings link opens the preference center with this
 * fragment as listener, and onDialogAction then either closes the banner or swaps in a fresh
 * preference center.
 */
package com.norsazo.views.fragments.onetrust;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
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

import com.norsazo.adapters.ConsentListener;
import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.framework.dorderia.DorderiaManager;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.ontrust.ResponseModel;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.ontrust.OneTrustHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own buttons and also acts as the ConsentListener for the preference center
 * it opens, so results from that nested sheet come back through onDialogAction.
 */
public class BannerFragment extends BottomSheetDialogFragment implements View.OnClickListener, ConsentListener {
    /**
     * Created in onCreate and handed to the preference center, so both fragments save consent
     * through the same instance.
     */
    public OTPublishersHeadlessSDK oneTrustSdk;
    public Button acceptButton;
    public TextView cookiesSettingText;
    public TextView alertNoticeText;
    public RelativeLayout bannerLayout;
    public BottomSheetDialog dialog;
    public ImageView closeButton;
    public Button rejectButton;
    public Context context;
    public ImageView bannerLogo;
    public TextView cookiesSettingButton;
    public String aboutLink;
    /**
     * Replaced with a new instance whenever the preference center reports it was closed without
     * saving; accept, close and reject remove the current one from DialogManager.
     */
    public PreferenceCenterFragment preferenceCenter;
    /**
     * Assigned only when the dialog is shown, so it stays null until the sheet appears; the
     * settings click relies on it being set.
     */
    public BottomSheetBehavior behavior;
    public FrameLayout bottomSheet;
    public ResponseModel responseModel;

    public static BannerFragment newInstance() {
        return new BannerFragment();
    }

    // 1: the preference center saved a consent, 2: it was closed without saving
    @Override
    public void onDialogAction(int action) {
        // A save means consent is already recorded, so the banner closes too and the preference
        // center leaves the DialogManager stack.
        if (action == 1) {
            this.dismiss();
            DialogManager.getInstance().removeFragment(preferenceCenter);
        }

        // A fresh fragment sharing the same SDK is prepared for the next settings click; its
        // listener is attached again at click time.
        if (action == 2) {
            preferenceCenter = PreferenceCenterFragment.newInstance();
            preferenceCenter.setSdk(oneTrustSdk);
        }

    }

    /**
     * Returns the full display height in pixels, or 0 when the fragment has no context; the cast
     * requires the context to be an Activity.
     */
    public final int measureScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (getContext() == null)
            return 0;

        ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    /**
     * Runs after accept or reject but not after close: it pushes the stored consent into
     * analytics, then asks DorderiaManager to update push state.
     */
    public final void markConsentDone() {
        sendAnalytics();
        DorderiaManager.getInstance().updatePushState();
    }

    /**
     * Both tracker calls use the context captured in onCreate, not the current one.
     */
    public final void sendAnalytics() {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
        tracker.applyConsent(context);
        tracker.syncConsent(context);
    }

    /**
     * All four clickable views route to onClick; bindViews must run first or these calls hit null
     * fields.
     */
    public final void setupListeners() {
        responseModel = new ResponseModel();
        acceptButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        cookiesSettingButton.setOnClickListener(this);
    }

    public final void bindViews(View view) {
        acceptButton = view.findViewById(R.id.btn_accept_cookies);
        cookiesSettingText = view.findViewById(R.id.cookies_setting);
        alertNoticeText = view.findViewById(R.id.alert_notice_text);
        bannerLayout = view.findViewById(R.id.banner_layout);
        closeButton = view.findViewById(R.id.close_banner);
        rejectButton = view.findViewById(R.id.btn_reject_cookies);
        bannerLogo = view.findViewById(R.id.banner_logo);
        cookiesSettingButton = view.findViewById(R.id.cookies_setting_button);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saves the allow-all consent, sets the helper's consent flag to true (the reject
            // branch does not touch it), logs the event, then closes.
            case R.id.btn_accept_cookies:
                oneTrustSdk.saveConsent("Banner - Allow All" );
                markConsentDone();
                OneTrustHelper.setConsent(getActivity(), true);
                AnalyticsEvents.acceptAllConsent();
                this.dismiss();
                DialogManager.getInstance().removeFragment(preferenceCenter);
                break;
            // Close saves its own consent string but skips analytics, push-state updates and the
            // helper flag.
            case R.id.close_banner:
                oneTrustSdk.saveConsent("Banner - Close");
                this.dismiss();
                DialogManager.getInstance().removeFragment(preferenceCenter);
                break;
            // The listener is set here rather than once, because onDialogAction may have replaced
            // preferenceCenter with a new instance; the banner is expanded before the preference
            // center is stacked on top.
            case R.id.cookies_setting_button:
                preferenceCenter.setListener(this);
                behavior.setState( BottomSheetBehavior.STATE_EXPANDED);
                preferenceCenter.show(getActivity().getSupportFragmentManager(), "PreferenceCenter");
                DialogManager.getInstance().addFragment(preferenceCenter);
                break;
            case R.id.btn_reject_cookies:
                oneTrustSdk.saveConsent("Banner - Reject All");
                markConsentDone();
                AnalyticsEvents.rejectAllConsent();
                this.dismiss();
                DialogManager.getInstance().removeFragment(preferenceCenter);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The captured context feeds the SDK and the analytics calls and is not refreshed later.
        context = this.getContext();
        oneTrustSdk = new OTPublishersHeadlessSDK(context);
        preferenceCenter = PreferenceCenterFragment.newInstance();
        preferenceCenter.setSdk(oneTrustSdk);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Sheet setup waits for onShow because the design_bottom_sheet container can be looked up
        // only once the dialog is shown.
        dialog.setOnShowListener(shownDialog -> {
            BottomSheetDialog d = (BottomSheetDialog) shownDialog;
            this.dialog = d;
            bottomSheet = this.dialog.findViewById(R.id.design_bottom_sheet);
            // Non-cancelable, so the default back and outside-touch cancel paths do nothing; back
            // is handled by the key listener below.
            this.dialog.setCancelable( false );
            behavior = BottomSheetBehavior.from(bottomSheet);
            // Peeks at 40% of the screen height: on a 2000 px tall display, 2000 * 0.4 = 800 px.
            int oldHeight = (int) (measureScreenHeight() * 0.4);
            behavior.setPeekHeight(oldHeight);
            d.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back finishes the hosting Activity rather than only the banner; returning
                    // false leaves the event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().finish();
                    }
                    return false;
                }
            });

            BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet , int newState) {
                    switch (newState) {
                        // Dragging the sheet fully hidden dismisses it without saving any consent.
                        case BottomSheetBehavior.STATE_HIDDEN:
                            dismiss();
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet , float slideOffset) {
                    // Not used in this implementation
                }
            };
            // setBottomSheetCallback replaces any callback set earlier on this behavior.
            behavior.setBottomSheetCallback(callback);
        });

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: views must be bound before listeners are attached and text is filled.
        View view = inflater.inflate(R.layout.fragment_banner, container, false);
        bindViews(view);
        setupListeners();
        populateViews();
        return view;
    }

    /**
     * Parses the SDK's JSON string on each call and returns culture.CommonData. It returns null
     * when the data is empty, or after logging a warning when a key is missing.
     */
    @Nullable
    public final JSONObject getCommonData() {
        String data = oneTrustSdk.getOTSDKData();

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject rootObj = new JSONObject(data);
                JSONObject cultureObj = rootObj.getJSONObject("culture");
                JSONObject common = cultureObj.getJSONObject("CommonData");
                return common;
            } catch (JSONException e) {
                AppLogger.logWarning("OTSDKBanner", "error while parsing the banner data : " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Same parse as getCommonData, but returns culture.DomainData.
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
                AppLogger.logWarning("OTSDKBanner", "error while parsing the domain data : " + e.getMessage());
            }
        }
        return null;
    }

    public final void populateViews() {
        JSONObject commonData = getCommonData();
        JSONObject domainData = getDomainData();
        // If either section is missing, the layout defaults stay as they are and nothing from the
        // SDK is shown.
        if (commonData == null || domainData == null) {
            return;
        }
        try {

            // Any missing key below throws JSONException, which stops population at that step and
            // leaves the remaining views unchanged.
            aboutLink = domainData.getString("AboutLink");
            cookiesSettingButton.setVisibility(View.VISIBLE);
            // Wrapping the label in <u> underlines it so it reads as a link.
            cookiesSettingButton.setText(Html.fromHtml("<u>" + domainData.getString("CookieSettingButtonText") + "</u>"));
            acceptButton.setText(domainData.getString("AlertAllowCookiesText"));
            rejectButton.setText(domainData.getString("PCenterRejectAllButtonText"));
            // Strips brackets and double quotes, turning ["A","B"] into A,B.
            String groupDescription = domainData.getString("BannerDPDDescription").replace("[", "").replace("]", "").replace("\"", "");

            // Accept visibility comes from CommonData, while reject visibility comes from
            // DomainData.
            if (commonData.getBoolean("ShowBannerAcceptButton")) {
                acceptButton.setVisibility(View.VISIBLE);
            } else {
                acceptButton.setVisibility(View.GONE);
            }
            if (domainData.getBoolean("BannerShowRejectAllButton")) {
                rejectButton.setVisibility(View.VISIBLE);
            } else {
                rejectButton.setVisibility(View.GONE);
            }

            if (commonData.getBoolean("ShowBannerCookieSettings")) {
                cookiesSettingButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the settings button still holds its space in the
                // layout.
                cookiesSettingButton.setVisibility(View.INVISIBLE);
            }
            //Sample text: This is test of <a href='data'>link</a> may need to <b>chnage 2.</b>

            String alertNotice = domainData.getString("AlertNoticeText");

            // Lazy match with DOTALL, so an anchor split across lines is still caught and the
            // match ends at its first closing tag.
            Pattern anchorPattern = Pattern.compile("<a[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher anchorMatcher = anchorPattern.matcher(alertNotice);

            // Only the first anchor is removed: "see <a href=x>policy</a> now" becomes "see  now",
            // and any later anchors remain.
            if (anchorMatcher.find()) {
                String anchorTag = anchorMatcher.group();
                alertNotice = alertNotice.replace(anchorTag, "");
            }

            // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                alertNoticeText.setText(Html.fromHtml(alertNotice, Html.FROM_HTML_MODE_COMPACT));
            } else {
                alertNoticeText.setText(Html.fromHtml(alertNotice));
            }

        } catch (JSONException e) {
            AppLogger.logInfo("OTSDKBanner", "error while rendering banner");
        }
    }
}
