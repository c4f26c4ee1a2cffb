package co.ralnovan.generated.mediaPainter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers the gesture record/playback delegate; the returned object names its files and hands the recorded gestures.
 */
public abstract class GestureRecordPlaybackInterface {
    public abstract void Initialise();

    public abstract String getPlaybackFilename();

    public abstract String getRecordFilename();

    public abstract String getRecordedGestures();

    public static native GestureRecordPlaybackInterface Register(GestureRecordPlaybackDelegate pDelegate);

    public static native void Release();

    private static final class CppProxy extends GestureRecordPlaybackInterface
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
        public void Initialise()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_Initialise(this.nativeRef);
        }
        private native void native_Initialise(long _nativeRef);

        @Override
        public String getPlaybackFilename()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getPlaybackFilename(this.nativeRef);
        }
        private native String native_getPlaybackFilename(long _nativeRef);

        @Override
        public String getRecordFilename()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getRecordFilename(this.nativeRef);
        }
        private native String native_getRecordFilename(long _nativeRef);

        @Override
        public String getRecordedGestures()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getRecordedGestures(this.nativeRef);
        }
        private native String native_getRecordedGestures(long _nativeRef);
    }
}
