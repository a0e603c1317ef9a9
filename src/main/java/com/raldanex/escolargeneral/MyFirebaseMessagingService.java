/*
 * Turns each incoming Firebase message that carries a notification payload into a system
 * notification. The body is stored on the application object, then shown in an expandable
 * notification whose tap opens the login screen. A separate helper downloads an image from a URL
 * and decodes it into a Bitmap, returning null on any failure.
 */
package com.raldanex.escolargeneral;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        MyAppApplication mApp = ((MyAppApplication)getApplicationContext());
        // A data-only message has no notification object and nothing to show. The body is kept
        // globally so other screens can read it.
        if (remoteMessage.getNotification() == null) return;
        mApp.setvGloblalNotif(remoteMessage.getNotification().getBody());

        Intent intent = new Intent(this, LoginActivite.class);
        // CLEAR_TOP means that if the login screen is already in the task, the activities above it
        // are closed instead of a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0 ,intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder =new NotificationCompat.Builder(this);

        notificationBuilder.setContentTitle("Escolar Tuteur");
        notificationBuilder.setContentText(remoteMessage.getNotification().getBody());
        notificationBuilder.setAutoCancel(true);
        // BigTextStyle shows the full body when the notification is expanded, while setContentText
        // alone gives a single truncated line.
        notificationBuilder.setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle()
                .bigText(remoteMessage.getNotification().getBody()));
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        notificationBuilder.setSmallIcon(R.mipmap.logoecole);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the previous notification rather than add
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
    /*
    * To get a Bitmap image from the URL
    * */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, so null can come
            // back without an exception.
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {

            e.printStackTrace();
            return null;

        } finally {
            // The finally block runs on both the success path and the return-null path, so the
            // connection is released either way.
            if (connection != null) connection.disconnect();
        }
        return bitmap;

    }
}
