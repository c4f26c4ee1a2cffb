/*
 * Builds the TV preference centre: the main info text, one check box per group from
 * TVCookieDataStore, then action buttons labelled from TVPreferenceDataStore. Toggling a box
 * writes straight to the SDK's pending purpose consent. The buttons only pass ids to
 * PreferenceCenterListener, so saving is left to the host. The vendor-list button instead
 * snapshots the current choice for every group and hands that map over.
 */
package com.lansano.otpublishers.headless.UI.TVUI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lansano.otpublishers.headless.Internal.Event.EventListener;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVCookieDataStore;
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVPreferenceDataStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TV preference centre: one check box per group (changes kept in the SDK until saved), Allow All
 * (21), Reject All (22), Confirm (14), Close (23) and the vendor list with the current choices.
 */
public class TVPreferenceCenterFragment extends Fragment {
    public EventListener eventListener;
    public PreferenceCenterListener preferenceCenterListener;
    /**
     * Must be set before the view is created, because every check box reads and writes consent
     * through it.
     */
    public OTPublishersHeadlessSDK sdk;

    public interface PreferenceCenterListener {
        void onButtonClicked(int btnId);

        void onVendorConsentChanged(Map<String, String> vendorConsents);
    }

    public static TVPreferenceCenterFragment newInstance(String tag, EventListener eventListener,
                                                         PreferenceCenterListener listener, OTPublishersHeadlessSDK sdk) {
        TVPreferenceCenterFragment fragment = new TVPreferenceCenterFragment();
        Bundle args = new Bundle();
        args.putString("FRAGMENT_TAG", tag);
        fragment.setArguments(args);
        fragment.eventListener = eventListener;
        fragment.preferenceCenterListener = listener;
        fragment.sdk = sdk;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JSONObject data = TVPreferenceDataStore.getInstance().getPreferenceCenterData();
        LinearLayout column = TVBannerFragment.column(container, data.optString("MainInfoText"));
        final JSONArray groups = TVCookieDataStore.getInstance().getGroups();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            final String id = group.optString("CustomGroupId");
            CheckBox checkBox = new CheckBox(column.getContext());
            checkBox.setText(group.optString("GroupName"));
            // A local consent of 1 shows as checked; any other value shows as unchecked.
            checkBox.setChecked(sdk.getPurposeConsentLocal(id) == 1);
            // Groups whose Status is "always active", in any letter case, stay visible but cannot
            // be toggled.
            checkBox.setEnabled(!"always active".equalsIgnoreCase(group.optString("Status")));
            // The listener is attached after setChecked, so setting the initial state does not
            // call updatePurposeConsent.
            checkBox.setOnCheckedChangeListener((button, checked) -> sdk.updatePurposeConsent(id, checked));
            column.addView(checkBox);
        }
        // The Allow All label comes from ConfirmText and falls back to "Allow All" only when that
        // key is absent.
        TVBannerFragment.addButton(column, data.optString("ConfirmText", "Allow All"), v -> preferenceCenterListener.onButtonClicked(21));
        TVBannerFragment.addButton(column, data.optString("PCenterRejectAllButtonText", "Reject All"), v -> preferenceCenterListener.onButtonClicked(22));
        TVBannerFragment.addButton(column, data.optString("PreferenceCenterConfirmText", "Confirm"), v -> preferenceCenterListener.onButtonClicked(14));
        TVBannerFragment.addButton(column, data.optString("VendorLevelOptOut", "List of Vendors"), v -> {
            Map<String, String> consents = new HashMap<>();
            for (int i = 0; i < groups.length(); i++) {
                String id = groups.optJSONObject(i).optString("CustomGroupId");
                // Consents are read at click time, so the map includes unsaved toggles. For
                // example, a single group C0002 with local consent 1 gives {C0002="1"}.
                consents.put(id, String.valueOf(sdk.getPurposeConsentLocal(id)));
            }
            preferenceCenterListener.onVendorConsentChanged(consents);
        });
        TVBannerFragment.addButton(column, data.optString("PCenterCancelFiltersText", "Close"), v -> preferenceCenterListener.onButtonClicked(23));
        return TVBannerFragment.scroll(column);
    }
}
