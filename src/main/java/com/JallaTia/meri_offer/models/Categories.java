package com.JallaTia.meri_offer.models;

/**
 * One tile of the offers home category grid. A category id of "-1" marks the See More / See
 * Less tile.
 */
public class Categories {
    private String categoryId;
    private String categoryName;
    private String categoryImage;
    private int seeMoreImage;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setSeeMoreImage(int seeMoreImage) {
        this.seeMoreImage = seeMoreImage;
    }
}
