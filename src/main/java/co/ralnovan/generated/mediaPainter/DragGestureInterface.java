/*
 * Carries drag gestures to native code. Create returns an instance. CppProxy forwards dragged with
 * a finger index plus start and current coordinates, and ended with the finger and a
 * DragEndReason, each along with its native handle.
 */
package co.ralnovan.generated.mediaPainter;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DragGestureInterface {
    public abstract void dragged(int finger, float startX, float startY, float nowX, float nowY);

    public abstract void ended(int finger, DragEndReason reason);

    public static native DragGestureInterface Create();

    private static final class CppProxy extends DragGestureInterface
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A proxy cannot exist with a zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            // The handle is freed on the first destroy only; the later call from finalize does
            // nothing.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        private native void nativeDestroy(long nativeRef);

        @Override
        public void dragged(int finger, float startX, float startY, float nowX, float nowY)
        {
            // All arguments pass through unchanged; the assert only runs when assertions are
            // enabled.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_dragged(this.nativeRef, finger, startX, startY, nowX, nowY);
        }
        private native void native_dragged(long _nativeRef, int finger, float startX, float startY, float nowX, float nowY);

        @Override
        public void ended(int finger, DragEndReason reason)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The DragEndReason object is passed straight to native code with the finger index.
            native_ended(this.nativeRef, finger, reason);
        }
        private native void native_ended(long _nativeRef, int finger, DragEndReason reason);
    }
}
