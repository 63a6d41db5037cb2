/*
 * Plain serializable data holder: every field is a String except arrayOfOffers, and each getter
 * and setter only returns or assigns its field, with no checks, trimming or conversion. Counts,
 * ratings, coordinates and distance therefore stay as text, so any code that sorts, compares or
 * computes with them must parse them itself and cope with null or malformed values. Implementing
 * Serializable lets a whole object, including the nested offers, go through Java serialization,
 * since String, ArrayList and ShopDetails are all serializable.
 */
package com.JallaTia.meri_offer.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A shop as the shop lists read it; the same class also holds one of a shop's offers (offer id
 * and name, in arrayOfOffers) and one review of a shop (user, comment, rating, date).
 */
public class ShopDetails implements Serializable {
    /**
     * Identifiers are kept as text, so two ids are equal only when their strings match exactly,
     * e.g. "07" and "7" differ.
     */
    private String categoryId;
    private String shopId;
    private String categoryName;
    private String shopName;
    /**
     * A count held as text; nothing here checks it against the size of arrayOfOffers.
     */
    private String totalOfferAvailable;
    /**
     * ratings, shopAverageRating and ratingForShop are three separate fields; setting one leaves
     * the others unchanged.
     */
    private String ratings;
    private String phone;
    private String address;
    private String area;
    private String city;
    private String shopReviews;
    private String shopAverageRating;
    private String offerId;
    private String offerName;
    /**
     * Offers of this shop, each a ShopDetails in its offer role; null until setArrayOfOffers is
     * called.
     */
    private ArrayList<ShopDetails> arrayOfOffers;
    /**
     * Coordinates as text; they must be parsed into numbers before any distance can be computed
     * from them.
     */
    private String shopLatitude;
    private String shopLongitude;
    /**
     * Held as text in whatever form the setter's caller gave; nothing here computes it from the
     * coordinates.
     */
    private String distanceFromCurrnetLocation;
    private String offerImagePath;
    private String ratingForShop;
    private String userName;
    private String reviewDate;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getTotalOfferAvailable() {
        return totalOfferAvailable;
    }

    public void setTotalOfferAvailable(String totalOfferAvailable) {
        this.totalOfferAvailable = totalOfferAvailable;
    }

    public void setRatings(String ratings) {
        this.ratings = ratings;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getShopReviews() {
        return shopReviews;
    }

    public void setShopReviews(String shopReviews) {
        this.shopReviews = shopReviews;
    }

    public String getShopAverageRating() {
        return shopAverageRating;
    }

    public void setShopAverageRating(String shopAverageRating) {
        this.shopAverageRating = shopAverageRating;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this object.
     */
    public ArrayList<ShopDetails> getArrayOfOffers() {
        return arrayOfOffers;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show through getArrayOfOffers.
     */
    public void setArrayOfOffers(ArrayList<ShopDetails> arrayOfOffers) {
        this.arrayOfOffers = arrayOfOffers;
    }

    public String getShopLatitude() {
        return shopLatitude;
    }

    public void setShopLatitude(String shopLatitude) {
        this.shopLatitude = shopLatitude;
    }

    public String getShopLongitude() {
        return shopLongitude;
    }

    public void setShopLongitude(String shopLongitude) {
        this.shopLongitude = shopLongitude;
    }

    public String getDistanceFromCurrnetLocation() {
        return distanceFromCurrnetLocation;
    }

    public void setDistanceFromCurrnetLocation(String distanceFromCurrnetLocation) {
        this.distanceFromCurrnetLocation = distanceFromCurrnetLocation;
    }

    public String getOfferImagePath() {
        return offerImagePath;
    }

    public void setOfferImagePath(String offerImagePath) {
        this.offerImagePath = offerImagePath;
    }

    public String getRatingForShop() {
        return ratingForShop;
    }

    public void setRatingForShop(String ratingForShop) {
        this.ratingForShop = ratingForShop;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }
}
