package com.ixnonor.crafts;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.work_manager.EnterPremiumHome;
import com.ixnonor.crafts.work_manager.EnterPremiumIntro;
import com.ixnonor.crafts.work_manager.NotEnterPremium;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;

import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** The application class the manifest names. */
public class AnalyticsApplication extends Application implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The timer's music list ships as an asset and is stored where PomodoroMusicActivity reads it.
            SharedPreferences timerPrefs = getSharedPreferences("prefs.xml", MODE_PRIVATE);
            if (!timerPrefs.contains("musicArray")) {
                timerPrefs.edit().putString("musicArray", new Scanner(getAssets().open("music_tracks.json"), "UTF-8").useDelimiter("\\A").next()).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The theme chosen in Settings; then, once, the notification schedule: the five workers as
            // unique work (WmPremiumNewNotify goes on daily by itself) and the one-time offer's alarm,
            // whose broadcasts from the second on post the offer.
            SharedPreferences notifyPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            AppCompatDelegate.setDefaultNightMode(notifyPrefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
            if (!notifyPrefs.getBoolean("alarmset", false)) {
                String[] names = {"NotEnterPremium", "EnterPremiumIntro", "EnterPremiumHome", "WmPremiumlNotify", "newPremiumNotify"};
                Class[] workers = {NotEnterPremium.class, EnterPremiumIntro.class, EnterPremiumHome.class,
                        WmPremiumlNotify.class, WmPremiumNewNotify.class};
                for (int i = 0; i < workers.length; i++) {
                    WorkManager.getInstance(this).enqueueUniqueWork(names[i], ExistingWorkPolicy.KEEP,
                            new OneTimeWorkRequest.Builder((Class<? extends ListenableWorker>) workers[i])
                                    .setInitialDelay(i == 0 ? 3 : 24 * i, TimeUnit.HOURS).addTag(names[i]).build());
                }
                ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                        System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                        PendingIntent.getBroadcast(this, 0, new Intent(this, sendNotification.class), PendingIntent.FLAG_IMMUTABLE));
                notifyPrefs.edit().putBoolean("alarmset", true).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** WorkManager starts from this configuration the first time the app asks for it. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /** The analytics instance ApiClient sends its events through. */
    public synchronized FirebaseAnalytics getTracker() {
        return FirebaseAnalytics.getInstance(this);
    }
}
