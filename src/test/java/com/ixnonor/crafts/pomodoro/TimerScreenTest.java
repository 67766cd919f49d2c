/*
 * Runs PomodoroActivity under Robolectric the way a user would. tap() clicks and runs the
 * main-looper tasks that are already due. Time passes only through idle(), which moves the virtual
 * clock, so the countdown ticks without real waiting. Durations are seeded in seconds in the
 * prefs.xml preferences before the activity is built. The assertions read back the timer's stored
 * state (mode, remaining seconds, pause and play flags) along with texts, visibilities, drawables
 * and started or stopped services. setUp registers fake media lengths so the bell and music
 * players can be prepared.
 */
package com.ixnonor.crafts.pomodoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.diet_list.DietListActivity;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import focus.pomodoro.timer.technique.R;

/** The timer screen as a user runs it: start, ticks, pause, resume, reset, finish, modes, sound. */
@RunWith(RobolectricTestRunner.class)
public class TimerScreenTest {
    /**
     * Music source for the sound test; it is both registered with ShadowMediaPlayer in setUp and
     * stored as defaultMusicUrl, so the two uses must stay equal.
     */
    static final String TRACK = "https://music.example/tracks/rain.mp3";
    Context app;
    SharedPreferences prefs;
    ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The file the timer screen keeps its durations and state in, not the package-named file
        // the bottom bar test writes to.
        prefs = app.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        shadowApp = shadowOf((android.app.Application) app);
        // Gives the bell resource a 500 ms length and no preparation delay, so it can be prepared
        // and seen playing right after a session ends; the music source gets 60 s the same way.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.bellsound),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Advances the main looper's virtual clock by the given seconds and runs every task that falls
     * due in that span, so idle(10) stands for ten seconds of countdown.
     */
    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The clock does not move here, so no countdown second passes inside a tap.
     */
    static void tap(PomodoroActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(PomodoroActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int shown(PomodoroActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Returns the resource id the view's drawable was created from, which lets the icon and theme
     * checks compare against R.drawable ids.
     */
    static int drawableOf(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startCountPauseResumeReset() {
        // 120 seconds gives a 2:00 short break; the text shows minutes and seconds while the bars
        // count 120000 milliseconds.
        prefs.edit().putInt("shortBreakTime", 120).apply();
        ActivityController<PomodoroActivity> c = Robolectric.buildActivity(PomodoroActivity.class).setup();
        PomodoroActivity a = c.get();
        assertEquals("Pomodoro", text(a, R.id.modeTextView));
        assertEquals("25 Min", text(a, R.id.modeTimeTextView));
        assertEquals("POMODORO", text(a, R.id.nameTextView));
        // One tap moves the chosen mode from Pomodoro to Short Break, so the session started next
        // is the 120-second break.
        tap(a, R.id.modeChangeLayout);

        tap(a, R.id.playPauseLayout);
        assertEquals(View.VISIBLE, shown(a, R.id.timerTextView));
        assertEquals(View.GONE, shown(a, R.id.playButton));
        assertEquals(View.GONE, shown(a, R.id.settingsLayout));
        assertEquals(View.GONE, shown(a, R.id.nav_view));
        assertEquals("Short Break", text(a, R.id.currentModeTextView));
        // Reads the first service start the application recorded; the foreground service gets the
        // mode name in lower case as walkingName.
        Intent service = shadowApp.getNextStartedService();
        assertEquals(ForegroundPomodoro.class.getName(), service.getComponent().getClassName());
        assertEquals("short break", service.getStringExtra("walkingName"));

        ProgressBar bar = a.findViewById(R.id.progressBarTwo);
        assertEquals("2:00", text(a, R.id.timerTextView));
        assertEquals(120000, bar.getMax());
        assertEquals(120000, bar.getProgress());
        idle(1);
        assertEquals("1:59", text(a, R.id.timerTextView));
        assertEquals(View.GONE, shown(a, R.id.pauseButton));
        // Eleven seconds in all have now passed: 120 - 11 = 109 s remain, shown as 1:49 and as
        // 109000 ms on the inner bar.
        idle(10);
        assertEquals("1:49", text(a, R.id.timerTextView));
        assertEquals(109000, ((ProgressBar) a.findViewById(R.id.progressBarOne)).getProgress());

        // pause: the countdown stops and the remaining seconds stay stored
        tap(a, R.id.playPauseLayout);
        assertEquals(View.VISIBLE, shown(a, R.id.playButton));
        assertEquals(View.VISIBLE, shown(a, R.id.resetTextView));
        assertTrue(prefs.getBoolean("PauseClicked", false));
        assertFalse(prefs.getBoolean("PlayMode", true));
        // The stored value is 108 while the text still reads 1:49; resuming continues from the
        // stored 108 and shows 1:48.
        assertEquals(108, prefs.getInt("currentTime", 0));
        // Five more virtual seconds change neither the stored seconds nor the text, which is how
        // the test shows the countdown stopped.
        idle(5);
        assertEquals(108, prefs.getInt("currentTime", 0));
        assertEquals("1:49", text(a, R.id.timerTextView));

        // coming back to a paused screen keeps the bars and the reset button
        c.pause().resume();
        // The pause and resume cycle runs while the timer is paused, and the reset button and the
        // 109000 progress must survive it.
        assertEquals(View.VISIBLE, shown(a, R.id.resetTextView));
        assertEquals(109000, bar.getProgress());

        // resume from the stored seconds, bar maximum still the full session
        tap(a, R.id.playPauseLayout);
        assertEquals("1:48", text(a, R.id.timerTextView));
        // The maximum stays the full 120000 ms session, not the 108 s that are left.
        assertEquals(120000, bar.getMax());
        assertFalse(prefs.getBoolean("PauseClicked", true));

        // pause then reset: idle pomodoro again
        tap(a, R.id.playPauseLayout);
        // After the pause the reset row is tapped. The stored seconds are then removed and the
        // display returns to Pomodoro at 25 minutes, even though a short break was running.
        tap(a, R.id.resetTextView);
        assertEquals(View.VISIBLE, shown(a, R.id.playButton));
        assertEquals(View.VISIBLE, shown(a, R.id.settingsLayout));
        assertEquals(View.VISIBLE, shown(a, R.id.modeChangeLayout));
        assertEquals(View.GONE, shown(a, R.id.timerTextView));
        assertFalse(prefs.contains("currentTime"));
        assertEquals("Pomodoro", text(a, R.id.modeTextView));
        assertEquals("25 Min", text(a, R.id.modeTimeTextView));
    }

    @Test
    public void finishRingsAndCyclesSessions() {
        // Short lengths keep the cycle quick in virtual time: a 60 s pomodoro, a 60 s short break
        // and a 120 s long break.
        prefs.edit().putInt("pomodoroTime", 60).putInt("shortBreakTime", 60).putInt("longBreakTime", 120).apply();
        PomodoroActivity a = Robolectric.buildActivity(PomodoroActivity.class).setup().get();
        tap(a, R.id.playPauseLayout);
        // This is exactly the pomodoro length. The bell is playing and the play button is back,
        // but the next session has not started yet.
        idle(60);
        assertNotNull(a.bellPlayer);
        assertTrue(a.bellPlayer.isPlaying());
        assertEquals(View.VISIBLE, shown(a, R.id.playButton));
        // One more second lets the automatic start of the next session run.
        idle(1);
        // auto-start: short break running
        assertEquals(1, prefs.getInt("currentMode", -1));
        assertEquals(1, prefs.getInt("pomodoroCount", -1));
        assertEquals("Short Break", text(a, R.id.currentModeTextView));
        assertTrue(prefs.getBoolean("PlayMode", false));
        assertEquals(View.VISIBLE, shown(a, R.id.timerTextView));

        // the cycle: short, pomodoro, short, pomodoro, long break after the third pomodoro
        int[] modes = new int[4];
        // Each pass is a 60 s session plus the handoff second. The trace goes short break ends to
        // pomodoro (0), pomodoro ends to short break (1), short break ends to pomodoro (0), and
        // that third pomodoro ends in a long break (2) with the count back at 0.
        for (int i = 0; i < 4; i++) {
            idle(61);
            modes[i] = prefs.getInt("currentMode", -1);
        }
        assertEquals(0, modes[0]);
        assertEquals(1, modes[1]);
        assertEquals(0, modes[2]);
        assertEquals(2, modes[3]);
        assertEquals(0, prefs.getInt("pomodoroCount", -1));
        assertEquals("Long Break", text(a, R.id.currentModeTextView));
        assertEquals(120000, ((ProgressBar) a.findViewById(R.id.progressBarTwo)).getMax());

        // auto-start for pomodoros off: the finished break loads a pomodoro and waits
        prefs.edit().putBoolean("autoStartPomodoro", false).apply();
        // The switch was turned off while the long break ran, so it applies when that break ends;
        // 121 is the 120 s break plus the handoff second.
        idle(121);
        assertEquals(0, prefs.getInt("currentMode", -1));
        assertFalse(prefs.getBoolean("PlayMode", true));
        assertEquals(View.VISIBLE, shown(a, R.id.playButton));
        assertEquals(View.VISIBLE, shown(a, R.id.resetTextView));
        // Five idle seconds leave the stored 60, so the loaded pomodoro waits at its full length
        // instead of counting down.
        idle(5);
        assertEquals(60, prefs.getInt("currentTime", -1));
    }

    @Test
    public void modeChangeSoundAndOverlay() {
        prefs.edit().putString("defaultMusicUrl", TRACK).apply();
        // players behave as on a device: a call in the wrong state puts them in the error state
        ShadowMediaPlayer.setCreateListener((p, sp) -> sp.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        PomodoroActivity a = Robolectric.buildActivity(PomodoroActivity.class).setup().get();
        // The mode button cycles Pomodoro, Short Break, Long Break and back. Each step stores that
        // mode's full length, such as 300 s for the default 5-minute break and 1500 s for the
        // 25-minute pomodoro.
        tap(a, R.id.modeChangeLayout);
        assertEquals("Short Break", text(a, R.id.modeTextView));
        assertEquals("5 Min", text(a, R.id.modeTimeTextView));
        assertEquals(300, prefs.getInt("currentTime", 0));
        tap(a, R.id.modeChangeLayout);
        assertEquals("Long Break", text(a, R.id.modeTextView));
        assertEquals("15 Min", text(a, R.id.modeTimeTextView));
        tap(a, R.id.modeChangeLayout);
        assertEquals("Pomodoro", text(a, R.id.modeTextView));
        assertEquals(1500, prefs.getInt("totalTime", 0));

        ImageView sound = a.findViewById(R.id.soundOnAndOff);
        // Sound starts off, and each tap on the sound row flips soundOn and swaps the icon between
        // its on and off drawables.
        assertFalse(prefs.getBoolean("soundOn", true));
        assertEquals(R.drawable.sound_off_blue, drawableOf(sound));
        tap(a, R.id.soundLayout);
        assertTrue(prefs.getBoolean("soundOn", false));
        assertTrue(a.musicPlayer.isPlaying());
        assertEquals(R.drawable.sound_blue, drawableOf(sound));
        tap(a, R.id.soundLayout);
        assertFalse(prefs.getBoolean("soundOn", true));
        assertEquals(R.drawable.sound_off_blue, drawableOf(sound));

        // the overlay opens only while counting down; the session starts the chosen music
        tap(a, R.id.bgEllipse);
        assertEquals(View.GONE, shown(a, R.id.blackLayout));
        // Starting the session turns the music on again even though the sound was switched off
        // above.
        tap(a, R.id.playPauseLayout);
        assertTrue(a.musicPlayer.isPlaying());
        assertTrue(prefs.getBoolean("soundOn", false));
        tap(a, R.id.bgEllipse);
        assertEquals(View.VISIBLE, shown(a, R.id.blackLayout));
        // Two virtual seconds after the start, the overlay timer reads 25:00 - 2 s = 24:58.
        idle(2);
        assertEquals("24:58", text(a, R.id.blackTimerText));
        assertEquals("Pomodoro", text(a, R.id.currentModeBlack));
        tap(a, R.id.blackLayout);
        assertEquals(View.GONE, shown(a, R.id.blackLayout));
        // pausing stops the music
        tap(a, R.id.playPauseLayout);
        assertFalse(prefs.getBoolean("soundOn", true));
    }

    @Test
    public void backAsksBeforeEndingTheSession() {
        ActivityController<PomodoroActivity> c = Robolectric.buildActivity(PomodoroActivity.class).setup();
        PomodoroActivity a = c.get();
        tap(a, R.id.playPauseLayout);
        // While a session runs, back opens a confirmation dialog instead of leaving, and the
        // negative button only closes it.
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit the current session?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        // Back again opens a new dialog, which is why the latest dialog is fetched once more
        // before confirming.
        a.onBackPressed();
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // The reset flag, the removed PlayMode and the stopped service are checked only after the
        // destroy step has run.
        c.destroy();
        assertTrue(prefs.getBoolean("resetValues", false));
        assertFalse(prefs.contains("PlayMode"));
        assertEquals(ForegroundPomodoro.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void bottomBarOpensTheOtherScreens() {
        // courseLangs lives in the package-named file, not in prefs.xml; with it present the
        // dietListFragment item is in the menu.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("courseLangs", "en,es").apply();
        PomodoroActivity a = Robolectric.buildActivity(PomodoroActivity.class).setup().get();
        BottomNavigationView nav = a.findViewById(R.id.nav_view);
        int[] items = {R.id.newHome, R.id.articleRead, R.id.communityFragment, R.id.dietListFragment, R.id.favorite2};
        Class<?>[] targets = {MainActivity.class, MainActivity.class, CommunityActivity.class, DietListActivity.class, FavoriteActivity.class};
        String[] links = {"videohome", "articlehome", null, null, null};
        // getNextStartedActivity consumes the recorded starts in order, so each pass reads the
        // intent of its own item. Both home items open MainActivity and differ only in the link
        // extra.
        for (int i = 0; i < items.length; i++) {
            nav.setSelectedItemId(items[i]);
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
            assertEquals(links[i], started.getStringExtra("link"));
        }
        tap(a, R.id.settingsLayout);
        assertEquals(PomodoroSettings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // without the course language the Courses item is not shown
        app.getSharedPreferences(app.getPackageName(), 0).edit().remove("courseLangs").apply();
        PomodoroActivity b = Robolectric.buildActivity(PomodoroActivity.class).setup().get();
        assertNull(((BottomNavigationView) b.findViewById(R.id.nav_view)).getMenu().findItem(R.id.dietListFragment));
        assertNotNull(((BottomNavigationView) b.findViewById(R.id.nav_view)).getMenu().findItem(R.id.articleRead));
    }

    @Test
    public void themeColourStylesEveryNamedView() {
        // The colour is stored before the activity is built, so the icons, background and text
        // colours are all expected to come from the red resources.
        prefs.edit().putString("themeColor", "red").apply();
        ActivityController<PomodoroActivity> c = Robolectric.buildActivity(PomodoroActivity.class).setup();
        PomodoroActivity a = c.get();
        assertEquals(R.drawable.play_red, drawableOf(a.findViewById(R.id.playButton)));
        assertEquals(R.drawable.settings_red, drawableOf(a.findViewById(R.id.settings)));
        assertEquals(R.drawable.sound_off_red, drawableOf(a.findViewById(R.id.soundOnAndOff)));
        assertEquals(R.drawable.page_background_red, shadowOf(a.findViewById(R.id.bgEllipse).getBackground()).getCreatedFromResId());
        assertEquals(a.getColor(R.color.head_text_red), ((TextView) a.findViewById(R.id.nameTextView)).getCurrentTextColor());
        assertEquals(a.getColor(R.color.chronometer_red), ((TextView) a.findViewById(R.id.timerTextView)).getCurrentTextColor());

        // a theme picked in settings shows on return; dark keeps the sound icon as it was
        prefs.edit().putString("themeColor", "dark").apply();
        // No new activity is built; the pause and resume cycle alone is expected to pick up the
        // theme stored in the meantime.
        c.pause().resume();
        assertEquals(R.drawable.play_dark, drawableOf(a.findViewById(R.id.playButton)));
        assertEquals(R.drawable.sound_off_red, drawableOf(a.findViewById(R.id.soundOnAndOff)));
        assertEquals(a.getColor(R.color.date_text_dark), ((TextView) a.findViewById(R.id.dateTextView)).getCurrentTextColor());
    }
}
