/*
 * Self-rescheduling daily worker that shows a random premium promotion to users with no purchase
 * or subscription. Each doWork first enqueues its successor, then checks four purchase flags,
 * notification permission and the "notification" preference before calling
 * showRandomPremiumNotification. That method picks one of seven paired titles and messages at
 * random and posts them on a default-importance channel. The notification opens MainActivity, and
 * the method logs an analytics event.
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
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class WmPremiumNewNotify extends Worker {
    /**
     * Reassigned on each run; only the checks in doWork read it.
     */
    SharedPreferences preferences;

    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Log.d("ewofjaowo"," doWork ");

        // The next run is enqueued before any checks, so the chain continues whether or not a
        // notification is shown, even for premium users. If enqueueing throws, the chain stops
        // here. Each run appends one more request to the unique "newPremiumNotify" work that the
        // app's start code begins, so a relaunch finds it pending and adds no second chain. With
        // no constraints it runs regardless of network or charging state.
        try {
            // Schedule this worker again
            OneTimeWorkRequest request =
                    new OneTimeWorkRequest.Builder(
                            WmPremiumNewNotify.class)
                            .setInitialDelay(24L, TimeUnit.HOURS)
                            .setConstraints(Constraints
                                    .NONE)
                            .addTag("newPremiumNotify")
                            .build();
            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork("newPremiumNotify", ExistingWorkPolicy.APPEND_OR_REPLACE, request);
        }
        catch(Exception e) {
            e.printStackTrace();
        }


        try{
            preferences = getApplicationContext().
                    getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

            // Any of these three flags set to true skips the notification; a missing flag counts
            // as false, so a fresh install qualifies.
            if(!preferences.getBoolean("purchased",false) &&
                    !preferences.getBoolean("monthlySubscribed",false) &&
                    !preferences.getBoolean("sixMonthSubscribed",false)) {
                Log.d("ewofjaowo"," else :" + preferences.getBoolean("premiumTaken",false));
                // A fourth flag, "premiumTaken", is checked separately and also skips the
                // notification when true.
                if(!preferences.getBoolean("premiumTaken",false)) {
                    Log.d("ewofjaowo"," premiumTaken ");

                    // Permission and the "notification" preference, which defaults to true, are
                    // the last gates.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                            && preferences.getBoolean("notification", true))
                        showRandomPremiumNotification(getApplicationContext());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Success is returned even after a caught error, so a failed run is not retried and the
        // chain, already extended above, continues.
        return ListenableWorker.Result.success();
    }

    private void showRandomPremiumNotification(Context context) {

        try {
            Log.d("ewofjaowo"," sendNotification ");

            // Both lists are filled in the same order, so one index picks a matching title and
            // message; the index is bounded by title_list's size, so message_list must hold at
            // least as many entries.
            ArrayList<String> message_list = new ArrayList<String>();
            ArrayList<String> title_list = new ArrayList<String>();

            title_list.add(0, "Exclusive premium offer\uD83D\uDCAB");
            title_list.add(1, "Limited time offer\uD83D\uDD14");
            title_list.add(2, "Unlock everything\uD83D\uDD13");
            title_list.add(3, "Flash offer\u26A1");
            title_list.add(4, "Buy premium now\u2728");
            title_list.add(5, "Unlock premium \uD83D\uDD13");
            title_list.add(6, "Ready to go premium\u2753");

            message_list.add(0, "Grab the best premium offers before it ends.");
            message_list.add(1, "Best premium deals of the day ends soon.");
            message_list.add(2, "Grab our limited offer soon.");
            message_list.add(3, "Hurry up to get the best premium plans.");
            message_list.add(4, "Experience more exclusive benefits.");
            message_list.add(5, "Hurry up! Special premium offer ends soon.");
            message_list.add(6, "Upgrade now to unlock all workouts.");

            Random rand = new Random();
            // nextInt(7) yields 0 to 6, each pair equally likely; a fresh Random on each run means
            // the same pair can appear on consecutive days.
            int index = rand.nextInt(title_list.size());

            Uri soundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, MainActivity.class);
            // Unlike the boolean extras of the other workers, this extra carries the string
            // "fromCardNotifyPremium".
            intent.putExtra("fromCardView", "fromCardNotifyPremium");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // MainActivity with request code 100 is also used by other workers here.
            // FLAG_UPDATE_CURRENT puts this worker's "fromCardView" extra on the matching pending intent.
            PendingIntent pi = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "16465";
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "Notification",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // BigTextStyle lets a longer message expand instead of being cut to one line.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "16465")
                    .setSmallIcon(R.drawable.premium_notify_icon)
                    .setContentTitle(title_list.get(index))
                    .setContentText(message_list.get(index))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message_list.get(index)))
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pi)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            // Id 1 is shared with the other workers, so this replaces any of their notifications
            // still shown.
            notificationManager.notify(1, builder.build());
            // A separate try keeps an analytics failure out of the outer handler once the
            // notification is posted.
            try {
                Bundle bnd = new Bundle();
                bnd.putString("language", Locale.getDefault().getLanguage());
                FirebaseAnalytics.getInstance(context).logEvent("premiumNewNotifyShown", bnd);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.d("ewofjaowo"," sendNotification error: "+e.getMessage());
            e.printStackTrace();
        }
    }
}
