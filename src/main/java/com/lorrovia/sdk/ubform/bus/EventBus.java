/*
 * Declares one generic post that pairs a BusEvent kind with any payload type.
 */
package com.lorrovia.sdk.ubform.bus;

public interface EventBus {

    <T> void post(BusEvent event, T payload);
}
