/*
 * Connects the Java side to the native MediaPainter library. The constructor copies the
 * configuration asset into the files directory and creates the native content manager,
 * configuration and deep-link objects. It then builds the delegate objects that serve the native
 * code, each bound to the current activity, and finally starts the native initialisation. The
 * native side reports back through the businessObjectsInitComplete, updateProgress and
 * userInterfaceCreateComplete callbacks. The activity is held weakly, updateActivity rebinds
 * everything after an activity change, and terminate tears all objects down and nulls them.
 */
package co.ralnovan.chameleon;

import android.content.res.AssetManager;
import android.widget.ProgressBar;

import co.ralnovan.chameleon.delegates.AnalyticsProxy;
import co.ralnovan.chameleon.delegates.Dialog;
import co.ralnovan.chameleon.delegates.GestureRecordPlayback;
import co.ralnovan.chameleon.delegates.Logging;
import co.ralnovan.chameleon.delegates.Motion;
import co.ralnovan.chameleon.delegates.Navigation;
import co.ralnovan.chameleon.delegates.Network;
import co.ralnovan.chameleon.delegates.Notes;
import co.ralnovan.chameleon.delegates.Notifications;
import co.ralnovan.chameleon.delegates.PaymentRequest;
import co.ralnovan.chameleon.delegates.Photo;
import co.ralnovan.chameleon.delegates.Share;
import co.ralnovan.chameleon.delegates.Social;
import co.ralnovan.chameleon.delegates.StoreLocator;
import co.ralnovan.chameleon.delegates.Survey;
import co.ralnovan.chameleon.delegates.TextEntry;
import co.ralnovan.chameleon.delegates.VideoCapture;
import co.ralnovan.chameleon.delegates.Web;
import co.ralnovan.chameleon.util.AssetOpener;
import co.ralnovan.generated.mediaPainter.BootNotificationHandler;
import co.ralnovan.generated.mediaPainter.ConfigurationInterface;
import co.ralnovan.generated.mediaPainter.ContentFileManagerInterface;
import co.ralnovan.generated.mediaPainter.DeepLinkInterface;
import co.ralnovan.generated.mediaPainter.MediaPainterInterface;
import co.ralnovan.generated.mediaPainter.VisualisationMode;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

//
// MediaPainter - Bridges the C++ Media Painter library
//
//

public class MediaPainter extends BootNotificationHandler
{
    static {
        // The static initialiser loads the native library before any instance exists, so native
        // methods such as InitailiseAssets can be bound.
        System.loadLibrary("MediaPainter");
    }

    /**
     * Serves both as the asset name and as the file name inside the app's files directory.
     */
    static private String CFG_NAME = "configuration.json";

    private ConfigurationInterface configuration;
    private DeepLinkInterface deepLinkInterface;
    /**
     * A weak reference, so a destroyed activity is not kept alive by this long-lived object. Every
     * callback therefore checks get() for null.
     */
    private WeakReference<MainActivity> mActivity;

    private AnalyticsProxy analytics;
    private Dialog dialog;
    private Motion motion;
    /**
     * The native controller. It is created in the constructor but started only at the end, after
     * every delegate and the asset loader exist.
     */
    private MediaPainterInterface mediaPainter;
    private Navigation navigation;
    private Network network;
    private Notes notes;
    private Notifications notifications;
    private PaymentRequest paymentRequest;
    private Photo photo;
    private Share share;
    private Social social;
    private StoreLocator storeLocator;
    private Survey survey;
    private TextEntry textEntry;
    private VideoCapture videoCapture;
    private Web web;
    private Logging logging;
    private GestureRecordPlayback gestureRecordPlayback;


