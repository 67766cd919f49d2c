/*
 * Background worker that offers a free premium trial by notification to users with no purchase,
 * subscription or "premiumTaken" flag. doWork checks those four preferences, notification
 * permission and the "notification" preference, then calls showTrialNotification. That method
 * chooses its title and message lists by package name, picks one pair at random, posts it to open
 * OnBoardingMainActivity and logs an analytics event. Unlike WmPremiumNewNotify, it does not
 * enqueue itself again.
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

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class WmPremiumlNotify extends Worker {
    /**
     * Loaded at the start of doWork and used only by its checks.
     */
    SharedPreferences preferences;

    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        try{
            preferences = getApplicationContext().
                    getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

            // A missing flag reads as false, so a fresh install passes this check.
            if(!preferences.getBoolean("purchased",false) &&
                    !preferences.getBoolean("monthlySubscribed",false) &&
                    !preferences.getBoolean("sixMonthSubscribed",false)) {

                // This unbraced if controls the permission check below, so the notification also
                // needs premiumTaken to be false.
                if(!preferences.getBoolean("premiumTaken",false))
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                        && preferences.getBoolean("notification", true))
                    showTrialNotification(getApplicationContext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Success is returned whatever happened, so no retry is queued.
        return ListenableWorker.Result.success();
    }

    private void showTrialNotification(Context context) {
        try {
            ArrayList<String> title_list = new ArrayList<String>();
            ArrayList<String> message_list = new ArrayList<String>();

            // The test uses contains, not equals, so any package name that includes the keyed id
            // gets the two-entry lists, and every other name gets three entries.
            if (getApplicationContext().getPackageName().contains("com.ixnonor.ketorecipes")) {

                title_list.add(0, "Expiring Soon: 3 days free of Premium");
                title_list.add(1, "Grab Your Offer - 3 days of Premium for free");

                message_list.add(0, "You are eligible for 3 free days of Personalized Premium Experience. Tap to start your diet plans.");
                message_list.add(1, "Tap here to start your free Premium now, and get personalized diet plans perfect for you.");
            }
            else {
                title_list.add(0, "Expiring Soon: 3 free days of Premium Learning ");
                title_list.add(1, "Happy Learning: 3 days of Premium for free");
                title_list.add(2, "Enjoy a special gift from us");

                message_list.add(0, "You are eligible for three days of Premium learning experience for free. Tap here to start your lessons.");
                message_list.add(1, "Tap here to start your free Premium and get a personalized learning experience.");
                message_list.add(2, "Get 3 days free to explore creative content and ideas that we have to offer.");
            }

            Random rand = new Random();
            // The bound is title_list.size(), 2 or 3; each branch adds the same number of
            // messages, so the title and message stay paired.
            int index = rand.nextInt(title_list.size());

            Uri soundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, OnBoardingMainActivity.class);
            // The onboarding screen receives the string extra "fromCardView"; NotEnterPremium uses
            // request code 100 with this target too, so FLAG_UPDATE_CURRENT replaces the extras.
            intent.putExtra("fromCardView", "fromCardView");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pi = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Created with high importance on Android O and later; if the channel already
                // exists, it keeps its original importance.
                String channelId = "16463";
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "Notification",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "16463")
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
            // Analytics failures stay inside this try and do not affect the notification already
            // posted.
            try {
                Bundle bnd = new Bundle();
                bnd.putString("language", Locale.getDefault().getLanguage());
                FirebaseAnalytics.getInstance(context).logEvent("premiumNotifyShown", bnd);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
