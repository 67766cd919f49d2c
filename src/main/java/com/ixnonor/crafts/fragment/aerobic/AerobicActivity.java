/*
 * Shows the aerobic screen by inflating its layout and placing a new AerobicsFragment in the
 * fragment_container view. The fragment then loads the web page.
 */
package com.ixnonor.crafts.fragment.aerobic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import focus.pomodoro.timer.technique.R;

public class AerobicActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aerobic);

        AerobicsFragment fragment = new AerobicsFragment();

        // replace swaps out any fragment already in the container, so a recreated activity still
        // ends up with one AerobicsFragment.
        getSupportFragmentManager()
             .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();

    }
}
