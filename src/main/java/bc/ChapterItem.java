package bc;

/**
 * One chapter (a video) of a course lesson, as LessonFragment reads it from the course JSON.
 */
public class ChapterItem {
    private String id;
    private String title;
    private String description;
    private String video;
    private String thumbnailUrl;
    private String startTime;
    private String endTime;

    public ChapterItem(String id, String title, String description, String video, String thumbnailUrl, String startTime, String endTime) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.video = video;
        this.thumbnailUrl = thumbnailUrl;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
