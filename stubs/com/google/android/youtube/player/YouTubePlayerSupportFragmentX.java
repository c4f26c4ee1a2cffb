// Stand-in for the YouTube player fragment (YouTube Android Player API, which no registry serves).
// It plays nothing: it shows a placeholder with the video id and reports the player states
// (loading, loaded, started, ended) to the listener. A tap on the placeholder ends the video.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlaceholderPlayer player = new PlaceholderPlayer();
    private TextView placeholder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        placeholder = new TextView(inflater.getContext());
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.BLACK);
        placeholder.setOnClickListener(v -> player.end());
        player.showState();
        return placeholder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        placeholder = null;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    public YouTubePlayer getPlayer() {
        return player;
    }

    private class PlaceholderPlayer implements YouTubePlayer {
        private YouTubePlayer.PlayerStateChangeListener listener;
        private String videoId;
        private boolean playing;
        private int position;

        @Override
        public void release() {
            playing = false;
            listener = null;
            handler.removeCallbacksAndMessages(null);
        }

        /** Reports loading and loaded on the main thread, after the caller has set its listener. */
        @Override
        public void cueVideo(String id) {
            videoId = id;
            playing = false;
            position = 0;
            showState();
            handler.post(() -> {
                if (listener != null) {
                    listener.onLoading();
                    listener.onLoaded(id);
                }
            });
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void play() {
            if (videoId == null || playing) {
                return;
            }
            playing = true;
            showState();
            if (listener != null) {
                listener.onVideoStarted();
            }
        }

        void end() {
            if (!playing) {
                return;
            }
            playing = false;
            showState();
            if (listener != null) {
                listener.onVideoEnded();
            }
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener stateListener) {
            listener = stateListener;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void seekToMillis(int milliseconds) {
            position = milliseconds;
        }

        void showState() {
            if (placeholder != null) {
                placeholder.setText(videoId == null ? "" : (playing ? "\u25B6 " : "") + "YouTube " + videoId);
            }
        }
    }
}
