/*
 * Holds only static values and no methods.
 */
package com.evrinia.ash.Utils;

/**
 * Fixed values shared by the app: the default saved-article limits used when the server sends no
 * range, and a count of push messages received while the process lives.
 */
public class Constant {
    /**
     * Default saving limit per publication when none has been chosen.
     */
    public static final int SavedMaxValue_Blood = 50;
    /**
     * The other publications share the same default of 50.
     */
    public static final int SavedMaxValue_Blood_Advances = 50;
    public static final int SavedMaxValue_The_Hematologist = 50;
    public static final int SavedMaxValue_ACN = 50;

    /**
     * Number picker range used when the server's range is 0/0.
     */
    public static final int Max_Count = 100;
    /**
     * With Max_Count, this gives the fallback bounds 1 and 100.
     */
    public static final int Min_Count = 1;

    public static int NotificationCount = 0;
}
