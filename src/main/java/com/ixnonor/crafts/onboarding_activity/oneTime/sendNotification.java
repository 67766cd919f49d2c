/*
 * Shows a one-time discount notification when a broadcast arrives, gated by values in the app's
 * private preferences. onReceive loads those preferences into a field that showNotification then
 * reads, so the two must run in that order. The first broadcast only sets alarmring. Later ones
 * post the notification if the offer was not viewed, the app was opened fewer than two times,
 * notification permission is granted and the notification preference is on. showNotification
 * derives a discount percentage from two stored prices, inserts it into the message and opens
 * PomodoroActivity on tap.
 */
package com.ixnonor.crafts.onboarding_activity.oneTime;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.pomodoro.PomodoroActivity;

import focus.pomodoro.timer.technique.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class sendNotification extends BroadcastReceiver {

    SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Log.d("calendartime", prefs.getInt("appOpenedtime", 0) + " number from the class " + prefs.getBoolean("alarmring", false) + " premium discount : " + context.getString(R.string.premium_discount) + " , locale: " + Locale.getDefault().getLanguage());
        // A first broadcast with alarmring unset only arms the flag and shows nothing, so the
        // notification can appear no earlier than the next broadcast.
        if (prefs.getBoolean("alarmring", false)) {
            if (!prefs.getBoolean("onTimeOfferViewed", false) && prefs.getInt("appOpenedtime", 0) < 2) {
                // The POST_NOTIFICATIONS check runs on every API level; the notification
                // preference counts as on when it was never set.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    if (prefs.getBoolean("notification", true)) {
                        showNotification(context);
                    }
                }
            }
        } else {
            prefs.edit().putBoolean("alarmring", true).apply();
        }
    }

    private void showNotification(Context context) {
        Log.d("calendartime", "sendOneTimeNotification is inside sendingNotification ");

        try {
            String discountTitle = context.getString(R.string.get_it_now);
            // Prices are stored as strings. The numeric fallbacks below apply only if a null is
            // stored, and a non-numeric string makes parseDouble throw, which the outer catch logs
            // without posting anything.
            String introPriceStr = prefs.getString("actualIntroprice", "37");
            String annualPriceStr = prefs.getString("actualmonthprice", "100");

            double introPrice = (introPriceStr != null) ? Double.parseDouble(introPriceStr) : 10.0;
            double annualPrice = (annualPriceStr != null) ? Double.parseDouble(annualPriceStr) : 100.0;

            // The intro price as a share of the annual price. With the defaults 37 and 100 the
            // ratio is 37, and rounded becomes 100 - 37 = 63.
            double discountPercentage = (introPrice / annualPrice) * 100;


            int rounded = 0;
            try {
                rounded = 100 - (int) Math.round(discountPercentage);

            } catch (Exception e) {
                e.printStackTrace();
                rounded = 10;


            }
            // A negative result is mirrored: intro 150 and annual 100 give 100 - 150 = -50, then
            // 50. Equal prices give 0 and fall back to 84, as does any result above 99. An annual
            // price of 0 gives an infinite ratio, Math.round returns Long.MAX_VALUE, its int cast
            // is -1, and 100 - (-1) = 101 falls back to 84.
            if (rounded <= 0) {
                rounded = -rounded;
                if (rounded == 0) {
                    rounded = 84;

                }
            } else if (rounded > 99) {
                rounded = 84;
            }

            // Pads to at least two digits, so 5 shows as 05.
            DecimalFormat formatter = new DecimalFormat("00");
            String formattedPercentage = formatter.format(rounded);

            String premium_discount_text = context.getString(R.string.premium_discount);
            // Every occurrence of "10" in the localized discount text is replaced by the computed
            // percentage.
            String discountSubtitle = premium_discount_text.replace("10", formattedPercentage);


            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Intent to open PomodoroActivity
            Intent notificationIntent = new Intent(context, PomodoroActivity.class);
            notificationIntent.putExtra("fromOneTimeNotifiacation", true);
            // With CLEAR_TOP and SINGLE_TOP, an existing PomodoroActivity has the activities above
            // it cleared and receives this intent in onNewIntent instead of being recreated.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras each time; FLAG_IMMUTABLE stops the sender from filling in the intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    100,
                    notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // ✅ Create Notification Channel (for Android 8.0+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
                String channelId = "1012";
                String channelName = "Notification";
                NotificationChannel channel = new NotificationChannel(
                        channelId, channelName, NotificationManager.IMPORTANCE_HIGH
                );
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1012")
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle(discountTitle)
                    .setContentText(discountSubtitle)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX);



            // A fixed id means a later notification replaces an earlier one that is still showing.
            int notifId = 1;
            notificationManager.notify(notifId, builder.build());

            // ✅ Analytics log
            try {
                // Records the stored language, defaulting to "en". A failure here is caught
                // separately, so it cannot undo the notification already posted.
                Bundle params = new Bundle();
                String language = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                params.putString("language", language);
                FirebaseAnalytics.getInstance(context).logEvent("oneTimeNotificationSend", params);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
