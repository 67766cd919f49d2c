/*
 * Shows one exercise pack before it starts: a collapsing header with the pack's name and image,
 * the list of its exercises, a button that opens a music app, and one of two start controls. The
 * pack, day number, premium flag and pack name all come from the launching intent. When the flag
 * is "true", the start control opens OnBoardingMainActivity. Otherwise it resets the workout keys
 * in the package-named SharedPreferences that ExerciseActivity's bottom sheet also reads, and
 * opens ExerciseActivity with the pack's exercises serialized into the intent.
 */
package com.ixnonor.crafts.exercise_list;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.exercise_activity.ExerciseActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import focus.pomodoro.timer.technique.R;
import pack_model.ExercisePack;
import exercise_model.Exercise;

public class ExerciseListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ExercisePack pack;
    /**
     * Replaced in onCreate by the "itemPremium" extra. It is compared to the exact string "true",
     * so any other value counts as not premium.
     */
    String isPremium ="true";

    CollapsingToolbarLayout toolbar;
    ImageView headerImage;
    String packName = "";
    /**
     * Day number from the "noOfDaysVal" extra, 0 when absent. Only the standard start button
     * stores it, as "dateClicked".
     */
    int noOfDays = 0;

    SharedPreferences prefs;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_list);


        prefs = this.getSharedPreferences(
                this.getPackageName(), Context.MODE_PRIVATE);


        // The cast requires the object sent as "pack_extra" to be an ExercisePack put as a
        // Serializable.
        pack = (ExercisePack) getIntent().getSerializableExtra("pack_extra");
        noOfDays =  getIntent().getIntExtra("noOfDaysVal", 0);
        isPremium = getIntent().getStringExtra("itemPremium");
        Button startButton= findViewById(R.id.startButton);
        CardView premiumStart= findViewById(R.id.premiumStart);
        LinearLayout musicButton= findViewById(R.id.musicButton);

        toolbar = findViewById(R.id.collapsing_toolbar);
        headerImage= findViewById(R.id.collapsing_toolbar_bg);
        packName = getIntent().getStringExtra("pack_name");
        // The title and fonts are set inside try, so a failure here is logged and the rest of
        // setup continues.
        try {
            toolbar.setTitle(pack.getName());
            toolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            toolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Without an image URL, the placeholder drawable is shown directly. With one, Glide
            // shows the same drawable while the image loads.
            if(pack.getImageUrl()!=null){
                Glide.with(this).load(pack.getImageUrl()).placeholder(R.drawable.tile_default_diet).into(headerImage);
            }else{
                headerImage.setImageResource(R.drawable.tile_default_diet);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Builds a selector intent for any app in the music category. If none is
                    // installed, startActivity throws and the exception is only logged.
                    Intent musicIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC);
                    startActivity(musicIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        // Exactly one start control is visible: premiumStart for "true" and startButton otherwise.
        // Both handlers still check the flag themselves.
        if(isPremium.equals("true"))
        {
            startButton.setVisibility(View.GONE);
            premiumStart.setVisibility(View.VISIBLE);
        }else {
            startButton.setVisibility(View.VISIBLE);
            premiumStart.setVisibility(View.GONE);
        }


        premiumStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Gives a 35 ms vibration as tap feedback. API 26 and later use
                    // VibrationEffect; older versions use the plain duration call. Errors, such as
                    // a missing vibration permission, are logged and the launch below still
                    // proceeds.
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        if (vibrator != null) {
                            vibrator.vibrate(35);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try{

                    // When the pack has no exercises, a tap gives feedback and nothing else.
                    if(pack.getExercises().size()>0){

                        if(isPremium.equals("true")){

                            try{
                                Intent i = new Intent(ExerciseListActivity.this, OnBoardingMainActivity.class);
                                i.putExtra("fromCardView", "fromCardView");
                                startActivity(i);
                            }catch (Exception e){
                                e.printStackTrace();

                            }

                        }else {

                            try{
                            Intent intentExercises = new Intent(ExerciseListActivity.this, ExerciseActivity.class);

                            // Resets the shared workout state before each start. Position,
                            // "currentDuration" and both totals become 0, so the bottom sheet's
                            // defaultMetValue read default no longer applies to "metValueSum".
                            // Playing and from-sheet become false, and "walked" and "exerciseExit"
                            // become true.
                            prefs.edit().putInt("currentExercisePosition", 0).apply();
                            prefs.edit().putInt("currentDuration", 0).apply();
                            prefs.edit().putLong("totalWorkoutTime", 0).apply();
                            prefs.edit().putFloat("metValueSum", 0).apply();
                            prefs.edit().putBoolean("walked", true).apply();
                            prefs.edit().putBoolean("isPlaying", false).apply();
                            prefs.edit().putBoolean("fromBottomSheet", false).apply();
                            prefs.edit().putBoolean("exerciseExit", true).apply();

                            Log.d("walkingdata", "walked after " + prefs.getBoolean("walked", false));

                            //Serialize the exercise list.
                            intentExercises.putExtra("exercises", Exercise.converter.serialize(pack.getExercises()));
                            intentExercises.putExtra("isHero", pack.isHero());
                            intentExercises.putExtra("totalDuration", pack.getTotalDuration());
                            intentExercises.putExtra("loop", pack.getLoop());
                            intentExercises.putExtra("imageUrl", pack.getImageUrl());
                            intentExercises.putExtra("pack_name", packName);
                            intentExercises.putExtra("exerciseStart", true);
                            startActivity(intentExercises);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only this button records the day. It is written before the premium check, so
                    // it is stored even when the tap goes to onboarding.
                    prefs.edit().putInt("dateClicked", noOfDays).apply();

                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        if (vibrator != null) {
                            vibrator.vibrate(35);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try{

                    if(pack.getExercises().size()>0){

                        if(isPremium.equals("true")){

                            try{
                                Intent i = new Intent(ExerciseListActivity.this, OnBoardingMainActivity.class);
                                i.putExtra("fromCardView", "fromCardView");
                                startActivity(i);
                            }catch (Exception e){
                                e.printStackTrace();

                            }

                        }else {

                            try{

                            Intent intentExercises = new Intent(ExerciseListActivity.this, ExerciseActivity.class);
                            // Same reset as in the other handler, in a different order. Each key
                            // is distinct and committed separately, so the final state is the
                            // same.
                            prefs.edit().putBoolean("isPlaying", false).apply();
                            prefs.edit().putBoolean("fromBottomSheet", false).apply();
                            prefs.edit().putInt("currentDuration", 0).apply();
                            prefs.edit().putInt("currentExercisePosition", 0).apply();

                            prefs.edit().putLong("totalWorkoutTime", 0).apply();
                            prefs.edit().putFloat("metValueSum", 0).apply();
                            prefs.edit().putBoolean("walked", true).apply();
                            prefs.edit().putBoolean("exerciseExit", true).apply();

                            Log.d("walkingdata", "walked after " + prefs.getBoolean("walked", false));


                            //Serialize the exercise list.
                            intentExercises.putExtra("exercises", Exercise.converter.serialize(pack.getExercises()));
                            intentExercises.putExtra("isHero", pack.isHero());
                            intentExercises.putExtra("totalDuration", pack.getTotalDuration());
                            intentExercises.putExtra("loop", pack.getLoop());
                            intentExercises.putExtra("imageUrl", pack.getImageUrl());
                            intentExercises.putExtra("pack_name", packName);
                            intentExercises.putExtra("exerciseStart", true);
                            startActivity(intentExercises);

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });


        recyclerView = findViewById(R.id.exercisesRecyclerView);
        // Keeps up to 20 detached rows ready for reuse without rebinding.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        RecyclerView.LayoutManager layoutManager =new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);



        // The pack's loop count becomes the adapter's repeat count, which adds a "repeat the pack"
        // row when it is above 0.
        ExerciseListAdapter adapter = new ExerciseListAdapter(this, pack.getExercises(), pack.getLoop());
        recyclerView.setAdapter(adapter);

    }
}
