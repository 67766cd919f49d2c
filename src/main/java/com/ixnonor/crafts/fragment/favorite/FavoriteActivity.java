/*
 * Hosts the Favorite fragment. The activity sets its layout and puts a new Favorite into the
 * favourites container, which handles loading and the empty state itself.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import focus.pomodoro.timer.technique.R;

public class FavoriteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        Favorite fragment = new Favorite();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_favs, fragment).commit();
    }
}
