/*
 * Shows and edits the timer settings kept in prefs.xml: the three durations, the two auto-start
 * switches, dark mode and a colour theme. onCreate first applies the stored language when it is
 * not English. It then inflates the layout, fills the views from preferences, and wires each row
 * to flip a preference, open a dialog or open another screen. Durations are stored in seconds and
 * shown in minutes; TimerDialog edits them, and its dismiss listener refreshes the matching text.
 * Every theme change, and every resume, goes through applyTheme, which picks the background
 * drawable from themeColor and logs an analytics event.
 */
package com.ixnonor.crafts.pomodoro;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;

import app.pomodoro.TimerDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;

import focus.pomodoro.timer.technique.R;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class PomodoroSettings extends AppCompatActivity {
    SharedPreferences prefs;
    TextView pomodoroTimeText, shortTimeText, longTimeText;
    RelativeLayout pageBackground, languageChooser;
    View backgroundEllipse;

    /**
     * Switches the app's resources to targetLocale while the current language is another one;
     * e.g. current en-US or de with target fr applies fr. It also sets the JVM default locale, so
     * Locale-dependent formatting follows the target.
     */
    public static void setAppLocale(Context context, Locale targetLocale) {
        try {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            Locale currentLocale = getLocaleFromConfig(config);

            // A null current locale, meaning the lookup failed, or one already equal to the
            // target, leaves the configuration as it is.
            if (currentLocale != null && !currentLocale.equals(targetLocale)) {
                if (!currentLocale.getLanguage().equals(
                        targetLocale.getLanguage())) {
                    Locale.setDefault(targetLocale);
                    Configuration newConfig = new Configuration(config);
                    newConfig.setLocale(targetLocale);

                    // Updates the Resources object in place, so strings loaded from it afterwards,
                    // including the layout inflated in onCreate, use the new locale.
                    resources.updateConfiguration(
                            newConfig,
                            resources.getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 24 and later, reads the first, highest-priority entry of the locale list; older
     * versions read the single legacy locale field. Returns null if the lookup throws.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static @Nullable
    Locale getLocaleFromConfig(@NotNull Configuration config) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return config.getLocales().get(0);
            } else {
                return config.locale;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the inflated layout
        // already uses the chosen language's strings.
        try {
            SharedPreferences prefs = this.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
            Locale locale = new Locale(prefs.getString("lang", "en"));
            // English is the default and is skipped; any other stored code, e.g. "es", is passed
            // to setAppLocale.
            if (!prefs.getString("lang", "en").equals("en")) {
                setAppLocale(PomodoroSettings.this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pomodoro_settings);

        // Every listener and applyTheme read this field, not the local copy declared above.
        prefs = this.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);

        LinearLayout greenTheme = findViewById(R.id.greenTheme);
        LinearLayout blueTheme = findViewById(R.id.blueTheme);
        LinearLayout redTheme = findViewById(R.id.redTheme);
        LinearLayout yellowTheme = findViewById(R.id.yellowTheme);
        LinearLayout cyanTheme = findViewById(R.id.cyanTheme);
        LinearLayout violetTheme = findViewById(R.id.violetTheme);

        LinearLayout pomodoroTimerLayout = findViewById(R.id.pomodoroTimerLayout);
        LinearLayout shortTimeLayout = findViewById(R.id.shorTimeLayout);
        LinearLayout longTimeLayout = findViewById(R.id.longTimeLayout);

        RelativeLayout darkLayout = findViewById(R.id.darkLayout);
        RelativeLayout musicLayout = findViewById(R.id.musicLayout);
        RelativeLayout settingsLayout = findViewById(R.id.settingsLayout);

        SwitchCompat darkSwitch = findViewById(R.id.darkSwitch);
        SwitchCompat breakStartSwitch = findViewById(R.id.breakStartSwitch);
        SwitchCompat pomodoroStartSwitch = findViewById(R.id.pomodoroStartSwitch);

        backgroundEllipse = findViewById(R.id.bgEllipse);
        pomodoroTimeText = findViewById(R.id.pomodoroTimeText);
        shortTimeText = findViewById(R.id.shortTimeText);
        longTimeText = findViewById(R.id.longTimeText);
        pageBackground = findViewById(R.id.pageBackground);
        languageChooser = findViewById(R.id.languageChooser);

        // Durations are stored in seconds and shown as whole minutes by integer division: the
        // defaults 1500, 300 and 900 show as 25, 5 and 15, and 1530 would also show as 25.
        pomodoroTimeText.setText(""+prefs.getInt("pomodoroTime", 1500)/60);
        shortTimeText.setText(""+prefs.getInt("shortBreakTime", 300)/60);
        longTimeText.setText(""+prefs.getInt("longBreakTime", 900)/60);

        // Dark mode is not a separate flag but the themeColor value "dark", so the switch is on
        // only for that exact value.
        if(prefs.getString("themeColor", "blue").equals("dark")){
            darkSwitch.setChecked(true);
        } else {
            darkSwitch.setChecked(false);
        }

        // Both auto-start options read as on when they have never been saved.
        breakStartSwitch.setChecked(prefs.getBoolean("autoStartBreak", true));
        pomodoroStartSwitch.setChecked(prefs.getBoolean("autoStartPomodoro", true));

        musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(PomodoroSettings.this, PomodoroMusicActivity.class);
                    startActivity(intent);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(PomodoroSettings.this, SettingsActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The switch toggles itself on click; flipping the stored value and then setting the
        // switch from prefs keeps the switch and the preference in agreement.
        breakStartSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(prefs.getBoolean("autoStartBreak", true)){
                        prefs.edit().putBoolean("autoStartBreak", false).apply();
                    } else {
                        prefs.edit().putBoolean("autoStartBreak", true).apply();
                    }
                    breakStartSwitch.setChecked(prefs.getBoolean("autoStartBreak", true));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Uses the same flip-then-resync steps as the break switch, for the autoStartPomodoro key.
        pomodoroStartSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(prefs.getBoolean("autoStartPomodoro", true)){
                        prefs.edit().putBoolean("autoStartPomodoro", false).apply();
                    } else {
                        prefs.edit().putBoolean("autoStartPomodoro", true).apply();
                    }
                    pomodoroStartSwitch.setChecked(prefs.getBoolean("autoStartPomodoro", true));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        languageChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(PomodoroSettings.this, LanguageActivity.class);
                    startActivity(intent);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Clicks on the whole row drive dark mode, and the switch is only set from code. Turning
        // dark on first saves the current colour in oldThemeColor, and turning it off restores
        // that colour: green to dark stores green, and leaving dark writes green back. When no
        // colour was saved, blue is restored.
        darkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(prefs.getString("themeColor", "blue").equals("dark")){
                        prefs.edit().putString("themeColor", prefs.getString("oldThemeColor", "blue")).apply();
                        darkSwitch.setChecked(false);
                    } else {
                        // oldThemeColor must be written before themeColor is overwritten, or the
                        // colour to restore would be lost.
                        prefs.edit().putString("oldThemeColor", prefs.getString("themeColor", "blue")).apply();
                        prefs.edit().putString("themeColor", "dark").apply();
                        darkSwitch.setChecked(true);
                    }
                    applyTheme();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Each duration row opens TimerDialog with its own key; the same key decides which text
        // showTimeDialog refreshes on dismiss.
        pomodoroTimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog("pomodoro");
            }
        });

        shortTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog("shortTime");
            }
        });

        longTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog("longTime");
            }
        });

        // Each colour writes its name into themeColor, which also replaces "dark" when dark mode
        // is on, since both use that key, so the dark switch is turned off; applyTheme then
        // redraws at once.
        try {
            greenTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefs.edit().putString("themeColor", "green").apply();
                    darkSwitch.setChecked(false);
                    applyTheme();
                }
            });
            blueTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefs.edit().putString("themeColor", "blue").apply();
                    darkSwitch.setChecked(false);
                    applyTheme();
                }
            });
            redTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefs.edit().putString("themeColor", "red").apply();
                    darkSwitch.setChecked(false);
                    applyTheme();
                }
            });
            yellowTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefs.edit().putString("themeColor", "yellow").apply();
                    darkSwitch.setChecked(false);
                    applyTheme();
                }
            });
            cyanTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefs.edit().putString("themeColor", "cyan").apply();
                    darkSwitch.setChecked(false);
                    applyTheme();
                }
            });
            violetTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefs.edit().putString("themeColor", "violet").apply();
                    darkSwitch.setChecked(false);
                    applyTheme();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Reapplied on every resume, so changes made on screens opened from here show on return.
        applyTheme();
        super.onResume();
    }

    /**
     * On dismiss, rereads the preference that matches timerKey and refreshes that one text with
     * the same seconds-to-minutes division as onCreate: "pomodoro" reads pomodoroTime, "shortTime"
     * reads shortBreakTime and "longTime" reads longBreakTime. Any other key opens the dialog but
     * updates nothing.
     */
    public void showTimeDialog(String timerKey){
        Dialog dialog = new TimerDialog(PomodoroSettings.this, PomodoroSettings.this, timerKey);
        dialog.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(timerKey.equals("pomodoro")){
                    pomodoroTimeText.setText(""+prefs.getInt("pomodoroTime", 1500)/60);
                } else if(timerKey.equals("shortTime")){
                    shortTimeText.setText(""+prefs.getInt("shortBreakTime", 300)/60);
                } else if(timerKey.equals("longTime")){
                    longTimeText.setText(""+prefs.getInt("longBreakTime", 900)/60);
                }
            }
        });
    }


    /**
     * Logs an analytics event, then sets the ellipse background for the stored colour; a
     * themeColor outside the seven known names leaves the current background unchanged.
     */
    public void applyTheme(){
        try {
            Bundle bundle = new Bundle();
            // These analytics values come from the preferences file named after the package, under
            // the keys languageset and themeColor, not from prefs.xml, which the rest of this
            // class uses.
            bundle.putString("language", this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            bundle.putString("theme", this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getString("themeColor", "normal"));
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent("PomodoroThemeChanged", bundle);
        } catch (Exception e){
            e.printStackTrace();
        }
        // Analytics errors are caught in their own block, so they never stop the background update
        // below.
        try {
            // A missing themeColor reads as blue, the same default used by onCreate and the dark
            // toggle.
            if(prefs.getString("themeColor", "blue").equals("blue")){
                backgroundEllipse.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.page_background_blue, null));
            } else if(prefs.getString("themeColor", "blue").equals("green")){
                backgroundEllipse.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.page_background_green, null));
            } else if(prefs.getString("themeColor", "blue").equals("red")){
                backgroundEllipse.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.page_background_red, null));
            } else if(prefs.getString("themeColor", "blue").equals("yellow")){
                backgroundEllipse.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.page_background_yellow, null));
            } else if(prefs.getString("themeColor", "blue").equals("cyan")){
                backgroundEllipse.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.page_background_cyan, null));
            } else if(prefs.getString("themeColor", "blue").equals("violet")){
                backgroundEllipse.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.page_background_violet, null));
            } else if(prefs.getString("themeColor", "blue").equals("dark")){
                backgroundEllipse.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.page_background_dark, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
