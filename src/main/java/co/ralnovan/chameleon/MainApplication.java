/*
 * Starts crash reporting and the optional Kahuna integration when the process starts, and keeps a
 * static handle to itself for global access. The first activity that reports through
 * onMediaPainterActivityCreated creates the shared MediaPainter and starts Gigya, Adjust and the
 * lifecycle callbacks; any later activity only rebinds that MediaPainter to itself. The class also
 * owns a lazily built Volley request queue and holds a deep-link URL until MediaPainter consumes
 * it after native initialisation.
 */
package co.ralnovan.chameleon;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.gigya.socialize.android.GSAPI;
import com.kahuna.sdk.EmptyCredentialsException;
import com.kahuna.sdk.IKahunaUserCredentials;
import com.kahuna.sdk.Kahuna;

import io.fabric.sdk.android.Fabric;

/**
 * MainApplication
 *
 * The entry point for all processing
 */
public class MainApplication extends MultiDexApplication {

    private static final String TAG = "MainApplication";

    /**
     * Set in onCreate, so getInstance returns null for any caller that runs before the application
     * has been created.
     */
    private static MainApplication mInstance;
    /**
     * Stays null until the first onMediaPainterActivityCreated call. PaymentUrlActivity reads it
     * directly and checks it for null.
     */
    public MediaPainter mMediaPainter;
    private RequestQueue mRequestQueue;
    /**
     * Holds a deep link received while the app was not running.
     * MediaPainter.businessObjectsInitComplete hands it to the native side and then clears it to
     * null so it is handled only once.
     */
    private String mOpenURL;
	public boolean startupComplete;
    public DeviceSpecAnalytics deviceSpecAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
		
		deviceSpecAnalytics = new DeviceSpecAnalytics();

        // Crash reporting is started before the first Crashlytics.log call below so that the
        // startup log lines are captured.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        Crashlytics.log(Log.DEBUG, TAG, "onCreate : Started");

        // The instance is published before enableKahuna runs.
        mInstance = this;
        mMediaPainter = null;
		startupComplete = false;
        enableKahuna();
    }

    /**
     * Store the action URL coming from a deep link when the app is not running.
     *
     * @param url - the action URL
     */
    public void setOpenURL(String url) { mOpenURL = url; }
    public String getOpenURL() { return mOpenURL; }

    /**
     * Static accessor shared by MediaPainter and PaymentUrlActivity to reach the single
     * application object.
     */
    public static synchronized MainApplication getInstance() {
        return mInstance;
    }

    private void enableKahuna() {
        String kahunaKey = getResources().getString(R.string.KahunaKey);
        // An empty KahunaKey string resource disables the integration entirely, and no Kahuna call
        // is made.
        if( !kahunaKey.isEmpty() ) {
            Crashlytics.log(Log.DEBUG, TAG, "enabling Kahuna");
            String firebaseProject = getResources().getString(R.string.FirebaseProject);
            Kahuna.getInstance().onAppCreate(this, kahunaKey, firebaseProject);

            Crashlytics.log(Log.DEBUG, TAG, "Kahuna : KahunaDeviceId - " + Kahuna.getInstance().getKahunaDeviceId());

            // The device's ANDROID_ID is the only credential sent to Kahuna, under the key
            // "user_id".
            String user_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            IKahunaUserCredentials userCredentials = Kahuna.getInstance().createUserCredentials();
            userCredentials.add("user_id", user_id);

            try {
                // Rejected credentials raise EmptyCredentialsException. It is logged and reported,
                // and startup carries on without a Kahuna login.
                Kahuna.getInstance().login(userCredentials);
            } catch (EmptyCredentialsException e) {
                Crashlytics.log(Log.DEBUG, TAG, "Kahuna login : The SDK does not accept null or empty UserCredentials.");
                Crashlytics.logException(e);
            }
        }
        else {
            Crashlytics.log(Log.DEBUG, TAG, "enableKahuna : Kahuna is disabled");
        }
    }

    public void onMediaPainterActivityCreated(IMediaPainterActivity activity) {
        Crashlytics.log(Log.DEBUG, TAG, "onMediaPainterActivityCreated : Started");
        // Only the first activity takes this branch, so Gigya, Adjust and the lifecycle callbacks
        // are each set up once per process. Later activities take the else branch and never
        // register duplicate callbacks.
        if(mMediaPainter == null) {
            Crashlytics.log(Log.DEBUG, TAG, "onMediaPainterActivityCreated : Creating media painter object. ");
            mMediaPainter = new MediaPainter(activity);
            GSAPI.getInstance().initialize(getInstance(), mMediaPainter.getConfiguration().getGigyaKey(), mMediaPainter.getConfiguration().getGigyaDomain());

            // The configuration's production flag selects the Adjust environment string: true
            // gives "production" and false gives "sandbox".
            boolean inProduction = mMediaPainter.getConfiguration().isProductionMode();
            String environment = inProduction ? "production" : "sandbox";
            Crashlytics.log(Log.DEBUG, TAG, "Will init Adjust in " + environment + " mode");
            AdjustConfig config = new AdjustConfig(this, mMediaPainter.getConfiguration().getAdjustKey(), environment);
            Adjust.onCreate(config);

            registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        }
        else {
            Crashlytics.log(Log.DEBUG, TAG, "onMediaPainterActivityCreated : Updating media painter object with new context.");
            // Rebinding keeps the native state and delegates but points them at the new activity.
            mMediaPainter.updateActivity(activity);
        }
    }

    public RequestQueue getRequestQueue() {
        Crashlytics.log(Log.DEBUG, TAG, "getRequestQueue : Called");
        // The queue is created on first use from the application context, so it is not tied to the
        // lifetime of any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        Crashlytics.log(Log.DEBUG, TAG, "addToRequestQueue : Called");
        // A null or empty tag falls back to TAG, so these requests are also cancelled by
        // cancelPendingRequests(TAG).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        Crashlytics.log(Log.DEBUG, TAG, "addToRequestQueue : Called");
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Cancels every queued request whose tag equals the argument. If no request was ever queued,
     * the queue was never created and the call does nothing.
     */
    public void cancelPendingRequests(Object tag) {
        Crashlytics.log(Log.DEBUG, TAG, "cancelPendingRequests : Called");
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Builds a one-line description of the calling thread for debug logs. For example, a thread
     * named "worker" with id 12, priority 5 and group "main" gives "worker: id - 12: priority - 5:
     * group - main".
     */
    public static String threadSignature()
    {
        Thread t = Thread.currentThread();
        long l = t.getId();
        String name = t.getName();
        long p = t.getPriority();
        String gname = t.getThreadGroup().getName();
        return (name + ": id - " + l + ": priority - " + p + ": group - " + gname);
    }

    /**
     * Forwards activity resume and pause to Adjust for session tracking. All other lifecycle
     * events are ignored.
     */
    private final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks
    {
        @Override public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }
        @Override public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
