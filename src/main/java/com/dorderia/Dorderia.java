/*
 * All database and network work runs on one single-thread executor, so queue inserts, flushes and
 * fetches happen one at a time in submission order. Dialogs are built on the main thread. One
 * process-wide instance holds the application context, the mkto_sdk preferences and the in-memory
 * list of messages ready to show; static reportAction and updateInAppList reach that instance.
 * Lifecycle callbacks track the resumed activity weakly so a dialog has a window to appear over.
 * initializeSDK should run before reporting, since each body takes the munchkinId held at the time
 * it is enqueued.
 */
package com.dorderia;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.dorderia.errors.MktoException;
import com.dorderia.inapp.models.InAppMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.inapp.view.ButtonRowInAppView;
import app.inapp.view.ReversedInAppView;
import app.inapp.view.SecondaryButtonInAppView;
import app.inapp.view.StandardInAppView;
import app.sdk.inapp.action.InAppCallback;
import sdk.internal.database.InAppDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marketing SDK. Actions, leads and push state are queued on the device (mkto_queue) and sent in
 * order to the marketing server named by "serverUrl" in assets/dorderia.properties; what cannot
 * be sent stays queued for the next try. In-app messages come from the same server, are stored in
 * mkto_inapp with their assets, and are shown over the resumed activity when an action with
 * their display_trigger is reported.
 */
