/*
 * A plain holder with a getter and setter per field. It is Serializable so it can travel in the
 * "offers" extra. ShopDetailsActivity reads shopId and categoryId from such an extra and also
 * builds these objects for a shop's offers list.
 */
package com.JallaTia.meri_offer.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A banner or related offer, and an offer of one shop: the ids that lead to its details, its
 * texts and image paths. It travels between screens in the "offers" extra.
 */
public class SeasonalOffers implements Serializable {
    /**
     * For offers built by the shop screen, this is the shop's cid, or the extra's category id when
     * cid is absent.
     */
    private String categoryId;
    private String categoryName;
    private String offerId;
    /**
     * The shop screen sets this from its own shop id, not from the offer's reply entry.
     */
    private String shopId;
    private String offerImagePath;
    /**
     * The list is stored and returned as the same object, not copied.
     */
    private ArrayList<String> listImages;
    /**
     * Offers built by the shop screen get "" here when the reply has none, and "0" for views,
     * rating and type, so these fields are never null for them.
     */
    private String description;
    private String offerName;
    private String views;
    private String averageRating;
    private String offerType;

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

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getOfferImagePath() {
        return offerImagePath;
    }

    public void setOfferImagePath(String offerImagePath) {
        this.offerImagePath = offerImagePath;
    }

    public ArrayList<String> getListImages() {
        return listImages;
    }

    public void setListImages(ArrayList<String> listImages) {
        this.listImages = listImages;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(String averageRating) {
        this.averageRating = averageRating;
    }

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }
}
