/*
 * Service started with a "walkingName" extra. When that name is not blank, it posts a foreground
 * notification that carries the name as its text, uses the stored "categoryName" as its title
 * ("Your Plan" when unset) and opens ExerciseActivity when tapped. onCreate loads the preferences
 * that showNotification later reads. Binding is not supported, and START_NOT_STICKY tells the
 * system not to recreate the service after it is killed unless more start requests are pending.
 */
package com.ixnonor.crafts.exercise_activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import focus.pomodoro.timer.technique.R;

public class ForegroundService extends Service {
    SharedPreferences prefs;

    private void showNotification(Context context, String eventName) {
        try {
            String title = prefs.getString("categoryName", "Your Plan");
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, ExerciseActivity.class);
            Log.d("walkingservice", "started : " + eventName);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras on every call. FLAG_IMMUTABLE keeps the receiving side from changing it.
            PendingIntent contentIntent =
                    PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
            String channelId = "102";

            // The channel and the startForeground call exist only from API 26. On older versions
            // this method posts nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "Notification", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("Game Notifications");
                notificationChannel.enableLights(true);
                notificationChannel.setVibrationPattern(new long[]{200});
                notificationChannel.enableVibration(false);
                if (notificationManager != null) {
                    // Creating a channel whose id "102" already exists does not reset the settings
                    // the user has changed, so the values above apply only the first time.
                    notificationManager.createNotificationChannel(notificationChannel);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.workout_notify)
                            .setContentTitle(title)
                            .setContentText(eventName)
                            .setSound(sound)
                            .setContentIntent(contentIntent);
                    // Every call uses notification id 1, so a later name replaces the text of the
                    // same notification instead of adding a new one.
                    startForeground(1, builder.build());
                }
            }
        } catch (Exception ex) {
            // Any failure is logged, and the service stays started without a foreground
            // notification.
            Log.d("Tokenmessage", "error : " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String receivedTitle = intent.getStringExtra("walkingName");
        Log.d("walkingprogress", "started inputTitle : " + receivedTitle);

        if (receivedTitle != null) {
            // A missing or blank name, such as "   ", posts nothing, and the service still returns
            // START_NOT_STICKY.
            if (!receivedTitle.trim().equals("")) {
                showNotification(this, receivedTitle);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
