/*
 * Describes one annotation tool: its icon, settings, views, the action it reports, and an
 * activate, reset and deactivate lifecycle.
 */
package com.lorrovia.sdk.ubform.screenshot.annotation;

import android.content.Context;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AnnotationTool<EVENT> {

    int getIcon();

    AnnotationSettings getSettings();

    View createView(Context context);

    AnnotationAction getAction();

    void activate();

    void reset();

    void deactivate();

    View getView();

    ViewFactory<EVENT> getViewFactory();

    /**
     * The listener receives a Boolean visibility flag and returns Kotlin Unit.
     */
    void setVisibilityListener(Function1<? super Boolean, Unit> listener);
}
