/*
 * Shows a bottom-sheet dialog that lists preference-center groups as selectable filters and
 * reports the choice through FilterListener. A caller builds it with newInstance, must supply the
 * SDK through setSdk before onCreate, and registers a listener. onCreateView parses UI properties,
 * binds views, loads the group list from the SDK's preference-center JSON into a
 * FilterListAdapter, and then applies colours and texts. That JSON (preferenceCenterData) is
 * shared state: every fallback colour and text lookup reads it, so loadPurposeList must run before
 * any styling method. When the dialog is shown, setupDialog sizes the sheet, blocks outside-touch
 * cancelling and wires dismissal to the back key and to dragging.
 */
package com.lansano.otpublishers.headless.UI.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansano.otpublishers.headless.Internal.Helper.JsonHelper;
import com.lansano.otpublishers.headless.Internal.Log.OTLogger;
import com.lansano.otpublishers.headless.Internal.StringUtils;
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.UI.Helper.StyleHelper;
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty;
import com.lansano.otpublishers.headless.UI.UIProperty.TextStyle;
import com.lansano.otpublishers.headless.UI.UIProperty.PcUIProperty;
import com.lansano.otpublishers.headless.UI.UIProperty.UIPropertyParser;
import com.lansano.otpublishers.headless.UI.UIProperty.TextProperty;
import com.lansano.otpublishers.headless.UI.adapter.FilterListAdapter;
import com.lansano.otpublishers.headless.OTResourceIds;
import com.lansano.otpublishers.headless.LayoutIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog fragment whose apply button reports the adapter's selected filters to filterListener, and
 * whose cancel link simply dismisses.
 */
