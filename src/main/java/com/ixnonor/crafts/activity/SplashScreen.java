/*
 * Shows a splash screen, prepares app-wide state from the package's shared preferences, then hands
 * over to PomodoroActivity. onCreate applies the premium theme and colours, clears the stored
 * current-course entries and applies a saved language. It then starts splashThread, which waits
 * one second, launches PomodoroActivity with any "link" extra, and starts a two-second timer that
 * finishes this screen. showPermissionDialog and onRequestPermissionsResult share retryCount and
 * the permissions array; each permission result either brings the dialog back or starts
 * splashThread. Each step is wrapped in its own try, so an exception is printed and the next step
 * still runs.
 */
package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixnonor.crafts.pomodoro.PomodoroActivity;

import focus.pomodoro.timer.technique.R;

import java.util.Locale;

public class SplashScreen extends Activity {

    /**
     * Waits a second, then opens the main screen; created and started in onCreate.
     */
    Thread splashThread;
    /**
     * Raised each time showPermissionDialog runs; once it reaches 2, a permission that is still
     * missing brings the dialog back instead of starting splashThread.
     */
    int retryCount = 0;
    /**
     * Empty means there is no deep link; it is filled from the launching intent's "link" extra and
     * forwarded to PomodoroActivity.
     */
    String deepLink = "";

    /**
     * Uses the first locale of getLocales on API 24 and above and the older locale field below
     * that; returns null on an exception, so callers must check for null.
     */
    private Locale getConfigLocale(Configuration conf) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return conf.getLocales().get(0);
            } else {
                return conf.locale;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false at the first permission that is not granted; a null context, a null array, an
     * empty array or an exception all give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        try {
            if (context != null && permissions != null) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Overrides the locale when the device is in another language. For example, a stored "fr"
     * switches an "en" or a "de" device to French.
     */
    public void applyLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();

            // A null locale, meaning it could not be read, leaves the configuration unchanged.
            final Locale configLocale = getConfigLocale(configuration);
            if (null != configLocale && !configLocale.equals(locale)) {
                final String configLocaleLanguage = configLocale.getLanguage();
                final String localeLanguage = locale.getLanguage();
                // Languages are compared rather than whole locales, so a stored "en" on an "en_US"
                // device changes nothing.
                if (!configLocaleLanguage.equals(localeLanguage)) {
                    // The default Locale is set as well, so locale-based formatting follows the
                    // chosen language; a copy of the configuration carries the new locale into the
                    // resources.
                    Locale.setDefault(locale);

                    Configuration conf = new Configuration(configuration);
                    conf.setLocale(locale);
                    resources.updateConfiguration(conf, resources.getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new Typeface from the asset on each call; onCreate calls it twice.
     */
    public Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    void showPermissionDialog() {
        try {
            retryCount++;
            // With 800 ms in total and a 1000 ms interval, onTick never fires; the timer only
            // delays the dialog by 0.8 seconds.
            new CountDownTimer(800, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    try {
                        // The dialog can't be cancelled, so OK is the only way out, and it
                        // requests the permissions again.
                        new android.app.AlertDialog.Builder(SplashScreen.this)
                                .setCancelable(false)
                                .setMessage(R.string.promt_permissions2)
                                .setPositiveButton(R.string.ok_text, new AlertDialog.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            ActivityCompat.requestPermissions(SplashScreen.this, permissions, MY_PERMISSIONS_REQUEST_READ_STORAGE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }).create().show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single permission requested by the dialog and checked when a permission result arrives.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The request code that onRequestPermissionsResult matches; results with any other code are
     * ignored.
     */
    final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 224;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        try {
            // The theme has to be set before super.onCreate and setContentView to take effect.
            boolean isPremiumApp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false);
            if (isPremiumApp)
                setTheme(R.style.Base_Theme_JuneDesignPremium);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Remove the stored data of the current course
        try {

            // The key is "dietListJson_" plus the stored course id; with no id stored the key is
            // just "dietListJson_".
            Log.d("afawefaw", "id: " + "dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""));

            Log.d("afawefaw", "dietListJson_ : " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""), ""));

            // The id-based key is removed before currentCourseId itself, because the key is built
            // from that id.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", "")).apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseIdPos").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseId").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseName").apply();
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            // Defaults to "en", and English skips applyLocale, so the device language stays unless
            // another language was saved.
            String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            Locale locale = new Locale(language);
            if (!language.equals("en")) {
                applyLocale(SplashScreen.this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The locale is applied before super.onCreate and setContentView, so the layout is
        // inflated with the chosen language's resources.
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);


        try {
            // The same premium flag as before, read again now that the layout exists and can be
            // recoloured.
            boolean isPremiumApp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false);
            if (isPremiumApp) {
                findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#D6B47D"));
                ((TextView) findViewById(R.id.textView3)).setText("PREMIUM");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Without the extra, deepLink stays empty and no link is forwarded.
            if (getIntent().hasExtra("link")) {
                deepLink = getIntent().getStringExtra("link");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            TextView taglineText = findViewById(R.id.textView3);
            TextView appNameText = findViewById(R.id.textView);
            ImageView imgViewLogo = findViewById(R.id.imageView4);
            ImageView logoBackImageView = findViewById(R.id.imageView);
            taglineText.setTypeface(loadTypeface(getApplicationContext()));
            appNameText.setTypeface(loadTypeface(getApplicationContext()));
            taglineText.setVisibility(View.VISIBLE);
            imgViewLogo.setImageResource(R.drawable.ic_launcher1);
            // The splash shows the launcher logo and tagline while the logo backdrop is hidden.
            logoBackImageView.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Finishes the splash two seconds after it is started, and it is started only after
        // PomodoroActivity has been launched.
        final CountDownTimer timer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        };
        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    try {
                        // An interrupt is only printed, and the finally block launches the main
                        // screen anyway.
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } finally {
                    // Placed in finally, so the main screen opens even if the sleep ends early.
                    Intent intent = new Intent(SplashScreen.this, PomodoroActivity.class);
                    try {
                        if (!deepLink.isEmpty()) {
                            intent.putExtra("link", deepLink);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);

                    try {
                        timer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        splashThread.start();


        try {
            // Set on every launch, so the change-log flag is true from the first start onward.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("changeLogShown", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled; other codes fall through and do nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_STORAGE: {
                try {
                    // Both branches do the same: if the permission is still missing, retryCount
                    // picks between the dialog and splashThread, and if it is present, execution
                    // falls through to splashThread. For example, a first denial with retryCount 0
                    // starts splashThread, while after two dialogs (retryCount 2) the dialog
                    // appears again.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (!hasPermissions(SplashScreen.this, this.permissions)) {
                            if (retryCount >= 2) {
                                showPermissionDialog();
                            } else {
                                splashThread.start();
                            }
                            return;
                        }
                    } else {
                        if (!hasPermissions(SplashScreen.this, this.permissions)) {
                            if (retryCount >= 2) {
                                showPermissionDialog();
                            } else {
                                splashThread.start();
                            }

                            return;
                        }
                    }

                    splashThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
