package com.norsazo.model.hatchmodel;

/**
 * The reply's body: a status (200 when retailers were found), the retailers and the display tags.
 */
public class IceleadsInterface {
    private Integer status;
    private Retailers retailers;
    private Tags tags;

    public Integer getStatus() {
        return status;
    }

    public Retailers getRetailers() {
        return retailers;
    }

    public Tags getTags() {
        return tags;
    }
}
