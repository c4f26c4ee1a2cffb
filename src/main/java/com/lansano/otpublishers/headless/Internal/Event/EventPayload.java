package com.lansano.otpublishers.headless.Internal.Event;

/**
 * One UI event: its type code and optional data, e.g. the interaction that saved a consent.
 */
public class EventPayload {
    private final int eventType;
    private String eventData;

    public EventPayload(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }
}
