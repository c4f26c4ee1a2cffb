/*
 * Keeps a process-wide, lazily created registry of open Dialog and DialogFragment objects so they
 * can be dismissed or forgotten together. Callers register with addDialog or addFragment and
 * unregister with the remove methods. dismissAll handles fragments first, then dialogs.
 */
package com.norsazo.utils;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class DialogManager
{
    public static DialogManager instance;
    public ArrayList<DialogFragment> fragments;
    public ArrayList<Dialog> dialogs;

    public DialogManager()
    {
        fragments = new ArrayList<>();
        dialogs = new ArrayList<>();
    }

    public static DialogManager getInstance()
    {
        // Created on first call and reused afterward.
        if (instance == null)
        {
            instance = new DialogManager();
        }
        return instance;
    }

    public void addDialog(Dialog dialog)
    {
        // Null is ignored; the same dialog added twice is stored twice, and each remove call drops
        // one occurrence.
        if (dialog != null)
            dialogs.add(dialog);
    }

    public void removeDialog(Dialog dialog)
    {
        if (dialogs != null && dialog != null)
            dialogs.remove(dialog);
    }

    public void addFragment(DialogFragment fragment)
    {
        if (fragment != null)
            fragments.add(fragment);
    }

    public void removeFragment(DialogFragment fragment)
    {
        if (fragment != null)
            fragments.remove(fragment);
    }

    /**
     * Only forgets the tracked objects; nothing is dismissed.
     */
    public void clearAll()
    {
        if (fragments != null)
            fragments.clear();

        if (!dialogs.isEmpty())
            dialogs.clear();
    }

    public void dismissAll()
    {
        dismissFragments();

        dismissDialogs();
    }

    public void dismissFragments()
    {
        if (fragments != null)
        {
            // Iterate over a copy, as dismissed fragments are removed from the list
            for (DialogFragment fragment : new ArrayList<>(fragments))
            {
                // Fragments that are not visible are skipped and stay in the list for a later
                // call.
                if (fragment != null && fragment.isVisible())
                {
                    fragment.dismiss();
                    fragments.remove(fragment);
                }
            }
        }
    }

    public void dismissDialogs()
    {
        if (!dialogs.isEmpty())
        {
            // Iterate over a copy, as dismissed dialogs are removed from the list
            for (Dialog dialog : new ArrayList<>(dialogs))
            {
                // Only showing dialogs are dismissed and untracked; hidden ones stay registered.
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                    removeDialog(dialog);
                }
            }
        }
    }
}
