/*
 * Runs the pomodoro screen: a countdown that moves between focus sessions and short and long
 * breaks, with optional looping background music, a bell at the end and a foreground service kept
 * in step with the timer. Nearly all session state lives in the SharedPreferences file prefs.xml:
 * currentMode 0, 1 or 2, currentTime and totalTime in seconds, PlayMode, PauseClicked,
 * pomodoroCount and soundOn. The click handlers, switchMode, startNextSession, onResume and
 * PomodoroCountdownTimer therefore read and write the same keys rather than passing values to each
 * other. A play tap calls startTimer, whose timer updates the views each second and, on finishing,
 * may chain into startNextSession. onDestroy wipes the session keys and sets resetValues, so the
 * next onCreate starts again from a pomodoro.
 */
package com.ixnonor.crafts.pomodoro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.diet_list.DietListActivity;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import eventlog.EventLogger;
import focus.pomodoro.timer.technique.R;

/**
 * Implements OnPreparedListener so every music player it builds with prepareAsync calls back into
 * onPrepared, which starts playback only when soundOn is set. The fields are package-private
 * because PomodoroCountdownTimer and PomodoroTickUpdater reach into them directly to update views,
 * prefs and bellPlayer.
 */
public class PomodoroActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener {
    /**
     * The two rings always get the same max and the same progress. Progress is the remaining
     * milliseconds, so each ring empties as the session runs.
     */
    ProgressBar progressBarOne;
    ProgressBar progressBarTwo;
    Chronometer chronometer;
    TextView resetTextView;
    TextView timerTextView;
    TextView modeTextView;
    TextView modeTimeTextView;
    TextView nameTextView;
    TextView currentModeTextView;
    /**
     * Countdown text on the full-screen black overlay, kept in step with timerTextView by
     * PomodoroTickUpdater.
     */
    TextView blackTimerText;
    /**
     * A single tap target for both play and pause; its handler toggles on the PlayMode pref, not
     * on which icon is visible.
     */
    RelativeLayout playPauseLayout;
    RelativeLayout pageBackground;
    /**
     * Black overlay, shown by tapping the ellipse while a countdown runs and hidden by tapping the
     * overlay itself.
     */
    RelativeLayout blackLayout;
    /**
     * The running countdown, null until the first start. startTimer replaces it, while pausing and
     * onDestroy cancel it.
     */
    public CountDownTimer countDownTimer;
    /**
     * Bound in onCreate to preps.xml's actual name, prefs.xml, which holds both the user settings
     * (durations, themeColor, auto-start flags, defaultMusicUrl) and the live session keys.
     */
    SharedPreferences prefs;
    ImageView pauseButton;
    ImageView settingsButton;
    ImageView soundButton;
    /**
     * Themed background shape that also serves as the tap target for showing the black overlay.
     */
    View bgEllipse;
    LinearLayout modeChangeLayout;
    RelativeLayout settingsLayout;
    RelativeLayout soundLayout;
    TextView dateTextView;
    TextView currentModeBlack;
    /**
     * Created by PomodoroCountdownTimer.onFinish for the end-of-session bell, with the previous
     * player released first; onDestroy releases the last one.
     */
    MediaPlayer bellPlayer;
    /**
     * Background music streamed from defaultMusicUrl. onCreate, toggleSound and the play handler
     * each build a fresh player and prepare it asynchronously.
     */
    MediaPlayer musicPlayer;
    BottomNavigationView navView;
    /**
     * Session length in milliseconds, derived from stored seconds times 1000, so the default 1500
     * s gives 1,500,000. It is set to 0 when a session ends, is reset, or waits without
     * auto-start.
     */
    int remainingMillis = 0;
    /**
     * Starts as null so onResume can tell whether onCreate bound the views before it calls
     * applyTheme.
     */
    ImageView playButton = null;
    Thread thread = null;

