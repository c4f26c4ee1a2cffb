/*
 * Handles the native layer's request to ask the user about leaving the app by passing the prompt
 * text to the current activity. Construction registers this instance as the navigation delegate,
 * and terminate releases it. updateActivity replaces the weak activity reference that
 * promptUserToExitApp reads at call time.
 */
package co.ralnovan.chameleon.delegates;

import android.util.Log;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.chameleon.MainActivity;
import co.ralnovan.generated.mediaPainter.NavigationDelegate;
import co.ralnovan.generated.mediaPainter.NavigationInterface;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;

public class Navigation extends NavigationDelegate
{
    private final static String TAG = "Navigation";
    /**
     * Weak, so this delegate does not keep an activity alive after it is gone.
     */
    private WeakReference<MainActivity> activity;

    /***********************************************************************************************
     * Lifecycle functions
     */
    public Navigation(IMediaPainterActivity activity)
    {
        this.activity = new WeakReference<>(activity.getActivity());
        NavigationInterface.Register(this);
    }

    public void updateActivity(IMediaPainterActivity activity)
    {
        Crashlytics.log(Log.DEBUG, "Navigation", "updateActivity : updateActivity called");
        this.activity = new WeakReference<>(activity.getActivity());
    }

    public void terminate()
    {
        NavigationInterface.Release();
    }

    @Override
    public void promptUserToExitApp(final String prompt)
    {
        Crashlytics.log(Log.DEBUG, "Navigation", "promptUserToExitApp : promptUserToExitApp");
        // The weak reference may be cleared if the activity has been collected and not
        // replaced through updateActivity, in which case the request is skipped.
        MainActivity current = this.activity.get();
        if (current == null)
        {
            Crashlytics.log(Log.DEBUG, "Navigation", "promptUserToExitApp : no activity");
            return;
        }
        // The prompt is shown by the activity's own promptUserToExitApp, reached through
        // getActivity(); this class only forwards the text.
        current.getActivity().promptUserToExitApp(prompt);
    }
}
