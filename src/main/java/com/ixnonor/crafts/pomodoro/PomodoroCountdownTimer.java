/*
 * Drives a running session. Each tick refreshes the screen through PomodoroTickUpdater and stores
 * the seconds left as currentTime. Finishing rings the bell, resets the activity's controls, stops
 * the service and may chain into the next session, all by working directly on the activity's
 * fields and prefs.
 */
package com.ixnonor.crafts.pomodoro;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import focus.pomodoro.timer.technique.R;

class PomodoroCountdownTimer extends CountDownTimer {
    final PomodoroActivity activity;
    /**
     * One-element counter shared with PomodoroTickUpdater; it counts down on its own,
     * independently of millisUntilFinished.
     */
    final int[] remainingHolder;

    PomodoroCountdownTimer(PomodoroActivity activity, long millisInFuture, long countDownInterval, int[] remainingHolder) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.remainingHolder = remainingHolder;
    }

    @Override
    public void onFinish() {
        Log.d("timerval", "on finish ");
        try {
            if (activity.bellPlayer != null) {
                activity.bellPlayer.release();
            }
            activity.bellPlayer = MediaPlayer.create(activity, R.raw.bellsound);
            activity.bellPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            activity.playButton.setVisibility(View.VISIBLE);
            activity.pauseButton.setVisibility(View.GONE);
            activity.resetTextView.setVisibility(View.GONE);
            activity.timerTextView.setVisibility(View.GONE);
            activity.currentModeTextView.setVisibility(View.GONE);
            activity.prefs.edit().putBoolean("PlayMode", false).apply();
            activity.progressBarOne.setProgress(0);
            activity.progressBarTwo.setProgress(0);
            activity.remainingMillis = 0;
            remainingHolder[0] = 0;
            activity.stopTimerService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the auto-start flag of the mode that just finished decides whether startNextSession
        // runs. Otherwise the mode stays as it is, and currentTime keeps its last ticked value.
        if (activity.prefs.getInt("currentMode", 0) == 0) {
            if (activity.prefs.getBoolean("autoStartPomodoro", true)) {
                Log.d("autostartoff", "auto pomodoro");
                activity.startNextSession();
            }
        } else if (activity.prefs.getBoolean("autoStartBreak", true)) {
            Log.d("autostartoff", "auto break");
            activity.startNextSession();
        }
        Log.d("autostartoff", "on top currentMode: " + activity.prefs.getInt("currentMode", 0));
        Log.d("autostartoff", "on top autoStartPomodoro: " + activity.prefs.getBoolean("autoStartPomodoro", true));
        Log.d("autostartoff", "on top autoStartBreak: " + activity.prefs.getBoolean("autoStartBreak", true));
        Log.d("autostartoff", "on top PlayMode: " + activity.prefs.getBoolean("PlayMode", true));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            activity.runOnUiThread(new PomodoroTickUpdater(this));
            // When this runs on the UI thread, runOnUiThread runs the updater at once, so the
            // display shows the value before this 1000 ms step. For example, 1,500,000 shows 25:00
            // and then 1499 is stored.
            remainingHolder[0] = remainingHolder[0] - 1000;
            activity.prefs.edit().putInt("currentTime", remainingHolder[0] / 1000).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
