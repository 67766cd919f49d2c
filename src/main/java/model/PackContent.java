package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A pack shown by PackListActivity: its title, its header image (null for the default tile) and
 * its items, one row each.
 */
public class PackContent implements Serializable {
    private String title;
    private String images;
    private ArrayList<String> items;

    public PackContent(String title, String images, ArrayList<String> items) {
        this.title = title;
        this.images = images;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public String getImages() {
        return images;
    }

    public ArrayList<String> getItems() {
        return items;
    }
}