    /**
     * Switches the app's resources to the given locale when the current configuration locale is
     * in another language. It also changes Locale.getDefault(), which the date label uses. It must
     * run before setContentView so inflated layouts get the new strings. Any failure is logged and
     * the locale is left unchanged.
     */
    public static void setAppLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale currentLocale = getLocale(configuration);
            // Both the full locale and the language must differ. For example, a configuration in
            // en_GB asked to switch to en_US is kept as it is, because the languages match.
            if (currentLocale != null && !currentLocale.equals(locale)
                    && !currentLocale.getLanguage().equals(locale.getLanguage())) {
                Locale.setDefault(locale);
                // A copy is edited so the Configuration held by the resources is not mutated in
                // place.
                Configuration newConfiguration = new Configuration(configuration);
                newConfiguration.setLocale(locale);
                resources.updateConfiguration(newConfiguration, resources.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the primary locale: the first entry of the locale list on API 24 and above, and the
     * single legacy locale field below that. Returns null on any exception, and setAppLocale then
     * changes nothing.
     */
    private static Locale getLocale(Configuration configuration) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return configuration.getLocales().get(0);
            }
            return configuration.locale;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Flips the soundOn flag and the music along with it. Turning sound off stops and releases the
     * player only if it is playing. Turning sound on writes soundOn true before building a looping
     * player for defaultMusicUrl and calling prepareAsync, so onPrepared sees the flag and starts
     * playback. With an empty URL only the flag changes. applyTheme runs last to swap the sound
     * icon to match the new state.
     */
    public void toggleSound() {
        try {
            if (this.prefs.getBoolean("soundOn", false)) {
                this.prefs.edit().putBoolean("soundOn", false).apply();
                try {
                    if (this.musicPlayer != null && this.musicPlayer.isPlaying()) {
                        this.musicPlayer.stop();
                        this.musicPlayer.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.prefs.edit().putBoolean("soundOn", true).apply();
                try {
                    if (!this.prefs.getString("defaultMusicUrl", "").equals("")) {
                        if (this.musicPlayer != null) {
                            // The previous player is released before the field is overwritten, so
                            // its native resources are freed.
                            this.musicPlayer.release();
                        }
                        this.musicPlayer = new MediaPlayer();
                        this.musicPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build());
                        this.musicPlayer.setDataSource(this.prefs.getString("defaultMusicUrl", ""));
                        this.musicPlayer.setOnPreparedListener(this);
                        this.musicPlayer.prepareAsync();
                        this.musicPlayer.setLooping(true);
                    }
                } catch (Exception e) {
                    Log.d("faewff", "error: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            applyTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks exerciseService true and starts ForegroundPomodoro through ContextCompat, which uses
     * startForegroundService on API 26 and later and startService below that. The walkingName
     * extra carries the same string on every call, whatever the current mode. Failures are logged
     * and swallowed, so the countdown keeps running even if the service fails to start.
     */
    public void startTimerService() {
        Log.d("gawgggh", "service start");
        try {
            this.prefs.edit().putBoolean("exerciseService", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent(this, ForegroundPomodoro.class);

            String currentPomodoro = "short break";

            intent.putExtra("walkingName", currentPomodoro);

            ContextCompat.startForegroundService(this, intent);
        } catch (Exception e) {
            Log.d("gawgggh", "service error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Clears exerciseService and stops ForegroundPomodoro. The pause path calls this immediately
     * before startTimerService, so there the service is restarted rather than ended.
     */
    public void stopTimerService() {
        try {
            this.prefs.edit().putBoolean("exerciseService", false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopService(new Intent(this, ForegroundPomodoro.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolors the buttons, texts, background ellipse and both progress rings for the stored
     * themeColor, which defaults to blue. Seven values are recognised; any other value leaves the
     * views as they were. Each color branch picks the sound-on or sound-off icon from soundOn,
     * which is why toggleSound and the play handler call this after changing the flag. The dark
     * branch leaves the sound icon untouched. An exception, such as one from an unbound view, is
     * logged and stops the update partway through.
     */
    public void applyTheme() {
        try {
            if (this.prefs.getString("themeColor", "blue").equals("blue")) {
                this.playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.play_blue, null));
                this.pauseButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pause_blue, null));
                this.settingsButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.settings_blue, null));
                if (this.prefs.getBoolean("soundOn", false)) {
                    this.soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_blue, null));
                } else {
                    this.soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_off_blue, null));
                }
                this.bgEllipse.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.page_background_blue, null));
                this.nameTextView.setTextColor(getResources().getColor(R.color.head_text_blue, null));
                this.dateTextView.setTextColor(getResources().getColor(R.color.date_text_blue, null));
                this.currentModeTextView.setTextColor(getResources().getColor(R.color.chronometer_blue, null));
                this.timerTextView.setTextColor(getResources().getColor(R.color.chronometer_blue, null));
                this.modeTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_blue, null));
                this.resetTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_blue, null));
                this.progressBarTwo.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circular_progress_blue, null));
                this.progressBarOne.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.new_progress_blue, null));
                this.progressBarOne.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_blue, null));
                this.progressBarTwo.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_blue, null));
            } else if (this.prefs.getString("themeColor", "blue").equals("green")) {
                this.playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.play_green, null));
                this.pauseButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pause_green, null));
                this.settingsButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.settings_green, null));
                if (this.prefs.getBoolean("soundOn", false)) {
                    this.soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_green, null));
                } else {
                    this.soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_off_green, null));
                }
                this.bgEllipse.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.page_background_green, null));
                this.nameTextView.setTextColor(getResources().getColor(R.color.head_text_green, null));
                this.dateTextView.setTextColor(getResources().getColor(R.color.date_text_green, null));
                this.currentModeTextView.setTextColor(getResources().getColor(R.color.chronometer_green, null));
                this.timerTextView.setTextColor(getResources().getColor(R.color.chronometer_green, null));
                this.modeTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_green, null));
                this.resetTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_green, null));
                this.progressBarTwo.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circular_progress_green, null));
                this.progressBarOne.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.new_progress_green, null));
                this.progressBarOne.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_green, null));
                this.progressBarTwo.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_green, null));
            } else if (this.prefs.getString("themeColor", "blue").equals("red")) {
                this.playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.play_red, null));
                this.pauseButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pause_red, null));
                this.settingsButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.settings_red, null));
                if (this.prefs.getBoolean("soundOn", false)) {
                    this.soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_red, null));
                } else {
                    this.soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_off_red, null));
                }
                this.bgEllipse.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.page_background_red, null));
                this.nameTextView.setTextColor(getResources().getColor(R.color.head_text_red, null));
                this.dateTextView.setTextColor(getResources().getColor(R.color.date_text_red, null));
                this.currentModeTextView.setTextColor(getResources().getColor(R.color.chronometer_red, null));
                this.timerTextView.setTextColor(getResources().getColor(R.color.chronometer_red, null));
                this.modeTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_red, null));
                this.resetTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_red, null));
                this.progressBarTwo.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circular_progress_red, null));
                this.progressBarOne.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.new_progress_red, null));
                this.progressBarOne.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_red, null));
                this.progressBarTwo.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_red, null));
            } else if (this.prefs.getString("themeColor", "blue").equals("yellow")) {
                this.playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.play_yellow, null));
                this.pauseButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pause_yellow, null));
                this.settingsButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.settings_yellow, null));
                if (this.prefs.getBoolean("soundOn", false)) {
                    this.soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_yellow, null));
                } else {
                    this.soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_off_yellow, null));
                }
                this.bgEllipse.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.page_background_yellow, null));
                this.nameTextView.setTextColor(getResources().getColor(R.color.head_text_yellow, null));
                this.dateTextView.setTextColor(getResources().getColor(R.color.date_text_yellow, null));
                this.currentModeTextView.setTextColor(getResources().getColor(R.color.chronometer_yellow, null));
                this.timerTextView.setTextColor(getResources().getColor(R.color.chronometer_yellow, null));
                this.modeTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_yellow, null));
                this.resetTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_yellow, null));
                this.progressBarTwo.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circular_progress_yellow, null));
                this.progressBarOne.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.new_progress_yellow, null));
                this.progressBarOne.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_yellow, null));
                this.progressBarTwo.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_yellow, null));
            } else if (this.prefs.getString("themeColor", "blue").equals("cyan")) {
                this.playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.play_cyan, null));
                this.pauseButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pause_cyan, null));
                this.settingsButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.settings_cyan, null));
                if (this.prefs.getBoolean("soundOn", false)) {
                    this.soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_cyan, null));
                } else {
                    this.soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_off_cyan, null));
                }
                this.bgEllipse.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.page_background_cyan, null));
                this.nameTextView.setTextColor(getResources().getColor(R.color.head_text_cyan, null));
                this.dateTextView.setTextColor(getResources().getColor(R.color.date_text_cyan, null));
                this.currentModeTextView.setTextColor(getResources().getColor(R.color.chronometer_cyan, null));
                this.timerTextView.setTextColor(getResources().getColor(R.color.chronometer_cyan, null));
                this.modeTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_cyan, null));
                this.resetTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_cyan, null));
                this.progressBarTwo.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circular_progress_cyan, null));
                this.progressBarOne.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.new_progress_cyan, null));
                this.progressBarOne.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_cyan, null));
                this.progressBarTwo.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_cyan, null));
            } else if (this.prefs.getString("themeColor", "blue").equals("violet")) {
                this.playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.play_violet, null));
                this.pauseButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pause_violet, null));
                this.settingsButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.settings_violet, null));
                if (this.prefs.getBoolean("soundOn", false)) {
                    this.soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_violet, null));
                } else {
                    this.soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_off_violet, null));
                }
                this.bgEllipse.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.page_background_violet, null));
                this.nameTextView.setTextColor(getResources().getColor(R.color.head_text_violet, null));
                this.dateTextView.setTextColor(getResources().getColor(R.color.date_text_violet, null));
                this.currentModeTextView.setTextColor(getResources().getColor(R.color.chronometer_violet, null));
                this.timerTextView.setTextColor(getResources().getColor(R.color.chronometer_violet, null));
                this.modeTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_violet, null));
                this.resetTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_violet, null));
                this.progressBarTwo.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circular_progress_violet, null));
                this.progressBarOne.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.new_progress_violet, null));
                this.progressBarOne.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_violet, null));
                this.progressBarTwo.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_violet, null));
            } else if (this.prefs.getString("themeColor", "blue").equals("dark")) {
                this.playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.play_dark, null));
                this.pauseButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pause_dark, null));
                this.settingsButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.settings_dark, null));
                this.bgEllipse.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.page_background_dark, null));
                this.nameTextView.setTextColor(getResources().getColor(R.color.head_text_dark, null));
                this.dateTextView.setTextColor(getResources().getColor(R.color.date_text_dark, null));
                this.currentModeTextView.setTextColor(getResources().getColor(R.color.chronometer_dark, null));
                this.timerTextView.setTextColor(getResources().getColor(R.color.chronometer_dark, null));
                this.modeTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_dark, null));
                this.resetTextView.setTextColor(getResources().getColor(R.color.bottom_item_text_dark, null));
                this.progressBarTwo.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circular_progress_dark, null));
                this.progressBarOne.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.new_progress_dark, null));
                this.progressBarOne.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_dark, null));
                this.progressBarTwo.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_shape_dark, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation instead of leaving at once. Yes finishes the activity, which leads to
     * onDestroy clearing the running session; No only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.sure_you_want_to_exit_current_session)).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                PomodoroActivity.this.finish();
            }
        }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Sets the locale before super.onCreate and setContentView so the inflated layout uses the
     * chosen language. It then binds the views, clears leftover session state, prepares music,
     * trims the bottom navigation and wires every click handler. The idle screen starts in
     * whatever mode currentMode holds, defaulting to pomodoro.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        try {
            // The language comes from the lang key of prefs.xml. The navigation and analytics code
            // below reads languageset from the package-named preferences file instead, and the two
            // are separate stores.
            String language = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getString("lang", "en");
            Locale locale = new Locale(language);
            // English skips the locale switch entirely.
            if (!language.equals("en")) {
                setAppLocale(this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(bundle);
        // Fullscreen hides the status bar, and keep-screen-on stops the display from sleeping
        // while this activity is visible, so a countdown stays in view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pomodoro);
        this.prefs = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        this.dateTextView = findViewById(R.id.dateTextView);
        this.navView = findViewById(R.id.nav_view);
        this.progressBarOne = findViewById(R.id.progressBarOne);
        this.progressBarTwo = findViewById(R.id.progressBarTwo);
        this.chronometer = findViewById(R.id.chronometer);
        this.resetTextView = findViewById(R.id.resetTextView);
        this.timerTextView = findViewById(R.id.timerTextView);
        this.playPauseLayout = findViewById(R.id.playPauseLayout);
        this.playButton = findViewById(R.id.playButton);
        this.pauseButton = findViewById(R.id.pauseButton);
        this.modeChangeLayout = findViewById(R.id.modeChangeLayout);
        this.modeTextView = findViewById(R.id.modeTextView);
        this.modeTimeTextView = findViewById(R.id.modeTimeTextView);
        this.settingsLayout = findViewById(R.id.settingsLayout);
        this.soundLayout = findViewById(R.id.soundLayout);
        this.nameTextView = findViewById(R.id.nameTextView);
        this.currentModeTextView = findViewById(R.id.currentModeTextView);
        this.blackTimerText = findViewById(R.id.blackTimerText);
        this.bgEllipse = findViewById(R.id.bgEllipse);
        this.settingsButton = findViewById(R.id.settings);
        this.soundButton = findViewById(R.id.soundOnAndOff);
        this.pageBackground = findViewById(R.id.pageBackground);
        this.currentModeBlack = findViewById(R.id.currentModeBlack);
        this.blackLayout = findViewById(R.id.blackLayout);
        // The heading is the localized pomodoro string, upper-cased with the default locale.
        this.nameTextView.setText(getResources().getString(R.string.pomodoro).toUpperCase());
        // Clear the session state left behind when the activity was last destroyed
        if (this.prefs.getBoolean("resetValues", false)) {
            // The flag is cleared first so this cleanup runs once per destroy. Removing soundOn
            // matters because a missing soundOn reads as off in toggleSound, applyTheme and
            // onPrepared, but as on in the play handler.
            this.prefs.edit().putBoolean("resetValues", false).apply();
            Log.d("wefawg", this.prefs.getInt("currentTime", 1234) + " on destroy top");
            this.prefs.edit().remove("soundOn").apply();
            this.prefs.edit().remove("currentMode").apply();
            this.prefs.edit().remove("currentTime").apply();
            this.prefs.edit().remove("totalTime").apply();
            this.prefs.edit().remove("PauseClicked").apply();
            this.prefs.edit().remove("PlayMode").apply();
            this.prefs.edit().remove("pomodoroCount").apply();
        }
        try {
            // A player is built here only when a music URL is configured. Afterwards soundOn is
            // written false, so onPrepared, which checks that flag, keeps the music silent until
            // the user turns sound on, and applyTheme shows the sound-off icon.
            if (!this.prefs.getString("defaultMusicUrl", "").equals("")) {
                this.musicPlayer = new MediaPlayer();
                // USAGE_MEDIA with CONTENT_TYPE_MUSIC routes the stream through the media volume.
                this.musicPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build());
                this.musicPlayer.setDataSource(this.prefs.getString("defaultMusicUrl", ""));
                this.musicPlayer.setOnPreparedListener(this);
                this.musicPlayer.prepareAsync();
                if (!this.musicPlayer.isPlaying() && this.prefs.getBoolean("soundOn", false)) {
                    this.musicPlayer.start();
                    this.musicPlayer.setLooping(true);
                }
                this.prefs.edit().putBoolean("soundOn", false).apply();
                applyTheme();
            }
        } catch (Exception e) {
            Log.d("faewff", "error: " + e.getMessage());
            e.printStackTrace();
        }
        try {
            EventLogger.newLogger(this).logEvent("Reached_Pomodoroactivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A pushed message's link, handed on by SplashScreen, goes to the home hub, which reads it.
            // The notification permission is asked once; Settings clears NotifyPermissionAsked when
            // notifications are turned on without it, so the next start asks again.
            if (getIntent().getStringExtra("link") != null) {
                startActivity(new Intent(this, MainActivity.class).putExtra("link", getIntent().getStringExtra("link")));
            }
            // The flag is written before the request, so the dialog is asked for only once even if
            // the user dismisses it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("NotifyPermissionAsked", false)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("NotifyPermissionAsked", true).apply();
                requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 33);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Outside English the article item is removed from the bottom navigation, so its
            // branch in the listener below can't be reached then.
            if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                this.navView.getMenu().removeItem(R.id.articleRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Keeps the courses item only when the stored courseLangs string contains the current
            // languageset as a substring. For example, courseLangs "en,es" with languageset "es"
            // keeps it. When courseLangs is missing, the empty default contains neither code, so
            // the item is removed.
            if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"))) {
                this.navView.getMenu().removeItem(R.id.dietListFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each tab logs a Firebase Analytics event tagged with languageset and opens another
        // screen on top of this one. The home and article tabs both go to MainActivity, with a
        // link extra naming the section. Returning false leaves the tapped item unselected, so the
        // bar's current selection does not change.
        this.navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.newHome) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", PomodoroActivity.this.getSharedPreferences(PomodoroActivity.this.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(PomodoroActivity.this).logEvent("VideoHomePomodoroOpen", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(PomodoroActivity.this, MainActivity.class);
                        intent.putExtra("link", "videohome");
                        PomodoroActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (menuItem.getItemId() == R.id.articleRead) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", PomodoroActivity.this.getSharedPreferences(PomodoroActivity.this.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(PomodoroActivity.this).logEvent("ArticlePomodoroOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(PomodoroActivity.this, MainActivity.class);
                        intent.putExtra("link", "articlehome");
                        PomodoroActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (menuItem.getItemId() == R.id.communityFragment) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", PomodoroActivity.this.getSharedPreferences(PomodoroActivity.this.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(PomodoroActivity.this).logEvent("CommunityPomodoroOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(PomodoroActivity.this, CommunityActivity.class);
                        PomodoroActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (menuItem.getItemId() == R.id.dietListFragment) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", PomodoroActivity.this.getSharedPreferences(PomodoroActivity.this.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(PomodoroActivity.this).logEvent("CoursesPomodoroOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(PomodoroActivity.this, DietListActivity.class);
                        PomodoroActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (menuItem.getItemId() == R.id.favorite2) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", PomodoroActivity.this.getSharedPreferences(PomodoroActivity.this.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(PomodoroActivity.this).logEvent("FavPomodoroOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(PomodoroActivity.this, FavoriteActivity.class);
                        PomodoroActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        try {
            // Formats today in the default locale, which setAppLocale may have replaced, as a
            // two-digit day, the full month name and a four-digit year.
            this.dateTextView.setText(new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Prefers totalTime, the length of a session in progress, and falls back to the configured
        // pomodoroTime. Both are seconds, so the default 1500 becomes a progress max of 1,500,000
        // ms.
        this.remainingMillis = this.prefs.getInt("totalTime", this.prefs.getInt("pomodoroTime", 1500)) * 1000;
        try {
            this.progressBarOne.setMax(this.remainingMillis);
            this.progressBarTwo.setMax(this.remainingMillis);
            this.progressBarOne.setProgress(0);
            this.progressBarTwo.setProgress(0);
            // The chronometer is only ever hidden by this code; the timer texts display the
            // countdown.
            this.chronometer.setVisibility(View.GONE);
            this.resetTextView.setVisibility(View.GONE);
            // The labels show whole minutes by integer division, so 1500 s shows "25 Min" and 90 s
            // would show "1 Min". A currentMode outside 0 to 2 leaves the layout's text unchanged.
            if (this.prefs.getInt("currentMode", 0) == 0) {
                this.modeTextView.setText(getResources().getString(R.string.pomodoro));
                this.modeTimeTextView.setText((this.prefs.getInt("pomodoroTime", 1500) / 60) + " Min");
            } else if (this.prefs.getInt("currentMode", 0) == 1) {
                this.modeTextView.setText(getResources().getString(R.string.short_break));
                this.modeTimeTextView.setText((this.prefs.getInt("shortBreakTime", 300) / 60) + " Min");
            } else if (this.prefs.getInt("currentMode", 0) == 2) {
                this.modeTextView.setText(getResources().getString(R.string.long_break));
                this.modeTimeTextView.setText((this.prefs.getInt("longBreakTime", 900) / 60) + " Min");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tapping the black overlay dismisses it and returns to the normal timer view.
        this.blackLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    PomodoroActivity.this.blackLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The overlay is shown only while a countdown runs. Tapping the ellipse when idle or
        // paused logs the event and does nothing else.
        this.bgEllipse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", PomodoroActivity.this.getSharedPreferences(PomodoroActivity.this.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(PomodoroActivity.this).logEvent("BlackLayoutUsed", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (PomodoroActivity.this.prefs.getBoolean("PlayMode", false)) {
                        PomodoroActivity.this.blackLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.settingsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", PomodoroActivity.this.getSharedPreferences(PomodoroActivity.this.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(PomodoroActivity.this).logEvent("PomodoroSettingsOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent intent = new Intent(PomodoroActivity.this, PomodoroSettings.class);
                    PomodoroActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.soundLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PomodoroActivity.this.toggleSound();
            }
        });
        // Toggles on PlayMode: true means a countdown is running, so a tap pauses it; false means
        // idle or paused, so a tap starts or resumes. Either way the settings entry and the bottom
        // navigation are hidden from the first tap, and only the reset handler shows them again.
        this.playPauseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("timerval", "PlayMode: " + PomodoroActivity.this.prefs.getBoolean("PlayMode", false));
                try {
                    PomodoroActivity.this.settingsLayout.setVisibility(View.GONE);
                    PomodoroActivity.this.navView.setVisibility(View.GONE);
                    // Pausing keeps no remaining time in memory, because every tick already wrote
                    // the seconds left to currentTime, which the resume branch reads. PauseClicked
                    // keeps onResume from resetting the paused screen.
                    if (PomodoroActivity.this.prefs.getBoolean("PlayMode", false)) {
                        try {
                            PomodoroActivity.this.playButton.setVisibility(View.VISIBLE);
                            PomodoroActivity.this.pauseButton.setVisibility(View.GONE);
                            PomodoroActivity.this.resetTextView.setVisibility(View.VISIBLE);
                            PomodoroActivity.this.prefs.edit().putBoolean("PlayMode", false).apply();
                            PomodoroActivity.this.prefs.edit().putBoolean("PauseClicked", true).apply();
                            if (PomodoroActivity.this.countDownTimer != null) {
                                PomodoroActivity.this.countDownTimer.cancel();
                            }
                            // The service is stopped and started again at once, so it is running
                            // again during the pause.
                            PomodoroActivity.this.stopTimerService();
                            PomodoroActivity.this.startTimerService();
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        try {
                            // Music is stopped only when it is actually playing. soundOn is then
                            // cleared and the icon updated, which lets the resume branch below
                            // rebuild the player.
                            if (PomodoroActivity.this.musicPlayer != null && PomodoroActivity.this.musicPlayer.isPlaying()) {
                                PomodoroActivity.this.musicPlayer.stop();
                                PomodoroActivity.this.musicPlayer.release();
                                PomodoroActivity.this.prefs.edit().putBoolean("soundOn", false).apply();
                                PomodoroActivity.this.applyTheme();
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        try {
                            // Music is rebuilt only when a URL is set and soundOn is stored as
                            // false. A missing soundOn key reads as true here, so no player is
                            // built in that case.
                            if (!PomodoroActivity.this.prefs.getString("defaultMusicUrl", "").equals("")
                                    && !PomodoroActivity.this.prefs.getBoolean("soundOn", true)) {
                                if (PomodoroActivity.this.musicPlayer != null) {
                                    PomodoroActivity.this.musicPlayer.release();
                                }
                                PomodoroActivity.this.musicPlayer = new MediaPlayer();
                                PomodoroActivity.this.musicPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build());
                                PomodoroActivity.this.musicPlayer.setDataSource(PomodoroActivity.this.prefs.getString("defaultMusicUrl", ""));
                                PomodoroActivity.this.musicPlayer.setOnPreparedListener(PomodoroActivity.this);
                                PomodoroActivity.this.musicPlayer.prepareAsync();
                                PomodoroActivity.this.musicPlayer.setLooping(true);
                                // soundOn is set true before preparation finishes, so onPrepared
                                // starts the player.
                                PomodoroActivity.this.prefs.edit().putBoolean("soundOn", true).apply();
                                PomodoroActivity.this.applyTheme();
                            }
                        } catch (Exception e) {
                            Log.d("faewff", "error: " + e.getMessage());
                            e.printStackTrace();
                        }
                        try {
                            // PauseClicked is cleared because the session is running again;
                            // PlayMode true now keeps onResume from refreshing the screen.
                            PomodoroActivity.this.prefs.edit().putBoolean("PauseClicked", false).apply();
                            PomodoroActivity.this.modeChangeLayout.setVisibility(View.GONE);
                            PomodoroActivity.this.playButton.setVisibility(View.GONE);
                            PomodoroActivity.this.pauseButton.setVisibility(View.VISIBLE);
                            PomodoroActivity.this.resetTextView.setVisibility(View.GONE);
                            PomodoroActivity.this.timerTextView.setVisibility(View.VISIBLE);
                            PomodoroActivity.this.currentModeTextView.setVisibility(View.VISIBLE);
                            // Both the main mode label and the overlay mode label show the mode
                            // about to run.
                            if (PomodoroActivity.this.prefs.getInt("currentMode", 0) == 0) {
                                PomodoroActivity.this.currentModeTextView.setText(PomodoroActivity.this.getResources().getString(R.string.pomodoro));
                                PomodoroActivity.this.currentModeBlack.setText(PomodoroActivity.this.getResources().getString(R.string.pomodoro));
                            } else if (PomodoroActivity.this.prefs.getInt("currentMode", 0) == 1) {
                                PomodoroActivity.this.currentModeTextView.setText(PomodoroActivity.this.getResources().getString(R.string.short_break));
                                PomodoroActivity.this.currentModeBlack.setText(PomodoroActivity.this.getResources().getString(R.string.short_break));
                            } else if (PomodoroActivity.this.prefs.getInt("currentMode", 0) == 2) {
                                PomodoroActivity.this.currentModeTextView.setText(PomodoroActivity.this.getResources().getString(R.string.long_break));
                                PomodoroActivity.this.currentModeBlack.setText(PomodoroActivity.this.getResources().getString(R.string.long_break));
                            }
                            PomodoroActivity.this.prefs.edit().putBoolean("PlayMode", true).apply();
                            // Resumes from currentTime, the seconds left as written on every tick,
                            // and falls back to pomodoroTime when no session is stored. For
                            // example, currentTime 754 resumes a 12:34 countdown as 754,000 ms.
                            PomodoroActivity.this.remainingMillis = PomodoroActivity.this.prefs.getInt("currentTime", PomodoroActivity.this.prefs.getInt("pomodoroTime", 1500)) * 1000;
                            // A stored value of 0 or below leaves nothing to resume. switchMode
                            // then moves to the next mode and stores its full length; for example,
                            // from pomodoro to a 300 s short break, so the reload gives 300,000
                            // ms.
                            if (PomodoroActivity.this.remainingMillis <= 0) {
                                PomodoroActivity.this.switchMode();
                                PomodoroActivity.this.remainingMillis = PomodoroActivity.this.prefs.getInt("currentTime", PomodoroActivity.this.prefs.getInt("pomodoroTime", 1500)) * 1000;
                            }
                            // The max comes from totalTime, the full session length, not from the
                            // remaining time. A resumed session's ring therefore continues from
                            // its partial position: 754,000 of 1,500,000 shows about half.
                            PomodoroActivity.this.progressBarOne.setMax(PomodoroActivity.this.prefs.getInt("totalTime", PomodoroActivity.this.prefs.getInt("pomodoroTime", 1500)) * 1000);
                            PomodoroActivity.this.progressBarTwo.setMax(PomodoroActivity.this.prefs.getInt("totalTime", PomodoroActivity.this.prefs.getInt("pomodoroTime", 1500)) * 1000);
                            // The countdown starts before the service, and both are skipped if
                            // anything above throws.
                            PomodoroActivity.this.startTimer(PomodoroActivity.this.remainingMillis);
                            PomodoroActivity.this.startTimerService();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The pause icon is hidden one second after starting, so during a run
                            // neither icon shows; the whole layout still receives taps to pause.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    PomodoroActivity.this.pauseButton.setVisibility(View.GONE);
                                }
                            }, 1000);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Returns to the idle screen. It restores the controls hidden during a session, stops the
        // service, and removes every session key, so the next start begins with a full pomodoro.
        this.resetTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("timerval", "reset clicked ");
                try {
                    PomodoroActivity.this.settingsLayout.setVisibility(View.VISIBLE);
                    PomodoroActivity.this.navView.setVisibility(View.VISIBLE);
                    PomodoroActivity.this.modeChangeLayout.setVisibility(View.VISIBLE);
                    PomodoroActivity.this.playButton.setVisibility(View.VISIBLE);
                    PomodoroActivity.this.pauseButton.setVisibility(View.GONE);
                    PomodoroActivity.this.resetTextView.setVisibility(View.GONE);
                    PomodoroActivity.this.timerTextView.setVisibility(View.GONE);
                    PomodoroActivity.this.currentModeTextView.setVisibility(View.GONE);
                    PomodoroActivity.this.stopTimerService();
                    PomodoroActivity.this.prefs.edit().putBoolean("PlayMode", false).apply();
                    PomodoroActivity.this.prefs.edit().putBoolean("PauseClicked", false).apply();
                    PomodoroActivity.this.progressBarOne.setProgress(0);
                    PomodoroActivity.this.progressBarTwo.setProgress(0);
                    PomodoroActivity.this.remainingMillis = 0;
                    // Removing pomodoroCount restarts the break cycle, so the long break again
                    // comes after the third pomodoro.
                    PomodoroActivity.this.prefs.edit().remove("currentMode").apply();
                    PomodoroActivity.this.prefs.edit().remove("currentTime").apply();
                    PomodoroActivity.this.prefs.edit().remove("totalTime").apply();
                    PomodoroActivity.this.prefs.edit().remove("PauseClicked").apply();
                    PomodoroActivity.this.prefs.edit().remove("PlayMode").apply();
                    PomodoroActivity.this.prefs.edit().remove("pomodoroCount").apply();
                    // With totalTime and currentMode just removed, this falls back to
                    // pomodoroTime, and the mode check below always takes the pomodoro branch.
                    PomodoroActivity.this.remainingMillis = PomodoroActivity.this.prefs.getInt("totalTime", PomodoroActivity.this.prefs.getInt("pomodoroTime", 1500)) * 1000;
                    if (PomodoroActivity.this.prefs.getInt("currentMode", 0) == 0) {
                        PomodoroActivity.this.modeTextView.setText(PomodoroActivity.this.getResources().getString(R.string.pomodoro));
                        PomodoroActivity.this.modeTimeTextView.setText((PomodoroActivity.this.prefs.getInt("pomodoroTime", 1500) / 60) + " Min");
                    } else if (PomodoroActivity.this.prefs.getInt("currentMode", 0) == 1) {
                        PomodoroActivity.this.modeTextView.setText(PomodoroActivity.this.getResources().getString(R.string.short_break));
                        PomodoroActivity.this.modeTimeTextView.setText((PomodoroActivity.this.prefs.getInt("shortBreakTime", 300) / 60) + " Min");
                    } else if (PomodoroActivity.this.prefs.getInt("currentMode", 0) == 2) {
                        PomodoroActivity.this.modeTextView.setText(PomodoroActivity.this.getResources().getString(R.string.long_break));
                        PomodoroActivity.this.modeTimeTextView.setText((PomodoroActivity.this.prefs.getInt("longBreakTime", 900) / 60) + " Min");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Modes can be switched only from the idle screen in practice, since the play handler and
        // startNextSession hide this layout and only the reset handler shows it again.
        this.modeChangeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PomodoroActivity.this.switchMode();
            }
        });
    }

    /**
     * Releases both media players, stops the service, cancels the countdown, then removes the
     * session keys and sets resetValues so onCreate repeats the cleanup on the next launch. The
     * countdown is cancelled before the keys are removed, so no late tick writes currentTime back
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        try {
            // Players are stopped when playing and released in any state.
            if (this.bellPlayer != null) {
                if (this.bellPlayer.isPlaying()) {
                    this.bellPlayer.stop();
                }
                this.bellPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.musicPlayer != null) {
                if (this.musicPlayer.isPlaying()) {
                    this.musicPlayer.stop();
                }
                this.musicPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // stopTimerService also clears exerciseService, so that flag doesn't stay true once
            // the screen is gone.
            stopTimerService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.prefs.edit().putBoolean("resetValues", true).apply();
            Log.d("wefawg", this.prefs.getInt("currentTime", 1234) + " on destroy top");
            this.prefs.edit().remove("soundOn").apply();
            this.prefs.edit().remove("currentMode").apply();
            this.prefs.edit().remove("currentTime").apply();
            this.prefs.edit().remove("totalTime").apply();
            this.prefs.edit().remove("PauseClicked").apply();
            this.prefs.edit().remove("PlayMode").apply();
            this.prefs.edit().remove("pomodoroCount").apply();
            Log.d("wefawg", this.prefs.getInt("currentTime", 1234) + " on destroy second");
            Log.d("wefawg", "" + this.prefs.getInt("currentTime", 1234));
            this.remainingMillis = 0;
            Log.d("wefawg", this.prefs.getInt("currentTime", 1234) + " , is second last");
            Log.d("wefawg", this.prefs.getInt("currentTime", 1234) + " , is last");
        } catch (Exception e) {
            Log.d("wefawg", "error: " + e.getMessage());
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Called when an asynchronously prepared music player is ready. Playback starts only if
     * soundOn is true at that moment, so turning sound off while a stream is still preparing keeps
     * it silent. An IllegalStateException is logged and ignored.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            if (this.prefs.getBoolean("soundOn", false)) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads durations and theme on every return, such as from PomodoroSettings. Only an idle
     * screen is refreshed; while a session runs or is paused, it owns the labels, the progress
     * bars and the reset button.
     */
    @Override
    protected void onResume() {
        try {
            if (!this.prefs.getBoolean("PlayMode", false) && !this.prefs.getBoolean("PauseClicked", false)) {
                this.remainingMillis = this.prefs.getInt("totalTime", this.prefs.getInt("pomodoroTime", 1500)) * 1000;
                this.progressBarOne.setMax(this.remainingMillis);
                this.progressBarTwo.setMax(this.remainingMillis);
                this.progressBarOne.setProgress(0);
                this.progressBarTwo.setProgress(0);
                this.chronometer.setVisibility(View.GONE);
                this.resetTextView.setVisibility(View.GONE);
                // Labels are rebuilt from the current duration settings, so a pomodoroTime changed
                // to 3000 s shows "50 Min" here.
                if (this.prefs.getInt("currentMode", 0) == 0) {
                    this.modeTextView.setText(getResources().getString(R.string.pomodoro));
                    this.modeTimeTextView.setText((this.prefs.getInt("pomodoroTime", 1500) / 60) + " Min");
                } else if (this.prefs.getInt("currentMode", 0) == 1) {
                    this.modeTextView.setText(getResources().getString(R.string.short_break));
                    this.modeTimeTextView.setText((this.prefs.getInt("shortBreakTime", 300) / 60) + " Min");
                } else if (this.prefs.getInt("currentMode", 0) == 2) {
                    this.modeTextView.setText(getResources().getString(R.string.long_break));
                    this.modeTimeTextView.setText((this.prefs.getInt("longBreakTime", 900) / 60) + " Min");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The theme is applied whatever the session state, so a theme changed in settings shows
        // even in the middle of a session.
        if (this.playButton != null) {
            applyTheme();
        }
        super.onResume();
    }

    // Cycles pomodoro -> short break -> long break -> pomodoro
    public void switchMode() {
        // Each step writes the new mode with currentTime and totalTime both set to its full
        // configured length, so a following start runs the whole session. For example, mode 1 with
        // longBreakTime 900 becomes mode 2, labelled "15 Min". pomodoroCount and any running
        // countdown are left alone, and a mode outside 0 to 2 changes nothing.
        if (this.prefs.getInt("currentMode", 0) == 0) {
            this.prefs.edit().putInt("currentMode", 1).apply();
            this.prefs.edit().putInt("currentTime", this.prefs.getInt("shortBreakTime", 300)).apply();
            this.prefs.edit().putInt("totalTime", this.prefs.getInt("shortBreakTime", 300)).apply();
            this.modeTextView.setText(getResources().getString(R.string.short_break));
            this.modeTimeTextView.setText((this.prefs.getInt("shortBreakTime", 300) / 60) + " Min");
        } else if (this.prefs.getInt("currentMode", 0) == 1) {
            this.prefs.edit().putInt("currentMode", 2).apply();
            this.prefs.edit().putInt("currentTime", this.prefs.getInt("longBreakTime", 900)).apply();
            this.prefs.edit().putInt("totalTime", this.prefs.getInt("longBreakTime", 900)).apply();
            this.modeTextView.setText(getResources().getString(R.string.long_break));
            this.modeTimeTextView.setText((this.prefs.getInt("longBreakTime", 900) / 60) + " Min");
        } else if (this.prefs.getInt("currentMode", 0) == 2) {
            this.prefs.edit().putInt("currentMode", 0).apply();
            this.prefs.edit().putInt("currentTime", this.prefs.getInt("pomodoroTime", 1500)).apply();
            this.prefs.edit().putInt("totalTime", this.prefs.getInt("pomodoroTime", 1500)).apply();
            this.modeTextView.setText(getResources().getString(R.string.pomodoro));
            this.modeTimeTextView.setText((this.prefs.getInt("pomodoroTime", 1500) / 60) + " Min");
        }
    }

    // After a second, moves on to the next session (a long break after every third pomodoro)
    // and starts it if auto-start is enabled for that session type
    public void startNextSession() {
        try {
            // The no-argument Handler posts to the looper of the calling thread, here the one that
            // delivers onFinish, so the runnable changes the views on that thread one second
            // later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Shows the running layout up front; the no-auto-start path at the end swaps
                    // it back.
                    PomodoroActivity.this.modeChangeLayout.setVisibility(View.GONE);
                    PomodoroActivity.this.playButton.setVisibility(View.GONE);
                    PomodoroActivity.this.pauseButton.setVisibility(View.GONE);
                    PomodoroActivity.this.resetTextView.setVisibility(View.GONE);
                    PomodoroActivity.this.timerTextView.setVisibility(View.VISIBLE);
                    PomodoroActivity.this.currentModeTextView.setVisibility(View.VISIBLE);
                    // PlayMode is set before the mode changes, so the overlay and the play handler
                    // treat the screen as running. The no-auto-start path sets it back to false.
                    PomodoroActivity.this.prefs.edit().putBoolean("PlayMode", true).apply();
                    // pomodoroCount tracks short breaks since the last long one. A pomodoro ending
                    // with count 0 or 1 raises the count to 1 or 2 and gets a short break; a
                    // pomodoro ending with count 2 resets it to 0 and gets the long break. Both
                    // breaks always lead back to a pomodoro.
                    if (PomodoroActivity.this.prefs.getInt("currentMode", 0) == 0) {
                        if (PomodoroActivity.this.prefs.getInt("pomodoroCount", 0) == 0 || PomodoroActivity.this.prefs.getInt("pomodoroCount", 0) == 1) {
                            PomodoroActivity.this.prefs.edit().putInt("pomodoroCount", PomodoroActivity.this.prefs.getInt("pomodoroCount", 0) + 1).apply();
                            PomodoroActivity.this.prefs.edit().putInt("currentMode", 1).apply();
                            PomodoroActivity.this.prefs.edit().putInt("currentTime", PomodoroActivity.this.prefs.getInt("shortBreakTime", 300)).apply();
                            PomodoroActivity.this.prefs.edit().putInt("totalTime", PomodoroActivity.this.prefs.getInt("shortBreakTime", 300)).apply();
                            PomodoroActivity.this.modeTextView.setText(PomodoroActivity.this.getResources().getString(R.string.short_break));
                            PomodoroActivity.this.modeTimeTextView.setText((PomodoroActivity.this.prefs.getInt("shortBreakTime", 300) / 60) + " Min");
                        } else {
                            PomodoroActivity.this.prefs.edit().putInt("pomodoroCount", 0).apply();
                            PomodoroActivity.this.prefs.edit().putInt("currentMode", 2).apply();
                            PomodoroActivity.this.prefs.edit().putInt("currentTime", PomodoroActivity.this.prefs.getInt("longBreakTime", 900)).apply();
                            PomodoroActivity.this.prefs.edit().putInt("totalTime", PomodoroActivity.this.prefs.getInt("longBreakTime", 900)).apply();
                            PomodoroActivity.this.modeTextView.setText(PomodoroActivity.this.getResources().getString(R.string.long_break));
                            PomodoroActivity.this.modeTimeTextView.setText((PomodoroActivity.this.prefs.getInt("longBreakTime", 900) / 60) + " Min");
                        }
                    } else if (PomodoroActivity.this.prefs.getInt("currentMode", 0) == 1) {
                        PomodoroActivity.this.prefs.edit().putInt("currentMode", 0).apply();
                        PomodoroActivity.this.prefs.edit().putInt("currentTime", PomodoroActivity.this.prefs.getInt("pomodoroTime", 1500)).apply();
                        PomodoroActivity.this.prefs.edit().putInt("totalTime", PomodoroActivity.this.prefs.getInt("pomodoroTime", 1500)).apply();
                        PomodoroActivity.this.modeTextView.setText(PomodoroActivity.this.getResources().getString(R.string.pomodoro));
                        PomodoroActivity.this.modeTimeTextView.setText((PomodoroActivity.this.prefs.getInt("pomodoroTime", 1500) / 60) + " Min");
                    } else if (PomodoroActivity.this.prefs.getInt("currentMode", 0) == 2) {
                        PomodoroActivity.this.prefs.edit().putInt("currentMode", 0).apply();
                        PomodoroActivity.this.prefs.edit().putInt("currentTime", PomodoroActivity.this.prefs.getInt("pomodoroTime", 1500)).apply();
                        PomodoroActivity.this.prefs.edit().putInt("totalTime", PomodoroActivity.this.prefs.getInt("pomodoroTime", 1500)).apply();
                        PomodoroActivity.this.modeTextView.setText(PomodoroActivity.this.getResources().getString(R.string.pomodoro));
                        PomodoroActivity.this.modeTimeTextView.setText((PomodoroActivity.this.prefs.getInt("pomodoroTime", 1500) / 60) + " Min");
                    }
                    if (PomodoroActivity.this.prefs.getInt("currentMode", 0) == 0) {
                        PomodoroActivity.this.currentModeTextView.setText(PomodoroActivity.this.getResources().getString(R.string.pomodoro));
                        PomodoroActivity.this.currentModeBlack.setText(PomodoroActivity.this.getResources().getString(R.string.pomodoro));
                    } else if (PomodoroActivity.this.prefs.getInt("currentMode", 0) == 1) {
                        PomodoroActivity.this.currentModeTextView.setText(PomodoroActivity.this.getResources().getString(R.string.short_break));
                        PomodoroActivity.this.currentModeBlack.setText(PomodoroActivity.this.getResources().getString(R.string.short_break));
                    } else if (PomodoroActivity.this.prefs.getInt("currentMode", 0) == 2) {
                        PomodoroActivity.this.currentModeTextView.setText(PomodoroActivity.this.getResources().getString(R.string.long_break));
                        PomodoroActivity.this.currentModeBlack.setText(PomodoroActivity.this.getResources().getString(R.string.long_break));
                    }
                    // Reads the new currentTime, defaulting to 1500 s rather than to pomodoroTime,
                    // and sizes both rings to it, since a new session starts full.
                    PomodoroActivity.this.remainingMillis = PomodoroActivity.this.prefs.getInt("currentTime", 1500) * 1000;
                    PomodoroActivity.this.progressBarOne.setMax(PomodoroActivity.this.remainingMillis);
                    PomodoroActivity.this.progressBarTwo.setMax(PomodoroActivity.this.remainingMillis);
                    // Auto-start is checked for the mode just entered: autoStartPomodoro before a
                    // pomodoro and autoStartBreak before either break, both defaulting to on.
                    // Starting returns early and keeps the running layout shown above.
                    if (PomodoroActivity.this.prefs.getInt("currentMode", 0) == 0) {
                        if (PomodoroActivity.this.prefs.getBoolean("autoStartPomodoro", true)) {
                            PomodoroActivity.this.startTimer(PomodoroActivity.this.remainingMillis);
                            PomodoroActivity.this.startTimerService();
                            return;
                        }
                    } else if (PomodoroActivity.this.prefs.getBoolean("autoStartBreak", true)) {
                        PomodoroActivity.this.startTimer(PomodoroActivity.this.remainingMillis);
                        PomodoroActivity.this.startTimerService();
                        return;
                    }
                    // Without auto-start the screen waits in a paused layout: play and reset show
                    // and PlayMode is false. The next play tap then starts the new session from
                    // its full stored currentTime.
                    PomodoroActivity.this.playButton.setVisibility(View.VISIBLE);
                    PomodoroActivity.this.pauseButton.setVisibility(View.GONE);
                    PomodoroActivity.this.resetTextView.setVisibility(View.VISIBLE);
                    PomodoroActivity.this.timerTextView.setVisibility(View.GONE);
                    PomodoroActivity.this.currentModeTextView.setVisibility(View.VISIBLE);
                    PomodoroActivity.this.prefs.edit().putBoolean("PlayMode", false).apply();
                    PomodoroActivity.this.progressBarOne.setProgress(0);
                    PomodoroActivity.this.progressBarTwo.setProgress(0);
                    PomodoroActivity.this.remainingMillis = 0;
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a countdown of millisInFuture milliseconds with one-second ticks. The one-element array is the
     * remaining-milliseconds counter shared by the timer and the tick updater. The cast to int
     * truncates values above Integer.MAX_VALUE. The new timer replaces countDownTimer without
     * cancelling the previous one.
     */
    public void startTimer(long millisInFuture) {
        try {
            int[] remainingHolder = {(int) millisInFuture};
            Log.d("timerval", "on finish: " + millisInFuture);
            // The 1000 ms interval matches the fixed 1000 that PomodoroCountdownTimer.onTick
            // subtracts from the shared counter on each tick.
            this.countDownTimer = new PomodoroCountdownTimer(this, millisInFuture, 1000L, remainingHolder);
            this.countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
