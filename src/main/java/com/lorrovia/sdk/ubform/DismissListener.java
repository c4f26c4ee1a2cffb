package com.lorrovia.sdk.ubform;

/**
 * Handed to LorroviaForm.start and initialize; onDismiss carries no arguments.
 */
public interface DismissListener {
    void onDismiss();
}
