/*
 * Stand-in for Firebase's FirebaseMessagingService (the cloud push service can't be reached
 * here): a Service whose two callbacks the host, here a test, calls with a new token or a pushed
 * message.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
