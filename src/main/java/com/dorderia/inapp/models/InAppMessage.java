/*
 * Represents one in-app campaign: the constructor parses its JSON definition, the database methods
 * persist and change its row in the mkto_inapp table, and helpers fetch and check its cached
 * assets. Parsing reads the campaign id and status first and applies the status straight away, so
 * a paused campaign is flagged and a stopped one is deleted along with its files; only an active
 * campaign goes on to parse frequency, times, layout type and components. The raw JSON and the
 * Context are kept so that save, downloadAssets and the display callbacks can run later, and each
 * database change opens and closes the database while holding a lock on the shared InAppDatabase
 * instance.
 */
package com.dorderia.inapp.models;

import sdk.internal.database.InAppDatabase;
import sdk.internal.inapp.view.layout.LayoutType;
import storage.files.AssetStore;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorderia.Dorderia;
import com.dorderia.errors.MktoException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class would be used to parse and store the data of an InApp Message
 */

public final class InAppMessage implements Parcelable {

    public int version;
    public String campaignId;
    public DisplayFrequency displayFrequency;
    /**
     * Start and end times are held as decimal strings of milliseconds since the epoch, converted
     * from the JSON timestamps by the constructor.
     */
    public String endTime;
    public String startTime;
    public String displayTrigger;
    public LayoutType layoutType;
    public Status status;
    public InAppBackground background;
    public InAppImage image;
    public InAppButton primaryButton;
    public InAppButton secondaryButton;
    public InAppText primaryText;
    public InAppText secondaryText;
    public InAppCloseButton closeButton;
    /**
     * Raw JSON of the whole campaign; downloadAssets re-parses it and save stores it, so it must
     * be set before either is called.
     */
    public String json;

    /**
     * updateStatus, save, markDisplayed and onClosed do nothing with storage when this is null.
     */
    public Context context;

    public enum Status {
        PAUSE, ACTIVE, STOP
    }

    public enum DisplayFrequency {
        ONCE, EVERY_TIME, ONCE_PER_SESSION, EVERY_TIME_UNTIL_ACTION, ONCE_PER_SESSION_UNTIL_ACTION
    }

    /**
     * Empty instance used by the Parcel creator, which fills the fields directly.
     */
    public InAppMessage() {
    }

    public InAppMessage(JSONObject json, Context context) throws ParseException, JSONException {

        // A null or empty JSON object, or a null context, leaves every field at its default
        // instead of throwing.
        if (json != null && json.length() != 0  && context != null) {
            this.context = context;
            this.json = json.toString();

            campaignId = json.getString("cid");

            status = parseStatus(json.getString("status"));

            // The status is applied before any other field is parsed, so a PAUSE or STOP update
            // takes effect even when the rest of the JSON is incomplete; campaignId must already
            // be set because the database update and file removal match on it.
            updateStatus(status);

            if (status == Status.ACTIVE) {

                version = json.getInt("version");
                displayTrigger = json.getString("display_trigger");
                displayFrequency = parseDisplayFrequency(json.getString("display_frequency"));

                // Timestamps must match this pattern exactly and are read as GMT; a time one
                // second after the epoch becomes the string "1000", and a mismatch throws
                // ParseException.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

                startTime = String.valueOf(formatter.parse(json.getString("start_time")).getTime());
                endTime = String.valueOf(formatter.parse(json.getString("end_time")).getTime());

                // The layout type decides which keys of this layout object are read for
                // components.
                JSONObject jsonObject = json.getJSONObject("layout");

                layoutType = parseLayoutType(jsonObject.getString("type"));

                setLayoutComponents(layoutType, jsonObject);

            }
        }
    }

