/*
 * Wrapper around one nested body; having no setter, the field stays null unless filled
 * reflectively.
 */
package com.norsazo.model.hatchmodel;

/**
 * The retailer server's reply.
 */
public class HatchResponse {
    private IceleadsInterface iceleadsInterface;

    public IceleadsInterface getIceleadsInterface() {
        return iceleadsInterface;
    }
}
