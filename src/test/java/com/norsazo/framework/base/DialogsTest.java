/*
 * Checks two dialogs against DialogManager inside a bare Robolectric activity. The message dialog
 * shows its header and body until dismissAll closes it and empties the manager's list. The toast
 * closes itself on a main-looper timer and drops out of that list.
 */
package com.norsazo.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.DialogManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Resets the singleton so that dialogs from an earlier test are not in its list.
        DialogManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void messageDialogShowsItsTextsUntilTheManagerDismissesAll() {
        CustomMessageDialog messageDialog = new CustomMessageDialog();
        messageDialog.showMessageDialog(activity, "No network", "Try again later");

        assertTrue(messageDialog.dialog.isShowing());
        assertEquals("No network", ((TextView) messageDialog.dialog.findViewById(R.id.header)).getText().toString());
        assertEquals("Try again later", ((TextView) messageDialog.dialog.findViewById(R.id.body)).getText().toString());

        DialogManager.getInstance().dismissAll();

        assertFalse(messageDialog.dialog.isShowing());
        assertTrue(DialogManager.getInstance().dialogs.isEmpty());
    }

    @Test
    public void toastClosesItselfAfterFiveSeconds() {
        CustomToastDialog toast = new CustomToastDialog(activity, "Added to my ideas");
        toast.show();

        // Idling the paused main looper moves its clock forward. At 4.9 s the toast is still up;
        // 200 ms more brings the total to 5.1 s, past the five-second close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(toast.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(toast.isShowing());
        assertFalse(DialogManager.getInstance().dialogs.contains(toast));
    }
}
