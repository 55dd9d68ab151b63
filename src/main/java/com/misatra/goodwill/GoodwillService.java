/*
 * Receives Firebase push messages and turns data-only ones into local notifications while the app
 * is not in the foreground, and passes each refreshed device token on to Steamer.
 * onMessageReceived checks the payload and foreground state, then hands the parsed fields to the
 * static sendNotification, which posts on the channel named by CHANNEL_ID. On Android 8.0 and
 * later createNotificationChannel must have registered that channel for these notifications to
 * appear.
 */
package com.misatra.goodwill;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

public class GoodwillService extends FirebaseMessagingService {

    /**
     * Shared by the channel registration and the notification builder; both must use the same id.
     */
    private static final String CHANNEL_ID = "GWNoCh1";

    public GoodwillService() {
        super();
    }

    @Override
    public void onNewToken(String token) {
        // This method will be called when a new token is generated for the device.
        System.out.println("Refreshed token: " + token);
        Steamer.submitFirebaseToken(this, token);
    }

    private boolean applicationInForeground() {

        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean isInForeground = false;
        if (activityManager == null) return isInForeground;

        final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();

        // Only the first entry of the running-process list is checked; the app counts as
        // foreground when that entry is this package at IMPORTANCE_FOREGROUND.
        boolean ourProcess = runningAppProcesses.get(0).processName.equalsIgnoreCase(getPackageName());
        if (ourProcess && runningAppProcesses.get(0).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        {
            isInForeground = true;
        }

        return isInForeground;
    }

    public static void sendNotification(Context context, String title, String body, String bigBody, int timeoutSecs, int id) {
        Intent intent = new Intent(context, AndroidLauncher.class);
        // Tapping the notification starts AndroidLauncher in a new task, clearing any existing
        // task first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // timeoutSecs is turned into milliseconds for setTimeoutAfter; autoCancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.notificon)
                .setTimeoutAfter(timeoutSecs * 1000)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // The expanded text style is applied only when bigBody is non-empty, so an empty string
        // gives a plain one-line notification.
        if (!"".equals(bigBody)) builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigBody));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(id, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Both default to 0 and are only overwritten from the data map; a missing timeout key
        // leaves timeOut at 0.
        int notificationID = 0;
        int timeOut = 0;

        Map<String, String> data = message.getData();

        if (data.size() == 0)
        {
            // no data found, cancelling
            return;
        }

        // If the message contains a notification payload,
        // then the onMessageReceived method will not be called when the app is in the background or killed.
        if (message.getNotification() != null){
            return;
        }

        // don't display if the app is in foreground
        if (applicationInForeground()) return;

        // Title, body and id keys are all required; a message missing any of them is dropped
        // silently.
        if (!data.containsKey("gwntitle") || !data.containsKey("gwnbody") || !data.containsKey("gwnid")) return;

        String title = data.get("gwntitle");
        String body = data.get("gwnbody");

        String sid = data.get("gwnid");
        if (sid == null) return;
        // Integer.parseInt throws NumberFormatException if the id is not a decimal integer, and
        // that escapes this method.
        notificationID = Integer.parseInt(sid);

        String bigBody = "";
        if (data.containsKey("gwnbigbody")) bigBody = data.get("gwnbigbody");

        // The timeout is optional, but if the key is present with a null value the whole
        // notification is abandoned.
        if (data.containsKey("gwntimeoutsecs")) {
            sid = data.get("gwntimeoutsecs");
            if (sid == null) return;
            timeOut = Integer.parseInt(sid);
        }

        // Posting with an id already in use replaces the earlier notification with that id.
        sendNotification(getApplicationContext(), title, body, bigBody, timeOut, notificationID);
    }

    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // User-visible channel name and description, shown in the system notification
            // settings.
            CharSequence name = "Création de partie";
            String description = "Nouvelle partie disponible";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Standard Android pattern: the first value is the delay before vibrating, then on and
            // off times alternate in milliseconds, so 400 on, 200 off, 150 on, 100 off, 150 on.
            channel.setVibrationPattern(new long[]{0, 400, 200, 150, 100, 150});

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
