/*
 * Every instance returns the same fixed constant, so callers need an object only to reach the
 * getter.
 */
package com.evrinia.ash.Utils;

/**
 * Gives the key the YouTube player is initialized with. This build holds a placeholder key only.
 */
public class YoutubeServices {

    private static final String PLAYER_KEY = "YOUR_API_KEY";

    public String getPlayerKey() {
        return PLAYER_KEY;
    }
}
