/*
 * Carries a payment request's results from Java back to native code. Java receives a handler, for
 * example as the last argument of PaymentRequestDelegate.start, and calls its two methods. The
 * private proxy forwards each call with its native handle, and that handle is released once, by
 * destroy or by finalization.
 */
package co.ralnovan.generated.mediaPainter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Outcome of a payment request, passed back to native code.
 */
public abstract class PaymentRequestHandler {
    public abstract void retrievePaymentMethod(ArrayList<DjinniPaymentMethod> paymentMethods);

    public abstract void handlePaymentResult(boolean success);

    private static final class CppProxy extends PaymentRequestHandler
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused here, so every forwarded call carries a nonzero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // The atomic flip lets only the first of destroy and finalize free the native side.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        private native void nativeDestroy(long nativeRef);

        @Override
        public void retrievePaymentMethod(ArrayList<DjinniPaymentMethod> paymentMethods)
        {
            // This check runs only when assertions are enabled, so callers must not use the
            // handler after destroy; the same holds for handlePaymentResult.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_retrievePaymentMethod(this.nativeRef, paymentMethods);
        }
        private native void native_retrievePaymentMethod(long _nativeRef, ArrayList<DjinniPaymentMethod> paymentMethods);

        @Override
        public void handlePaymentResult(boolean success)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_handlePaymentResult(this.nativeRef, success);
        }
        private native void native_handlePaymentResult(long _nativeRef, boolean success);
    }
}
