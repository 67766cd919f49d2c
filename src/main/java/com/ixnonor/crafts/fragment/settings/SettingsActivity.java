/*
 * Shows the settings screen by setting the activity_settings layout and putting a new
 * SettingsFragment into its settings container with replace, which also swaps out any fragment
 * already restored there.
 */
package com.ixnonor.crafts.fragment.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import focus.pomodoro.timer.technique.R;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        SettingsFragment fragment= new SettingsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_settings, fragment).commit();

    }




}
