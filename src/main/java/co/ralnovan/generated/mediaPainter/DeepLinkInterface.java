/*
 * Passes a visualiser URL to native code. Create returns an instance, and CppProxy implements
 * handleVisualiserURL by passing its handle and the URL to a native method and returning that
 * method's boolean.
 */
package co.ralnovan.generated.mediaPainter;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DeepLinkInterface {
    public abstract boolean handleVisualiserURL(String visualiserUrl);

    public static native DeepLinkInterface Create();

    private static final class CppProxy extends DeepLinkInterface
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero handles are refused, so a live proxy never passes zero to native code.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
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
        public boolean handleVisualiserURL(String visualiserUrl)
        {
            // Checked only with assertions enabled, before the URL is handed over.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_handleVisualiserURL(this.nativeRef, visualiserUrl);
        }
        private native boolean native_handleVisualiserURL(long _nativeRef, String visualiserUrl);
    }
}
