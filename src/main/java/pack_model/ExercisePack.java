package pack_model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.ixnonor.crafts.exercise_list.ExerciseListActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

import app.resources.ApiClient;
import exercise_model.Exercise;

/**
 * A workout pack as the packs file in assets (workouts/packs.json) holds it: its exercises, how many
 * times the list repeats (loop) and its header image.
 */
public class ExercisePack implements Serializable {
    private String name;
    private String imageUrl;
    private ArrayList<Exercise> exercises = new ArrayList<>();
    private boolean hero;
    private long totalDuration;
    private int loop;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<Exercise> getExercises() {
        return exercises;
    }

    public boolean isHero() {
        return hero;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public int getLoop() {
        return loop;
    }

    /**
     * The intent of a day link of the workouts page (assets/workouts/index.html), which lists the
     * packs of assets/workouts/packs.json:
     * "app://workout?pack=N&noOfDaysVal=D&itemPremium=true|false", where N is the pack's index in
     * packs.json,
     * opens ExerciseListActivity with that pack and day; a premium user gets every pack as free. Null
     * when the packs file cannot be read.
     */
    public static Intent linkIntent(Context context, Uri link) {
        try {
            InputStreamReader reader = new InputStreamReader(context.getAssets().open("workouts/packs.json"), "UTF-8");
            ExercisePack pack = new Gson().fromJson(reader, ExercisePack[].class)[Integer.parseInt(link.getQueryParameter("pack"))];
            return new Intent(context, ExerciseListActivity.class)
                    .putExtra("pack_extra", pack)
                    .putExtra("noOfDaysVal", Integer.parseInt(link.getQueryParameter("noOfDaysVal")))
                    .putExtra("itemPremium", ApiClient.isPremium ? "false" : link.getQueryParameter("itemPremium"))
                    .putExtra("pack_name", pack.getName());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
