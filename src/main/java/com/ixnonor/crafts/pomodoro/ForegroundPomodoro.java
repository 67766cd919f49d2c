/*
 * Runs as a started service that posts an ongoing notification for the current timer mode and
 * moves itself to the foreground with it. Each start request carries a walkingName extra, and when
 * it is non-blank, showNotification reads the mode and pause state from the shared prefs.xml file.
 * The title comes from currentMode (pomodoro, short break or long break), plus a paused suffix
 * when PauseClicked is set. Tapping the notification returns to PomodoroActivity. notify and
 * startForeground use the same notification id, so repeated start requests update one
 * notification.
 */
package com.ixnonor.crafts.pomodoro;

import android.app.Notification;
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
import androidx.core.app.NotificationManagerCompat;

import focus.pomodoro.timer.technique.R;

public class ForegroundPomodoro extends Service {
    Thread thread = null;
    Boolean playMode = true;
    SharedPreferences prefs;
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        // Opened here because onCreate runs before the first onStartCommand, and showNotification
        // depends on prefs being set.
        prefs = this.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("gawgggh","command");
        String walkingName = intent.getStringExtra("walkingName");
        // A null, empty or whitespace-only extra skips showNotification entirely.
        if (walkingName != null && !walkingName.trim().equals("")) {
            showNotification(this, walkingName);
        }
        // START_NOT_STICKY means that if the system kills the service, it is not recreated until
        // another start request arrives.
        return START_NOT_STICKY;
    }

    private void showNotification(Context context, String walkingName) {

        try {
            String title = "";
            // currentMode 0, 1 and 2 select the three titles, and a missing key reads as 0, which
            // gives the pomodoro title; any other value leaves the title empty.
            if(prefs.getInt("currentMode", 0) == 0){
                title = this.getResources().getString(R.string.pomodoro);
            } else if(prefs.getInt("currentMode", 0) == 1){
                title = this.getResources().getString(R.string.short_break);
            } else if(prefs.getInt("currentMode", 0) == 2){
                title = this.getResources().getString(R.string.long_break);
            }

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            int totalTime = prefs.getInt("totalTime", 1500);
            // CLEAR_TOP with SINGLE_TOP brings an existing PomodoroActivity to the front instead
            // of stacking a new copy; FLAG_IMMUTABLE is required for pending intents on Android 12
            // and later.
            Intent intent = new Intent(context, PomodoroActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(ForegroundPomodoro.this);
            // The notification is posted only on API 26 and later; on older versions the method
            // ends without posting or calling startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel id "102" must match the id given to the builder below; creating a
                // channel with an id that already exists does not add a second channel.
                NotificationChannel mChannel = new NotificationChannel("102", "Notification", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription("Game Notifications");
                mChannel.enableLights(true);
                mChannel.setVibrationPattern(new long[]{200});
                mChannel.enableVibration(false);
                if (notificationManagerCompat != null) {
                    notificationManagerCompat.createNotificationChannel(mChannel);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ForegroundPomodoro.this, "102");
                    notificationBuilder.setContentTitle(title)
                            .setSound(null)
                            .setSmallIcon(R.drawable.notifyicon)
                            .setPriority(NotificationCompat.PRIORITY_LOW)
                            .setContentIntent(pendingIntent);

                    Notification notif = null;
                    Log.d("sleep", "PlayMode: "+prefs.getBoolean("PlayMode", false));
                    // When PauseClicked is set, the title becomes the mode title followed by " - "
                    // and the paused string; otherwise the plain mode title is kept.
                    if(!prefs.getBoolean("PauseClicked", false)) {
                        Log.d("sleep", "thread start: "+prefs.getBoolean("PlayMode", false));

                        notificationBuilder.setContentTitle(title);
                        notif = notificationBuilder.build();
                    } else {
                        Log.d("sleep", "thread else: "+prefs.getBoolean("PlayMode", false));
                        int minutes = prefs.getInt("currentTime", 0) / 60;
                        int seconds = prefs.getInt("currentTime", 0) % 60;
                        notificationBuilder.setContentTitle(title+" - "+context.getResources().getString(R.string.paused));
                        notif = notificationBuilder.build();
                    }
                    // Both calls use id 1101, so startForeground takes over the notification just
                    // posted instead of adding a second one.
                    notificationManagerCompat.notify(1101, notif);
                    ForegroundPomodoro.this.startForeground(1101, notificationBuilder.build());
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, so the service keeps running without a foreground
            // notification.
            Log.d("Tokenmessage", "error : "+e.getMessage());
            e.printStackTrace();
        }

    }
}
