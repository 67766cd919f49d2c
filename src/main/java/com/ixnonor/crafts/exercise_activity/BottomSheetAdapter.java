/*
 * Lists the exercises of a running workout in a bottom sheet, highlights the one stored under
 * "currentExercisePosition", and lets a tap jump to another exercise. onCreateViewHolder inflates
 * rows and opens the package-named SharedPreferences that onBindViewHolder and the click handler
 * depend on. A tap first adds the elapsed part of the exercise being left to the "metValueSum" and
 * "totalWorkoutTime" totals, using the name-indexed factor table below. It then stops the
 * activity's timer, dismisses the sheet, stores the tapped exercise as current and calls the
 * activity's showCurrentExercise.
 */
package com.ixnonor.crafts.exercise_activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import focus.pomodoro.timer.technique.R;

import java.util.Arrays;
import java.util.List;

import exercise_model.Exercise;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetViewHolder> {

    Context context;
    List<Exercise> exercises;
    int repeatCount;
    ExerciseListSheet sheet;
    SharedPreferences preferences;
    ExerciseActivity activity;

    /**
     * Matched against Exercise.getName() to choose the factor at the same index in metValues. The
     * lookup uses List.indexOf, so a name listed twice always resolves to its first position.
     * Matching is exact and case-sensitive, so "Fast walking" and "Fast Walking" are separate
     * entries.
     */
    static String[] exerciseNames = {
            "Warm-up",
            "Walking with deep breathing",
            "Moderate walking",
            "Cool-down",
            "Moderate walking",
            "Fast walking",
            "Brisk walking",
            "Warm-up",
            "Walk at an easy pace",
            "Quick strolls",
            "Walk and breath deep",
            "Jogging",
            "Walking",
            "Quick stroll",
            "Walking lunges",
            "Break",
            "Cool-down",
            "Easy warm-ups",
            "Moderate warm-ups",
            "Easy walking",
            "Speed walking",
            "Full body stretching",
            "Easy warm-up",
            "Moderate warm-up",
            "Incline walking",
            "Incline walk - level up",
            "Incline walk - level down",
            "Brisk walk",
            "Slow to easy pace",
            "Cool down",
            "Brisk Walking",
            "High intensity walking",
            "Easy strolls",
            "Plank",
            "Push-up",
            "Fast Walking",
            "Walking with deep breath",
            "Uphill walking",
            "Downhill walking",
            "Steady walking",
            "Forward lunges",
            "Incline walk",
            "Walk at comfortable pace",
            "Push-ups",
            "Endurance walking",
            "Recovery walk",
            "Slow paced walking",
            "Walking and breath deep",
            "Quick walking",
            "High intensity walk and breath deep",
            "Steady walk",
            "Quick walk",
            "Quick walk and breath deep",
            "Full body strectching",
            "Fast Walking",
            "Moderate Walking",
            "Warm- up",
            "Easy stroll",
            "Walking Lunges",
            "Cool- down",
            "Planks",
            "Stroll",
            "Easy paced walking",
            "Squats",
            "Warm up",
            "Moderate walk",
            "Air squats",
            "Knee push ups",
            "Speed walk",
            "March in place",
            "Jog in place",
            "Jumping jacks",
            "High knees",
            "Butt kicks",
            "Mountain climber"
    };


    /**
     * Aligned by index with exerciseNames. When a name is not found, its index falls outside this
     * array and the click handler uses defaultMetValue instead.
     */
    static float[] metValues = {
            2.3f,
            3.5f,
            3.5f,
            1.0f,
            3.5f,
            9.5f,
            4.3f,
            2.3f,
            2.8f,
            2.0f,
            3.5f,
            7.0f,
            2.9f,
            2.0f,
            3.8f,
            1.0f,
            1.0f,
            2.3f,
            3.8f,
            3.0f,
            8.3f,
            4.0f,
            2.3f,
            3.8f,
            5.3f,
            5.3f,
            3.3f,
            4.3f,
            2.5f,
            1.0f,
            4.3f,
            4.0f,
            2.0f,
            3.0f,
            8.0f,
            9.5f,
            3.5f,
            5.3f,
            3.3f,
            3.0f,
            3.8f,
            5.3f,
            2.0f,
            8.0f,
            8.0f,
            6.0f,
            2.0f,
            3.5f,
            7.0f,
            8.3f,
            3.0f,
            7.0f,
            7.0f,
            4.0f,
            7.0f,
            3.5f,
            2.3f,
            2.0f,
            3.8f,
            1.0f,
            3.0f,
            2.0f,
            2.5f,
            5.0f,
            2.3f,
            3.5f,
            8.0f,
            6.0f,
            6.5f,
            4.5f,
            8.0f,
            8.0f,
            6.5f,
            3.8f,
            8.0f
    };

    /**
     * Used when the exercise being left is not in exerciseNames. It is also the read default for
     * "metValueSum" when that key has never been stored.
     */
    static float defaultMetValue = 4.3f;

    /**
     * Each tap adds bodyMassFactor * factor / 24 * seconds / 3600 to the stored sum.
     */
    static float bodyMassFactor = 1493f;



    /**
     * The list is kept by reference. preferences stays null until the first onCreateViewHolder,
     * which RecyclerView always runs before any bind.
     */
    BottomSheetAdapter(Context context, ExerciseActivity activity, List<Exercise> exercises,int repeatCount, ExerciseListSheet sheet){
        this.context = context;
        this.exercises = exercises;
        this.repeatCount = repeatCount;
        this.sheet = sheet;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    @Override
    public void onBindViewHolder(BottomSheetViewHolder holder, int position) {

        // highlight the exercise that is currently running
        if(position==preferences.getInt("currentExercisePosition",0)){holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_color));
       }else {

            // Both branches set a colour because holders are recycled; without the white branch, a
            // reused card would keep the highlight.
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        }

        if (position >= exercises.size()){

            if(position== exercises.size() && repeatCount > 0){
                holder.titleView.setText(context.getString(R.string.repeat_the_pack));
                holder.durationView.setText(context.getResources().getQuantityString(R.plurals.times, repeatCount,repeatCount ));
            }
        }
        else {

            holder.titleView.setText(exercises.get(position).getName());

            // Durations are whole seconds and use integer division: 120 shows "2 min", 90 shows "1
            // min 30 sec" and 45 shows "45 sec". A duration of 0 also divides evenly and shows "0
            // min".
            if(exercises.get(position).getDuration() % 60 == 0){
                holder.durationView.setText(exercises.get(position).getDuration()/60 + " min");
            }
            else if((int) exercises.get(position).getDuration()>60 ) {

                holder.durationView.setText(exercises.get(position).getDuration()/60 + " min " + exercises.get(position).getDuration() % 60 + " sec");
            }
            else{
                holder.durationView.setText(exercises.get(position).getDuration()%60 + " sec");
            }

        }

        // The listener captures the position this holder was bound to. It is replaced on every
        // bind, so a recycled card acts on its new position.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // account the unfinished part of the current exercise before jumping to the tapped one
                try {

                    List<String> names = Arrays.asList(exerciseNames);

                    // Both lookups read "currentExercisePosition" at tap time, which is the
                    // exercise being left, not the tapped one. A name missing from exerciseNames
                    // gives -1.
                    int exerciseIndex = names.indexOf(exercises.get(preferences.getInt("currentExercisePosition", 0)).getName());
                    long exerciseDuration = exercises.get(preferences.getInt("currentExercisePosition", 0)).getDuration() - preferences.getInt("currentDuration", 0);

                    float oldMetValue = preferences.getFloat("metValueSum", defaultMetValue);
                    float newMetValue;
                    // Only a positive difference is added. Example: factor 3.5 and a difference of
                    // 120 add 1493*3.5/24*120/3600 ≈ 7.26.
                    if (exerciseDuration > 0) {
                        if (exerciseIndex >= 0 && exerciseIndex < metValues.length) {
                            newMetValue = oldMetValue + ((bodyMassFactor*metValues[exerciseIndex]/24)*exerciseDuration/3600f);
                        } else {
                            newMetValue = oldMetValue + ((bodyMassFactor*defaultMetValue/24)*exerciseDuration/3600f);
                        }

                        preferences.edit().putFloat("metValueSum", (newMetValue)).apply();

                    }

                    Log.d("dataMetVa", "currentExercisePos: " + preferences.getInt("currentExercisePosition", 0) + " exercise name: " + exercises.get(preferences.getInt("currentExercisePosition", 0)).getName());
                    Log.d("dataMetVa", "met val individual: " + (exerciseIndex >= 0 && exerciseIndex < metValues.length ? metValues[exerciseIndex] : defaultMetValue));
                    Log.d("dataMetVa", "exercise duration: " + exerciseDuration);
                    Log.d("dataMetVa", "metvalue: " + preferences.getFloat("metValueSum", defaultMetValue));

                    // Unlike the sum above, this total is updated even for a zero or negative
                    // difference, so a negative difference lowers it.
                    long totalWorkoutTime =  preferences.getLong("totalWorkoutTime", 0) + exerciseDuration;
                    preferences.edit().putLong("totalWorkoutTime", totalWorkoutTime).apply();


                }catch (Exception e){
                    e.printStackTrace();
                }

                try {

                    Log.d("bottomsheetdata"," position in adapter : " + position);
                    // mainTimer may be null, in which case there is nothing to stop before the
                    // stored position changes.
                    if(activity.mainTimer!=null) {
                        activity.mainTimer.cancel();
                    }

                    sheet.dismiss();
                    // apply() updates the in-memory preferences at once. Any read that
                    // showCurrentExercise makes through them therefore already sees the tapped
                    // position, its full length as "currentDuration", and both flags set true.
                    preferences.edit().putInt("currentExercisePosition",position).apply();
                    preferences.edit().putInt("currentDuration", (int) exercises.get(position).getDuration()).apply();
                    preferences.edit().putBoolean("isPlaying", true).apply();
                    preferences.edit().putBoolean("fromBottomSheet", true).apply();


                    activity.showCurrentExercise();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public BottomSheetViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_item_layout, viewGroup, false);
        // Opening the preferences here means they exist before the first bind.
        // ExerciseListActivity uses the same file name when it resets these keys.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        return new BottomSheetViewHolder(v);
    }

}
