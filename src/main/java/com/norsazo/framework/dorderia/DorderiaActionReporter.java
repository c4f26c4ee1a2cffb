/*
 * Sends analytics actions to Dorderia only when the marketing opt-in status is 1, cutting
 * category, action and label to at most 20 characters each.
 */
package com.norsazo.framework.dorderia;

import com.dorderia.Dorderia;
import com.dorderia.DorderiaActionMetaData;

public class DorderiaActionReporter {
    public static String truncate(String s) {
        // A 25-character string comes back as its first 20 characters; shorter strings are
        // returned unchanged.
        return s.length() > 20 ? s.substring(0, 20) : s;
    }

    public static DorderiaActionMetaData newActionMetaData() {
        return new DorderiaActionMetaData();
    }

    public static void reportAction(String category, String action, String label) {
        if (DorderiaManager.getInstance().getOptInStatus() != 1) return;

        DorderiaActionMetaData metaData = newActionMetaData();

        metaData.setActionType(truncate(action));

        // A null label leaves the action details unset instead of being truncated.
        if (label != null) {
            metaData.setActionDetails(truncate(label));
        }

        Dorderia.reportAction(truncate(category), metaData);
    }
}
