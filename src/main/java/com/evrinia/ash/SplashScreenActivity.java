/*
 * Splash screen that waits for camera permission, then after a 3-second delay resets the stored
 * publication choice and opens MainActivity. When the permission is missing, onCreate stops and
 * onRequestPermissionsResult resumes the flow once every requested permission is granted;
 * otherwise it shows a dialog that sends the user to system settings and closes the splash.
 */
package com.evrinia.ash;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.Permissions;

public class SplashScreenActivity extends AppCompatActivity {

    private Handler handler;
    private Runnable finalizer;
    private AppPreferences appPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appPref = AppPreferences.getAppPreferences(this);
        // A false return means a request is in flight, so proceed is left to
        // onRequestPermissionsResult instead of running here.
        if (!Permissions.checkAndAskForPermissions(this, Permissions.PermissionsLists.Camera)) return;
        proceed();
    }

    private void proceed() {
        handler = new Handler();
        finalizer = new Runnable() {
            @Override
            public void run() {
                // Runs 3000 ms after proceed; the flag is set and the publication preferences are
                // cleared before MainActivity starts, so it reads the reset values.
                appPref.putBoolean(appPref.ISFIRST_SETTAB, true);
                Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity on the back stack
                // instead of stacking a new one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                clearAppPref();
                startActivity(i);
                finish();
            }
        };
        handler.postDelayed(finalizer, 3000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Permissions.REQUEST_CODE) {
            boolean res = true;
            // The first denied permission shows the dialog and stops the loop; an empty
            // grantResults array, which a cancelled request produces, leaves res true and so
            // proceeds.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionsDialog();
                    res = false;
                    break;
                }
            }
            if (res) proceed();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showPermissionsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppTheme);

        // Setting Dialog Title
        alertDialog.setTitle("Required permissions are disabled");

        // Setting Dialog Message
        alertDialog.setMessage("Please enable all required permissions");
        // Not cancelable, so the dialog can only be left through its settings button, which always
        // finishes the splash.
        alertDialog.setCancelable(false);

        // Setting Positive Button that opens the settings
        alertDialog.setPositiveButton(getString(R.string.permissions_opensettings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // Opens this app's details page in system settings; if starting it throws, the
                    // general list of installed apps is opened instead.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:com.evrinia.ash");
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
                finish();
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Empty strings are what CommonWebviewActivity treats as unset, making it fall back to the
     * intent title and to its fixed toolbar color.
     */
    private void clearAppPref() {
        appPref.putString(appPref.CURRENT_PUBLICATION, "");
        appPref.putString(appPref.PUBLICATION_ID, "");
        appPref.putString(appPref.BRAND_COLOR, "");
    }
}
