package com.norsazo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Locale;
import java.util.Properties;

/**
 * Small helpers for collections, the app locale and bundled files.
 */
public class CollectionUtils
{

    public static boolean isEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection)
    {
        return isEmpty(collection);
    }

    public static boolean isNullOrEmpty(String value)
    {
        return isEmpty(value);
    }

    /**
     * The locale the market data is asked for and stored under, such as "en_US".
     */
    public static String getAppLocale()
    {
        return Locale.getDefault().toString();
    }

    /**
     * The language part of the app locale, such as "en"; the market data files are named with it.
     */
    public static String getLanguageCode()
    {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The language tag of the app locale, such as "zh"; the checkout adds the region to it.
     */
    public static String getLocaleTag()
    {
        return getLanguageCode();
    }

    /**
     * Turns a market data key into its file name, e.g. "brands" into "brands.acndlx-en.json".
     */
    public static String toJsonFileName(String key)
    {
        return key + ".acndlx-" + getLanguageCode() + ".json";
    }

    /**
     * Reads one value from a properties file at the root of the assets.
     */
    public static String readProperty(String fileName, String key, Context context) throws IOException
    {
        Properties properties = new Properties();
        try (InputStream inputStream = context.getAssets().open(fileName))
        {
            properties.load(inputStream);
        }
        return properties.getProperty(key);
    }

    /**
     * Plays a video by handing its address to whatever app views it (browser or video player).
     */
    public static void openVideoUrl(Context context, String url)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openVideo(Context context, String url)
    {
        openVideoUrl(context, url);
    }

    /**
     * Loads the how-to videos of a screen type and plays the first in the YouTube dialog. The
     * preference that each screen reads (howToVideoPlayedColor, howToVideoPlayedMyIdea,
     * howToVideoPlayerVisualizer) records that they were shown; notifyNextMessage makes the
     * dialog report its end to its parent.
     */
    public static io.reactivex.disposables.Disposable playHowToVideos(com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel videoViewModel,
                                                                     androidx.fragment.app.FragmentManager fragmentManager, String type,
                                                                     android.app.Activity activity,
                                                                     com.norsazo.persistance.SharedPreferenceManager preferences,
                                                                     boolean notifyNextMessage)
    {
        return videoViewModel.getVideosByType(type)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(videos -> {
                    if (isNullOrEmpty(videos) || activity == null || activity.isFinishing()) {
                        return;
                    }
                    com.norsazo.framework.base.YoutubeVideoDialogFragment dialog =
                            com.norsazo.framework.base.YoutubeVideoDialogFragment.newInstance(
                                    youtubeVideoId(videos.get(0).getVideoURL()), notifyNextMessage);
                    dialog.show(fragmentManager, com.norsazo.framework.base.YoutubeVideoDialogFragment.TAG);
                    DialogManager.getInstance().addFragment(dialog);
                    preferences.setBoolean(type.equals("colorfinder") ? "howToVideoPlayedColor" : type.equals("myideas") ? "howToVideoPlayedMyIdea"
                            : "howToVideoPlayer" + type.substring(0, 1).toUpperCase(Locale.ROOT) + type.substring(1), true);
                }, Throwable::printStackTrace);
    }

    public static io.reactivex.disposables.Disposable showHowToVideo(com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel videoViewModel,
                                                                    androidx.fragment.app.FragmentManager fragmentManager, String type,
                                                                    android.app.Activity activity,
                                                                    com.norsazo.persistance.SharedPreferenceManager preferences,
                                                                    boolean notifyNextMessage)
    {
        return playHowToVideos(videoViewModel, fragmentManager, type, activity, preferences, notifyNextMessage);
    }

    /** The video id of a YouTube address ("...watch?v=ID", "youtu.be/ID"), or the text itself. */
    private static String youtubeVideoId(String url)
    {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter("v") != null) {
            return uri.getQueryParameter("v");
        }
        return uri.getLastPathSegment() != null ? uri.getLastPathSegment() : url;
    }

    /** Closes the soft keyboard that is open for the given field. */
    public static void hideKeyboard(android.view.View view)
    {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Opens the soft keyboard for the given field, which takes the focus. */
    public static void showKeyboard(android.view.View view)
    {
        view.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }
}