    public MediaPainter(IMediaPainterActivity activity )
    {
        // The constructor expects the activity passed here to be the one that is currently live.
        // updateActivity replaces this reference when that activity changes.
        mActivity = new WeakReference<MainActivity>( activity.getActivity() );

        Locale deviceLocale = Locale.getDefault();
        // Builds a language-country tag. For example, Locale en_US gives "en-US", and a locale
        // with no country gives "en-".
        String locale = deviceLocale.getLanguage() + "-" + deviceLocale.getCountry();

        // Need to copy the config file over to the file system to allows us to configure app
        // at install time via config.json
        ///////////////////////////////////////////////////////////////////////////////
        File fullPathConfiguration = new File( activity.getActivity().getFilesDir() + File.separator + CFG_NAME );
        // The native configuration below is read from this file-system copy, not from the packaged
        // asset.
        AssetOpener.copyFile( activity.getActivity(), fullPathConfiguration, CFG_NAME );

        // The content manager is rooted at the files directory, passed with a trailing separator.
        ContentFileManagerInterface.Create( activity.getActivity().getFilesDir() + File.separator );

        // Load configuration.
        ///////////////////////////////////////////////////////////////////////////////
        VisualisationMode visualisationMode = DeviceProfile.getVisualisationModeForDevice( activity.getActivity() );
        // Must run before the delegates, because the AnalyticsProxy constructor reads its API
        // values from this configuration.
        configuration = ConfigurationInterface.Create(  fullPathConfiguration.toString(), locale, visualisationMode );
        deepLinkInterface = DeepLinkInterface.Create();

        // Initalise business objects.
        ///////////////////////////////////////////////////////////////////////////////
        analytics     = new AnalyticsProxy( activity, configuration.getSmokeAnalyticsAPI(), configuration.getSmokeAnalyticsAPIKey() );
        network       = new Network();
        paymentRequest	  = new PaymentRequest( activity );
        web 		  = new Web( activity);
        social        = new Social( activity );
        storeLocator  = new StoreLocator( activity );
        photo         = new Photo( activity );


        motion        = new Motion( activity, (visualisationMode == VisualisationMode.STANDARD) ); // motion sensors only in standard visualisation mode
        share         = new Share( activity );
        navigation    = new Navigation( activity );
        // Creating the native interface does not start it. The inititalise call at the end of the
        // constructor does that, passing this object as the notification handler.
        mediaPainter  = MediaPainterInterface.Create();
        textEntry     = new TextEntry( activity );
        videoCapture  = new VideoCapture( activity );
        logging       = new Logging();
        dialog        = new Dialog( activity );
        notes         = new Notes( activity );
        survey        = new Survey( activity );
        notifications = new Notifications( activity );
        gestureRecordPlayback = new GestureRecordPlayback( activity );

        // Initialise our resource loader
        ///////////////////////////////////////////////////////////////////////////////
        InitailiseAssets( activity.getActivity().getAssets() );

        // Start the show.
        ///////////////////////////////////////////////////////////////////////////////
        mediaPainter.inititalise( this );
    }


    public void updateActivity(IMediaPainterActivity activity) {
        // Whenever our activity is changing we need to make sure that the activity we have
        // stored is being kept up to date.
        mActivity = new WeakReference<MainActivity>( activity.getActivity() );

        // Every delegate built with an activity is rebound. Network, Logging and the native
        // interface were built without one and are left alone.
        analytics.updateActivity(activity);
        paymentRequest.updateActivity(activity);
        textEntry.updateActivity(activity);
        videoCapture.updateActivity(activity);
        web.updateActivity(activity);
        social.updateActivity(activity);
        storeLocator.updateActivity(activity);
        photo.updateActivity(activity);
        motion.updateActivity(activity);
        share.updateActivity(activity);
        dialog.updateActivity(activity);
        notes.updateActivity(activity);
        survey.updateActivity(activity);
        navigation.updateActivity(activity);
        notifications.updateActivity(activity);
        gestureRecordPlayback.updateActivity(activity);
    }


    /**
     * Returns null once terminate has run.
     */
    public ConfigurationInterface getConfiguration() { return configuration; }

    public DeepLinkInterface getDeepLinkingInterface() { return deepLinkInterface; }

