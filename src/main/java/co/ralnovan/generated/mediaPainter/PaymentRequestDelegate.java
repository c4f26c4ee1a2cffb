package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class PaymentRequestDelegate {
    public abstract boolean start(String orderID, String orderToken, String adyenProxyURL, String adyenProxyKey, PaymentRequestHandler handler);

    public abstract boolean onPaymentMethodSelected(DjinniPaymentMethod paymentMethod);

}
