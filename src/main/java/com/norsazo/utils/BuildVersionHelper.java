/*
 * Tracks the app's build version in the norsazo_preferences store to decide which bundled JSON
 * data sets need reprocessing after an upgrade, and reorders a collection list.
 * recordBuildVersionUpgrade moves the stored current version into the previous-version key and
 * stores 40.5.7. isBuildVersionChanged and getPendingJsonKeys compare that previous value with
 * 40.5.7 and with version thresholds. Both keys fall back to 40.5.1 when never written.
 */
package com.norsazo.utils;

import android.content.Context;

import com.norsazo.entity.colors.Collection;
import com.norsazo.persistance.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BuildVersionHelper
{

    public static final String TAG = "com.norsazo.utils.l";

    /**
     * @param list         list of collection
     * @param collectionId id of the collection to move to the front
     * @return latest list of collection
     */
    public static List<Collection> moveCollectionToFront(List<Collection> list, String collectionId)
    {
        // The list is reordered in place and the same instance is returned; an empty list or an
        // empty id leaves it untouched. Only the first collection with a matching id moves, e.g.
        // [A, B, C] with C's id becomes [C, A, B].
        if (CollectionUtils.isEmpty(list) || collectionId.isEmpty())
        {
            return list;
        }
        Collection collectionToMove = null;
        for (Collection collection : list)
        {
            if (collection.getCollectionId().equals(collectionId))
            {
                collectionToMove = collection;
                break;
            }
        }
        if (collectionToMove != null)
        {
            list.remove(collectionToMove);
            list.add(0, collectionToMove);
        }

        return list;
    }

    public static String getDefaultBuildVersion()
    {
        return "40.5.1";
    }

    public static boolean isBuildVersionChanged(Context context)
    {
        String previousBuildVersion = getPreviousBuildVersion(context);
        // A missing previous key yields 40.5.1, so a store with no recorded upgrade counts as
        // changed.
        return !"40.5.7".equals(previousBuildVersion);
    }

    public static List<String> getPendingJsonKeys(Context context)
    {
        if (!isBuildVersionChanged(context))
            return new ArrayList<String>();

        // A set, so a key added by both thresholds appears once; the order of the returned list is
        // not fixed.
        Set<String> jsonSet = new HashSet<String>();
        String previousBuildVersion = getPreviousBuildVersion(context);

        AppVersion previousVersion = new AppVersion(previousBuildVersion);

        // List all pending jsons
        if (previousVersion.isOlderThan("40.5.2"))
        {
            jsonSet.addAll(Arrays.asList("configuration", "wallTypes", "brands"));
        }

        if (previousVersion.isOlderThan("40.5.4"))
        {
            jsonSet.addAll(Arrays.asList("localisation"));
        }
        return new ArrayList<String>(jsonSet);
    }

    public static String getPreviousBuildVersion(Context context)
    {
        String PREVIOUS_BUILD_VERSION_KEY = "prevBuildVersionName";

        SharedPreferenceManager preference = new SharedPreferenceManager(context, "norsazo_preferences", Context.MODE_PRIVATE);
        String savedBuildVersion = preference.getString(PREVIOUS_BUILD_VERSION_KEY, BuildVersionHelper.getDefaultBuildVersion());

        return savedBuildVersion;
    }

    public static void recordBuildVersionUpgrade(Context context)
    {
        String PREVIOUS_BUILD_VERSION_KEY = "prevBuildVersionName";
        String BUILD_VERSION_KEY = "buildVersionName";

        SharedPreferenceManager preference = new SharedPreferenceManager(context, "norsazo_preferences", Context.MODE_PRIVATE);
        // The current key is read before it is overwritten, so the previous key receives the prior
        // run's version. Calling this twice stores 40.5.7 in both keys, after which
        // isBuildVersionChanged returns false.
        String prevBuildVersion = preference.getString(BUILD_VERSION_KEY, BuildVersionHelper.getDefaultBuildVersion());

        preference.setString(PREVIOUS_BUILD_VERSION_KEY, prevBuildVersion);
        preference.setString(BUILD_VERSION_KEY, "40.5.7");

        AppLogger.logInfo(TAG, "jsonsToBeProcessed: prevBuildVersion " + prevBuildVersion);
        AppLogger.logInfo(TAG, "jsonsToBeProcessed: currentBuildVersion 40.5.7");
    }

}
