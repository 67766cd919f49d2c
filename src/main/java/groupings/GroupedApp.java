/*
 * Holds one app's data, set only through the constructor and never changed afterwards.
 * GroupingAdapter reads the name, the package, the front image URL and the colour string, which it
 * passes to Color.parseColor. The id and the back image URL are stored but have no getters.
 */
package groupings;

/**
 * One app of a group: its id, name, package, front and back images and colour.
 */
public class GroupedApp {
    private String id;
    private String name;
    private String packageName;
    private String frontImageUrl;
    private String backImageUrl;
    private String color;

    public GroupedApp(String id, String name, String packageName, String frontImageUrl, String backImageUrl, String color) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.frontImageUrl = frontImageUrl;
        this.backImageUrl = backImageUrl;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFrontImageUrl() {
        return frontImageUrl;
    }

    public String getColor() {
        return color;
    }
}
