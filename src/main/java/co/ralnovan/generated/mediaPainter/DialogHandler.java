/*
 * Callback type for a dialog's outcome, with no factory here. CppProxy forwards dialogComplete,
 * with the button id, and dialogCancel to native methods using its stored handle. destroy frees
 * that handle once through an atomic flag that finalize also uses.
 */
package co.ralnovan.generated.mediaPainter;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DialogHandler {
    public abstract void dialogComplete(String buttonid);

    public abstract void dialogCancel();

    private static final class CppProxy extends DialogHandler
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
            // getAndSet returns the previous value, so a concurrent destroy and finalize cannot
            // both reach nativeDestroy.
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
        public void dialogComplete(String buttonid)
        {
            // Both callbacks assert that the proxy is still alive before passing nativeRef on.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_dialogComplete(this.nativeRef, buttonid);
        }
        private native void native_dialogComplete(long _nativeRef, String buttonid);

        @Override
        public void dialogCancel()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_dialogCancel(this.nativeRef);
        }
        private native void native_dialogCancel(long _nativeRef);
    }
}
