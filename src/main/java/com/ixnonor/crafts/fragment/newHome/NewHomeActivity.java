/*
 * A standalone activity that inflates its own layout and puts a new NewHome fragment in its
 * container every time it is created.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import focus.pomodoro.timer.technique.R;

public class NewHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);

        // This host is not a MainActivity, so NewHome's casts fail here and its fallbacks apply.
        NewHome newHomeFragment = new NewHome();

        // Show the home fragment in this activity's container
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_newHome, newHomeFragment).commit();
    }
}
