package com.lansano.otpublishers.headless.Internal.Event;

/**
 * Receives the SDK's UI events (banner shown, consent saved, ...). Apps extend it; the default
 * ignores every event.
 */
public class EventListener {
    public void onEvent(EventPayload payload) {
    }
}
