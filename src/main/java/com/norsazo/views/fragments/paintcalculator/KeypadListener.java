package com.norsazo.views.fragments.paintcalculator;

/**
 * Implemented by CalculatorFragment. The value is the key label, or "calculate" for the last key.
 */
public interface KeypadListener {

    /**
     * Triggered when a user presses on a key of the Paint Calculator Keypad
     */
    void onKeyPressed(String value);
}
