/*
 * Shows native alert dialogs for the generated dialog interface and reports the user's choice back
 * through a DialogHandler. The constructor registers the instance as the delegate, terminate
 * releases it, and updateActivity changes which activity later dialogs are built on. Both dialog
 * methods post their work to the activity's UI thread. They therefore return before the user
 * answers, and the handler is called later from a button listener.
 */
package co.ralnovan.chameleon.delegates;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.chameleon.MainActivity;
import co.ralnovan.generated.mediaPainter.DialogDelegate;
import co.ralnovan.generated.mediaPainter.DialogHandler;
import co.ralnovan.generated.mediaPainter.DialogInterface;

import java.lang.ref.WeakReference;

public class Dialog extends DialogDelegate
{
    /**
     * Weak, so this delegate does not keep an activity alive. Each dialog reads it again when
     * creating the builder and the text field.
     */
    private WeakReference<MainActivity> activity;

    /***********************************************************************************************
     * Lifecycle functions
     */
    public Dialog(IMediaPainterActivity activity)
    {
        this.activity = new WeakReference<>(activity.getActivity());
        DialogInterface.Register(this);
    }

    public void updateActivity(IMediaPainterActivity activity)
    {
        this.activity = new WeakReference<>(activity.getActivity());
    }

    public void terminate()
    {
        DialogInterface.Release();
    }

    @Override
    public void showDialogPrompt(final String title, final String description, final String defaultValue, final int maxResultLength, final String okLabel, final String cancelLabel, final DialogHandler handler)
    {
        activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity.get()); //this is your context (activity, etc.)
                builder.setTitle(title);
                builder.setMessage(description);

                // The length filter caps the field's text at maxResultLength characters, so the
                // handler never gets a longer result.
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(maxResultLength);

                final EditText input = new EditText(activity.get());
                // A plain text class with no multi-line flag gives a single-line text field.
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                input.setFilters(filterArray);
                input.setText(defaultValue);
                builder.setView(input);

                builder.setPositiveButton(okLabel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which)
                    {
                        String res = input.getText().toString();
                        // An empty field on OK is reported as a cancel rather than as a completion
                        // with an empty string, so dialogComplete from this button always carries
                        // at least one character.
                        if( res.length() == 0 )
                        {
                            handler.dialogCancel();
                        }
                        else
                        {
                            handler.dialogComplete(res);
                        }
                    }
                });

                builder.setNegativeButton(cancelLabel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which)
                    {
                        handler.dialogCancel();
                        // The handler is told first, and then the dialog is cancelled so it
                        // closes.
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });
    }

    @Override
    public void showDialog(final String title, final String description, final String yesLabel, final String noLabel, final DialogHandler handler)
    {
        activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity.get()); //this is your context (activity, etc.)
                builder.setTitle(title);
                builder.setMessage(description);

                builder.setPositiveButton(yesLabel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which)
                    {
                        // The answer is sent as the string "yes" or "no" rather than a boolean, so
                        // the handler tells the buttons apart by comparing strings.
                        handler.dialogComplete("yes");
                    }
                });
                // An empty noLabel leaves out the negative button, giving a one-button message
                // whose only button reply is "yes".
                if( ! noLabel.isEmpty() )
                {
                    builder.setNegativeButton(noLabel, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which)
                        {
                            handler.dialogComplete("no");
                        }
                    });
                }

                builder.show();
            }
        });
    }
}
