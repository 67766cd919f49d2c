/*
 * Shows the shared remaining-milliseconds counter as minutes:seconds on both timer texts and moves
 * both progress rings to it. Seconds below 10 get a leading zero, so 65,000 ms shows 1:05.
 */
package com.ixnonor.crafts.pomodoro;

class PomodoroTickUpdater implements Runnable {
    final PomodoroCountdownTimer timer;

    PomodoroTickUpdater(PomodoroCountdownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.activity.progressBarOne.setProgress(timer.remainingHolder[0]);
        timer.activity.progressBarTwo.setProgress(timer.remainingHolder[0]);
        int remaining = timer.remainingHolder[0];
        // Minutes aren't capped at 59, so 3,600,000 ms shows 60:00.
        long minutes = remaining / 1000 / 60;
        int seconds = remaining / 1000 % 60;
        if (seconds < 10) {
            timer.activity.timerTextView.setText(minutes + ":0" + seconds);
            timer.activity.blackTimerText.setText(minutes + ":0" + seconds);
        } else {
            timer.activity.timerTextView.setText(minutes + ":" + seconds);
            timer.activity.blackTimerText.setText(minutes + ":" + seconds);
        }
    }
}
