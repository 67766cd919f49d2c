/*
 * Holds the views of one row in the pack's exercise list, found by id once when the row is
 * inflated. ExerciseListAdapter then fills the title, duration and description and shows or hides
 * the expand icon on each bind.
 */
package com.ixnonor.crafts.exercise_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import focus.pomodoro.timer.technique.R;

public class ExerciseViewHolder extends RecyclerView.ViewHolder {

    ImageView expandIcon;
    TextView titleView;
    TextView durationView;
    View topBar;
    TextView descriptionView;

    public ExerciseViewHolder(View view){
        super(view);
        expandIcon = view.findViewById(R.id.expandCollapseIconImageView);
        titleView = view.findViewById(R.id.titleTextView);
        durationView = view.findViewById(R.id.durationTextView);
        topBar = view.findViewById(R.id.topBarLayout);
        descriptionView = view.findViewById(R.id.descriptionTextView);

    }
}