public class PurposeFilterFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    public Context context;
    public RecyclerView recyclerView;
    public RelativeLayout headerLayout;
    public RelativeLayout footerLayout;
    public TextView titleView;
    public TextView cancelView;
    public Button applyButton;
    public View dividerView;
    public FilterListAdapter adapter;
    public JSONObject preferenceCenterData;
    public OTPublishersHeadlessSDK sdk;
    public PcUIProperty uiProperties;
    /**
     * Initial filter selection handed to the adapter; starts as an empty list so the adapter gets
     * a non-null list when setFilterList is never called.
     */
    public List<String> filterList;
    public OTConfiguration otConfig;
    /**
     * Behaviour of the sheet container, assigned in configureBottomSheet and again in setupDialog;
     * setupDialog registers its callback on it.
     */
    public BottomSheetBehavior behavior;
    public FrameLayout containerLayout;
    /**
     * Set only when the dialog is shown; onConfigurationChanged re-sizes this stored dialog.
     */
    public BottomSheetDialog dialog;
    /**
     * Receives the apply result; must be set before the user presses apply, since onClick calls it
     * without a null check.
     */
    public FilterListener filterListener;

    public PurposeFilterFragment() {
        new com.lansano.otpublishers.headless.Internal.Event.EventListener();
        this.filterList = new ArrayList<>();
    }

    /**
     * Creates the fragment with its tag in the arguments bundle and stores the selection and
     * configuration directly on the instance. The SDK and listener are not set here and must be
     * set separately.
     */
    public static PurposeFilterFragment newInstance(final String message, final com.lansano.otpublishers.headless.Internal.Event.EventListener eventHelper, final List<String> selectedFilterList, final OTConfiguration otConfig) {
        final PurposeFilterFragment purposeFilterFragment = new PurposeFilterFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("FRAGMENT_TAG", message);
        purposeFilterFragment.setArguments(arguments);
        purposeFilterFragment.setEventHelper(eventHelper);
        purposeFilterFragment.setFilterList(selectedFilterList);
        purposeFilterFragment.setOTConfiguration(otConfig);
        return purposeFilterFragment;
    }

    /**
     * Runs from the show listener, once the sheet's views exist. It first sizes the sheet, then
     * looks up the material design container so the callback is attached to the sheet the library
     * actually drags.
     */
    private void setupDialog(final DialogInterface dialogInterface) {
        final BottomSheetDialog dialog = (BottomSheetDialog)dialogInterface;
        this.configureBottomSheet(this.dialog = dialog);
        this.containerLayout = (FrameLayout)this.dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        final FrameLayout containerLayout = this.containerLayout;
        if (containerLayout != null) {
            this.behavior = BottomSheetBehavior.from(containerLayout);
        }
        // Non-cancelable and no outside-touch cancelling, so the sheet closes only through the
        // back key, cancel, apply or a drag to half-expanded.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
                return PurposeFilterFragment.this.onDialogKey(dialogInterface, n, keyEvent);
            }
        });
        this.behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(final View view, final float n) {
            }

            @Override
            public void onStateChanged(final View view, final int n) {
                // Dismiss once the sheet is dragged to the half-expanded state
                if (n == 6) {
                    PurposeFilterFragment.this.dismiss();
                }
            }
        });
    }

    /**
     * Dismisses on the back key's release only (the press event is ignored, so one tap dismisses
     * once). Returns false so the dialog's default key handling still runs.
     */
    private boolean onDialogKey(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
        // Back key released
        if (n == 4 && keyEvent.getAction() == 1) {
            this.dismiss();
        }
        return false;
    }

    /**
     * With parsed UI properties, styles the header, footer, cancel text, apply button and divider
     * from them, with JSON fallbacks inside each helper. Without them, everything comes from the
     * preference-center JSON. In both branches preferenceCenterData must already be loaded. A
     * single missing JSON key aborts the rest of the try block, so later views keep their layout
     * defaults.
     */
    public final void applyTheme() {
        if (this.uiProperties != null) {
            try {
                this.applyBackgroundColor(this.getBackgroundColor());
            }
            catch (JSONException ex) {
                OTLogger.logError("OneTrust", "error while applying background color " + ex.getMessage());
            }
            this.applyTextStyle(this.cancelView, this.uiProperties.getTextProperty());
            this.applyButtonStyle(this.applyButton, this.uiProperties.getButtonProperty());
            this.setBackgroundIfValid(this.dividerView, this.uiProperties.getDividerColor());
        }
        else {
            try {
                this.titleView.setTextColor(Color.parseColor(this.preferenceCenterData.getString("PcTextColor")));
                this.cancelView.setTextColor(Color.parseColor(this.preferenceCenterData.getString("PcTextColor")));
                this.footerLayout.setBackgroundColor(Color.parseColor(this.preferenceCenterData.getString("PcBackgroundColor")));
                this.headerLayout.setBackgroundColor(Color.parseColor(this.preferenceCenterData.getString("PcBackgroundColor")));
                this.applyButton.setBackgroundColor(Color.parseColor(this.preferenceCenterData.getString("PcButtonColor")));
                this.applyButton.setTextColor(Color.parseColor(this.preferenceCenterData.getString("PcButtonTextColor")));
                this.applyButton.setText(this.preferenceCenterData.getString("PCenterApplyFiltersText"));
                this.cancelView.setText(this.preferenceCenterData.getString("PCenterCancelFiltersText"));
            }
            catch (JSONException ex2) {
                OTLogger.logError("OneTrust", "error while parsing " + ex2.getMessage());
            }
        }
    }

    /**
     * Always runs after applyTheme, so the title colour and both button texts come from the
     * preference-center JSON even when UI properties styled them differently.
     */
    public final void applyFallbackTheme() {
        try {
            this.titleView.setTextColor(Color.parseColor(this.preferenceCenterData.getString("PcTextColor")));
            this.applyButton.setText(this.preferenceCenterData.getString("PCenterApplyFiltersText"));
            this.cancelView.setText(this.preferenceCenterData.getString("PCenterCancelFiltersText"));
        }
        catch (JSONException ex) {
            OTLogger.logError("OneTrust", "error while parsing " + ex.getMessage());
        }
    }

    /**
     * Shared exit for the apply path, used after the listener has been told the result.
     */
    public void dismissSheet() {
        this.dismiss();
    }

    /**
     * Header and footer share one colour string; Color.parseColor throws IllegalArgumentException
     * for a malformed value such as "blue1".
     */
    public final void applyBackgroundColor(final String s) {
        this.headerLayout.setBackgroundColor(Color.parseColor(s));
        this.footerLayout.setBackgroundColor(Color.parseColor(s));
    }

    /**
     * Looks up every view the other methods use; fixed size lets the list skip re-measuring when
     * the adapter's contents change.
     */
    public final void bindViews(final View view) {
        (this.recyclerView = (RecyclerView)view.findViewById(OTResourceIds.filter_list)).setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.cancelView = (TextView)view.findViewById(OTResourceIds.cancel_filter);
        this.footerLayout = (RelativeLayout)view.findViewById(OTResourceIds.footer_layout);
        this.titleView = (TextView)view.findViewById(OTResourceIds.filter_title);
        this.applyButton = (Button)view.findViewById(OTResourceIds.apply_filter);
        this.headerLayout = (RelativeLayout)view.findViewById(OTResourceIds.header_layout);
        this.dividerView = view.findViewById(OTResourceIds.divider_view);
    }

    /**
     * Skips null or empty colour strings so the view keeps its layout background.
     */
    public final void setBackgroundIfValid(final View view, final String s) {
        if (!StringUtils.isNullOrEmpty(s)) {
            view.setBackgroundColor(Color.parseColor(s));
        }
    }

    /**
     * Applies font styling through StyleHelper and then overrides the size, text colour and
     * background. Each overriding value comes from the property when it is non-empty, else from
     * the JSON. The font size string is parsed as a float in scaled pixels, so "14" gives 14sp. If
     * the JSON background lookup fails, pcButtonColor stays "" and is still passed to
     * applyButtonColors along with the corner radius.
     */
    public final void applyButtonStyle(final Button button, final ButtonProperty buttonProperty) {
        final TextStyle textStyle = buttonProperty.getTextStyle();
        new StyleHelper().applyButtonStyle(button, textStyle, this.otConfig);
        if (!StringUtils.isNullOrEmpty(textStyle.getFontSize())) {
            button.setTextSize(Float.parseFloat(textStyle.getFontSize()));
        }
        if (!StringUtils.isNullOrEmpty(buttonProperty.getTextColor())) {
            button.setTextColor(Color.parseColor(buttonProperty.getTextColor()));
        }
        else {
            try {
                button.setTextColor(Color.parseColor(this.preferenceCenterData.getString("PcButtonTextColor")));
            }
            catch (JSONException ex) {
                OTLogger.logError("OneTrust", "error while parsing " + ex.getMessage());
            }
        }
        String pcButtonColor = "";
        if (!StringUtils.isNullOrEmpty(buttonProperty.getBackgroundColor())) {
            pcButtonColor = buttonProperty.getBackgroundColor();
        }
        else {
            try {
                pcButtonColor = this.preferenceCenterData.getString("PcButtonColor");
            }
            catch (JSONException ex2) {
                OTLogger.logError("OneTrust", "error while parsing " + ex2.getMessage());
            }
        }
        StyleHelper.applyButtonColors(this.context, button, buttonProperty, pcButtonColor, buttonProperty.getCornerRadius());
    }

    /**
     * Same pattern as applyButtonStyle for a text view, falling back to PcTextColor. Alignment is
     * stored as an integer string that is passed straight to setTextAlignment, and only on API 17
     * and above where that method exists.
     */
    public final void applyTextStyle(final TextView textView, final TextProperty textProperty) {
        final TextStyle textStyle = textProperty.getTextStyle();
        new StyleHelper().applyTextViewStyle(textView, textStyle, this.otConfig);
        if (!StringUtils.isNullOrEmpty(textStyle.getFontSize())) {
            textView.setTextSize(Float.parseFloat(textStyle.getFontSize()));
        }
        if (!StringUtils.isNullOrEmpty(textProperty.getTextColor())) {
            textView.setTextColor(Color.parseColor(textProperty.getTextColor()));
        }
        else {
            try {
                textView.setTextColor(Color.parseColor(this.preferenceCenterData.getString("PcTextColor")));
            }
            catch (JSONException ex) {
                OTLogger.logError("OneTrust", "error while parsing " + ex.getMessage());
            }
        }
        if (Build.VERSION.SDK_INT >= 17 && !StringUtils.isNullOrEmpty(textProperty.getTextAlignment())) {
            textView.setTextAlignment(Integer.parseInt(textProperty.getTextAlignment()));
        }
    }

    /**
     * Sizes the sheet to two thirds of the screen height and opens it fully expanded. With integer
     * arithmetic, a 1920-pixel screen gives 1920 * 2 / 3 = 1280 pixels. The peek height uses the
     * container's last measured height, which can be 0 before the first layout pass. If the
     * container is not found, nothing changes.
     */
    public final void configureBottomSheet(final BottomSheetDialog bottomSheetDialog) {
        this.containerLayout = (FrameLayout) bottomSheetDialog.findViewById(OTResourceIds.bottom_sheet);
        ViewGroup.LayoutParams layoutParams;
        int screenHeight;

        if (this.containerLayout != null) {
            this.behavior = BottomSheetBehavior.from(this.containerLayout);
            layoutParams = this.containerLayout.getLayoutParams();
            screenHeight = this.getScreenHeight();
            // Sheet takes two thirds of the screen height
            if (layoutParams != null) {
                layoutParams.height = screenHeight * 2 / 3;
            }
            this.containerLayout.setLayoutParams(layoutParams);
            if (this.behavior != null) {
                // State 3 is the fully expanded state.
                this.behavior.setState(3);
                this.behavior.setPeekHeight(this.containerLayout.getMeasuredHeight());
            }
        }
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();

        // With no selection, the listener gets every group's custom id and the flag true. With a
        // selection, it gets the selected filters and false. If reading the group ids throws, the
        // error is logged and the sheet stays open.
        if (id == OTResourceIds.apply_filter) {
            if (this.adapter.getSelectedFilters().isEmpty()) {
                try {
                    this.filterListener.onFilterApplied(this.getCustomGroupIds(), true);
                    this.dismissSheet();
                }
                catch (JSONException ex) {
                    OTLogger.logError("OneTrust", "error while updating filter list " + ex.getMessage());
                }
            }
            else {
                this.filterListener.onFilterApplied(this.adapter.getSelectedFilters(), false);
                this.dismissSheet();
            }
        }
        else if(id == OTResourceIds.cancel_filter) {
            this.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-applies the two-thirds height because the screen height changes on rotation.
        this.configureBottomSheet(this.dialog);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Retains the instance so fields set through setters, such as sdk and filterListener,
        // survive a configuration change.
        this.setRetainInstance(true);
        // Without an SDK there is no preference-center data to list, so the fragment closes
        // straight away.
        if (this.sdk == null) {
            this.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle bundle) {
        final Dialog onCreateDialog = super.onCreateDialog(bundle);
        // Setup is deferred to show time because the sheet container views are looked up from the
        // dialog only after it is shown.
        onCreateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(final DialogInterface dialogInterface) {
                PurposeFilterFragment.this.setupDialog(dialogInterface);
            }
        });
        return onCreateDialog;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.context = this.getContext();

        try {
            // A parse failure leaves uiProperties null, and applyTheme then styles everything from
            // the JSON instead.
            this.uiProperties = new UIPropertyParser(this.context).parse();
        } catch (JSONException e) {
            OTLogger.logError(
                    "OTPurposeListFragment",
                    "otsdkListUIProperty: " + e.getMessage()
            );
        }

        final View inflateLayout = new StyleHelper().inflateLayout(this.context, layoutInflater, viewGroup, LayoutIds.fragment_purpose_filter);
        if (this.getArguments() != null) {
            this.getArguments().getString("OT_GROUP_ID_LIST");
        }
        // Order matters: views must be bound before listeners are attached, and the list must be
        // loaded before theming, because loading assigns preferenceCenterData, which the theme
        // methods read.
        this.bindViews(inflateLayout);
        this.setClickListeners();
        this.loadPurposeList();
        this.applyTheme();
        this.applyFallbackTheme();
        return inflateLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setEventHelper(final com.lansano.otpublishers.headless.Internal.Event.EventListener eventListener) {
    }

    public void setOTConfiguration(final OTConfiguration otConfig) {
        this.otConfig = otConfig;
    }

    public void setSdk(final OTPublishersHeadlessSDK sdk) {
        this.sdk = sdk;
    }

    public void setFilterListener(final FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Keeps the caller's list reference rather than the new empty list; that list is later passed
     * to the adapter.
     */
    public final void setFilterList(final List<String> filterList) {
        this.filterList = new ArrayList<String>();
        this.filterList = filterList;
    }

    /**
     * Prefers the UI-property background and falls back to the JSON PcBackgroundColor. It
     * dereferences uiProperties, so it is called only when they were parsed.
     */
    public String getBackgroundColor() throws JSONException {
        String backgroundColor;
        if (!StringUtils.isNullOrEmpty(this.uiProperties.getBackgroundColor())) {
            backgroundColor = this.uiProperties.getBackgroundColor();
        } else {
            backgroundColor = this.preferenceCenterData.getString("PcBackgroundColor");
        }

        return backgroundColor;
    }

    /**
     * Runs the Groups array through the same JsonHelper parsing the adapter uses and collects each
     * entry's CustomGroupId, so "no selection" expands to every listed group. A group without that
     * key throws JSONException.
     */
    public final List<String> getCustomGroupIds() throws JSONException {
        final JSONArray parseGroups = new JsonHelper(context)
                .parseGroups(preferenceCenterData.getJSONArray("Groups"));
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < parseGroups.length(); ++i) {
            list.add(parseGroups.getJSONObject(i).getString("CustomGroupId"));
        }
        return list;
    }

    /**
     * Needs a non-null context that is an Activity; requireNonNull throws NullPointerException
     * when the fragment is detached.
     */
    public final int getScreenHeight() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final Context context = this.getContext();
        Objects.requireNonNull(context);
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Pulls fresh preference-center data from the SDK and builds the adapter from the parsed
     * groups, the text and button colours, the initial selection and the styling inputs. On a JSON
     * error, the adapter and list stay unset and the error is logged.
     */
    public void loadPurposeList() {
        try {
            this.preferenceCenterData = this.sdk.getPreferenceCenterData();
            this.adapter = new FilterListAdapter(
                new JsonHelper(this.context)
                    .parseGroups(this.preferenceCenterData.getJSONArray("Groups")),
                this.context,
                this.preferenceCenterData.getString("PcTextColor"),
                this.filterList,
                this.uiProperties,
                this.preferenceCenterData.getString("PcButtonColor"),
                this.otConfig
            );
            this.recyclerView.setAdapter(this.adapter);
        }
        catch (JSONException ex) {
            OTLogger.logError("OTPurposeListFragment", "Error in PC data initialization. Error msg = " + ex.getMessage());
        }
    }

    public final void setClickListeners() {
        this.applyButton.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
    }

    /**
     * Callback for the apply button; the boolean is true when nothing was selected and the list
     * holds all group ids.
     */
    public interface FilterListener
    {
        void onFilterApplied(final List<String> p0, final boolean p1);
    }
}
