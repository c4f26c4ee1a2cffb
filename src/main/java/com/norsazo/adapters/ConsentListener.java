package com.norsazo.adapters;

/**
 * Told how a consent dialog ended: 1 a consent was saved, 2 closed without saving.
 */
public interface ConsentListener {
    void onDialogAction(int action);
}
