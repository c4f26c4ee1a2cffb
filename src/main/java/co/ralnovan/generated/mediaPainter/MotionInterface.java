package co.ralnovan.generated.mediaPainter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers the motion delegate; the returned object takes orientation changes.
 */
public abstract class MotionInterface {
    public abstract void applyOrientation(DeviceOrientation orientation);

    public static native MotionInterface Register(MotionDelegate pDelegate);

    public static native void Release();

    private static final class CppProxy extends MotionInterface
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
        public void applyOrientation(DeviceOrientation orientation)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_applyOrientation(this.nativeRef, orientation);
        }
        private native void native_applyOrientation(long _nativeRef, DeviceOrientation orientation);
    }
}
