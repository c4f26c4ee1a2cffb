/*
 * Static helpers keep consent flags and an identifier in the "norsazo_preferences" preferences
 * file, ask OneTrust's headless SDK about consent for a single group, and resolve an identifier
 * that prefers the Advertising ID. When that ID is unavailable they fall back to a UUID that is
 * generated once and then reused. isNetworkConnected and showErrorDialog are instance methods, so
 * they need an OneTrustHelper object as well as a Context. The error dialog registers itself with
 * DialogManager once shown and unregisters on either dismiss path. openUrlInCustomTab launches a
 * Custom Tab and logs any failure instead of throwing.
 */
package com.norsazo.utils.ontrust;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.AppLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import java.io.IOException;
import java.util.UUID;

public class OneTrustHelper {

    /**
     * Returns false when the flag has never been stored. Every accessor here opens the same file
     * with mode 0, so getters and setters pair up by key.
     */
    public static boolean hasConsent(Context context) {
        return new SharedPreferenceManager(context, "norsazo_preferences", 0).getBoolean("onetrust_consent", false);
    }

    public static void setConsent(Context context, boolean hasConsent) {
        new SharedPreferenceManager(context, "norsazo_preferences", 0).setBoolean("onetrust_consent", hasConsent);
    }

    /**
     * Reconsent is stored under a key of its own, so setting it leaves the consent flag untouched.
     */
    public static boolean hasReconsent(Context context) {
        return new SharedPreferenceManager(context, "norsazo_preferences", 0).getBoolean("onetrust_reconsent", false);
    }

    public static void setReconsent(Context context, boolean hasConsent) {
        new SharedPreferenceManager(context, "norsazo_preferences", 0).setBoolean("onetrust_reconsent", hasConsent);
    }

    /**
     * A new SDK instance is built on each call. Only a status of 1 counts as consent; any other
     * status, or any exception from the SDK, returns false.
     */
    public static boolean hasConsentForGroup(Context context, String groupId) {
        boolean consent = false;
        try {
            OTPublishersHeadlessSDK otPublishersHeadlessSDK = new OTPublishersHeadlessSDK(context);
            int consentStatusForGroupId = otPublishersHeadlessSDK.getConsentStatusForGroupId(groupId);

            if (consentStatusForGroupId == 1) consent = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return consent;
    }

    /**
     * Stores a random UUID as OneTrust UUID if none is stored yet
     */
    public static void setOneTrustUuid(SharedPreferenceManager preferenceManager) {
        // Writes only when the key is absent, so the first UUID generated stays fixed for all
        // later calls.
        if (preferenceManager.getString("onetrustUUID", null) == null) {
            preferenceManager.setString("onetrustUUID", UUID.randomUUID().toString());
        }
    }

    /**
     * Returns the Advertising ID, or the stored OneTrust UUID when the Advertising ID is unavailable
     */
    public static String getOneTrustUuid(Context context) {
        SharedPreferenceManager preferenceManager = new SharedPreferenceManager(context, "norsazo_preferences", 0);
        try {
            // getAdvertisingIdInfo blocks while it talks to Google Play services, so this method
            // belongs off the main thread.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String advertisingId = adInfo != null ? adInfo.getId() : null;
            // A null info object falls back to the stored UUID; a non-null one returns its ID as
            // is, without a fallback.
            if (adInfo == null) {
                setOneTrustUuid(preferenceManager);
                return preferenceManager.getString("onetrustUUID", null);
            }
            return advertisingId;
        } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException exception) {
            // Google Play services could not provide the Advertising ID, falling back to a random UUID
            setOneTrustUuid(preferenceManager);
            return preferenceManager.getString("onetrustUUID", null);
        }
    }

    /**
     * Open the provided URL in a custom chrome tab.
     *
     * @param context context
     * @param url     the url to open
     */
    public static void openUrlInCustomTab(Context context, String url) {
        // Any exception from parsing or launching is caught and logged as a warning, so the caller
        // gets no sign that the tab did not open.
        try {
            Uri webpage = Uri.parse(url);

            CustomTabsIntent.Builder tabsIntentBuilder = new CustomTabsIntent.Builder();

            CustomTabsIntent chromeIntent = tabsIntentBuilder.build();
            chromeIntent.launchUrl(context, webpage);
        } catch (Exception e) {
            AppLogger.logWarning("TAG", "Could not find class androidx.browser.customtabs.CustomTabsIntent$Builder, add implementation 'androidx.browser:browser:1.0.0' to gradle file");
        }
    }

    /**
     * method to check network connection
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = true;
        // On API 23 and above the active network's capabilities decide; below that, the
        // NetworkInfo path is used. Both branches overwrite the initial true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getNetworkCapabilities returns null when no network is active, and the else branch
            // turns that into false.
            NetworkCapabilities networkCapability = cm.getNetworkCapabilities(cm.getActiveNetwork());


            if (networkCapability != null) {
                // Only cellular, Wi-Fi or Ethernet transports count; an active network with none
                // of these reports false.
                if (networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        // for different available networks
                        || networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    isConnected = true;
                } else {
                    isConnected = false;
                }
            } else {
                isConnected = false;
            }
        } else {

            // On this path a network that is still connecting counts as connected, and the result
            // is logged.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            AppLogger.logError("Utils", "isConnected = " + isConnected);

        }

        return isConnected;
    }

    public void showErrorDialog(final Context context, String message) {

        Button ok, no;
        TextView dialogText;
        ImageView close;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog can't be cancelled, so back presses and outside taps are ignored; only the
        // close icon and the OK button dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_custom_alert_dialog);

        close = dialog.findViewById(R.id.close);
        dialogText = dialog.findViewById(R.id.txt_dia);
        ok = dialog.findViewById(R.id.btn_yes);
        no = dialog.findViewById(R.id.btn_no);

        // Hiding the layout's second button leaves an error dialog with a single button.
        no.setVisibility(View.GONE);

        ok.setText("Error Occured");
        dialogText.setText(message);

        // Both click handlers dismiss the dialog and then remove it from DialogManager, undoing
        // the addDialog call made after show.
        close.setOnClickListener(view -> {
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        });

        ok.setOnClickListener(v -> {
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);

        });


        // Wrap-content text gets margins of 10, 20, 10 and 0; setMargins takes pixels, not dp.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // left, top, right, bottom
        linearLayoutParams.setMargins(10, 20, 10, 0);
        dialogText.setLayoutParams(linearLayoutParams);


        // The cast needs the OK button's parent in layout_custom_alert_dialog to be a
        // RelativeLayout. Removing ALIGN_PARENT_END frees the button from the end edge.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ok
                .getLayoutParams();

        params.removeRule(RelativeLayout.ALIGN_PARENT_END);
        ok.setLayoutParams(params);
        dialog.show();
        // DialogManager learns of the dialog only after show, so it tracks dialogs that have been
        // displayed.
        DialogManager.getInstance().addDialog(dialog);
    }

}
