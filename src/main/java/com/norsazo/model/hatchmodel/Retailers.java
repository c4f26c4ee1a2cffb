/*
 * Wraps the retailer list, which starts empty rather than null; the getter hands out the live
 * list.
 */
package com.norsazo.model.hatchmodel;

import java.util.ArrayList;
import java.util.List;

public class Retailers {
    private List<Retailer> retailer = new ArrayList<>();

    public List<Retailer> getRetailer() {
        return retailer;
    }
}
