package com.ixnonor.crafts.exercise_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.exercise_activity.ExerciseActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import exercise_model.Exercise;
import focus.pomodoro.timer.technique.R;
import webview.HomeWebViewClient;

/** The workouts page's packs, a pack's screen and its start (free and premium). */
@RunWith(RobolectricTestRunner.class)
public class WorkoutPackTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Follows the n-th day link of the workouts page as the home pages' client does. */
    private Intent follow(int n) throws Exception {
        // A relative path resolves against the working directory, so this read only finds the
        // asset when tests run from the module root.
        String page = new String(Files.readAllBytes(Paths.get("src/main/assets/workouts/index.html")), "UTF-8");
        Matcher link = Pattern.compile("href=\"(app://workout[^\"]*)\"").matcher(page);
        // Finds n + 1 matches so group(1) holds the zero-based n-th link; the assert fails if the
        // page has fewer links.
        for (int i = 0; i <= n; i++) {
            assertTrue(link.find());
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // "&amp;" is how "&" appears inside an HTML attribute, so it is unescaped before the URL
        // reaches the client.
        new HomeWebViewClient(home, home, null).shouldOverrideUrlLoading(null, link.group(1).replace("&amp;", "&"));
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // only suits visible rows.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aDayLinkOpensItsPackWhoseStartResetsTheSessionAndOpensTheWorkout() throws Exception {
        // The second link: the first pack, day 2.
        Intent open = follow(1);
        Activity activity = Robolectric.buildActivity(ExerciseListActivity.class, open).setup().get();
        // Lets posted work, such as laying out the list, run before rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Walking for beginners", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle());
        RecyclerView rows = activity.findViewById(R.id.exercisesRecyclerView);
        // Four exercises, the repeat row, padding up to seven.
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals("Warm-up", text(rows, 0, R.id.titleTextView));
        assertEquals("2 min", text(rows, 0, R.id.durationTextView));
        assertEquals("Walk slowly and swing your arms.", text(rows, 0, R.id.descriptionTextView));
        assertEquals("5 min", text(rows, 1, R.id.durationTextView));
        // Row 4 follows the four exercises and shows the repeat count, the value later sent as
        // "loop".
        assertEquals("Repeat the pack", text(rows, 4, R.id.titleTextView));
        assertEquals("1 time", text(rows, 4, R.id.durationTextView));
        // A padding row's holder, reused for an exercise, shows again.
        ExerciseListAdapter adapter = (ExerciseListAdapter) rows.getAdapter();
        // The same holder is bound to padding row 6 and then to exercise 0. The exercise must come
        // back visible, whatever binding the padding row did to the view.
        ExerciseViewHolder reused = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(reused, 6);
        adapter.bindViewHolder(reused, 0);
        assertEquals(View.VISIBLE, reused.itemView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.premiumStart).getVisibility());

        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Non-zero session values make the reset done by start observable.
        prefs.edit().putInt("currentExercisePosition", 3).putInt("currentDuration", 40)
                .putLong("totalWorkoutTime", 900L).putFloat("metValueSum", 55f).apply();
        activity.findViewById(R.id.startButton).performClick();

        // Day 2 comes from the followed link.
        assertEquals(2, prefs.getInt("dateClicked", 0));
        assertEquals(0, prefs.getInt("currentExercisePosition", -1));
        assertEquals(0, prefs.getInt("currentDuration", -1));
        assertEquals(0L, prefs.getLong("totalWorkoutTime", -1));
        assertEquals(0f, prefs.getFloat("metValueSum", -1), 0f);
        Intent workout = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), workout.getComponent().getClassName());
        assertEquals("Walking for beginners", workout.getStringExtra("pack_name"));
        assertEquals(1, workout.getIntExtra("loop", 0));
        // Durations travel in seconds: Cool-down's 120.
        List<Exercise> exercises = Exercise.Companion.fromJson(workout.getStringExtra("exercises"));
        assertEquals(4, exercises.size());
        assertEquals("Cool-down", exercises.get(3).getName());
        assertEquals(120L, exercises.get(3).getDuration());
        assertEquals("Slow down to an easy stroll.", exercises.get(3).getDescription());
    }

    @Test
    public void aPremiumPackOpensThePaywallAndTheMusicButtonAsksForAMusicApp() throws Exception {
        // The fifteenth link: the third pack (premium), day 1.
        Intent open = follow(14);
        Activity activity = Robolectric.buildActivity(ExerciseListActivity.class, open).setup().get();
        assertEquals("Home strength", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle());
        // For a premium pack, start is gone and premiumStart shows in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.startButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premiumStart).getVisibility());

        activity.findViewById(R.id.premiumStart).performClick();
        Intent paywall = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("fromCardView", paywall.getStringExtra("fromCardView"));
        // The paywall path records no day.
        assertFalse(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).contains("dateClicked"));

        activity.findViewById(R.id.musicButton).performClick();
        Intent music = shadowOf(activity).getNextStartedActivity();
        // The music button asks for a music app through a selector carrying CATEGORY_APP_MUSIC
        // rather than naming one.
        assertTrue(music.getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));
    }
}
