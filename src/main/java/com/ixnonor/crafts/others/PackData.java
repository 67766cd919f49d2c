/*
 * Holds one pack's display fields and its item strings as a Serializable value. Every String field
 * starts empty and items starts as an empty list. Setters assign directly, and parseItems appends
 * items from a JSON array. Two getters return lists held in ApiClient statics rather than per-pack
 * data.
 */
package com.ixnonor.crafts.others;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

import app.resources.ApiClient;

public class PackData implements Serializable {
    /**
     * Fixed, so serialized instances still match this class after compatible changes.
     */
    static final long serialVersionUID = 727566175075960653L;
    private String name = "";
    private String subtitle = "";
    private String views = "";
    private String category = "";
    private String difficulty = "";
    private String duration = "";
    private String imageUrl = "";
    private String description = "";
    private String title = "";
    private ArrayList<String> items = new ArrayList<>();

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the static ApiClient list: the same list for every instance, and not part of this
     * object's serialized state.
     */
    public ArrayList<String> getSharedImages() {
        return ApiClient.sharedImages;
    }

    public String getName() {
        return this.name;
    }

    public String getCategory() {
        return this.category;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDifficulty() {
        return this.difficulty;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public ArrayList<String> getItems() {
        return this.items;
    }

    public ArrayList<String> getSharedTags() {
        return ApiClient.sharedTags;
    }

    /**
     * Appends " views" to a non-empty value, so "1200" gives "1200 views". An empty value returns
     * "", and a null set through setViews returns null.
     */
    public String getViewsText() {
        try {
            if (this.views != null && !this.views.isEmpty()) {
                return this.views + " views";
            }
            return this.views;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Reads at most the first 14 entries, trimming each and skipping blank ones. Items are
     * appended, so a second call adds to the list. For 20 entries where one of the first 14 is "
     * ", 13 items are added. A null array is ignored, and if reading an entry throws, the loop
     * stops and keeps the items added so far.
     */
    public void parseItems(JSONArray itemsArr) {
        if (itemsArr != null) {
            try {
                int i = 0;
                while (i < itemsArr.length() && i < 14) {
                    String item = itemsArr.getString(i).trim();
                    if (!item.isEmpty()) {
                        this.items.add(item);
                    }
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setViews(String views) {
        this.views = views;
    }
}
