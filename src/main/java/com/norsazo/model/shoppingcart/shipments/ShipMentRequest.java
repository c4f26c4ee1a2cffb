/*
 * Gson body of updateShipment: a shipment id and the id of the rate chosen for it, both as
 * strings.
 */
package com.norsazo.model.shoppingcart.shipments;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the delivery step: the shipping rate chosen for a shipment.
 */
public class ShipMentRequest {
    @SerializedName("shipment_id")
    private String shipmentId;
    @SerializedName("selected_shipping_rate_id")
    private String selectedShippingRateId;

    /**
     * No-argument constructor for filling the fields through the setters.
     */
    public ShipMentRequest() {
    }

    /**
     * Sets both ids at once. A null argument leaves its key out of the JSON, because the default
     * Gson skips nulls.
     */
    public ShipMentRequest(String shipmentId, String selectedShippingRateId) {
        this.shipmentId = shipmentId;
        this.selectedShippingRateId = selectedShippingRateId;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    public String getSelectedShippingRateId() {
        return selectedShippingRateId;
    }

    public void setSelectedShippingRateId(String selectedShippingRateId) {
        this.selectedShippingRateId = selectedShippingRateId;
    }


}
