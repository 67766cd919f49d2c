/*
 * Holds the card, title and duration views of one bottom-sheet row, found by id once when the row
 * is inflated. BottomSheetAdapter then sets text, colour and the click listener on each bind.
 */
package com.ixnonor.crafts.exercise_activity;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import focus.pomodoro.timer.technique.R;

public class BottomSheetViewHolder extends RecyclerView.ViewHolder {

    CardView cardView;
    TextView titleView;
    TextView durationView;

    public BottomSheetViewHolder(View view){
        super(view);
        titleView = view.findViewById(R.id.titleTextView);
        durationView = view.findViewById(R.id.durationTextView);
        cardView = view.findViewById(R.id.exerciseCardView);

    }

}
