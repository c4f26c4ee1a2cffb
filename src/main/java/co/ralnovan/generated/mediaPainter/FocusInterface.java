/*
 * Links focus state with native code. FocusChanged on a CppProxy forwards a FocusState together
 * with the native handle. The static native methods Create, ApplicationPaused and
 * ApplicationResumed take no arguments.
 */
package co.ralnovan.generated.mediaPainter;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FocusInterface {
    public abstract void FocusChanged(FocusState newState);

    public static native FocusInterface Create();

    /**
     * These static calls need no instance, so they can be made before any proxy exists.
     */
    public static native void ApplicationPaused();

    public static native void ApplicationResumed();

    private static final class CppProxy extends FocusInterface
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
            boolean destroyed = this.destroyed.getAndSet(true);
            // Frees the native object on the first destroy only.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        private native void nativeDestroy(long nativeRef);

        @Override
        public void FocusChanged(FocusState newState)
        {
            // Asserts that the proxy is alive before forwarding the new state.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_FocusChanged(this.nativeRef, newState);
        }
        private native void native_FocusChanged(long _nativeRef, FocusState newState);
    }
}