public class Dorderia implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "MKTO";
    /**
     * Set by getInstance. reportAction does nothing while it is still null.
     */
    private static Dorderia instance;

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * A single thread for every queue and fetch task, so inserts and flushes never overlap and
     * tasks run in submission order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor. The worker fills it through updateInAppList, and the main thread
     * reads it in showInApp.
     */
    private final List<InAppMessage> inAppMessages = new ArrayList<>();
    /**
     * Held weakly so a paused or destroyed activity is not kept alive. It is replaced on resume
     * and cleared on pause of that same activity.
     */
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    /**
     * Null until initializeSDK runs. While it is null, org.json drops the munchkinId key from
     * every enqueued body.
     */
    private String munchkinId;

    private Dorderia(Context context) {
        // Only the application context is kept, so the singleton never holds an activity.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("mkto_sdk", Context.MODE_PRIVATE);
        storage.files.AssetStore.init(this.context);
        // Lifecycle tracking starts only when the application context is an Application. Otherwise
        // resumedActivity stays empty and showInApp never shows anything.
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(this);
        }
    }

    public static synchronized Dorderia getInstance(Context context) {
        // Only the first caller's context counts. Later calls return the same instance whatever
        // they pass.
        if (instance == null) instance = new Dorderia(context);
        return instance;
    }

    /** Starts a session: re-enables messages closed in the last one, fetches messages, sends the queue. */
    public void initializeSDK(String munchkinId, String secretKey) {
        this.munchkinId = munchkinId;
        // Re-enabling, fetching, reloading and flushing run as one worker task in that order, so
        // the reload reads the table after the fetch has finished.
        worker.execute(() -> {
            InAppDatabase database = InAppDatabase.getInstance(context);
            synchronized (database) {
                database.openDatabase();
                ContentValues values = new ContentValues();
                values.put("mkto_is_enable", 1);
                // The null where clause updates every row of mkto_inapp.
                database.database.update("mkto_inapp", values, null, null);
                database.closeDatabase();
            }
            fetchInAppMessages();
            updateInAppList(context);
            flush();
        });
    }

    public void associateLead(DorderiaLead lead) {
        // The lead's fields go under "fields", and enqueue adds munchkinId, deviceId and time.
        enqueue("/leads", put(new JSONObject(), "fields", lead.getFields()));
    }

    public static void reportAction(String action, DorderiaActionMetaData metaData) {
        final Dorderia dorderia = instance;
        // Before getInstance has run, the action is dropped: it is neither queued nor matched
        // against messages.
        if (dorderia == null) return;
        JSONObject body = put(new JSONObject(), "action", action);
        put(body, "actionType", metaData.getActionType());
        put(body, "actionDetails", metaData.getActionDetails());
        dorderia.enqueue("/actions", body);
        // Dialogs must be created on the main thread, hence the post rather than a direct call.
        dorderia.main.post(() -> dorderia.showInApp(action));
    }

    public void setPushNotificationToken(String token) {
        // apply updates the in-memory preferences at once, so sendPushState already reads the new
        // token.
        prefs.edit().putString("push_token", token).apply();
        sendPushState();
    }

    public void initializeDorderiaPush(String projectId, String channelName) {
        prefs.edit().putBoolean("push_enabled", true).putString("push_channel", channelName).apply();
        // Notification channels exist only from API 26. The channel name serves as both the id and
        // the label.
        if (Build.VERSION.SDK_INT >= 26 && !TextUtils.isEmpty(channelName)) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Before the first token the server has no address to switch on; setPushNotificationToken sends it.
        if (prefs.contains("push_token")) sendPushState();
    }

    public void uninitializeDorderiaPush() {
        // The disable is queued even when no token was ever set; the body then carries an empty
        // token.
        prefs.edit().putBoolean("push_enabled", false).apply();
        sendPushState();
    }

    /**
     * This device's push registration token, created once and kept. No push service is served to
     * this build, so the SDK issues the token the marketing server addresses the device by.
     */
    public String getPushToken() {
        String token = prefs.getString("device_push_token", null);
        if (token == null) {
            // Generated once per install. It then serves as deviceId in every queued body and in
            // the fetch query.
            token = UUID.randomUUID().toString();
            prefs.edit().putString("device_push_token", token).apply();
        }
        return token;
    }

    /** Reloads the enabled, unpaused messages from mkto_inapp. */
    public static void updateInAppList(Context context) {
        // Supplies the instance whose list is replaced. The context argument matters only if no
        // instance exists yet.
        Dorderia dorderia = getInstance(context);
        List<InAppMessage> loaded = new ArrayList<>();
        InAppDatabase database = InAppDatabase.getInstance(context);
        synchronized (database) {
            database.openDatabase();
            Cursor cursor = database.database.rawQuery(
                    "SELECT inapp_msg FROM mkto_inapp WHERE mkto_is_enable=? AND mkto_is_paused=?", new String[]{"1", "0"});
            while (cursor.moveToNext()) {
                try {
                    // A row whose JSON or message cannot be built is logged and skipped, so one
                    // bad row does not stop the reload.
                    loaded.add(new InAppMessage(new JSONObject(cursor.getString(0)), dorderia.context));
                } catch (Exception e) {
                    Log.e(TAG, "stored in-app message unreadable: " + e.getMessage());
                }
            }
            cursor.close();
            database.closeDatabase();
        }
        // The list is swapped under its lock only after the database work is done, so showInApp
        // never sees it half-filled.
        synchronized (dorderia.inAppMessages) {
            dorderia.inAppMessages.clear();
            dorderia.inAppMessages.addAll(loaded);
        }
    }

    private void sendPushState() {
        // An unset token is sent as an empty string. An unset channel is null, so the channel key
        // is left out.
        JSONObject body = put(new JSONObject(), "token", prefs.getString("push_token", ""));
        put(body, "enabled", prefs.getBoolean("push_enabled", false));
        put(body, "channel", prefs.getString("push_channel", null));
        enqueue("/push", body);
    }

    private void enqueue(final String path, final JSONObject body) {
        // These fields are stamped on the caller's thread, so time records the moment of the call,
        // not of sending.
        put(body, "munchkinId", munchkinId);
        put(body, "deviceId", getPushToken());
        put(body, "time", System.currentTimeMillis());
        // Each insert is followed by a flush, so the new row goes out at once unless an earlier
        // row is stuck.
        worker.execute(() -> {
            InAppDatabase database = InAppDatabase.getInstance(context);
            synchronized (database) {
                database.openDatabase();
                ContentValues values = new ContentValues();
                values.put("path", path);
                values.put("body", body.toString());
                database.database.insert("mkto_queue", null, values);
                database.closeDatabase();
            }
            flush();
        });
    }

    /** Sends the queue oldest first, stopping at the first request the server does not take. */
    private void flush() {
        InAppDatabase database = InAppDatabase.getInstance(context);
        // Each pass reads one row, posts it and deletes it only after the server has accepted it.
        // A failure leaves the row at the head for the next flush.
        while (true) {
            long id;
            String path;
            String body;
            // The database lock is released during the network call, so other threads are not
            // blocked while a post is in flight.
            synchronized (database) {
                database.openDatabase();
                Cursor cursor = database.database.query("mkto_queue", new String[]{"_id", "path", "body"},
                        null, null, null, null, "_id", "1");
                boolean found = cursor.moveToFirst();
                id = found ? cursor.getLong(0) : -1;
                path = found ? cursor.getString(1) : null;
                body = found ? cursor.getString(2) : null;
                cursor.close();
                database.closeDatabase();
            }
            // id is -1 when the queue is empty. A rejected post also ends the loop, so later rows
            // never overtake a failed one.
            if (id < 0 || !post(path, body)) return;
            synchronized (database) {
                database.openDatabase();
                database.database.delete("mkto_queue", "_id=?", new String[]{String.valueOf(id)});
                database.closeDatabase();
            }
        }
    }

    private boolean post(String path, String body) {
        try {
            // A missing properties file, or a missing serverUrl key that turns the base into
            // "null", ends in an IOException caught below, so the row stays queued.
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Any 2xx status counts as delivered: 201 / 100 = 2. A 304 or 500 leaves the row
            // queued.
            return code / 100 == 2;
        } catch (IOException e) {
            Log.w(TAG, "marketing server unreachable: " + e.getMessage());
            return false;
        }
    }

    /** Stores the server's messages: pause and stop apply at once, active ones get their assets. */
    private void fetchInAppMessages() {
        try {
            // Uri.encode escapes the munchkinId and the device token for the query string.
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + "/inapp?munchkinId="
                    + Uri.encode(munchkinId) + "&deviceId=" + Uri.encode(getPushToken())).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Any status other than 200, including 204, leaves the stored messages untouched.
            if (connection.getResponseCode() != 200) {
                connection.disconnect();
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            connection.disconnect();
            JSONArray messages = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < messages.length(); i++) {
                try {
                    InAppMessage message = new InAppMessage(messages.getJSONObject(i), context);
                    // Messages with any other status are built but neither downloaded nor saved
                    // here.
                    if (message.status == InAppMessage.Status.ACTIVE) {
                        message.downloadAssets();
                        message.save();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "in-app message skipped: " + e.getMessage());
                } catch (MktoException e) {
                    Log.e(TAG, "in-app message skipped: " + e.getMessage());
                }
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "in-app messages not fetched: " + e.getMessage());
        }
    }

    /** Shows the first stored message due now whose display_trigger is this action. */
    private void showInApp(String trigger) {
        final Activity activity = resumedActivity.get();
        // With no resumed activity, or one already finishing, the action shows nothing, and the
        // message is not held for later.
        if (activity == null || activity.isFinishing()) return;
        InAppMessage due = null;
        long now = System.currentTimeMillis();
        synchronized (inAppMessages) {
            for (InAppMessage message : inAppMessages) {
                // Matching ignores case. startTime must hold a decimal number of milliseconds,
                // which is compared with currentTimeMillis.
                if (trigger.equalsIgnoreCase(message.displayTrigger) && message.isWithinDateRange()
                        && Long.parseLong(message.startTime) <= now) {
                    due = message;
                    // List order decides which message wins when several match.
                    break;
                }
            }
        }
        if (due == null) return;
        final Dialog dialog = new Dialog(activity);
        // A pressed action dismisses the dialog, marks the message displayed and opens the action
        // as a URI. An empty action only dismisses. onClosed runs in both cases.
        InAppCallback callback = (action, message) -> {
            dialog.dismiss();
            if (!TextUtils.isEmpty(action)) {
                message.markDisplayed();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no activity for " + action);
                }
            }
            message.onClosed();
        };
        View view = createView(activity, callback, due);
        // Layout types with no view class show nothing, and the Dialog is never shown.
        if (view == null) return;
        final InAppMessage shown = due;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The transparent window background lets the inflated view define the visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelling by back press or an outside touch still reports the close.
        dialog.setOnCancelListener(d -> shown.onClosed());
        dialog.show();
    }

    /**
     * Four layout types have a view class. Any other type returns null.
     */
    private static View createView(Activity activity, InAppCallback callback, InAppMessage message) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (message.layoutType) {
            case LAYOUT_1:
                return new StandardInAppView(activity, callback, message).createView(inflater);
            case LAYOUT_3:
                return new SecondaryButtonInAppView(activity, callback, message).createView(inflater);
            case LAYOUT_5:
                return new ReversedInAppView(activity, callback, message).createView(inflater);
            case LAYOUT_6:
                return new ButtonRowInAppView(activity, callback, message).createView(inflater);
            default:
                return null;
        }
    }

    /**
     * Read from the app assets on every call. Returns null when the key is absent and throws
     * IOException when the file is missing.
     */
    private String serverUrl() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("dorderia.properties")) {
            properties.load(in);
        }
        return properties.getProperty("serverUrl");
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            // org.json throws for a null key or a non-finite number. The exception is rethrown
            // unchecked so callers need no try block.
            return json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The reference is cleared only when the tracked activity pauses, so a late pause of an
        // older activity cannot erase a newer resume.
        if (resumedActivity.get() == activity) resumedActivity = new WeakReference<>(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
