// Stand-in for Firebase's messaging service: the extras it is started with are the push message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onMessageReceived(new RemoteMessage(intent.getExtras()));
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
