// Stand-in for the YouTube Android Player API, which no registry serves (see YouTubePlayer).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult { SUCCESS, SERVICE_MISSING, INTERNAL_ERROR, UNKNOWN_ERROR }
