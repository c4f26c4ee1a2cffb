package co.ralnovan.generated.mediaPainter;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Outcome of a network call, passed back to native code.
 */
public abstract class NetworkResponseHandler {
    public abstract void success(short statusCode, HashMap<String, String> headers, String body);

    public abstract void failure(short statusCode, String body);

    private static final class CppProxy extends NetworkResponseHandler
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
        public void success(short statusCode, HashMap<String, String> headers, String body)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_success(this.nativeRef, statusCode, headers, body);
        }
        private native void native_success(long _nativeRef, short statusCode, HashMap<String, String> headers, String body);

        @Override
        public void failure(short statusCode, String body)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_failure(this.nativeRef, statusCode, body);
        }
        private native void native_failure(long _nativeRef, short statusCode, String body);
    }
}
