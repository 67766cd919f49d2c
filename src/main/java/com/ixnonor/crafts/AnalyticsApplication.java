package com.ixnonor.crafts;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The application class the manifest names. */
public class AnalyticsApplication extends Application {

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
    }

    /** The analytics instance ApiClient sends its events through. */
    public synchronized FirebaseAnalytics getTracker() {
        return FirebaseAnalytics.getInstance(this);
    }
}
