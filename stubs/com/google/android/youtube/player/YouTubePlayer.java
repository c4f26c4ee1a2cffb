// Stand-in for the YouTube Android Player API, which no registry serves: the player interface
// with the members the app calls. YouTubePlayerSupportFragmentX provides a placeholder player.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void release();

    void cueVideo(String videoId);

    boolean isPlaying();

    void play();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlayerStyle(PlayerStyle style);

    void seekToMillis(int milliseconds);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
    }

    interface PlayerStateChangeListener {
        void onVideoEnded();

        void onAdStarted();

        void onLoading();

        void onError(ErrorReason reason);

        void onLoaded(String videoId);

        void onVideoStarted();
    }

    enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    enum ErrorReason { NETWORK_ERROR, NOT_PLAYABLE, INTERNAL_ERROR, UNKNOWN }
}
