package com.ixnonor.crafts;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The application class the manifest names. */
public class AnalyticsApplication extends Application implements androidx.work.Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The timer's music list ships as an asset and is stored where PomodoroMusicActivity reads it.
            android.content.SharedPreferences timerPrefs = getSharedPreferences("prefs.xml", MODE_PRIVATE);
            if (!timerPrefs.contains("musicArray")) {
                timerPrefs.edit().putString("musicArray", new java.util.Scanner(getAssets().open("music_tracks.json"), "UTF-8").useDelimiter("\\A").next()).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The theme chosen in Settings; then, once, the notification schedule: the five workers as
            // unique work (WmPremiumNewNotify goes on daily by itself) and the one-time offer's alarm,
            // whose broadcasts from the second on post the offer.
            android.content.SharedPreferences notifyPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(notifyPrefs.getInt("themeOfApp", -1));
            if (!notifyPrefs.getBoolean("alarmset", false)) {
                String[] names = {"NotEnterPremium", "EnterPremiumIntro", "EnterPremiumHome", "WmPremiumlNotify", "newPremiumNotify"};
                Class[] workers = {com.ixnonor.crafts.work_manager.NotEnterPremium.class, com.ixnonor.crafts.work_manager.EnterPremiumIntro.class,
                        com.ixnonor.crafts.work_manager.EnterPremiumHome.class, com.ixnonor.crafts.work_manager.WmPremiumlNotify.class,
                        com.ixnonor.crafts.work_manager.WmPremiumNewNotify.class};
                for (int i = 0; i < workers.length; i++) {
                    androidx.work.WorkManager.getInstance(this).enqueueUniqueWork(names[i], androidx.work.ExistingWorkPolicy.KEEP,
                            new androidx.work.OneTimeWorkRequest.Builder(workers[i]).setInitialDelay(i == 0 ? 3 : 24 * i, java.util.concurrent.TimeUnit.HOURS).addTag(names[i]).build());
                }
                ((android.app.AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(android.app.AlarmManager.RTC,
                        System.currentTimeMillis() + android.app.AlarmManager.INTERVAL_DAY, android.app.AlarmManager.INTERVAL_DAY,
                        android.app.PendingIntent.getBroadcast(this, 0, new android.content.Intent(this, com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification.class), android.app.PendingIntent.FLAG_IMMUTABLE));
                notifyPrefs.edit().putBoolean("alarmset", true).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** WorkManager starts from this configuration the first time the app asks for it. */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    /** The analytics instance ApiClient sends its events through. */
    public synchronized FirebaseAnalytics getTracker() {
        return FirebaseAnalytics.getInstance(this);
    }
}
