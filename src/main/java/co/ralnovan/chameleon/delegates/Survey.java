/*
 * Reports the feedback form's lifecycle to a generated SurveyHandler. showSurvey stores the
 * handler, initialises the SDK and requests the form with this object as the callback.
 * formLoadSuccess places the form's fragment, and formLoadFail reports failure. The close receiver
 * is registered in the constructor and unregistered in terminate.
 */
package co.ralnovan.chameleon.delegates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.chameleon.MainActivity;
import co.ralnovan.chameleon.R;
import co.ralnovan.generated.mediaPainter.SurveyDelegate;
import co.ralnovan.generated.mediaPainter.SurveyHandler;
import co.ralnovan.generated.mediaPainter.SurveyInterface;

import com.lorrovia.sdk.ubform.UBFeedbackForm;
import com.lorrovia.sdk.ubform.Lorrovia;
import com.lorrovia.sdk.ubform.sdk.form.FormClient;

import java.lang.ref.WeakReference;

/**
 * Shows a Lorrovia feedback form fragment in mainViewGroup and removes it when the local
 * "com.lorrovia.closeForm" broadcast arrives.
 */
public class Survey extends SurveyDelegate implements UBFeedbackForm
{
    private IntentFilter closerFilter = new IntentFilter("com.lorrovia.closeForm");

    /**
     * Created once in the constructor; terminate must unregister this same instance.
     */
    private BroadcastReceiver lorroviaCloser;
    /**
     * Kept from the last successful load so the close receiver can find the fragment to remove.
     */
    private FormClient formClient;
    private SurveyHandler surveyHandler;

    private WeakReference<MainActivity> activity;


    public Survey(IMediaPainterActivity _activity){
        activity = new WeakReference<MainActivity>(_activity.getActivity());
        setupCloserBroadcastReceiver();

        SurveyInterface.Register(this);
    }

    public void updateActivity(IMediaPainterActivity _activity){

        this.activity = new WeakReference<MainActivity>(_activity.getActivity());
    }


    public void terminate(){
        // LocalBroadcastManager is an application-wide singleton, so unregistering through the
        // current activity reaches the receiver registered through an earlier one.
        LocalBroadcastManager.getInstance(activity.get()).unregisterReceiver(lorroviaCloser);
        SurveyInterface.Release();
    }


    private void setupCloserBroadcastReceiver() {
        lorroviaCloser = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The fragment is removed only when a form was loaded, but surveyComplete is
                // called on every close broadcast.
                if (formClient != null && formClient.getFragment() != null) {
                    activity.get().
                            getSupportFragmentManager().
                            beginTransaction().
                            remove(formClient.getFragment()).
                            commit();
                }

                surveyHandler.surveyComplete();
            }

        };
        LocalBroadcastManager.getInstance(activity.get()).registerReceiver(lorroviaCloser, closerFilter);
    }

    @Override
    public void mainButtonTextUpdated(String mainButtonText) { }

    @Override
    public void formLoadSuccess(FormClient form) {
        formClient = form;
        // If the form has no fragment, nothing is shown and the handler is not notified.
        if (form.getFragment() != null) {
            activity.get().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainViewGroup, form.getFragment(), "Survey")
                    .commit();
        }

    }

    @Override
    public void formLoadFail() {
        surveyHandler.surveyLoadFailure();
    }

    @Override
    public void showSurvey(String appKey, String formID, SurveyHandler _handler) {


        // Set before loading starts because formLoadFail and the close receiver both call it.
        surveyHandler = _handler;

        Lorrovia.initialize(activity.get(), appKey );
        // Lorrovia gets the current activity's fragment manager each time, because the activity
        // may have been replaced.
        Lorrovia.updateFragmentManager( activity.get().getSupportFragmentManager() );
        Lorrovia.loadFeedbackForm(activity.get(), formID, this );
    }
}
