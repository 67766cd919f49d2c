/*
 * Exercises the timer's side screens under Robolectric: PomodoroSettings rows, switches, theme
 * choice and duration dialog, the music list in PomodoroMusicActivity with its MusicAdapter
 * previews, the ForegroundPomodoro notification and LanguageActivity. Each test seeds or reads
 * prefs.xml, where durations are kept in seconds while the screens show minutes, and some also
 * read the package-named file. Media players get fake lengths and a create listener that records
 * each player, so a test can check the final state of a preview it never holds directly.
 */
package com.ixnonor.crafts.pomodoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.pomodoro.MusicAdapter;
import focus.pomodoro.timer.technique.R;

/** The timer's settings, duration dialog, music list, notification and language screen. */
@RunWith(RobolectricTestRunner.class)
public class TimerSettingsTest {
    Context app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    /**
     * Typed to Activity rather than PomodoroSettings. It runs tasks already due after the click
     * without moving the virtual clock.
     */
    static void tap(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Relies on the row click showing its dialog synchronously, so the latest dialog recorded
     * right after the tap is that row's duration dialog.
     */
    static Dialog openDuration(PomodoroSettings s, int row) {
        tap(s, row);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsRowsSwitchesAndDurations() {
        PomodoroSettings s = Robolectric.buildActivity(PomodoroSettings.class).setup().get();
        assertEquals("25", text(s, R.id.pomodoroTimeText));
        assertEquals("5", text(s, R.id.shortTimeText));
        assertEquals("15", text(s, R.id.longTimeText));
        SwitchCompat breaks = s.findViewById(R.id.breakStartSwitch);
        SwitchCompat pomodoros = s.findViewById(R.id.pomodoroStartSwitch);
        SwitchCompat dark = s.findViewById(R.id.darkSwitch);
        // With nothing stored, both auto-start switches read as on and the dark switch as off.
        assertTrue(breaks.isChecked());
        assertTrue(pomodoros.isChecked());
        assertFalse(dark.isChecked());

        tap(s, R.id.breakStartSwitch);
        assertFalse(prefs.getBoolean("autoStartBreak", true));
        assertFalse(breaks.isChecked());
        tap(s, R.id.pomodoroStartSwitch);
        assertFalse(prefs.getBoolean("autoStartPomodoro", true));
        assertFalse(pomodoros.isChecked());

        // Green is chosen and then dark. A second dark tap goes back to green, so the colour
        // picked before dark is kept.
        tap(s, R.id.greenTheme);
        assertEquals("green", prefs.getString("themeColor", ""));
        tap(s, R.id.darkLayout);
        assertEquals("dark", prefs.getString("themeColor", ""));
        assertTrue(dark.isChecked());
        assertEquals(R.drawable.page_background_dark, shadowOf(s.findViewById(R.id.bgEllipse).getBackground()).getCreatedFromResId());
        tap(s, R.id.darkLayout);
        assertEquals("green", prefs.getString("themeColor", ""));
        assertFalse(dark.isChecked());
        assertEquals(R.drawable.page_background_green, shadowOf(s.findViewById(R.id.bgEllipse).getBackground()).getCreatedFromResId());

        Dialog d = openDuration(s, R.id.pomodoroTimerLayout);
        assertEquals("Pomodoro", ((TextView) d.findViewById(R.id.timerNameTextView)).getText().toString());
        // Plus, plus, minus from 25 gives 26 minutes, and the tick stores 26 × 60 = 1560 seconds,
        // closes the dialog and refreshes the row.
        d.findViewById(R.id.addButton).performClick();
        d.findViewById(R.id.addButton).performClick();
        d.findViewById(R.id.minusButton).performClick();
        assertEquals("26", ((TextView) d.findViewById(R.id.timerTextView)).getText().toString());
        d.findViewById(R.id.tickLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertEquals(1560, prefs.getInt("pomodoroTime", 0));
        assertEquals("26", text(s, R.id.pomodoroTimeText));

        Class<?>[] opens = {PomodoroMusicActivity.class, SettingsActivity.class, LanguageActivity.class};
        int[] rows = {R.id.musicLayout, R.id.settingsLayout, R.id.languageChooser};
        // Each row tap starts one activity, read in order from the recorded starts.
        for (int i = 0; i < rows.length; i++) {
            tap(s, rows[i]);
            assertEquals(opens[i].getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void durationStopsAtOneMinute() {
        // 120 seconds opens the dialog at 2 minutes; the first minus reaches 1 and the second
        // stays at 1, so 60 s is the floor.
        prefs.edit().putInt("shortBreakTime", 120).apply();
        PomodoroSettings s = Robolectric.buildActivity(PomodoroSettings.class).setup().get();
        Dialog d = openDuration(s, R.id.shorTimeLayout);
        d.findViewById(R.id.minusButton).performClick();
        d.findViewById(R.id.minusButton).performClick();
        // This is checked without a tick, because each minus click writes the new length straight
        // to the preferences.
        assertEquals(60, prefs.getInt("shortBreakTime", 0));
        assertEquals("1", ((TextView) d.findViewById(R.id.timerTextView)).getText().toString());
        // Dismissing rather than confirming still refreshes the row text to the stored 1 minute.
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(s, R.id.shortTimeText));
    }

    @Test
    public void musicListPreviewAndPick() {
        // the track list ships with the app and the app's start writes it
        assertTrue(prefs.getString("musicArray", "").contains("https://music.example/"));
        String preview = "https://music.example/tracks/rain.mp3";
        String picked = "https://music.example/tracks/forest.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(picked), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // players behave as on a device: a call in the wrong state puts them in the error state
        List<MediaPlayer> players = new ArrayList<>();
        // Every player the screen creates is appended in creation order, so players.get(0) is the
        // first preview and the last element is the newest.
        ShadowMediaPlayer.setCreateListener((p, sp) -> {
            sp.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(p);
        });
        PomodoroMusicActivity m = Robolectric.buildActivity(PomodoroMusicActivity.class).setup().get();
        RecyclerView list = m.findViewById(R.id.musicRecyclerView);
        // A measure and layout pass is needed before any view holder exists; the 2000-pixel height
        // leaves room for all four rows.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        assertEquals(4, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row0 = list.findViewHolderForAdapterPosition(0);
        assertEquals("Rain on the Window", ((TextView) row0.itemView.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("Focus Sounds", ((TextView) row0.itemView.findViewById(R.id.artistTextView)).getText().toString());

        // a second preview tapped while the first still prepares replaces it; only the second plays
        row0.itemView.findViewById(R.id.playLayout).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.playLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MusicAdapter adapter = (MusicAdapter) list.getAdapter();
        assertTrue(adapter.isPlaying());
        // END is the state a released player reaches, so the first preview was released, not just
        // stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.musicLayout).performClick();
        // The pick stores the address and shows its toast. The 1.5 virtual seconds let the pick's
        // delayed work run, after which the preview has stopped and the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(picked, prefs.getString("defaultMusicUrl", ""));
        assertEquals("Music added", ShadowToast.getTextOfLatestToast());
        assertFalse(adapter.isPlaying());
        assertTrue(m.isFinishing());

        // a preview still preparing when the user goes back never plays
        PomodoroMusicActivity m3 = Robolectric.buildActivity(PomodoroMusicActivity.class).setup().get();
        RecyclerView list3 = m3.findViewById(R.id.musicRecyclerView);
        list3.measure(0, 0);
        list3.layout(0, 0, 320, 2000);
        list3.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playLayout).performClick();
        m3.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The newest player belongs to this screen's preview and ends released because back was
        // pressed during preparation.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());

        // while the timer's music plays, a preview is refused
        prefs.edit().putBoolean("soundOn", true).apply();
        PomodoroMusicActivity m2 = Robolectric.buildActivity(PomodoroMusicActivity.class).setup().get();
        RecyclerView list2 = m2.findViewById(R.id.musicRecyclerView);
        list2.measure(0, 0);
        list2.layout(0, 0, 320, 2000);
        // Here soundOn true stands for the timer's music playing; the preview tap shows a toast
        // and starts nothing.
        list2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playLayout).performClick();
        assertEquals("Music already playing", ShadowToast.getTextOfLatestToast());
        assertFalse(((MusicAdapter) list2.getAdapter()).isPlaying());
    }

    @Test
    public void notificationShowsModeAndPause() {
        Intent intent = new Intent(app, ForegroundPomodoro.class).putExtra("walkingName", "short break");
        prefs.edit().putInt("currentMode", 1).apply();
        // create and then startCommand runs the service as a real start would. The test expects a
        // foreground notification with id 1101 on channel 102, whose tap opens the timer screen.
        ForegroundPomodoro service = Robolectric.buildService(ForegroundPomodoro.class, intent).create().startCommand(0, 1).get();
        assertEquals(1101, shadowOf(service).getLastForegroundNotificationId());
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("Short Break", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("102", n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PomodoroActivity.class.getName(), tap.getComponent().getClassName());

        prefs.edit().putInt("currentMode", 0).putBoolean("PauseClicked", true).apply();
        // The same intent still carries "short break", yet the title now reads Pomodoro, so the
        // title follows currentMode and the pause flag adds the suffix.
        service.onStartCommand(intent, 0, 2);
        Notification paused = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1101);
        assertEquals("Pomodoro - Paused", paused.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A single entry under 1101 shows the paused update replaced the first notification rather
        // than adding a second one.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void languagePickIsStoredAndApplied() {
        // The pick changes the process-wide default locale, so it is saved here and restored in
        // finally for the tests that run after this one.
        Locale before = Locale.getDefault();
        try {
            LanguageActivity l = Robolectric.buildActivity(LanguageActivity.class).setup().get();
            ListView list = l.findViewById(R.id.languageList);
            assertEquals(0, list.getCheckedItemPosition());
            // Clicks position 1 with id 1, while the list starts with position 0 checked.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            // The pick is written to both files: languageset in the package-named one and lang in
            // prefs.xml.
            assertEquals("es", app.getSharedPreferences(app.getPackageName(), 0).getString("languageset", ""));
            assertEquals("es", prefs.getString("lang", ""));
            assertTrue(l.isFinishing());

            // A timer screen built after the pick switches the default locale to Spanish and
            // leaves the articleRead item out of its menu.
            PomodoroActivity p = Robolectric.buildActivity(PomodoroActivity.class).setup().get();
            assertEquals("es", Locale.getDefault().getLanguage());
            assertNull(((BottomNavigationView) p.findViewById(R.id.nav_view)).getMenu().findItem(R.id.articleRead));
        } finally {
            Locale.setDefault(before);
        }
    }
}
