/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. The real library is built on
 * androidx and its resources clash with the support library's, so it can't join this build. Only
 * the members the app uses: a Service whose onMessageReceived a subclass overrides; a test hands
 * it a RemoteMessage directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
