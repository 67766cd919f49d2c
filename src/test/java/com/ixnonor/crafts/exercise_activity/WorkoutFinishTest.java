/*
 * Exercises ExerciseFinishActivity, which on setup reads "dateClicked" and the "pack_name" extra.
 * It updates that pack's entry in the "finishedData" JSON array and ticks the days done in the
 * current week. It also shows totals derived from "totalWorkoutTime" and "metValueSum". finish
 * writes the day and builds the screen, so each check writes its preferences first and reads views
 * afterwards. Setup fakes media durations and clears FileProvider's cached roots, so sounds can
 * play and share URIs resolve in every test.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixnonor.crafts.activity.MainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import focus.pomodoro.timer.technique.R;

/** The finish screen: the day it records, the week's ticks, the totals, done and share. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutFinishTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    /**
     * One tick view per day of the week, in day order; ticked counts how many of them are visible,
     * from 0 to 7.
     */
    private static final int[] TICKS = {R.id.dayOneTick, R.id.dayTwoTick, R.id.dayThreeTick, R.id.dayFourTick,
            R.id.dayFiveTick, R.id.daySixTick, R.id.daySevenTick};

    @Before
    public void sounds() throws Exception {
        // Every data source is reported as a 500 ms clip with no preparation delay, so the
        // screen's MediaPlayer can prepare without a real file.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // FileProvider keeps the roots it read for the process, but each test has its own storage folders
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, hence setAccessible and get(null) with no instance.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private Activity finish(String pack, int day) {
        // The day must be stored before the build because the activity reads it during setup.
        prefs.edit().putInt("dateClicked", day).apply();
        Intent intent = new Intent(context, ExerciseFinishActivity.class).putExtra("pack_name", pack);
        return Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup().get();
    }

    private static int ticked(Activity activity) {
        int n = 0;
        for (int id : TICKS) {
            n += activity.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDayIsRecordedTheWeeksDaysTickedAndTheTotalsShown() throws Exception {
        // Two entries, one for another pack; 125 seconds of workout and a calorie sum of 12.5.
        prefs.edit().putString("finishedData", "[{\"finishCatName\":\"Other pack\",\"finishDay\":4},"
                + "{\"finishCatName\":\"Walking\",\"finishDay\":6}]")
                .putLong("totalWorkoutTime", 125L).putFloat("metValueSum", 12.5f).apply();
        // Day 7 for Walking replaces Walking's day-6 entry in place: the array keeps its length of
        // 2 and "Other pack" stays first.
        Activity activity = finish("Walking", 7);

        JSONArray days = new JSONArray(prefs.getString("finishedData", ""));
        assertEquals(2, days.length());
        assertEquals("Other pack", days.getJSONObject(0).getString("finishCatName"));
        assertEquals("Walking", days.getJSONObject(1).getString("finishCatName"));
        assertEquals(7, days.getJSONObject(1).getInt("finishDay"));
        // Day 7 closes week 1, so all seven ticks show and day seven's number text is hidden.
        assertEquals(7, ticked(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.daySevenText).getVisibility());
        assertEquals("Walking week 1", text(activity, R.id.textViewPack));
        // 125 s is at least a minute, so the total shows in whole minutes ("2", "Min Total"), and
        // the 12.5 sum shows as "13".
        assertEquals("2", text(activity, R.id.totalWorkoutTime));
        assertEquals("Min Total", text(activity, R.id.minTotal));
        assertEquals("13", text(activity, R.id.caloriesBurned));

        prefs.edit().putLong("totalWorkoutTime", 45L).apply();
        // Day 9 is the second day of week 2 (9 − 7 = 2), so only two ticks show and day three's
        // text is visible again. A 45 s total stays in seconds with "Sec Total".
        activity = finish("Walking", 9);
        assertEquals(2, ticked(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dayThreeText).getVisibility());
        assertEquals("Walking week 2", text(activity, R.id.textViewPack));
        assertEquals("45", text(activity, R.id.totalWorkoutTime));
        assertEquals("Sec Total", text(activity, R.id.minTotal));
    }

    @Test
    public void onlyThePacksOwnEntryIsReplacedANamelessVisitStoresNothingAndLeavingDropsTheClip() throws Exception {
        // The two names share a prefix: only the exact "Walking" entry may change, from day 2 to
        // day 3, with order kept and "Walking fast" untouched.
        prefs.edit().putString("finishedData", "[{\"finishCatName\":\"Walking fast\",\"finishDay\":2},"
                + "{\"finishCatName\":\"Walking\",\"finishDay\":2}]").apply();
        finish("Walking", 3);
        assertEquals("[{\"finishCatName\":\"Walking fast\",\"finishDay\":2},{\"finishCatName\":\"Walking\",\"finishDay\":3}]",
                prefs.getString("finishedData", ""));

        prefs.edit().remove("finishedData").apply();
        // Built with no pack_name extra, setup must leave finishedData unwritten.
        ActivityController<ExerciseFinishActivity> screen = Robolectric.buildActivity(ExerciseFinishActivity.class,
                new Intent(context, ExerciseFinishActivity.class)).setup();
        assertFalse(prefs.contains("finishedData"));

        // Left before the day-end clip's 6.3 s: it must not start on the stopped player.
        shadowOf(screen.get().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    }

    @Test
    public void doneGoesHomeAndShareSendsAPictureOfTheScreen() {
        Activity activity = finish("Walking", 1);
        // Runs work the screen posted during setup before the share button is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        // Share wraps an ACTION_SEND in a chooser. The picture is a content URI under the app's
        // FileProvider authority, and the message text ends with the package name.
        activity.findViewById(R.id.shareCardView).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(context.getPackageName() + ".my.package.name.provider", picture.getAuthority());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(context.getPackageName()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doneCardView).getVisibility());

        // Done opens MainActivity with fromNotification true and exactly CLEAR_TOP plus
        // SINGLE_TOP, so an existing MainActivity instance is reused instead of stacked.
        activity.findViewById(R.id.doneCardView).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("fromNotification", false));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
    }
}
