/*
 * Background worker that posts a "Select your goals" notification, which opens
 * OnBoardingMainActivity with the "fromNotEnter" extra. doWork loads the private preferences and
 * calls showSelectGoalsNotification only when notification permission is granted and the
 * "notification" preference is true or unset. The message text depends on the running package
 * name. Every failure is caught and printed, so the run always reports success.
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

import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import focus.pomodoro.timer.technique.R;

public class NotEnterPremium extends Worker {
    /**
     * Set at the start of each doWork; nothing else reads it.
     */
    SharedPreferences preferences;

    public NotEnterPremium(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try{
            preferences = getApplicationContext().
                    getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            Log.d("enterLastPage","notification finished");
            // Without the permission, or with the preference set to false, the run ends silently.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                    && preferences.getBoolean("notification",true))
                showSelectGoalsNotification(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }

        // Returned even after a caught error, so WorkManager does not retry.
        return ListenableWorker.Result.success();
    }

    private void showSelectGoalsNotification(Context context){
        try{
            Log.d("enterLastPage","notification top");
            Uri soundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Targets the onboarding activity rather than MainActivity; WmPremiumlNotify also uses
            // request code 100 with this activity, so FLAG_UPDATE_CURRENT puts this extra on the
            // shared pending intent.
            Intent intent = new Intent(context, OnBoardingMainActivity.class);
            intent.putExtra("fromNotEnter", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pi = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Each worker registers its own channel id, only on Android O and later, where the
            // builder's channel must exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "16466";
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "Notification",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            // This is the default text; it is replaced only when the package name equals one
            // specific id, and its own try keeps a failure there from stopping the notification.
            String message = "Select your goals to get a personalized creative learning experience.";
            try {
                if (getApplicationContext().getPackageName().equals("com.ixnonor.ketorecipes")) {
                    message = "Select your goals to get personalized keto diet recipes.";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Red sets the accent color of the notification's icon and header on versions that
            // apply it.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "16466")
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle("Select your goals")
                    .setContentText(message)
                    .setColor(Color.RED)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pi)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            // Id 1 means this replaces any other notification from these workers still shown.
            notificationManager.notify(1, builder.build());
            Log.d("enterLastPage","notification endgame");
        }catch (Exception e){
            Log.d("enterLastPage","notification error: "+e.getMessage());
            e.printStackTrace();
        }
    }
}
