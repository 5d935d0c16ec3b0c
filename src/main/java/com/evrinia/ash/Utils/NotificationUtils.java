/*
 * Builds and posts one notification at a time under a fixed id, so each new message replaces the
 * one already in the tray. Callers create an instance around a Context, then call
 * showNotificationMessage with the intent to open and, optionally, an image URL.
 * playNotificationSound and the static background check are independent helpers.
 */
package com.evrinia.ash.Utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.net.URL;
import java.util.List;

/**
 * Posts push messages to the notification tray; a tap starts the intent given. Also tells whether
 * the app is in the background and plays the notification sound.
 */
public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName();
    /**
     * From Android 8, every notification needs a channel; this id is created on demand in
     * showNotificationMessage.
     */
    private static final String CHANNEL_ID = "push_messages";
    /**
     * A single fixed id: notify with the same id updates the existing notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 100;
    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        // Text-only form, which passes a null image URL.
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /**
     * With an image URL that loads, the picture is shown expanded; otherwise the text alone. The
     * image is fetched on the calling thread.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // FLAG_UPDATE_CURRENT with request code 0 reuses the existing PendingIntent for an equal
        // intent and swaps in the new extras, so a tap opens the latest message's data.
        // FLAG_IMMUTABLE is added from API 23, where it exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, flags);

        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel with an id that already exists does not add a second one, so
            // calling this on every message leaves a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The timestamp must be milliseconds as a decimal string. A null or unparsable value
        // throws NumberFormatException, which is only logged and leaves the builder's default
        // time.
        try {
            builder.setWhen(Long.parseLong(timeStamp));
        } catch (NumberFormatException e) {
            Log.e(TAG, "timestamp: " + timeStamp);
        }
        // Example: an image that fails to download or decode keeps the BigTextStyle set above; one
        // that decodes replaces it with the picture, with the message as summary.
        if (imageUrl != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                if (bitmap != null)
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
            } catch (Exception e) {
                Log.e(TAG, "image: " + e.getMessage());
            }
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void playNotificationSound() {
        try {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            RingtoneManager.getRingtone(mContext, sound).play();
        } catch (Exception e) {
            Log.e(TAG, "sound: " + e.getMessage());
        }
    }

    /**
     * True unless one of the app's processes runs in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list counts as background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // Returns false at the first foreground process whose package list contains
                    // this app's package; no match falls through to true.
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName()))
                            return false;
                    }
                }
            }
        }
        return true;
    }
}
