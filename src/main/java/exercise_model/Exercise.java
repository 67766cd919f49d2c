package exercise_model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * One exercise of a workout pack: its name, its duration in seconds and an optional description.
 * A list of them travels between screens as JSON text (converter.serialize / Companion.fromJson).
 */
public class Exercise implements Serializable {
    public static final Companion Companion = new Companion();
    public static final Companion converter = Companion;

    private String name;
    private long duration;
    private String description;

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public static class Companion {
        public String serialize(List<Exercise> exercises) {
            return new Gson().toJson(exercises);
        }

        public List<Exercise> fromJson(String json) {
            return new Gson().fromJson(json, new TypeToken<List<Exercise>>() {}.getType());
        }
    }
}
