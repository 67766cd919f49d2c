/*
 * Runs one workout session from the intent's exercise list, packing round count and pack name.
 * Each exercise gets its own CountDownTimer from showCurrentExercise. The timer's onFinish moves
 * to the next position, wrapping into further rounds, and calls showCurrentExercise again, until
 * the last exercise of the last round ends the workout. Position, seconds left and the playing
 * flag live only in the shared prefs, so pausing, resuming and the list sheet all work from those
 * keys, while the round counter lives only in this instance.
 */
package com.ixnonor.crafts.exercise_activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

import exercise_model.Exercise;
import focus.pomodoro.timer.technique.R;

/**
 * Runs a workout: counts down each exercise of the "exercises" extra in turn, plays the list "loop"
 * times, and keeps the session keys (currentExercisePosition, currentDuration = seconds left,
 * totalWorkoutTime, metValueSum) in the package prefs, where ExerciseListSheet and
 * ExerciseFinishActivity read them. The notification of ForegroundService shows the exercise
 * running; at the end ExerciseFinishActivity opens with "pack_name".
 */
public class ExerciseActivity extends AppCompatActivity {

    CountDownTimer mainTimer;
    SharedPreferences prefs;
    List<Exercise> exercises;
    String packName;
    int rounds;
    int round = 1;
    TextView exerciseName, exerciseTimer, exerciseProgress;
    Button playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        exercises = Exercise.Companion.fromJson(getIntent().getStringExtra("exercises"));
        // A missing or zero loop extra still plays the list once.
        rounds = Math.max(1, getIntent().getIntExtra("loop", 0));
        packName = getIntent().getStringExtra("pack_name");
        // The notification's title.
        prefs.edit().putString("categoryName", packName).apply();
        setTitle(packName);

        exerciseName = findViewById(R.id.exerciseName);
        exerciseTimer = findViewById(R.id.exerciseTimer);
        exerciseProgress = findViewById(R.id.exerciseProgress);
        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("isPlaying", false)) {
                    // The last onTick already stored the seconds left, so pressing play again
                    // resumes from there rather than restarting the exercise.
                    mainTimer.cancel();
                    prefs.edit().putBoolean("isPlaying", false).apply();
                    playButton.setText("Play");
                } else {
                    showCurrentExercise();
                }
            }
        });
        findViewById(R.id.listButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExerciseListSheet(ExerciseActivity.this).show(getSupportFragmentManager(), "exerciseList");
            }
        });
        // Starts at once, from whatever position and seconds left the prefs hold.
        showCurrentExercise();
    }

    /**
     * Starts (or resumes) the exercise at currentExercisePosition with the currentDuration seconds
     * it has left; 0 left means it starts from its full duration.
     */
    public void showCurrentExercise() {
        final int position = prefs.getInt("currentExercisePosition", 0);
        final Exercise exercise = exercises.get(position);
        int secondsLeft = prefs.getInt("currentDuration", 0);
        // Zero means a fresh exercise: onFinish stores 0 before moving on, so the next exercise
        // gets its full duration.
        if (secondsLeft <= 0) {
            secondsLeft = (int) exercise.getDuration();
        }
        // Setting isPlaying here is what makes the next play-button press take the pause branch.
        prefs.edit().putInt("currentDuration", secondsLeft).putBoolean("isPlaying", true).apply();
        exerciseName.setText(exercise.getName());
        exerciseProgress.setText((position + 1) + "/" + exercises.size() + ", round " + round + "/" + rounds);
        playButton.setText("Pause");
        // Called for every exercise so the notification shows the current name.
        ContextCompat.startForegroundService(this,
                new Intent(this, ForegroundService.class).putExtra("walkingName", exercise.getName()));

        // The long multiplication keeps large durations from overflowing int milliseconds.
        mainTimer = new CountDownTimer(secondsLeft * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 4001 ms left shows 5, 1 ms shows 1, so the display
                // never reads 0 before onFinish.
                int left = (int) ((millisUntilFinished + 999) / 1000);
                prefs.edit().putInt("currentDuration", left).apply();
                exerciseTimer.setText(String.format("%d:%02d", left / 60, left % 60));
            }

            @Override
            public void onFinish() {
                exerciseTimer.setText("0:00");
                // Credits the exercise's full duration, even when it was resumed part way through.
                addToTotals(exercise, exercise.getDuration());
                int next = position + 1;
                // With 3 exercises and 2 rounds, finishing position 2 in round 1 gives next 3, so
                // the round becomes 2 and next becomes 0. The same step in round 2 ends the
                // workout.
                if (next == exercises.size()) {
                    if (round == rounds) {
                        finishWorkout();
                        return;
                    }
                    round++;
                    next = 0;
                }
                prefs.edit().putInt("currentExercisePosition", next).putInt("currentDuration", 0).apply();
                showCurrentExercise();
            }
        }.start();
    }

    /**
     * Adds the seconds done of an exercise to totalWorkoutTime, and their kcal to metValueSum with
     * the MET table and formula of BottomSheetAdapter.
     */
    void addToTotals(Exercise exercise, long seconds) {
        // A name missing from the table gives index -1 and falls back to the default MET.
        int index = Arrays.asList(BottomSheetAdapter.exerciseNames).indexOf(exercise.getName());
        float met = index >= 0 && index < BottomSheetAdapter.metValues.length
                ? BottomSheetAdapter.metValues[index] : BottomSheetAdapter.defaultMetValue;
        // For 3600 seconds this adds bodyMassFactor times MET divided by 24, and proportionally
        // less for shorter times.
        prefs.edit()
                .putFloat("metValueSum", prefs.getFloat("metValueSum", 0)
                        + BottomSheetAdapter.bodyMassFactor * met / 24 * seconds / 3600f)
                .putLong("totalWorkoutTime", prefs.getLong("totalWorkoutTime", 0) + seconds)
                .apply();
    }

    void finishWorkout() {
        // Clears the flag so a later screen does not treat the session as running.
        prefs.edit().putBoolean("isPlaying", false).apply();
        stopService(new Intent(this, ForegroundService.class));
        startActivity(new Intent(this, ExerciseFinishActivity.class).putExtra("pack_name", packName));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mainTimer != null) {
            mainTimer.cancel();
        }
        // Stops the notification so it does not outlive the screen, whether or not the workout
        // finished.
        stopService(new Intent(this, ForegroundService.class));
        super.onDestroy();
    }
}
