/*
 * Builds the TV consent banner in code: the notice text sits in a vertical column inside a
 * ScrollView, followed by buttons labelled from TVBannerDataStore with English fallbacks. Each
 * button only reports a numeric id, or the preference-centre request, to the BannerListener, so
 * the host decides what each action does. The static column, scroll and addButton helpers are
 * reused by the preference centre and vendor list fragments.
 */
package com.lansano.otpublishers.headless.UI.TVUI.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVBannerDataStore;

import org.json.JSONObject;

/**
 * TV banner: the notice text with Allow All (11), Reject All (12), Close (13), the vendor list
 * (15) and the preference centre.
 */
public class TVBannerFragment extends Fragment {
    public BannerListener bannerListener;

    public interface BannerListener {
        void onOpenPreferenceCenter();

        void onButtonClicked(int btnId);
    }

    public static TVBannerFragment newInstance(String tag, BannerListener listener) {
        TVBannerFragment fragment = new TVBannerFragment();
        Bundle args = new Bundle();
        args.putString("FRAGMENT_TAG", tag);
        fragment.setArguments(args);
        // Only the tag goes into the arguments bundle; the listener is held in this field.
        fragment.bannerListener = listener;
        return fragment;
    }

    static LinearLayout column(ViewGroup parent, String text) {
        LinearLayout column = new LinearLayout(parent.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(parent.getContext());
        // The text is read as HTML, so tags in the notice are rendered rather than shown as text.
        textView.setText(Html.fromHtml(text));
        column.addView(textView);
        return column;
    }

    static View scroll(LinearLayout column) {
        ScrollView scrollView = new ScrollView(column.getContext());
        // A ScrollView takes a single child, so the whole column is wrapped as one view.
        scrollView.addView(column);
        return scrollView;
    }

    static void addButton(LinearLayout column, String text, View.OnClickListener listener) {
        Button button = new Button(column.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        column.addView(button);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JSONObject data = TVBannerDataStore.getInstance().getBannerData();
        LinearLayout column = column(container, data.optString("AlertNoticeText"));
        addButton(column, data.optString("AlertAllowCookiesText", "Allow All"), v -> bannerListener.onButtonClicked(11));
        // A missing flag counts as true, so the Reject All button is hidden only when the data
        // sets it to false.
        if (data.optBoolean("BannerShowRejectAllButton", true)) {
            addButton(column, data.optString("BannerRejectAllButtonText", "Reject All"), v -> bannerListener.onButtonClicked(12));
        }
        addButton(column, data.optString("CookieSettingButtonText", "Cookie Settings"), v -> bannerListener.onOpenPreferenceCenter());
        addButton(column, data.optString("BannerIABPartnersLink", "List of Vendors"), v -> bannerListener.onButtonClicked(15));
        addButton(column, data.optString("BannerCloseButtonText", "Close"), v -> bannerListener.onButtonClicked(13));
        return scroll(column);
    }
}
