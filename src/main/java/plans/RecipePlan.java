package plans;

import java.util.ArrayList;

/**
 * One keto plan of the plans response: its name, its days and its category ("" when none).
 */
public class RecipePlan {
    private String name;
    private ArrayList<String> days;
    private String category;

    public RecipePlan(String name, ArrayList<String> days, String category) {
        this.name = name;
        this.days = days;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getDays() {
        return days;
    }

    public String getCategory() {
        return category;
    }
}
