/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (see YouTubePlayer).
 * The stand-in player always initializes, so only SUCCESS exists.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * The library's enum also has failure values, such as SERVICE_MISSING and NETWORK_ERROR.
     */
    SUCCESS
}
