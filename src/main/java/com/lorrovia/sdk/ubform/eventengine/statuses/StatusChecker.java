/*
 * Answers, for a given form id, whether that form counts as sent.
 */
package com.lorrovia.sdk.ubform.eventengine.statuses;

public interface StatusChecker {

    boolean isSent(String formId);
}
