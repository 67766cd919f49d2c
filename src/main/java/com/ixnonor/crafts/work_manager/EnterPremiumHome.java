/*
 * Background worker that posts one "Free access" notification, which opens MainActivity with the
 * "fromEnterPremiumHome" extra. doWork reads the app's private preferences and calls
 * showNotification only when notification permission is granted and the "notification" preference
 * is true, or unset. Both methods catch and print their own exceptions, so every run ends as a
 * success.
 */
package com.ixnonor.crafts.work_manager;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;

import focus.pomodoro.timer.technique.R;

public class EnterPremiumHome extends Worker {
    /**
     * Assigned at the start of each doWork and not read outside it.
     */
    SharedPreferences preferences;

    public EnterPremiumHome(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try{
            preferences = getApplicationContext().
                    getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

            Log.d("enterintroPage","notification finished");
            // Both conditions must hold; if the permission is denied or the preference is set to
            // false, the run ends without a notification.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                    && preferences.getBoolean("notification",true))
                showNotification(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }

        // Success is returned even after a caught failure, so WorkManager never retries this run.
        return ListenableWorker.Result.success();
    }

    private void showNotification(Context context){
        try{
            Log.d("enterLastPage","notification top");
            Uri soundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("fromEnterPremiumHome", true);
            // If MainActivity is already in the task, the activities above it are removed and that
            // instance receives the intent through onNewIntent instead of being recreated.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // MainActivity with request code 100 is also used by other workers, so
            // FLAG_UPDATE_CURRENT puts this worker's extras on the matching pending intent;
            // FLAG_IMMUTABLE stops them from being changed later.
            PendingIntent pi = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String title = "Free access";
            String message= "Hurray, check out the videos.";

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O; on older versions the channel id
            // given to the builder is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "16467";
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "Notification",
                        NotificationManager.IMPORTANCE_HIGH);
                // Creating a channel that already exists does not change its importance, so the
                // importance from its first registration stays.
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "16467")
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setColor(Color.RED)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pi)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            // Id 1 is shared with the other workers here, so this notification replaces any of
            // theirs still shown.
            notificationManager.notify(1, builder.build());
            Log.d("enterLastPage","notification endgame");
        }catch (Exception e){
            Log.d("enterLastPage","notification error: "+e.getMessage());
            e.printStackTrace();
        }
    }
}
