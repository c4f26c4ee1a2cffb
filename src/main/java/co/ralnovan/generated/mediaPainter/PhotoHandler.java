/*
 * Reports the result of a photo selection to native code: exactly one path when a photo was
 * chosen, or a cancel. PhotoDelegate.selectPhoto receives the handler. The private proxy forwards
 * each call with its native handle and frees that handle once.
 */
package co.ralnovan.generated.mediaPainter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Outcome of a photo selection.
 */
public abstract class PhotoHandler {
    public abstract void photoSelected(String path);

    public abstract void photoCancelled();

    private static final class CppProxy extends PhotoHandler
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected up front, so a proxy always has a live reference to
            // forward.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet makes destroy idempotent: the first call frees the handle, and later ones,
            // including the one from finalize, do nothing.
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
        public void photoSelected(String path)
        {
            // Guarded only when assertions are enabled; calling either method after destroy must
            // be avoided by callers.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_photoSelected(this.nativeRef, path);
        }
        private native void native_photoSelected(long _nativeRef, String path);

        @Override
        public void photoCancelled()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_photoCancelled(this.nativeRef);
        }
        private native void native_photoCancelled(long _nativeRef);
    }
}
