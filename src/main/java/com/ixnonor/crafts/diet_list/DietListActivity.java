package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import focus.pomodoro.timer.technique.R;

/**
 * The course list on its own screen, as the timer's bottom bar opens it: hosts DietListFragment.
 */
public class DietListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_list);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.dietListContainer, new DietListFragment()).commit();
        }
    }
}
