package com.lorrovia.sdk.ubform.sdk;

import com.lorrovia.sdk.ubform.sdk.entity.FormPosition;

/**
 * Receives callbacks from a shown feedback form: named events, dismissal, warnings, failures and
 * submitted results.
 */
public interface FormListener {

    /**
     * Reports a named event raised by the form at the given position.
     */
    void onEvent(FormPosition formPosition, String eventName);

    /**
     * Method called when the feedback form is being dismissed.
     *
     */
    void onDismiss();

    void onWarning(String warning);

    /**
     * Method called when the SDK produces an error.
     *
     */
    void onFailure(String error);

    /**
     * Method called when the form result is being submitted
     *
     * @param formPosition Form position of the submitted form
     */
    void onResult(FormPosition formPosition);
}
