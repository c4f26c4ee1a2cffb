/*
 * Builds the TV vendor list: a header line showing the purpose-choice map it was given, one text
 * row per vendor name from TVVendorDataStore, and three buttons with fixed English labels. The
 * buttons only report their ids to VendorListListener. The SDK, event listener and refresh flag
 * are held in fields set by newInstance.
 */
package com.lansano.otpublishers.headless.UI.TVUI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansano.otpublishers.headless.Internal.Event.EventListener;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVVendorDataStore;

import java.util.Map;

import org.json.JSONArray;

/**
 * TV vendor list: the vendors, the purpose choices it was opened with (from the preference
 * centre), Allow All (31), Reject All (32) and Confirm (33).
 */
public class TVVendorListFragment extends Fragment {
    public EventListener eventListener;
    public VendorListListener vendorListListener;
    public OTPublishersHeadlessSDK sdk;
    /**
     * Maps each group id to its consent value, as captured by the preference centre when it opened
     * this list.
     */
    public Map<String, String> vendorConsents;
    public boolean isRefreshFlow;

    public interface VendorListListener {
        void onButtonClicked(int btnId);
    }

    public static TVVendorListFragment newInstance(String tag, EventListener eventListener, VendorListListener listener,
                                                   OTPublishersHeadlessSDK sdk, Map<String, String> vendorConsents,
                                                   boolean isRefreshFlow) {
        TVVendorListFragment fragment = new TVVendorListFragment();
        Bundle args = new Bundle();
        args.putString("FRAGMENT_TAG", tag);
        fragment.setArguments(args);
        fragment.eventListener = eventListener;
        fragment.vendorListListener = listener;
        fragment.sdk = sdk;
        fragment.vendorConsents = vendorConsents;
        fragment.isRefreshFlow = isRefreshFlow;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is the map's toString, for example {C0002=1}, or empty when no map was
        // passed.
        LinearLayout column = TVBannerFragment.column(container, vendorConsents != null ? vendorConsents.toString() : "");
        JSONArray vendors = TVVendorDataStore.getInstance().getVendors();
        for (int i = 0; i < vendors.length(); i++) {
            TextView name = new TextView(column.getContext());
            // Each vendor entry must be a JSON object; its name is shown as-is, or empty if
            // absent.
            name.setText(vendors.optJSONObject(i).optString("name"));
            column.addView(name);
        }
        // These labels are fixed and are not read from the configuration data.
        TVBannerFragment.addButton(column, "Allow All", v -> vendorListListener.onButtonClicked(31));
        TVBannerFragment.addButton(column, "Reject All", v -> vendorListListener.onButtonClicked(32));
        TVBannerFragment.addButton(column, "Confirm", v -> vendorListListener.onButtonClicked(33));
        return TVBannerFragment.scroll(column);
    }
}
