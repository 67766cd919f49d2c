/*
 * Background worker that stores two preference flags and posts a one-time-offer notification whose
 * discount percent comes from two saved prices. doWork writes the flags unconditionally. It then
 * calls showOfferNotification when notification permission is granted and the "notification"
 * preference is not false. That method computes the percent, puts it into a message template,
 * posts a notification that opens MainActivity and logs an analytics event.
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
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import focus.pomodoro.timer.technique.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class EnterPremiumIntro extends Worker {
    SharedPreferences preferences;
    public EnterPremiumIntro(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try{
            preferences = getApplicationContext().
                    getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

            Log.d("enterintroPage","notification finished");
            // These are written before the permission check, so "appOpenedtime" becomes 1 and
            // "alarmset" becomes true even when no notification is shown.
            preferences.edit().putInt("appOpenedtime", 1).apply();
            preferences.edit().putBoolean("alarmset",true).apply();
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                    && preferences.getBoolean("notification",true))
                showOfferNotification(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }

        // Always returns success, so a caught failure is never retried.
        return ListenableWorker.Result.success();
    }

    private void showOfferNotification(Context context){
        try{
            String title = context.getString(R.string.get_it_now);
            // Only its text "10" is used, as the token in the message that the computed percent
            // replaces.
            int introOfferPrice = 10;
            String message = "You've won 10% off on premium. Get it now.";
            // Prices are stored as strings, with defaults "37" and "100" when unset; a non-numeric
            // value makes parseDouble throw, the outer catch swallows it, and nothing is posted.
            String introOfferPriceStr = preferences.getString("actualIntroprice","37");
            String monthlyPriceStr = preferences.getString("actualmonthprice","100");
            double introPercentage = 10;
            if (introOfferPriceStr != null) {
                introPercentage = Double.parseDouble(introOfferPriceStr);
            }
            double monthlyPriceInt = 100;
            if (monthlyPriceStr != null){
                monthlyPriceInt = Double.parseDouble(monthlyPriceStr);
            }

            // Example: intro "37" and monthly "100" give 37.0, so discountValue is 100 - 37 = 63.
            double discount = (introPercentage/monthlyPriceInt)*100;
            int discountValue;
            try {
                discountValue = 100 - (int) Math.round(discount);
            } catch (Exception e){
                e.printStackTrace();
                discountValue = 10;
            }

            // Intro 150 with monthly 100 gives -50, which is negated to 50; equal prices give 0,
            // which becomes 84; a rounded ratio of 0, as with intro 0, gives 100, which also
            // becomes 84.
            if (discountValue <= 0) {
                discountValue = discountValue * (-1);
                if (discountValue == 0) {
                    discountValue = 84;
                }
            } else if (discountValue > 99) {
                discountValue = 84;
            }
            int discountFinal = discountValue;
            String text = String.valueOf(introOfferPrice);
            String originalString = message;
            // DecimalFormat "00" pads to two digits, so 5 becomes "05"; with 63 the text reads
            // "You've won 63% off on premium. Get it now."
            String newString = originalString.replace(text, new DecimalFormat("00").format(discountFinal));

            Uri soundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, MainActivity.class);
            // The pending intent below uses request code 100 with MainActivity, like other workers
            // here, so FLAG_UPDATE_CURRENT puts these extras on it.
            intent.putExtra("fromEnterPremiumIntro", true);
            intent.putExtra("fromOneTimeNotifiacation",true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pi = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "102";
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "Notification",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            // The posted title is the fixed offer text, not the string resource read into title.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "102")
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle("Claim one-time offer")
                    .setContentText(newString)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pi)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            // Id 1 is shared with the other workers, so this replaces any of their notifications
            // still shown.
            notificationManager.notify(1, builder.build());
            // Analytics runs in its own try, so a logging failure does not affect the notification
            // already posted; the bundle carries the resource title and the message template
            // before substitution.
            try {
                Bundle bnd = new Bundle();
                bnd.putString("language", Locale.getDefault().getLanguage());
                bnd.putString("title", title);
                bnd.putString("message", message);
                FirebaseAnalytics.getInstance(context).logEvent("oneTimeOfferNotificationShown", bnd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
