/*
 * Checks the launch screen in three situations. Normally SplashScreen shows its tag, starts
 * PomodoroActivity once its splash thread has run, and finishes later. A language saved in
 * preferences overrides a different device locale on every screen. A premium flag changes the
 * splash's tag and background, removes a stored list entry, and passes an incoming "link" extra
 * on. Each test joins splashThread and idles the main looper before reading the started intent,
 * because the next activity is only launched after that thread's work reaches the looper.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.ixnonor.crafts.pomodoro.PomodoroActivity;
import com.ixnonor.crafts.pomodoro.PomodoroSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import focus.pomodoro.timer.technique.R;

/** The launch: splash, then the timer a second later, then the splash closes. */
@RunWith(RobolectricTestRunner.class)
public class TimerSplashTest {

    @Test
    public void splashStartsTheTimerAndCloses() throws Exception {
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TextView tag = s.findViewById(R.id.textView3);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.imageView).getVisibility());
        // The join is bounded at 5 s so a stuck thread fails the test instead of hanging it, and
        // idle() then runs whatever the thread posted to the main looper.
        s.splashThread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(PomodoroActivity.class.getName(), next.getComponent().getClassName());
        // The splash is not finishing as soon as the timer starts; two more seconds of looper time
        // must pass first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(s.isFinishing());
    }

    @Test
    @Config(qualifiers = "de")
    public void theChosenLanguageAppliesOnADeviceInAnotherLanguage() throws Exception {
        // The device is forced to German by the qualifier, while "languageset" in the
        // package-named file and "lang" in "prefs.xml" are both set to French. Every screen built
        // afterwards must report French.
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("languageset", "fr").apply();
        app.getSharedPreferences("prefs.xml", 0).edit().putString("lang", "fr").apply();
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("fr", s.getResources().getConfiguration().getLocales().get(0).getLanguage());
        s.splashThread.join(5000);
        // each screen applies the language itself
        RuntimeEnvironment.setQualifiers("de");
        // Qualifiers are reset to German before each build, so the French reported here can only
        // come from the screen's own locale handling.
        PomodoroActivity timer = Robolectric.buildActivity(PomodoroActivity.class).setup().get();
        assertEquals("fr", timer.getResources().getConfiguration().getLocales().get(0).getLanguage());
        RuntimeEnvironment.setQualifiers("de");
        PomodoroSettings settings = Robolectric.buildActivity(PomodoroSettings.class).setup().get();
        assertEquals("fr", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void premiumSplashAndLinkHandedOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // set only by this test: a paid user
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("premiumapp", true)
                .putString("currentCourseId", "7").putString("dietListJson_7", "[]").apply();
        Intent start = new Intent(app, SplashScreen.class).putExtra("link", "articlehome");
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class, start).setup().get();
        // With the premium flag set, setup shows "PREMIUM" as the tag, paints main_layout with
        // this colour and deletes the dietListJson_7 entry written above.
        assertEquals("PREMIUM", ((TextView) s.findViewById(R.id.textView3)).getText().toString());
        assertEquals(0xFFD6B47D, ((ColorDrawable) s.findViewById(R.id.main_layout).getBackground()).getColor());
        assertTrue(!app.getSharedPreferences(app.getPackageName(), 0).contains("dietListJson_7"));
        s.splashThread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        // The "link" extra given to the splash must reach the next started activity unchanged.
        assertEquals("articlehome", shadowOf(s).getNextStartedActivity().getStringExtra("link"));
    }
}
