/*
 * Bottom sheet listing the exercises of the hosting screen. Once its view exists, it parses the
 * "exercises" JSON extra from the activity's intent, reads the "loop" extra (0 when missing) and
 * passes both, together with the ExerciseActivity reference and the sheet itself, to a
 * BottomSheetAdapter shown in a vertical list.
 */
package com.ixnonor.crafts.exercise_activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import focus.pomodoro.timer.technique.R;

import exercise_model.Exercise;

public class ExerciseListSheet extends BottomSheetDialogFragment {
    ExerciseActivity exerciseActivity;

    /**
     * The framework uses the no-argument constructor when it recreates the fragment. In that case
     * exerciseActivity stays null and the adapter receives null.
     */
    public ExerciseListSheet() {

    }

    public ExerciseListSheet(ExerciseActivity exerciseActivity) {
        this.exerciseActivity = exerciseActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_dialog, container, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView itemsRecyclerView = view.findViewById(R.id.itemsRecyclerView);
        try {
            List<Exercise> exerciseList = Exercise.Companion.fromJson(requireActivity().getIntent().getStringExtra("exercises"));
            int loop = getActivity().getIntent().getIntExtra("loop", 0);

            itemsRecyclerView.setAdapter(new BottomSheetAdapter(getContext(), exerciseActivity, exerciseList, loop, ExerciseListSheet.this));
            itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } catch (NullPointerException ex) {
            Log.d("bottomsheetdata", "error : " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
