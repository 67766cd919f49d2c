/*
 * Holds one group's data, set only through the constructor. Only the name, the short description
 * and the apps have getters; the id and the image URL are stored but not read here. The apps list
 * is kept by reference, so changes to it reach the group.
 */
package groupings;

import java.util.ArrayList;

/**
 * One group of apps: its id, name, short description, image and apps.
 */
public class AppGroup {
    private String id;
    private String name;
    private String shortDescription;
    private String imageUrl;
    private ArrayList<GroupedApp> apps;

    public AppGroup(String id, String name, String shortDescription, String imageUrl, ArrayList<GroupedApp> apps) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.imageUrl = imageUrl;
        this.apps = apps;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public ArrayList<GroupedApp> getApps() {
        return apps;
    }
}
