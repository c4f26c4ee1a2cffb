package co.ralnovan.generated.mediaPainter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The engine itself: created once, started with a boot handler, terminated at the end.
 */
public abstract class MediaPainterInterface {
    public abstract void inititalise(BootNotificationHandler handler);

    public abstract void terminate();

    public static native MediaPainterInterface Create();

    private static final class CppProxy extends MediaPainterInterface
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
        public void inititalise(BootNotificationHandler handler)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_inititalise(this.nativeRef, handler);
        }
        private native void native_inititalise(long _nativeRef, BootNotificationHandler handler);

        @Override
        public void terminate()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_terminate(this.nativeRef);
        }
        private native void native_terminate(long _nativeRef);
    }
}
