/*
 * Lists a pack's exercises on the pack screen, each with its name, a formatted duration and an
 * optional description, followed by a repeat row when the pack loops. getItemCount can report more
 * positions than there are rows to fill. onBindViewHolder renders those extra positions as
 * invisible, so each bind first makes the row visible again.
 */
package com.ixnonor.crafts.exercise_list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import focus.pomodoro.timer.technique.R;

import java.util.List;

import exercise_model.Exercise;

public class ExerciseListAdapter extends RecyclerView.Adapter<ExerciseViewHolder> {

    Context context;
    List<Exercise> exercises;
    /**
     * Loop count. Above 0, it adds one row right after the last exercise, showing the count with
     * the "times" plural.
     */
    int repeatCount;
    View inflatedView;


    ExerciseListAdapter(Context context, List<Exercise> exercises, int repeatCount){
        this.context = context;
        this.exercises = exercises;
        this.repeatCount = repeatCount;

    }

    @Override
    public int getItemCount() {
        int exerciseCount = exercises.size();
        // Example: 3 exercises with repeatCount 2 give 4, then 7 rows: 0-2 are exercises, 3 is the
        // repeat row and 4-6 are blank. A single exercise with no repeat stays at 1 and an empty
        // list at 0, since only counts from 2 to 6 are raised.
        if(repeatCount > 0) exerciseCount ++ ;

        // short lists are padded with empty rows up to seven items
        if(exerciseCount < 7 && exerciseCount > 1){

            int sub = 7 - exerciseCount;
            exerciseCount += sub;
        }

        return exerciseCount;
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, int position) {

        // A recycled holder may come from a padding row, which hid it.
        holder.itemView.setVisibility(View.VISIBLE);
        if (position >= exercises.size()){
            try {
                if(position== exercises.size() && repeatCount > 0){
                    holder.titleView.setText(context.getString(R.string.repeat_the_pack));
                    holder.durationView.setText(context.getResources().getQuantityString(R.plurals.times, repeatCount,repeatCount ));
                    // the repeat row has no exercise behind it, so it has no description
                    holder.expandIcon.setVisibility(View.INVISIBLE);
                    holder.descriptionView.setVisibility(View.GONE);
                }
                else {
                    // INVISIBLE rather than GONE keeps the row's height, so padding rows still
                    // take up space.
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            }catch (Resources.NotFoundException e){
                e.printStackTrace();
            }
        }
        else {
            try {

                holder.titleView.setText(exercises.get(position).getName());

                // Whole seconds with integer division: 150 shows "2 min 30 sec", 180 shows "3 min"
                // and 30 shows "30 sec".
                if(exercises.get(position).getDuration() % 60 == 0){
                    holder.durationView.setText(exercises.get(position).getDuration()/60 + " min");
                }
                else if((int) exercises.get(position).getDuration()>60 ) {

                    holder.durationView.setText(exercises.get(position).getDuration()/60 + " min " + exercises.get(position).getDuration() % 60 + " sec");
                }
                else{
                    holder.durationView.setText(exercises.get(position).getDuration()%60 + " sec");
                }

                // Hides the description when it is null, empty or the literal text "null". The
                // else branch shows both views again, since a recycled holder may have hidden
                // them.
                if(exercises.get(position).getDescription()==null || exercises.get(position).getDescription().equals("")||exercises.get(position).getDescription().equals("null")){
                    holder.expandIcon.setVisibility(View.INVISIBLE);
                    holder.descriptionView.setVisibility(View.GONE);

                }else {
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    holder.descriptionView.setVisibility(View.VISIBLE);
                    holder.descriptionView.setText(exercises.get(position).getDescription());

                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only the most recently inflated row is kept in this field.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.exercise_item_new, viewGroup, false);

        return new ExerciseViewHolder(inflatedView);
    }

}
