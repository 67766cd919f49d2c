/*
 * Holds one course as read from the course list: the text and image a card shows, its list of
 * goals and the full plan JSON. DietPlanAdapter reads it through the getters, while
 * learnPackageName and eliteCourseId are stored with no getter here.
 */
package app.lesson;

import java.util.ArrayList;

/**
 * One course card of the course list. planJson holds the whole plan object as JSON text, which the
 * card hands to LessonFragment as the "dietData" extra.
 */
public class DietPlanItem {
    private String title;
    private String learnPackageName;
    private String coverImage;
    private String eliteCourseId;
    private String tagLine;
    private String eliteCourseDescription;
    private String problemDescription;
    /**
     * Kept as the caller's list; DietPlanAdapter joins it with newlines, one goal per line.
     */
    private ArrayList<String> goals;
    private String planJson;

    public DietPlanItem(String title, String learnPackageName, String coverImage, String eliteCourseId, String tagLine,
                        String eliteCourseDescription, String problemDescription, ArrayList<String> goals, String planJson) {
        this.title = title;
        this.learnPackageName = learnPackageName;
        this.coverImage = coverImage;
        this.eliteCourseId = eliteCourseId;
        this.tagLine = tagLine;
        this.eliteCourseDescription = eliteCourseDescription;
        this.problemDescription = problemDescription;
        this.goals = goals;
        this.planJson = planJson;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getTagLine() {
        return tagLine;
    }

    public String getEliteCourseDescription() {
        return eliteCourseDescription;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    public ArrayList<String> getGoals() {
        return goals;
    }

    public String getPlanJson() {
        return planJson;
    }
}
