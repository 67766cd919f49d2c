package app.category;

/**
 * One category of another app: its name and its image.
 */
public class Category {
    private String category;
    private String imgurl;

    public Category(String category, String imgurl) {
        this.category = category;
        this.imgurl = imgurl;
    }

    public String getCategory() {
        return category;
    }

    public String getImgurl() {
        return imgurl;
    }
}
