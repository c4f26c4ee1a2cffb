/*
 * Native Register passes an AnalyticsDelegate to native code, and native Release takes no
 * arguments; CppProxy wraps a native handle.
 */
package co.ralnovan.generated.mediaPainter;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AnalyticsInterface {
    public static native void Register(AnalyticsDelegate pDelegate);

    public static native void Release();

    private static final class CppProxy extends AnalyticsInterface
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected at construction.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet makes destroy idempotent, so an explicit destroy and finalize together
            // free the handle exactly once.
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
