/*
 * Runs ExerciseActivity on a two-exercise plan (Warm-up 3 s, Squats 2 s) and advances the main
 * looper in whole seconds to follow its countdown. The activity keeps its session in shared
 * preferences: the position, seconds left, total seconds, calorie sum and a playing flag. It also
 * starts ForegroundService with the running exercise's name. start clears those keys as the pack
 * screen's start does, so every test begins at zero. kcal mirrors the adapter's formula so the
 * stored sum can be compared.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import focus.pomodoro.timer.technique.R;

/** The workout: its countdown, the totals it keeps, its rounds, its notification and the sheet's jump. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutSessionTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    /** ExerciseActivity as the pack screen's start opens it, after that start's reset of the session keys. */
    private ExerciseActivity start(int loop) {
        prefs.edit().putInt("currentExercisePosition", 0).putInt("currentDuration", 0)
                .putLong("totalWorkoutTime", 0).putFloat("metValueSum", 0).putBoolean("isPlaying", false).apply();
        // Exercise durations are in seconds, and loop sets how many rounds the plan runs.
        Intent intent = new Intent(context, ExerciseActivity.class)
                .putExtra("exercises", "[{\"name\":\"Warm-up\",\"duration\":3},{\"name\":\"Squats\",\"duration\":2}]")
                .putExtra("loop", loop).putExtra("pack_name", "Test pack").putExtra("exerciseStart", true);
        return Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
    }

    private static void seconds(long s) {
        // Moves the looper clock forward, running every callback that falls due within s seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(s * 1000));
    }

    /** kcal of s seconds at the given MET, as BottomSheetAdapter counts them. */
    private static float kcal(float met, long s) {
        // Example: MET 2.3 over 3 s gives 1493 × 2.3 / 24 × 3 / 3600 ≈ 0.1192.
        return 1493f * met / 24 * s / 3600f;
    }

    @Test
    public void eachExerciseCountsDownTheRoundsRepeatAndTheEndOpensTheFinishScreen() throws Exception {
        // Two rounds of 3 s + 2 s make 10 s of workout in all.
        ExerciseActivity activity = start(2);
        TextView name = activity.findViewById(R.id.exerciseName);
        TextView timer = activity.findViewById(R.id.exerciseTimer);
        assertEquals("Warm-up", name.getText().toString());
        assertEquals("0:03", timer.getText().toString());
        assertEquals("Test pack", prefs.getString("categoryName", ""));
        assertTrue(prefs.getBoolean("isPlaying", false));

        // The notification: the pack's name over the running exercise.
        Intent service = shadowOf(context).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
        assertEquals("Warm-up", service.getStringExtra("walkingName"));
        // The started intent is only recorded, so the service is built and started here to read
        // the foreground notification it posts.
        ForegroundService running = Robolectric.buildService(ForegroundService.class, service).create().startCommand(0, 1).get();
        Notification notification = shadowOf(running).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Test pack", shadowOf(notification).getContentTitle());
        assertEquals("Warm-up", shadowOf(notification).getContentText());

        // One second into Warm-up's three leaves 2, shown as "0:02".
        seconds(1);
        assertEquals(2, prefs.getInt("currentDuration", 0));
        assertEquals("0:02", timer.getText().toString());

        // At 3 s Warm-up ends: position 1, Squats with 2 s left, 3 s total and 3 s of calories at
        // MET 2.3. A fresh service start names Squats.
        seconds(2);
        assertEquals("Squats", name.getText().toString());
        assertEquals(1, prefs.getInt("currentExercisePosition", 0));
        assertEquals(2, prefs.getInt("currentDuration", 0));
        assertEquals(3L, prefs.getLong("totalWorkoutTime", 0));
        assertEquals(kcal(2.3f, 3), prefs.getFloat("metValueSum", 0), 1e-4f);
        assertEquals("Squats", shadowOf(context).getNextStartedService().getStringExtra("walkingName"));

        // The second round starts over at the first exercise.
        seconds(2);
        assertEquals("Warm-up", name.getText().toString());
        assertEquals(0, prefs.getInt("currentExercisePosition", -1));
        assertEquals(5L, prefs.getLong("totalWorkoutTime", 0));
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        // Round two ends at 10 s, with the calorie sum doubled for each exercise. Only then is the
        // finish screen opened with the pack name. The activity finishes, isPlaying is cleared and
        // the service is stopped.
        seconds(5);
        assertEquals(10L, prefs.getLong("totalWorkoutTime", 0));
        assertEquals(2 * kcal(2.3f, 3) + 2 * kcal(5f, 2), prefs.getFloat("metValueSum", 0), 1e-4f);
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("Test pack", finish.getStringExtra("pack_name"));
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean("isPlaying", true));
        Intent stopped = shadowOf(context).getNextStoppedService();
        assertEquals(ForegroundService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void pauseKeepsTheSecondsLeftAndASheetRowJumpsThereCountingOnlyTheTimeDone() throws Exception {
        // One round. After 1 s (2 left) the play button pauses; 5 paused seconds change nothing.
        // Resuming and waiting 1 s leaves 1.
        ExerciseActivity activity = start(1);
        seconds(1);
        activity.findViewById(R.id.playButton).performClick();
        seconds(5);
        assertFalse(prefs.getBoolean("isPlaying", true));
        assertEquals(2, prefs.getInt("currentDuration", 0));
        assertEquals("Warm-up", ((TextView) activity.findViewById(R.id.exerciseName)).getText().toString());
        activity.findViewById(R.id.playButton).performClick();
        seconds(1);
        assertEquals(1, prefs.getInt("currentDuration", 0));

        // The list button opens ExerciseListSheet under the tag "exerciseList". The running row
        // uses card_background_color and the other row white.
        activity.findViewById(R.id.listButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExerciseListSheet sheet = (ExerciseListSheet) activity.getSupportFragmentManager().findFragmentByTag("exerciseList");
        RecyclerView rows = sheet.getView().findViewById(R.id.itemsRecyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        CardView running = (CardView) rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(context.getColor(R.color.card_background_color), running.getCardBackgroundColor().getDefaultColor());
        assertEquals(context.getColor(R.color.white),
                ((CardView) rows.findViewHolderForAdapterPosition(1).itemView).getCardBackgroundColor().getDefaultColor());

        // Tapping row 1 jumps to Squats and counts only the time done: 3 − 1 = 2 s and calories
        // for 2 s at MET 2.3. The sheet is closed afterwards.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two of Warm-up's three seconds were done.
        assertEquals(2L, prefs.getLong("totalWorkoutTime", 0));
        assertEquals(kcal(2.3f, 2), prefs.getFloat("metValueSum", 0), 1e-4f);
        assertEquals(1, prefs.getInt("currentExercisePosition", 0));
        assertEquals("Squats", ((TextView) activity.findViewById(R.id.exerciseName)).getText().toString());
        assertFalse(sheet.isAdded() && sheet.getDialog().isShowing());

        // Squats' 2 s bring the total to 4, and with one round the finish screen opens.
        seconds(2);
        assertEquals(4L, prefs.getLong("totalWorkoutTime", 0));
        assertEquals(ExerciseFinishActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