    /**
     * Helper method to download assets for In-app message
     */
    public void downloadAssets() throws MktoException, IOException, JSONException {

        // Assets are located from the stored JSON text rather than the parsed fields, so a
        // component present in the JSON is downloaded even if its layout type does not parse it; a
        // missing "layout" key throws JSONException.
        JSONObject jsonObject = new JSONObject(json);
        JSONObject layout = jsonObject.getJSONObject("layout");

        // Only these four components are checked for a downloadable uri.
        if (!layout.isNull("background")) downloadAsset(layout.getJSONObject("background"));
        if (!layout.isNull("image")) downloadAsset(layout.getJSONObject("image"));
        if (!layout.isNull("primary_button")) downloadAsset(layout.getJSONObject("primary_button"));
        if (!layout.isNull("secondary_button")) {
            downloadAsset(layout.getJSONObject("secondary_button"));
        }
    }

    public final void setLayoutComponents(LayoutType layoutType,
                                          JSONObject json) throws JSONException {
        // Cases are the ordinals of LayoutType
        switch (layoutType.ordinal()) {
            case 0:
                background = parseBackground(json);
                closeButton = parseCloseButton(json);
                image = parseImage(json);
                primaryButton = parsePrimaryButton(json);
                break;

            case 1:
                background = parseBackground(json);
                image = parseImage(json);
                closeButton = parseCloseButton(json);
                primaryButton = parsePrimaryButton(json);
                // Returning here, as case 3 also does, skips the primary and secondary text
                // parsing at the end of the method.
                return;

            case 2:
                background = parseBackground(json);
                closeButton = parseCloseButton(json);
                primaryButton = parsePrimaryButton(json);
                // The secondary button is optional: a missing or JSON-null key leaves it null.
                secondaryButton = !json.isNull("secondary_button") ? new InAppButton(json.optJSONObject("secondary_button")) : null;
                break;

            case 3:
                background = parseBackground(json);
                image = parseImage(json);
                closeButton = parseCloseButton(json);
                return;

            case 4:
                background = parseBackground(json);
                image = parseImage(json);
                closeButton = parseCloseButton(json);
                primaryButton = parsePrimaryButton(json);
                break;

            case 5:
                background = parseBackground(json);
                image = parseImage(json);
                closeButton = parseCloseButton(json);
                primaryButton = parsePrimaryButton(json);
                secondaryButton = !json.isNull("secondary_button") ? new InAppButton(json.optJSONObject("secondary_button")) : null;
                break;

            // An unlisted ordinal leaves every component null.
            default:
                return;
        }

        // Reached only from cases 0, 2, 4 and 5.
        primaryText = parsePrimaryText(json);
        secondaryText = parseSecondaryText(json);
    }

