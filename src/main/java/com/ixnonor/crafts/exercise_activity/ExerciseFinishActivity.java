/*
 * Shows the end-of-workout screen. On creation it stores the finished pack and its day in shared
 * preferences under "finishedData", shows the time and calorie totals, ticks the finished days of
 * the current week, then starts confetti, an applause clip and, after a delay, one of three
 * day-end clips. The done card goes back to MainActivity. The share card takes a snapshot of the
 * finish layout, writes it to the external cache and offers it through a chooser with a
 * FileProvider URI. onStop stops the delayed clip, and onDestroy cancels pending handler work and
 * releases the players and the text-to-speech engine.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import focus.pomodoro.timer.technique.R;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseFinishActivity extends AppCompatActivity {
    KonfettiView confettiView;
    SharedPreferences prefs;
    CardView doneCardView, shareCardView;
    RelativeLayout finishLayout;
    TextToSpeech textToSpeech;
    /**
     * Parallel arrays: the position of the device language in languageCodes picks the locale at
     * the same position in locales. For example, "de" at index 1 selects Locale.GERMAN and "es" at
     * index 2 selects Locale.US. Both hold ten entries, and they must keep the same length and
     * order or the lookup in onInit picks the wrong locale or goes out of bounds.
     */
    String languageCodes[] = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale locales[] = {Locale.FRENCH, Locale.GERMAN, Locale.US, Locale.ITALIAN, Locale.US,
            Locale.US, Locale.US, Locale.US, Locale.UK, Locale.JAPANESE};

    /**
     * Draws a view into a new ARGB_8888 bitmap of its current size. The background drawable, or
     * plain white when there is none, is painted first, and view.draw then paints the view over
     * it. The view must already be laid out, because Bitmap.createBitmap throws
     * IllegalArgumentException for a zero width or height.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The day-end clip is picked at random in onCreate and started by the delayed handler task.
     * onStop stops it and onDestroy stops and releases it.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Started as soon as onCreate builds it, and released in onDestroy.
     */
    MediaPlayer applausePlayer = null;
    Handler handler;
    /**
     * Replaced by the "pack_name" extra in onCreate, which is null when the extra is missing. A
     * null pack name stores nothing and leaves the layout's default title.
     */
    String packName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Styling the status bar is wrapped in its own try so that a failure is only printed and
        // setContentView still runs.
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setContentView(R.layout.activity_exercise_finish);
        // This one preferences file, named after the package, holds every value the screen reads
        // or writes.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        packName = getIntent().getStringExtra("pack_name");

        //store day as finished
        TextView packNameText = findViewById(R.id.textViewPack);

        if (packName != null) {
            packNameText.setText(packName);
        }

        // "finishedData" holds a JSON array of {finishCatName, finishDay}. Nothing is stored without
        // a pack name. Any exception here is logged and skips the write, so nothing is stored for
        // this visit.
        try {
            String dataString = prefs.getString("finishedData", "");
            JSONArray finishedDayArray;

            JSONObject packObject = new JSONObject();
            if (!dataString.equals("")) {
                finishedDayArray = new JSONArray(dataString);
            } else {
                finishedDayArray = new JSONArray();
            }

            // Only the first entry whose name is packName is examined. If its day is earlier
            // than "dateClicked" it is removed; otherwise it stays. Example: stored day 3 with
            // dateClicked 4 leaves only the new day 4 entry, while stored day 5 keeps both.
            for (int ind = 0; ind < finishedDayArray.length(); ind++) {
              if (finishedDayArray.getJSONObject(ind).has("finishCatName") && finishedDayArray.getJSONObject(ind).getString("finishCatName").equals(packName)) {
                  // A missing "dateClicked" reads as 555 here, so any stored day below 555 is
                  // removed in that case.
                  if (finishedDayArray.getJSONObject(ind).getInt("finishDay") < prefs.getInt("dateClicked", 555)) {
                      finishedDayArray.remove(ind);
                  }
                  break;
              }
            }

            if (packName != null) {
                packObject.put("finishCatName", packName);
                // Here a missing "dateClicked" stores 0. Putting at index length() appends the
                // entry to the end of the array.
                packObject.put("finishDay", prefs.getInt("dateClicked", 0));
                finishedDayArray.put(finishedDayArray.length(), packObject);
                prefs.edit().putString("finishedData", finishedDayArray.toString()).apply();
            }
         } catch(Exception ex){
            Log.d("finishedData", "error: " + ex.getMessage());
            ex.printStackTrace();
        }


        // These two reads feed only the debug log. The text views below read the preferences
        // again.
        float metTotal = prefs.getFloat("metValueSum", 0);
        long totalWorkoutTime = prefs.getLong("totalWorkoutTime", 0);


        Log.d("dataMetVa", "total met value: " + metTotal + " , total workout time: " + totalWorkoutTime);


        TextView caloriesBurned = findViewById(R.id.caloriesBurned);
        TextView minTotal = findViewById(R.id.minTotal);
        TextView workoutTime = findViewById(R.id.totalWorkoutTime);

        finishLayout = findViewById(R.id.finishLayout);
        doneCardView = findViewById(R.id.doneCardView);
        shareCardView = findViewById(R.id.shareCardView);

        LinearLayout calorieLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout totalTimeLayout = findViewById(R.id.totalTimeLayout);

        //hiding total calories and time for languages other than English
        if (!Locale.getDefault().getLanguage().equals("en")) {
            calorieLayout.setVisibility(View.GONE);
            totalTimeLayout.setVisibility(View.GONE);
        }

        // Starts MainActivity with "fromNotification" set to true. If MainActivity is already in
        // the task, CLEAR_TOP with SINGLE_TOP finishes the activities above it, this screen
        // included, and hands the intent to the existing instance.
        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                intent.putExtra("fromNotification", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The external cache dir needs the storage permission only before API 19. When it
                // is not granted there, this tap only asks for it with request code 12.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            ExerciseFinishActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                } else {
                    shareImage();
                }
            }
        });


        try {
            //converting workout time in seconds to minutes
            long totalWorkoutSeconds = prefs.getLong("totalWorkoutTime", 0);

            // Under a minute the raw seconds are shown with "Sec". Example: 45 gives "45" and
            // "Sec". At 125 seconds, min is 2 and sec is 5, and the text shows "2" with "Min".
            if (totalWorkoutSeconds < 60) {
                workoutTime.setText(prefs.getLong("totalWorkoutTime", 0) + "");
                minTotal.setText("Sec " + getResources().getString(R.string.total));
            } else {
                long min = totalWorkoutSeconds / 60;
                long sec = totalWorkoutSeconds % 60;
                workoutTime.setText(min + "");
                minTotal.setText("Min " + getResources().getString(R.string.total));
            }
            // The calorie figure is metValueSum rounded to the nearest whole number. For example,
            // 12.5 shows as 13 and 12.4 shows as 12.
            caloriesBurned.setText(Math.round(prefs.getFloat("metValueSum", 0)) + "");
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }

        confettiView = findViewById(R.id.viewKonfetti);
        // The engine is built on the application context and set up asynchronously. onInit picks
        // the voice locale and, only when the status is SUCCESS, attaches a progress listener
        // whose callbacks do nothing.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                // Example: a device language of "ja" is found at index 9 and selects
                // Locale.JAPANESE. "en" is not in the list, so English devices get Locale.UK.
                if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage())) {
                    //the value is present
                    textToSpeech.setLanguage(locales[Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage())]);
                } else {
                    //the value is absent
                    textToSpeech.setLanguage(Locale.UK);
                }
                Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                        }

                        @Override
                        public void onError(String utteranceId) {
                        }
                    });
                }
            }
        });


        try {
            //pack completed
            TextView day1Text = findViewById(R.id.dayOneText);
            TextView day2Text = findViewById(R.id.dayTwoText);
            TextView day3Text = findViewById(R.id.dayThreeText);
            TextView day4Text = findViewById(R.id.dayFourText);
            TextView day5Text = findViewById(R.id.dayFiveText);
            TextView day6Text = findViewById(R.id.daySixText);
            TextView day7Text = findViewById(R.id.daySevenText);

            ImageView day1Tick = findViewById(R.id.dayOneTick);
            ImageView day2Tick = findViewById(R.id.dayTwoTick);
            ImageView day3Tick = findViewById(R.id.dayThreeTick);
            ImageView day4Tick = findViewById(R.id.dayFourTick);
            ImageView day5Tick = findViewById(R.id.dayFiveTick);
            ImageView day6Tick = findViewById(R.id.daySixTick);
            ImageView day7Tick = findViewById(R.id.daySevenTick);

            // Here the pack is matched with equals, as in the pruning loop. An entry
            // without "finishCatName" throws a JSONException, which skips the ticks and the week
            // label.
            if (!prefs.getString("finishedData", "").equals("")) {
                JSONArray jsonArray = new JSONArray(prefs.getString("finishedData", ""));
                // days starts at 1 and is raised to the largest finishDay among this pack's
                // entries, since finishDay + 1 > days holds whenever finishDay >= days. Example:
                // stored days 3 and 5 give days 5. With no matching entry, days stays 1 and day 1
                // is ticked. days never drops below 1, so the remainder below is always 0 to 6.
                int days = 1;
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).getString("finishCatName").equals(packName)) {
                        if (jsonArray.getJSONObject(i).getInt("finishDay") + 1 > days) {
                            days = jsonArray.getJSONObject(i).getInt("finishDay");

                        }
                    }
                }
                // The remainder ticks that many days. Example: days 9 gives 9 % 7 = 2, so days 1
                // and 2 are ticked and week = 8 / 7 + 1 = 2. Days 14 gives 0, so all seven are
                // ticked and the label shows week 2.
                switch (days % 7) {
                    case 0: {
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        day2Text.setVisibility(View.GONE);
                        day2Tick.setVisibility(View.VISIBLE);
                        day3Text.setVisibility(View.GONE);
                        day3Tick.setVisibility(View.VISIBLE);
                        day4Text.setVisibility(View.GONE);
                        day4Tick.setVisibility(View.VISIBLE);
                        day5Text.setVisibility(View.GONE);
                        day5Tick.setVisibility(View.VISIBLE);
                        day6Text.setVisibility(View.GONE);
                        day6Tick.setVisibility(View.VISIBLE);
                        day7Text.setVisibility(View.GONE);
                        day7Tick.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        day2Text.setVisibility(View.GONE);
                        day2Tick.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 3: {
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        day2Text.setVisibility(View.GONE);
                        day2Tick.setVisibility(View.VISIBLE);
                        day3Text.setVisibility(View.GONE);
                        day3Tick.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 4: {
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        day2Text.setVisibility(View.GONE);
                        day2Tick.setVisibility(View.VISIBLE);
                        day3Text.setVisibility(View.GONE);
                        day3Tick.setVisibility(View.VISIBLE);
                        day4Text.setVisibility(View.GONE);
                        day4Tick.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 5: {
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        day2Text.setVisibility(View.GONE);
                        day2Tick.setVisibility(View.VISIBLE);
                        day3Text.setVisibility(View.GONE);
                        day3Tick.setVisibility(View.VISIBLE);
                        day4Text.setVisibility(View.GONE);
                        day4Tick.setVisibility(View.VISIBLE);
                        day5Text.setVisibility(View.GONE);
                        day5Tick.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 6: {
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        day2Text.setVisibility(View.GONE);
                        day2Tick.setVisibility(View.VISIBLE);
                        day3Text.setVisibility(View.GONE);
                        day3Tick.setVisibility(View.VISIBLE);
                        day4Text.setVisibility(View.GONE);
                        day4Tick.setVisibility(View.VISIBLE);
                        day5Text.setVisibility(View.GONE);
                        day5Tick.setVisibility(View.VISIBLE);
                        day6Text.setVisibility(View.GONE);
                        day6Tick.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                if (packName != null) {
                    // The week label replaces the plain pack name set earlier.
                    int week = ((days - 1) / 7) + 1;
                    packNameText.setText(packName + " week " + week);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Streams 300 particles per second for 3000 ms, each living 3 s, aimed between 200 and 359
        // degrees, with the emitter line placed 50 px above the top edge, across the screen (the
        // view is not laid out yet, so its own width is still 0).
        confettiView.build().addColors(getResources().getColor(R.color.pop_up_color_one),
                        getResources().getColor(R.color.pop_up_color_two), getResources().getColor(R.color.pop_up_color_three))
                .setDirection(200.0D, 359.0D).setSpeed(3f, 5f).setFadeOutEnabled(true)
                .setTimeToLive(3000L).addShapes(new Shape[]{Shape.RECT, Shape.CIRCLE})
                .addSizes(new Size(12, 5f)).setPosition(-50f, getResources().getDisplayMetrics().widthPixels + 50f, -50f, -50f)
                .streamFor(300, 3000L);

        applausePlayer = MediaPlayer.create(this, R.raw.applause);
        applausePlayer.start();

        //playing random audio when exercise is completed
        Random rand = new Random();
        // nextInt(3) returns 0, 1 or 2. 1 picks day_end2 and 2 picks day_end3, while 0 falls to
        // the default case and picks day_end1, so each clip has about a one-in-three chance.
        int randomNum = rand.nextInt(3);
        switch (randomNum) {
            case 1: {
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end2);
                break;
            }
            case 2: {
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end3);
                break;
            }
            default: {
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end1);
            }
        }
        // Starts the day-end clip 6300 ms after the applause, on the thread that created this
        // Handler. onDestroy removes it if the screen goes first.
        handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mediaPlayer.start();
            }
        }, 6300);
    }

    @Override
    protected void onDestroy() {
        try {
            // Exceptions here are only logged, so super.onDestroy() still runs.
            handler.removeCallbacksAndMessages(null);
            textToSpeech.shutdown();
            // The day-end clip is stopped before it is released, while the applause clip is only
            // released.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            if (applausePlayer != null) {
                applausePlayer.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        try {
            // Stops the day-end clip whenever the screen leaves view. Nothing in this class starts
            // it again when the screen returns.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Hides both cards while the snapshot of finishLayout is taken and shows them again at the
     * end, whether or not the share succeeded.
     */
    public void shareImage() {
        try {
            doneCardView.setVisibility(View.INVISIBLE);
            shareCardView.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {

            Bitmap bitmap = captureView(finishLayout);
            // Each share writes to the same file, my_images/Image_123.png, in the external cache
            // and replaces the previous snapshot. If the folder cannot be made, opening the stream
            // throws, the outer catch prints the error, and nothing is shared.
            File imageDir = new File(this.getExternalCacheDir(), "my_images/");
            imageDir.mkdirs();
            File imageFile = new File(imageDir, "Image_123.png");
            FileOutputStream out = new FileOutputStream(imageFile);
            // A failed write is logged and shares nothing; the stream is closed either way.
            try {
                if (null != bitmap) {
                    // Write bitmap to file as JPEG at full quality.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        throw new IOException("snapshot not written");
                    }
                }
                out.flush();
                imageFile.setReadable(true, false);
                Log.d("shareimage", "bitmap set");
            } catch(Exception ex){
                Log.d("shareimage", "bitmap error " + ex.getMessage());
                ex.printStackTrace();
                throw ex;
            } finally {
                out.close();
            }

                // The share text is the "take_a_look_at" string, a space, the app name, a space,
                // then the "link_start" string with the package name appended directly after it.
                String shareBody = getResources().getString(R.string.take_a_look_at) + " " + getResources().getString(R.string.app_name);
                shareBody = shareBody + " " + getResources().getString(R.string.link_start) + getPackageName();

                // The authority must match a FileProvider declared for the app whose paths cover
                // this cache folder. Otherwise getUriForFile throws IllegalArgumentException, the
                // generic catch below prints it, and no chooser opens.
                Uri myUri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", imageFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // Lets the app chosen in the chooser read the content URI without any storage
                // permission of its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } catch(Resources.NotFoundException ex){
                ex.printStackTrace();
            } catch(Exception ex){
                ex.printStackTrace();
            }
        try {
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