    /**
     * Called when the C++ modules have compeleted asynchronous processing and the user interface can be created
     * @param error - Any error text
     */
    @Override
    public void businessObjectsInitComplete(String error)
    {
        // handle any deep linking that was received when the app was not running.

        if(!error.isEmpty()) {
            // A non-empty error is only logged, and any pending deep link stays stored without
            // being handled.
            Crashlytics.log(error);
        } else {
            // A link saved while the app was not running is passed to the native deep-link handler
            // once and then cleared, so a later call will not replay it.
            String url = MainApplication.getInstance().getOpenURL();
            if (url != null && !url.isEmpty()) {
                deepLinkInterface.handleVisualiserURL(url);
                MainApplication.getInstance().setOpenURL(null);
            }
        }
    }
    

    /**
     * Called when the C++ modules have compeleted user-interface creation and the scene can be displayed
     * @param error - Any error text
     */
    @Override
    public void userInterfaceCreateComplete(String error)
    {
        // The error text is not examined. The activity is told that initialisation has finished
        // whenever it is still alive.
        MainActivity activity = mActivity.get();
        if (activity != null) {
            activity.mediaPainterInitComplete();
        }
    }


    /**
     * updateProgress updates the splash screen progress bar.
     * @param percent - Percentage to indicate
     * @param application - Application level message
     */
    @Override
    public void	updateProgress(final byte percent, final String application)
    {
        // The progress may be reported from a worker thread, so the update is
        // posted to the main ui thread.
        ///////////////////////////////////////////////////////////////////////////////
        MainActivity activity = mActivity.get();
        // If the activity has already been collected, there is no splash screen left to update.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                // The reference is read again on the UI thread, because the activity may have gone
                // between posting and running.
                MainActivity current = mActivity.get();
                if (current == null) {
                    return;
                }
                ProgressBar pb = (ProgressBar) current.findViewById( R.id.splashProgressBar );
                // The byte widens to an int, so a report of 42 sets the bar to 42 of its maximum.
                pb.setProgress( percent );

            }
        });
    }

    /**
     * Call this at most once. Afterwards every field is null, so the getters return null, and
     * startMotion, stopMotion and updateActivity would dereference null.
     */
    public void terminate() {
        configuration = null;
        deepLinkInterface = null;

        // The native controller is shut down before any Java delegate it may call into.
        mediaPainter.terminate();
        mediaPainter = null;
        motion.terminate();
        motion = null;
        share.terminate();
        share = null;
        dialog.terminate();
        dialog = null;
        notes.terminate();
        notes = null;
        survey.terminate();
        survey = null;
        photo.terminate();
        photo = null;
        social.terminate();
        social = null;
        web.terminate();
        web = null;
        paymentRequest.terminate();
        paymentRequest = null;
        network.terminate();
        network = null;
        analytics.terminate();
        analytics = null;
        textEntry.terminate();
        textEntry = null;
        videoCapture.terminate();
        videoCapture = null;
        navigation.terminate();
        navigation = null;
        notifications.terminate();
        notifications = null;
        logging.terminate();
        logging = null;
        storeLocator.terminate();
        storeLocator = null;
        gestureRecordPlayback.terminate();
        gestureRecordPlayback = null;
    }
    
    public StoreLocator getStoreLocator() {
        return storeLocator;
    }

    public Share getShare() { return share; }
    public Notes getNotes() { return notes; }

    public AnalyticsProxy getAnalytics() { return analytics; }
    public Navigation getNavigation() { return navigation; }
    
    /**
     * Motion was built with a flag that is true only in STANDARD visualisation mode. These calls
     * are forwarded to it unchanged.
     */
    public void startMotion() {
        motion.start();
    }

    public void stopMotion() {
        motion.stop();
    }

    /**
     * Used by PaymentUrlActivity to route payment redirect URLs back into the payment flow.
     */
    public PaymentRequest getPaymentRequest() { return paymentRequest; }

    ////////////////////////////////////////////////////////////////////////////////
    // Native functions
    ////////////////////////////////////////////////////////////////////////////////

    public native void InitailiseAssets( AssetManager assetManager);
}