    /**
     * Only PAUSE and STOP touch storage: PAUSE sets mkto_is_paused to 1 on the row matching
     * campaignId, and STOP deletes that row and every file in the asset directory whose name
     * starts with campaignId. ACTIVE changes nothing here.
     */
    public final void updateStatus(Status status) {

        InAppDatabase layoutHelper;

        switch (status) {
            case ACTIVE:
                break;

            case PAUSE:
                if (context != null) {
                    layoutHelper = InAppDatabase.getInstance(context);
                    // Locking the shared helper keeps the open, update and close sequence from
                    // interleaving with other threads using the same instance.
                    synchronized (layoutHelper) {
                        layoutHelper.openDatabase();
                        ContentValues values = new ContentValues();
                        values.put("mkto_is_paused", Integer.valueOf(1));
                        layoutHelper.database.update("mkto_inapp", values, "campaignId=?",
                                new String[]{String.valueOf(campaignId)});
                        layoutHelper.closeDatabase();
                    }
                }
                break;

            case STOP:
                if (context != null) {
                    layoutHelper = InAppDatabase.getInstance(context);
                    synchronized (layoutHelper) {
                        layoutHelper.openDatabase();
                        layoutHelper.database.delete("mkto_inapp", "campaignId=?",
                                new String[]{String.valueOf(campaignId)});
                        layoutHelper.closeDatabase();
                    }

                    // Remove the campaign's cached asset files
                    AssetStore assetStore = AssetStore.getInstance(context.getPackageName());
                    String path;
                    synchronized (assetStore) {
                        // The asset directory path is built from the store's package name while
                        // holding the store's lock.
                        path = String.format(AssetStore.DIRECTORY_FORMAT, assetStore.packageName);
                    }
                    File directory = new File(path);
                    if (directory.exists() && directory.isDirectory()) {
                        for (File file : directory.listFiles()) {
                            if (file.getName().startsWith(String.valueOf(campaignId))) {
                                // The file is removed immediately.
                                file.delete();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Downloads the asset's uri through the AssetStore under this campaign's id; a null asset or
     * one without a uri is skipped. context must be non-null here.
     */
    public final void downloadAsset(JSONObject asset) throws MktoException, IOException, JSONException {

        if (asset != null) {
            String uri = null;
            if (!asset.isNull("uri")) {
                uri = asset.getString("uri");
            }

            if (uri != null) {
                AssetStore.getInstance(context.getPackageName())
                        .download(uri, campaignId);
            }

        }
    }

    /**
     * Looks for the cached file that AssetStore maps to this uri and campaign id; a null or empty
     * uri returns false without checking the disk.
     */
    public final boolean isDownloaded(String uri) {
        boolean isDownloaded = false;
        AssetStore assetStore = AssetStore.getInstance(context.getPackageName());

        synchronized (assetStore) {
            if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(String.valueOf(campaignId))) {
                File file = assetStore.getAssetFile(uri, String.valueOf(campaignId));

                if (file.exists()) {
                    isDownloaded = true;
                }
            }
        }

        return isDownloaded;
    }

    /**
     * Each parse helper returns null when its key is missing or JSON null and otherwise builds the
     * component, passing on any JSONException from it.
     */
    public final InAppBackground parseBackground(JSONObject json) throws JSONException {
        InAppBackground background = null;

        if (!json.isNull("background")) {
            JSONObject backgroundObj = json.getJSONObject("background");
            background = new InAppBackground(backgroundObj);
        }

        return background;
    }

    /**
     * Matching is exact and case-sensitive, unlike the other parsers: "once_per_session" is
     * accepted but "Once" throws.
     */
    public DisplayFrequency parseDisplayFrequency(String frequency) throws JSONException {

        if (frequency.equals("once"))
            return DisplayFrequency.ONCE;

        else if (frequency.equals("everytime"))
            return DisplayFrequency.EVERY_TIME;

        else if (frequency.equals("once_per_session"))
            return DisplayFrequency.ONCE_PER_SESSION;

        else if (frequency.equals("everytime_until_cta"))
            return DisplayFrequency.EVERY_TIME_UNTIL_ACTION;

        else if (frequency.equals("once_per_session_until_cta"))
            return DisplayFrequency.ONCE_PER_SESSION_UNTIL_ACTION;

        throw new JSONException("'displayFrequency' having invalid values");
    }

    /**
     * Only the end time is checked: returns true while now is before endTime, so endTime "1000" is
     * long past and gives false; a null or empty endTime also gives false, and startTime is not
     * consulted.
     */
    public boolean isWithinDateRange() {

        if (endTime == null)
            return false;

        if (TextUtils.isEmpty(endTime))
            return false;

        long timeStamp = Long.parseLong(endTime);
        Date date = new Date(timeStamp);
        Date currentDate = new Date();

        return currentDate.before(date);
    }

    /**
     * Case-insensitive; "Layout3" gives LAYOUT_3, and anything outside layout1 to layout6 throws.
     */
    public final LayoutType parseLayoutType(String type) throws JSONException {

        if (type.equalsIgnoreCase("layout1"))
            return LayoutType.LAYOUT_1;

        else if (type.equalsIgnoreCase("layout2"))
            return LayoutType.LAYOUT_2;

        else if (type.equalsIgnoreCase("layout3"))
            return LayoutType.LAYOUT_3;

        else if (type.equalsIgnoreCase("layout4"))
            return LayoutType.LAYOUT_4;

        else if (type.equalsIgnoreCase("layout5"))
            return LayoutType.LAYOUT_5;

        else if (type.equalsIgnoreCase("layout6"))
            return LayoutType.LAYOUT_6;

        throw new JSONException("'layout type' having invalid values");
    }

    public final InAppCloseButton parseCloseButton(JSONObject json) throws JSONException {

        InAppCloseButton closeButton = null;

        if (!json.isNull("close_button")) {
            JSONObject closeButtonObj = json.getJSONObject("close_button");
            closeButton = new InAppCloseButton(closeButtonObj);
        }
        return closeButton;
    }

    /**
     * Stores the campaign as enabled and not paused, with INSERT OR REPLACE replacing any
     * conflicting row. All seven checked fields must be non-null, otherwise nothing is written and
     * no error is raised.
     */
    public synchronized void save() {

        if (context != null
                && displayFrequency != null
                && json != null
                && campaignId != null
                && displayTrigger != null
                && startTime != null
                && endTime != null
                ) {

            InAppDatabase layoutHelper = InAppDatabase.getInstance(context);
            String frequency = displayFrequency.name();
            synchronized (layoutHelper) {
                // String values are quoted by sqlEscapeString; the frequency needs no escaping
                // because it is always an enum constant name.
                String query = String.format("INSERT OR REPLACE INTO mkto_inapp (inapp_msg, campaignId, mkto_inapp_start_at, mkto_inapp_trigger_event, mkto_is_enable, mkto_inapp_endtime, mkto_is_paused, mkto_inapp_frequency) VALUES (%s,%s,%s,%s,'%d',%s,'%d','%s');",
                        DatabaseUtils.sqlEscapeString(json),
                        DatabaseUtils.sqlEscapeString(String.valueOf(campaignId)),
                        DatabaseUtils.sqlEscapeString(startTime),
                        DatabaseUtils.sqlEscapeString(displayTrigger),
                        Integer.valueOf(1),
                        DatabaseUtils.sqlEscapeString(endTime),
                        Integer.valueOf(0),
                        frequency);
                layoutHelper.openDatabase();
                layoutHelper.database.execSQL(query);
                layoutHelper.closeDatabase();
            }
        }
    }

    public final InAppImage parseImage(JSONObject json) throws JSONException {
        InAppImage image = null;

        if (!json.isNull("image")) {
            JSONObject imageObj = json.optJSONObject("image");
            image = new InAppImage(imageObj);
        }

        return image;
    }

    /**
     * Case-insensitive; "PAUSE" and "pause" both give PAUSE.
     */
    public final Status parseStatus(String status) throws JSONException {

        if (status.equalsIgnoreCase("pause"))
            return Status.PAUSE;

        else if (status.equalsIgnoreCase("stop"))
            return Status.STOP;

        else if (status.equalsIgnoreCase("active"))
            return Status.ACTIVE;

        else
            throw new JSONException("'status' having invalid values");
    }

    /**
     * Only the two until-action frequencies remove the campaign on display, after which the in-app
     * list is refreshed; the other frequencies are handled in onClosed.
     */
    public void markDisplayed() {
        if (context != null) {
            if ((displayFrequency == DisplayFrequency.ONCE_PER_SESSION_UNTIL_ACTION
                    || displayFrequency == DisplayFrequency.EVERY_TIME_UNTIL_ACTION)) {
                InAppDatabase helper = InAppDatabase.getInstance(context);
                helper.removeInApp(campaignId);
                Dorderia.updateInAppList(context);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final InAppButton parsePrimaryButton(JSONObject json) throws JSONException {
        InAppButton primaryButton = null;

        if (!json.isNull("primary_button")) {
            JSONObject button = json.optJSONObject("primary_button");
            primaryButton = new InAppButton(button);
        }

        return primaryButton;
    }

    /**
     * On close, the once-per-session frequencies set mkto_is_enable to 0 and ONCE deletes the row,
     * while the every-time frequencies change nothing in the database; every frequency then
     * refreshes the in-app list.
     */
    public void onClosed() {
        if (context != null) {

            InAppDatabase helper = InAppDatabase.getInstance(context);

            if (displayFrequency == DisplayFrequency.ONCE_PER_SESSION_UNTIL_ACTION ||
                    displayFrequency == DisplayFrequency.ONCE_PER_SESSION) {
                synchronized (helper) {
                    helper.openDatabase();
                    ContentValues values = new ContentValues();
                    values.put("mkto_is_enable", Integer.valueOf(0));
                    helper.database.update("mkto_inapp", values, "campaignId=?",
                            new String[]{String.valueOf(campaignId)});
                    helper.closeDatabase();
                }
            }

            if (displayFrequency == DisplayFrequency.ONCE) {
                helper.removeInApp(campaignId);
            }

            Dorderia.updateInAppList(context);
        }
    }

    public final InAppText parsePrimaryText(JSONObject json) throws JSONException {
        InAppText primaryText = null;

        if (!json.isNull("primary_text")) {
            JSONObject textObj = json.optJSONObject("primary_text");
            primaryText = new InAppText(textObj);
        }

        return primaryText;

    }

    public final InAppText parseSecondaryText(JSONObject json) throws JSONException {
        InAppText secondaryText = null;

        if (!json.isNull("secondary_text")) {
            JSONObject textObj = json.optJSONObject("secondary_text");
            secondaryText = new InAppText(textObj);
        }

        return secondaryText;

    }

    /**
     * The read order in CREATOR must match this write order; displayFrequency and layoutType are
     * written by name, so both must be set. The context, status and json are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(version);
        dest.writeString(campaignId);
        dest.writeString(displayTrigger);
        dest.writeString(displayFrequency.name());
        dest.writeString(endTime);
        dest.writeString(startTime);
        dest.writeString(layoutType.name());
        dest.writeParcelable(background, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(image, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(closeButton, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(primaryButton, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(secondaryButton, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(primaryText, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(secondaryText, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static final Parcelable.Creator<InAppMessage> CREATOR
            = new Parcelable.Creator<InAppMessage>() {
        @Override
        public InAppMessage createFromParcel(Parcel source) {
            InAppMessage inAppMessage = new InAppMessage();

            inAppMessage.version = source.readInt();
            inAppMessage.campaignId = source.readString();
            inAppMessage.displayTrigger = source.readString();
            // valueOf needs the exact names written by writeToParcel.
            inAppMessage.displayFrequency = DisplayFrequency.valueOf(source.readString());
            inAppMessage.endTime = source.readString();
            inAppMessage.startTime = source.readString();
            inAppMessage.layoutType = LayoutType.valueOf(source.readString());
            // Each nested component is read with its own class loader and comes back null when a
            // null was written.
            inAppMessage.background = source.readParcelable(InAppBackground.class.getClassLoader());
            inAppMessage.image = source.readParcelable(InAppImage.class.getClassLoader());
            inAppMessage.closeButton = source.readParcelable(InAppCloseButton.class.getClassLoader());
            inAppMessage.primaryButton = source.readParcelable(InAppButton.class.getClassLoader());
            inAppMessage.secondaryButton = source.readParcelable(InAppButton.class.getClassLoader());
            inAppMessage.primaryText = source.readParcelable(InAppText.class.getClassLoader());
            inAppMessage.secondaryText = source.readParcelable(InAppText.class.getClassLoader());

            return inAppMessage;
        }

        @Override
        public InAppMessage[] newArray(int size) {
            return new InAppMessage[size];
        }
    };
}
