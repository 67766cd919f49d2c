/*
 * Lists the music tracks stored as a JSON array under the musicArray key of prefs.xml and shows
 * them through MusicAdapter in a vertical RecyclerView. onCreate parses each object into a
 * MusicTrack, filling missing fields with empty strings. It builds the adapter and list only when
 * at least one track exists. On back navigation, a track that is still playing is released before
 * the activity closes.
 */
package com.ixnonor.crafts.pomodoro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pomodoro.MusicAdapter;
import app.pomodoro.MusicTrack;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class PomodoroMusicActivity extends AppCompatActivity {
    MusicAdapter musicAdapter = null;

    @Override
    public void onBackPressed() {
        try {
            // A null adapter means no tracks were loaded, so there is nothing to release.
            if (musicAdapter != null) {
                musicAdapter.releasePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pomodoro_music);
        ArrayList<MusicTrack> musicArray = new ArrayList<>();
        try {
            SharedPreferences prefs = this.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
            // A missing key, or text that is not a JSON array, makes this throw; the catch below
            // then leaves the screen without an adapter.
            JSONArray obj = new JSONArray(prefs.getString("musicArray", ""));
            if (obj.length() > 0) {
                for (int i = 0; i < obj.length(); i++) {
                    String name = "";
                    String artist = "";
                    String isPremium = "";
                    String url = "";
                    // Every field is optional and absent ones stay empty; isPremium is kept as a
                    // string rather than parsed.
                    if (obj.getJSONObject(i).has("name")) {
                        name = obj.getJSONObject(i).getString("name");
                    }
                    if (obj.getJSONObject(i).has("artist")) {
                        artist = obj.getJSONObject(i).getString("artist");
                    }
                    if (obj.getJSONObject(i).has("isPremium")) {
                        isPremium = obj.getJSONObject(i).getString("isPremium");
                    }
                    if (obj.getJSONObject(i).has("url")) {
                        url = obj.getJSONObject(i).getString("url");
                    }
                    // Inserting at i is the same as appending, because i always equals the list's
                    // current size here.
                    musicArray.add(i, new MusicTrack(name, artist, isPremium, url));
                }
                // With an empty array none of this runs, so musicAdapter stays null and
                // onBackPressed skips the release.
                musicAdapter = new MusicAdapter(this, this, musicArray);
                RecyclerView recyclerView = findViewById(R.id.musicRecyclerView);
                recyclerView.setItemViewCacheSize(20);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(musicAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
