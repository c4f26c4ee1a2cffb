package com.norsazo.framework.dorderia;

/**
 * Older name of DorderiaActionReporter.reportAction, kept for its callers.
 */
public class DorderiaUtil {
    public static void sendAction(String category, String action, String label) {
        DorderiaActionReporter.reportAction(category, action, label);
    }
}
