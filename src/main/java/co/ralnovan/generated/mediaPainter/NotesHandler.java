package co.ralnovan.generated.mediaPainter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Told the path of the note image when editing ends.
 */
public abstract class NotesHandler {
    public abstract void editComplete(String path);

    private static final class CppProxy extends NotesHandler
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
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        private native void nativeDestroy(long nativeRef);

        @Override
        public void editComplete(String path)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_editComplete(this.nativeRef, path);
        }
        private native void native_editComplete(long _nativeRef, String path);
    }
}
