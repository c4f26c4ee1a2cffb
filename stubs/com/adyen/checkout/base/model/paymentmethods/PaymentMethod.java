// Stand-in for the Adyen Checkout 3.x drop-in (com.adyen.checkout), which no registry serves.
// One payment method the checkout server offers.
package com.adyen.checkout.base.model.paymentmethods;

public class PaymentMethod {
    private String type;
    private String name;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
