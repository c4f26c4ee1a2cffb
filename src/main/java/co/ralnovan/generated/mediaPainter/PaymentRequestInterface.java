/*
 * Gives Java static native calls to register a PaymentRequestDelegate with native code and to
 * release it. The nested proxy owns a native handle that is checked for zero on construction and
 * freed at most once.
 */
package co.ralnovan.generated.mediaPainter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers and releases a PaymentRequest delegate through static native entry points.
 */
public abstract class PaymentRequestInterface {
    public static native void Register(PaymentRequestDelegate pDelegate);

    public static native void Release();

    private static final class CppProxy extends PaymentRequestInterface
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // Only the call that flips the flag from false to true reaches nativeDestroy, so
            // destroy and a later finalize cannot free twice.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        private native void nativeDestroy(long nativeRef);
    }
}
