/*
 * Plays one YouTube video in a dialog that fills most of the screen, with a thumbnail overlay and
 * a close button. newInstance stores the video id and a notify flag in the arguments. initPlayer
 * reads them, initializes the player child fragment, cues the video, starts it once loaded, and
 * shows the thumbnail again when it ends. The inflated view is kept in a static field shared by
 * all instances, which the thumbnail and end-of-video handlers use to check whether a view still
 * exists. dismissAndNotify unregisters the dialog and may report to the parent fragment, and
 * onDestroyView releases the player.
 */
package com.norsazo.framework.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.DialogManager;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public class YoutubeVideoDialogFragment extends DialogFragment {

    public YouTubePlayer youTubePlayer;
    public static final String TAG = YoutubeVideoDialogFragment.class.getName();
    public String videoId;
    public boolean notifyNextMessage;
    /**
     * Static and mutable, so every instance passes the same codes to the parent's
     * onActivityResult.
     */
    public static int requestCode = 100;
    public static int resultCode = 0;
    /**
     * Holds the latest view inflated by any instance. It is cleared in onDestroyView and read by
     * the player callbacks to detect a destroyed view.
     */
    public static View cachedView;

    public static YoutubeVideoDialogFragment newInstance(String videoId, boolean notifyNextMessage) {
        Bundle args = new Bundle();
        args.putString("Youtube_Video_Id", videoId);
        args.putBoolean("next_msg_to_be_displayed", notifyNextMessage);
        YoutubeVideoDialogFragment fragment = new YoutubeVideoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * notifyNextMessage is set only in initPlayer, so the parent is notified only if initPlayer
     * got past its checks and the argument was true.
     */
    public final void dismissAndNotify(){
        dismiss();
        DialogManager.getInstance().removeFragment(this);
            if (notifyNextMessage && getParentFragment() != null) {
                getParentFragment().onActivityResult(requestCode, resultCode, new Intent());
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A previous view still attached to a parent is detached and dropped before inflating
        // again. A view with no parent stays in the field until inflation replaces it.
        if (cachedView != null) {
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeView(cachedView);
                cachedView = null;
            }
        }
        try {
            cachedView = inflater.inflate(R.layout.fragment_youtube, container, false);
        } catch (InflateException e) {
            AppLogger.logWarning(TAG, "youtube is already there");
        }

        return cachedView;
    }

    @Override
    public void onDestroyView() {
        // The static view is cleared here, so a later onVideoEnded sees null and releases the
        // player instead of touching the thumbnail.
        super.onDestroyView();
        cachedView = null;
        DialogManager.getInstance().removeFragment(this);

        if(youTubePlayer != null) {
            youTubePlayer.release();
        }

        if (getActivity() == null) {
            return;
        }

        // The player fragment is removed from the activity's fragment manager with
        // commitAllowingStateLoss, which does not throw if the activity has already saved its
        // state.
        YouTubePlayerSupportFragmentX youtubeXfragment = (YouTubePlayerSupportFragmentX) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.youtube_player_fragment3);
        if(youtubeXfragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(youtubeXfragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizes the window to 95% by 90% of the screen; a 1080 by 2000 pixel display gives 1026 by
        // 1800.
        int screenWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int screenHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);

        if(getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(screenWidth, screenHeight);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close_btn).setOnClickListener(v -> dismissAndNotify());

        // The thumbnail acts as a play button once the player exists. Taps made before
        // initialization succeeds are ignored.
        view.findViewById(R.id.thumbnail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPlayer(YoutubeVideoDialogFragment.this) != null) {
                    getPlayer(YoutubeVideoDialogFragment.this).play();
                    updateThumbnailVisibility(YoutubeVideoDialogFragment.this, View.GONE);
                }
            }
        });

        initPlayer();
    }

    /**
     * Returns early without an activity or without the player child fragment. In that case the
     * arguments are not read, so videoId stays null and notifyNextMessage stays false.
     */
    public final void initPlayer() {

        if (getActivity() == null) {
            return;
        }

        YouTubePlayerSupportFragmentX youTubePlayerSupportFragmentX = (YouTubePlayerSupportFragmentX)
                getChildFragmentManager().findFragmentById(R.id.youtube_player_fragment3);

        if(youTubePlayerSupportFragmentX == null) return;

        if (getArguments() != null) {
            videoId = getArguments().getString("Youtube_Video_Id");
            notifyNextMessage = getArguments().getBoolean("next_msg_to_be_displayed");
        }

        youTubePlayerSupportFragmentX.initialize("sssss",
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                  YouTubeInitializationResult youTubeInitializationResult) {

                        AppLogger.logWarning(getLogTag(), "Youtube Player View initialization failed");
                    }

                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                     YouTubePlayer player, boolean wasRestored) {

                        // A restored player keeps its video, so it is only cued when not restored.
                            setPlayer(YoutubeVideoDialogFragment.this, player);
                            getPlayer(YoutubeVideoDialogFragment.this).setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                        if (!wasRestored) {
                            getPlayer(YoutubeVideoDialogFragment.this).cueVideo(getVideoId(YoutubeVideoDialogFragment.this));
                        }
                            getPlayer(YoutubeVideoDialogFragment.this).setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                                @Override
                                public void onVideoEnded() {
                                    // After the video ends it is rewound to the start. If the view
                                    // is already gone the player is released; otherwise the
                                    // thumbnail is shown again.
                                    getPlayer(YoutubeVideoDialogFragment.this).seekToMillis(0);
                                    if(getCachedView() == null) {
                                        getPlayer(YoutubeVideoDialogFragment.this).release();
                                        return;
                                    }

                                    updateThumbnailVisibility(YoutubeVideoDialogFragment.this, View.VISIBLE);
                                }

                                @Override
                                public void onAdStarted() {}

                                @Override
                                public void onLoading() {}

                                @Override
                                public void onError(YouTubePlayer.ErrorReason errorReason) {}

                                @Override
                                public void onLoaded(String s) {
                                    // Starts playback automatically once the cued video has
                                    // loaded, hiding the thumbnail, unless it is already playing.
                                    if (!getPlayer(YoutubeVideoDialogFragment.this).isPlaying()) {
                                        updateThumbnailVisibility(YoutubeVideoDialogFragment.this, View.GONE);
                                        getPlayer(YoutubeVideoDialogFragment.this).play();
                                    }
                                }

                                @Override
                                public void onVideoStarted() {}
                            });
                    }
                });
    }

    /**
     * Applies the visibility 500 ms later to the thumbnail in the static cached view, and does
     * nothing when no view is cached.
     */
    public final void setThumbnailVisibility(int visibility){
        View view = getCachedView();
        if(view == null) {
            return;
        }

        View thumbnail = view.findViewById(R.id.thumbnail);
        thumbnail.postDelayed(new Runnable() {
            @Override
            public void run() {
                thumbnail.setVisibility(visibility);
            }
        },500);
    }

    /**
     * Static helpers that let the anonymous listeners reach this fragment's fields and methods
     * through an explicit fragment reference.
     */
    public static View getCachedView() {return cachedView;}
    public static String getVideoId(YoutubeVideoDialogFragment fragment){
        return fragment.videoId;
    }
    public static YouTubePlayer getPlayer(YoutubeVideoDialogFragment fragment) {
        return fragment.youTubePlayer;
    }

    public static YouTubePlayer setPlayer(YoutubeVideoDialogFragment fragment, YouTubePlayer player) {
        fragment.youTubePlayer = player;
        return player;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static void updateThumbnailVisibility(YoutubeVideoDialogFragment fragment, int visibility) {
        fragment.setThumbnailVisibility(visibility);
    }
}
