// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): finds an input by its key.
package com.adyen.core.models.paymentdetails;

import java.util.Collection;

public class InputDetailsUtil {
    public static InputDetail getInputDetail(Collection<InputDetail> inputDetails, String key) {
        for (InputDetail detail : inputDetails) {
            if (detail.getKey().equals(key)) return detail;
        }
        return null;
    }
}
