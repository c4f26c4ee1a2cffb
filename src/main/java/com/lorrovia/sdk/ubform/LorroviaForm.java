package com.lorrovia.sdk.ubform;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorrovia.sdk.ubform.di.Injectable;
import com.lorrovia.sdk.ubform.eventengine.Event;
import com.lorrovia.sdk.ubform.net.http.HttpSender;
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel;
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme;
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

import kotlinx.coroutines.flow.Flow;

/**
 * Extends Injectable, so every implementation must also expose the Component that supplies its
 * dependencies.
 */
public interface LorroviaForm extends Injectable {
    /**
     * @param metadata metadata to attach
     */
    void setMetadata(ConcurrentMap<String, Object> metadata);

    /**
     * Method that can be used to overwrite lorrovia theme programmatically
     * @param theme lorrovia theme that needs to be set
     */
    void setTheme(UbInternalTheme theme);

    /**
     * Method that can be used to retrieve the lorrovia theme
     */
    UbInternalTheme getTheme();

    void setFormIds(List<String> formIds);

    FormModel getFormModel();

    void setFormModel(FormModel formModel);

    Flow<Event> getEvents(Context context, String name);

    void processEvent(Event event);

    /**
     * The screenshot and theme are passed along with the form id, and results go to the listener.
     */
    void loadForm(String formId, Bitmap screenshot, LorroviaTheme theme, FormListener listener);

    void start(Context context, DismissListener listener);

    void dismiss(androidx.fragment.app.FragmentManager host);

    boolean isReady(Context context);

    /**
     * Takes the HttpSender used for network calls and the listener notified on dismissal.
     */
    void initialize(Context context, String appId, HttpSender httpSender, DismissListener listener);
}
