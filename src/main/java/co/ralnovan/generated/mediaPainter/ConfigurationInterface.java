/*
 * Reads configuration values from native code. Create builds an instance from a language, a
 * country code and a VisualisationMode. CppProxy implements each abstract getter as a native call
 * that receives its stored handle. That handle is freed once by destroy, called either explicitly
 * or from finalize.
 */
package co.ralnovan.generated.mediaPainter;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ConfigurationInterface {
    public abstract String getSmokeAnalyticsAPI();

    public abstract String getSmokeAnalyticsAPIKey();

    public abstract String getAdjustKey();

    public abstract String getGigyaKey();

    public abstract String getGigyaDomain();

    public abstract boolean isExpert();

    public abstract String getKahunaKey();

    public abstract String getAndroidFirebaseProjectNumber();

    public abstract boolean isProductionMode();

    public abstract boolean isChina();

    public abstract String getSiteCode();

    public static native ConfigurationInterface Create(String pLanguage, String pCountryCode, VisualisationMode pVisualisationMode);

    /**
     * Private, with a private constructor that takes a raw handle, so instances come from within
     * this class or through JNI.
     */
    private static final class CppProxy extends ConfigurationInterface
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Throws at once on zero, so every live proxy holds a nonzero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // Only the first caller sees false from getAndSet and frees the handle; later calls,
            // including the one from finalize, do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Frees the native object during finalization if destroy was never called.
            destroy();
            super.finalize();
        }
        private native void nativeDestroy(long nativeRef);

        @Override
        public String getSmokeAnalyticsAPI()
        {
            // The assert only runs when assertions are enabled; with them off, the handle goes to
            // native code without this check.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getSmokeAnalyticsAPI(this.nativeRef);
        }
        private native String native_getSmokeAnalyticsAPI(long _nativeRef);

        @Override
        public String getSmokeAnalyticsAPIKey()
        {
            // Every getter repeats the liveness check, so the rule holds per call, not just once.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getSmokeAnalyticsAPIKey(this.nativeRef);
        }
        private native String native_getSmokeAnalyticsAPIKey(long _nativeRef);

        @Override
        public String getAdjustKey()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getAdjustKey(this.nativeRef);
        }
        private native String native_getAdjustKey(long _nativeRef);

        @Override
        public String getGigyaKey()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getGigyaKey(this.nativeRef);
        }
        private native String native_getGigyaKey(long _nativeRef);

        @Override
        public String getGigyaDomain()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getGigyaDomain(this.nativeRef);
        }
        private native String native_getGigyaDomain(long _nativeRef);

        @Override
        public boolean isExpert()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The boolean getters follow the same pattern and return the native result directly.
            return native_isExpert(this.nativeRef);
        }
        private native boolean native_isExpert(long _nativeRef);

        @Override
        public String getKahunaKey()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getKahunaKey(this.nativeRef);
        }
        private native String native_getKahunaKey(long _nativeRef);

        @Override
        public String getAndroidFirebaseProjectNumber()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getAndroidFirebaseProjectNumber(this.nativeRef);
        }
        private native String native_getAndroidFirebaseProjectNumber(long _nativeRef);

        @Override
        public boolean isProductionMode()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_isProductionMode(this.nativeRef);
        }
        private native boolean native_isProductionMode(long _nativeRef);

        @Override
        public boolean isChina()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_isChina(this.nativeRef);
        }
        private native boolean native_isChina(long _nativeRef);

        @Override
        public String getSiteCode()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Like the other getters, this passes only this.nativeRef and returns the native value
            // unchanged.
            return native_getSiteCode(this.nativeRef);
        }
        private native String native_getSiteCode(long _nativeRef);
    }
}
