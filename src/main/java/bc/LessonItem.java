/*
 * Holds one lesson's id, title, description and chapter list; LessonAdapter reads the title,
 * description and chapters through the getters, while the id has no getter here.
 */
package bc;

import java.util.ArrayList;

/**
 * One lesson of a course with its chapters.
 */
public class LessonItem {
    private String id;
    private String title;
    private ArrayList<ChapterItem> chapters;
    private String description;

    public LessonItem(String id, String title, ArrayList<ChapterItem> chapters, String description) {
        this.id = id;
        this.title = title;
        this.chapters = chapters;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ChapterItem> getChapters() {
        return chapters;
    }

    public String getDescription() {
        return description;
    }
}
