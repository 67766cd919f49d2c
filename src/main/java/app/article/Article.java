package app.article;

/**
 * One article of the article feed or of the blog search: its author, title, id, image and
 * description.
 */
public class Article {
    private String author;
    private String name;
    private int id;
    private String imageUrl;
    private String description;

    public Article(String author, String name, int id, String imageUrl, String description) {
        this.author = author;
        this.name = name;
        this.id = id;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
