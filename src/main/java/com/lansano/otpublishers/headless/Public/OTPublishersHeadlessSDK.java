package com.lansano.otpublishers.headless.Public;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lansano.otpublishers.headless.Internal.Log.OTLogger;
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.lansano.otpublishers.headless.Public.Response.OTResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Headless consent SDK. startSDK fetches the banner and preference-centre data from the consent
 * configuration server named by "configServerUrl" in assets/lansano.properties and keeps it on the
 * device; consent per group is kept on the device too. The data is one JSON object
 * {"culture": {"CommonData": {..}, "DomainData": {.., "Groups": [..]}}}.
 */
public class OTPublishersHeadlessSDK {
    static final String PREFS = "com.lansano.otpublishers.headless";
    static final String KEY_DATA = "OT_SDK_DATA";
    static final String KEY_SAVED = "OT_CONSENT_SAVED";
    static final String KEY_INTERACTION = "OT_LAST_INTERACTION";
    static final String KEY_IDENTIFIER = "OT_DATA_SUBJECT_IDENTIFIER";
    static final String CONSENT_PREFIX = "OT_CONSENT_";
    static final String PENDING_PREFIX = "OT_PENDING_";

    private final Context context;
    private final SharedPreferences prefs;

    public OTPublishersHeadlessSDK(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean setDataSubjectIdentifier(String identifier) {
        if (TextUtils.isEmpty(identifier)) return false;
        return prefs.edit().putString(KEY_IDENTIFIER, identifier).commit();
    }

    /** The banner is due while data is loaded and no consent has been saved for it. */
    public boolean shouldShowBanner() {
        return !TextUtils.isEmpty(getOTSDKData()) && !prefs.getBoolean(KEY_SAVED, false);
    }

    public String getOTSDKData() {
        return prefs.getString(KEY_DATA, "");
    }

    private JSONObject getCulture(String key) {
        try {
            String data = getOTSDKData();
            return TextUtils.isEmpty(data) ? null : new JSONObject(data).getJSONObject("culture").optJSONObject(key);
        } catch (JSONException e) {
            OTLogger.logError("OneTrust", "error while reading " + key + ": " + e.getMessage());
            return null;
        }
    }

    public JSONObject getCommonData() {
        return getCulture("CommonData");
    }

    /** DomainData (texts and Groups) with the CommonData styling keys it does not hold itself. */
    public JSONObject getPreferenceCenterData() {
        JSONObject domain = getCulture("DomainData");
        JSONObject common = getCommonData();
        if (domain == null) return null;
        try {
            JSONObject pc = new JSONObject(domain.toString());
            if (common != null) {
                for (Iterator<String> keys = common.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!pc.has(key)) pc.put(key, common.get(key));
                }
            }
            return pc;
        } catch (JSONException e) {
            return null;
        }
    }

    private JSONArray getGroups() {
        JSONObject domain = getCulture("DomainData");
        return domain != null && domain.optJSONArray("Groups") != null ? domain.optJSONArray("Groups") : new JSONArray();
    }

    private JSONObject findGroup(String groupId) {
        JSONArray groups = getGroups();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group != null && groupId.equals(group.optString("CustomGroupId"))) return group;
        }
        return null;
    }

    private static boolean isAlwaysActive(JSONObject group) {
        return "always active".equalsIgnoreCase(group.optString("Status"));
    }

    /**
     * 1 consent given, 0 refused, -1 unknown group. Before any save, the group's default Status
     * ("always active" or "active" give 1) answers.
     */
    public int getConsentStatusForGroupId(String groupId) {
        JSONObject group = findGroup(groupId);
        if (group == null) return -1;
        if (isAlwaysActive(group)) return 1;
        int fallback = "active".equalsIgnoreCase(group.optString("Status")) ? 1 : 0;
        return prefs.getInt(CONSENT_PREFIX + groupId, fallback);
    }

    /** A choice made in the preference centre; it is kept when a consent is saved with Confirm. */
    public int getPurposeConsentLocal(String groupId) {
        return prefs.getInt(PENDING_PREFIX + groupId, getConsentStatusForGroupId(groupId));
    }

    public void updatePurposeConsent(String groupId, boolean consent) {
        prefs.edit().putInt(PENDING_PREFIX + groupId, consent ? 1 : 0).apply();
    }

    /**
     * Saves the consent of every group for an interaction such as "Banner - Allow All":
     * Allow All gives 1 to all, Reject All 0 to all but always-active groups, any other
     * interaction (Confirm, Close) keeps the preference-centre choices or the current values.
     */
    public void saveConsent(String interactionType) {
        JSONArray groups = getGroups();
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group == null) continue;
            String id = group.optString("CustomGroupId");
            int status;
            if (isAlwaysActive(group) || interactionType.endsWith("Allow All")) {
                status = 1;
            } else if (interactionType.endsWith("Reject All")) {
                status = 0;
            } else {
                status = getPurposeConsentLocal(id);
            }
            editor.putInt(CONSENT_PREFIX + id, status).remove(PENDING_PREFIX + id);
        }
        editor.putBoolean(KEY_SAVED, true).putString(KEY_INTERACTION, interactionType).commit();
    }

    /** Drops the stored data and every consent; the data subject identifier stays. */
    public void clearOTSDKData() {
        String identifier = prefs.getString(KEY_IDENTIFIER, null);
        prefs.edit().clear().putString(KEY_IDENTIFIER, identifier).commit();
    }

    /**
     * Fetches the data for appId and language in the background and keeps it for the next start.
     * domain names the vendor's CDN; the request goes to the configured server instead. Offline or
     * on an error the kept data stays and onFailure is called.
     */
    public void startSDK(final String domain, final String appId, final String language,
                         final OTSdkParams params, final OTCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            OTResponse response;
            boolean ok = false;
            HttpURLConnection connection = null;
            try {
                Uri.Builder uri = Uri.parse(configServerUrl()).buildUpon()
                        .appendPath("consent").appendPath(appId).appendPath(language)
                        .appendQueryParameter("domain", domain);
                if (params != null && params.getOTCountryCode() != null) {
                    uri.appendQueryParameter("country", params.getOTCountryCode());
                }
                if (params != null && params.getAPIVersion() != null) {
                    uri.appendQueryParameter("apiVersion", params.getAPIVersion());
                }
                connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                String identifier = prefs.getString(KEY_IDENTIFIER, null);
                if (identifier != null) connection.setRequestProperty("identifier", identifier);
                int code = connection.getResponseCode();
                if (code == 200) {
                    String body = read(connection.getInputStream());
                    new JSONObject(body).getJSONObject("culture");
                    prefs.edit().putString(KEY_DATA, body).commit();
                    response = new OTResponse("OneTrust", code, "Success", body);
                    ok = true;
                } else {
                    response = new OTResponse("OneTrust", code, "Error: HTTP " + code, null);
                }
            } catch (Exception e) {
                OTLogger.logError("OneTrust", "startSDK failed: " + e.getMessage());
                response = new OTResponse("OneTrust", 0, "Error: " + e.getMessage(), null);
            } finally {
                if (connection != null) connection.disconnect();
            }
            final OTResponse result = response;
            final boolean success = ok;
            main.post(() -> {
                if (callback == null) return;
                if (success) callback.onSuccess(result);
                else callback.onFailure(result);
            });
        }).start();
    }

    private String configServerUrl() throws java.io.IOException {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("lansano.properties")) {
            properties.load(in);
        }
        return properties.getProperty("configServerUrl");
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
