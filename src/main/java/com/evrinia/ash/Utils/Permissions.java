/*
 * Filters the requested permissions down to those not yet granted and asks for them in one system
 * dialog, so callers go ahead only on a true result and otherwise wait for the answer.
 */
package com.evrinia.ash.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Runtime permission check. The answer to a request arrives in the activity's
 * onRequestPermissionsResult with REQUEST_CODE.
 */
public class Permissions {

    public static final int REQUEST_CODE = 237;

    public enum PermissionsLists {
        /**
         * Each constant carries the manifest permission string it stands for; Camera is the only
         * one.
         */
        Camera(Manifest.permission.CAMERA);

        private final String permission;

        PermissionsLists(String permission) {
            this.permission = permission;
        }
    }

    /**
     * Returns true when every listed permission is granted. Otherwise asks for the missing ones
     * and returns false.
     */
    public static boolean checkAndAskForPermissions(Activity activity, PermissionsLists... permissionsLists) {
        ArrayList<String> missing = new ArrayList<>();
        for (PermissionsLists p : permissionsLists) {
            if (ContextCompat.checkSelfPermission(activity, p.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p.permission);
            }
        }
        // Calling with no permissions finds nothing missing and returns true without a request.
        if (missing.isEmpty())
            return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }
}
