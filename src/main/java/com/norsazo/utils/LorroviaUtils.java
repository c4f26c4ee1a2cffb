package com.norsazo.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorrovia.sdk.ubform.FormListener;
import com.lorrovia.sdk.ubform.LorroviaInternal;
import com.lorrovia.sdk.ubform.LorroviaSettings;
import com.lorrovia.sdk.ubform.eventengine.Event;
import com.lorrovia.sdk.ubform.sdk.form.Form;
import com.lorrovia.sdk.ubform.sdk.form.FormData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's link to the Lorrovia feedback SDK. At the activity's start it starts the SDK (telemetry,
 * campaign fetch, form cache); the screens send it app events, and a campaign an event makes due is
 * shown as a banner. It also opens the feedback form of the feedback tab and the survey offered at
 * start, which waits as pending while it cannot be shown.
 */
public class LorroviaUtils implements FormListener, LifecycleEventObserver {

    /** The checkout events, forgotten when a new checkout starts. */
    private static final List<String> CHECKOUT_EVENTS = Arrays.asList("addToCart", "ecommPurchase");

    private final FragmentActivity activity;
    private final LorroviaInternal lorrovia = LorroviaInternal.INSTANCE;
    private final String surveyFormId;
    private final String feedbackFormId;

    /** The events sent in this session, which triggerEvents sends again. */
    private final Set<String> sentEvents = new LinkedHashSet<>();
    /** The event of the campaign banner on screen, if any. */
    private String shownCampaignEvent;
    private FormData pendingSurvey;
    private boolean started;

    public LorroviaUtils(Activity activity, Lifecycle lifecycle) {
        this.activity = (FragmentActivity) activity;
        this.surveyFormId = LorroviaSettings.read(activity, "surveyFormId");
        this.feedbackFormId = LorroviaSettings.read(activity, "feedbackFormId");
        lifecycle.addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START && !started) {
            started = true;
            lorrovia.initialize(activity, LorroviaSettings.read(activity, "appId"), null, null);
            // Loads both forms now, so they are cached for when the server cannot be reached.
            List<String> formIds = new ArrayList<>();
            if (surveyFormId != null) formIds.add(surveyFormId);
            if (feedbackFormId != null) formIds.add(feedbackFormId);
            lorrovia.setFormIds(formIds);
        } else if (event == Lifecycle.Event.ON_DESTROY && started) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(lorrovia.getCloseFormReceiver());
        }
    }

    private FragmentManager fragmentManager() {
        return activity.getSupportFragmentManager();
    }

    private boolean canShowForm() {
        return !activity.isFinishing() && !fragmentManager().isStateSaved() && !lorrovia.isFormOpen();
    }

    public void sendEvent(String event) {
        sentEvents.add(event);
        lorrovia.sendEvent(event, this::showCampaign);
    }

    public void sendEvents(ArrayList<String> events) {
        for (String event : events) {
            sendEvent(event);
        }
    }

    /** Sends again those of the events that were sent in this session. */
    public void triggerEvents(ArrayList<String> events) {
        for (String event : events) {
            if (sentEvents.contains(event)) {
                lorrovia.sendEvent(event, this::showCampaign);
            }
        }
    }

    public void removeEvents(ArrayList<String> events) {
        sentEvents.removeAll(events);
    }

    /** Shows the campaign of this event if one is due. */
    public void showCampaign(String event) {
        sendEvent(event);
    }

    /** Removes the banner of this event's campaign if it is on screen. */
    public void removeCampaign(String event) {
        if (event.equals(shownCampaignEvent) && lorrovia.isFormOpen()) {
            lorrovia.dismissForm(null);
        }
        shownCampaignEvent = null;
    }

    private void showCampaign(Event event) {
        if (canShowForm()) {
            shownCampaignEvent = event.getName();
            lorrovia.showCampaign(event, fragmentManager(), android.R.id.content);
        }
    }

    /** Event tracker: the purchase and checkout events. */
    public void trackEvent(String event) {
        sendEvent(event);
    }

    public void removeEvent(String event) {
        removeEvents(new ArrayList<>(Collections.singletonList(event)));
    }

    public void resetCheckoutTracking() {
        removeEvents(new ArrayList<>(CHECKOUT_EVENTS));
    }

    /** Screen timers: a screen that stayed open long enough sends its event. */
    public void notifyTimeout(String screen) {
        sendEvent(screen);
    }

    public void clear(String screen) {
        removeEvent(screen);
        removeCampaign(screen);
    }

    /**
     * Tells whether a feedback form is open, and closes it: the caller (back, a deep link) goes on
     * without it.
     */
    public boolean isFeedbackOpen() {
        if (lorrovia.isFormOpen()) {
            lorrovia.dismissForm(null);
            shownCampaignEvent = null;
            return true;
        }
        return false;
    }

    public boolean hasPendingSurvey() {
        return pendingSurvey != null;
    }

    public void showSurvey() {
        if (pendingSurvey != null && canShowForm()) {
            FormData survey = pendingSurvey;
            pendingSurvey = null;
            lorrovia.showForm(survey, fragmentManager(), android.R.id.content);
        }
    }

    /** Loads the start survey; it shows when ready, or waits as pending. */
    public void startSurvey() {
        if (surveyFormId != null) {
            lorrovia.loadForm(surveyFormId, this);
        }
    }

    /** The feedback tab: opens the feedback form, noting the screen it was opened on. */
    public void trackScreen(String screen) {
        ConcurrentHashMap<String, Object> metadata = new ConcurrentHashMap<>(lorrovia.getMetadata());
        metadata.put("screen", screen);
        lorrovia.setMetadata(metadata);
        if (feedbackFormId != null) {
            lorrovia.loadForm(feedbackFormId, screenshot(), null, this);
        }
    }

    /** The screen as it is now, for the feedback form's screenshot field. */
    private Bitmap screenshot() {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onFormReady(FormData formData) {
        boolean survey = formData.getFormModel().getFormId().equals(surveyFormId);
        if (canShowForm()) {
            lorrovia.showForm(formData, fragmentManager(), android.R.id.content);
        } else if (survey) {
            pendingSurvey = formData;
        }
    }

    @Override
    public void onDismiss() {
        // A form could not be loaded (no server and nothing cached): nothing to show.
    }

    @Override
    public void onFormLoadFailed() {
    }

    @Override
    public void onFormLoaded(Form form) {
    }

    @Override
    public void onTextUpdated(String text) {
    }
}
