/*
 * Holds one offer's values, with a getter and setter per field. It is Serializable so a whole
 * Offers can travel in an Intent extra. The used-offers screen fills the id, name, trimmed
 * description, type and first image path. The shop screen reads shopId and categoryId from it to
 * request the shop.
 */
package com.JallaTia.meri_offer.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One offer as the offer lists and the offer detail screens read it from the server; every
 * value is kept as the server's text. It travels between screens in the "offers" extra.
 */
public class Offers implements Serializable {
    /**
     * ShopDetailsActivity sends this as shop_id and compares it as text with each getshop entry's
     * id, so it must match the server's form exactly. When it is null, no shop is shown.
     */
    private String shopId;
    /**
     * ShopDetailsActivity sends this as category_id with the shop request.
     */
    private String categoryId;
    private String offerId;
    private String categoryName;
    private String quantity;
    private String offerName;
    /**
     * The used-offers reply fills this with the description trimmed of leading and trailing
     * whitespace.
     */
    private String offerDescription;
    private String termsAndConditions;
    private String likes;
    private String views;
    private String shopName;
    private String shopLatitude;
    private String shopLongitude;
    private String phone;
    private String address;
    private String city;
    private String state;
    private String offer_for;
    /**
     * The setter keeps the caller's list itself and the getter returns that same list, so a change
     * made through either side shows in the other. A copy deserialized from an extra gets its own
     * list.
     */
    private ArrayList<String> listImagesPath;
    private String isAlreadyLike;
    private String isAlreadyRated;
    private String averageRating;
    private String ratings;
    private String activated;
    private String availOffersTxt;
    /**
     * Holds one path. The used-offers reply keeps the first entry of the offer_photo array and
     * leaves this null when there is none.
     */
    private String offerImagePath;
    private String policyId;
    private String couponCode;
    private String totalRating;
    /**
     * The used-offers reply fills this from offer_type and requires it, since getString throws
     * when it is absent.
     */
    private String offerType;
    /**
     * Like the counts and flags above, this is kept as text; parsing it to a number is left to the
     * reader.
     */
    private String offerLeft;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setOffer_for(String offer_for) {
        this.offer_for = offer_for;
    }

    public ArrayList<String> getListImagesPath() {
        return listImagesPath;
    }

    public void setListImagesPath(ArrayList<String> listImagesPath) {
        this.listImagesPath = listImagesPath;
    }

    public String getIsAlreadyLike() {
        return isAlreadyLike;
    }

    public void setIsAlreadyLike(String isAlreadyLike) {
        this.isAlreadyLike = isAlreadyLike;
    }

    public String getIsAlreadyRated() {
        return isAlreadyRated;
    }

    public void setIsAlreadyRated(String isAlreadyRated) {
        this.isAlreadyRated = isAlreadyRated;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(String averageRating) {
        this.averageRating = averageRating;
    }

    public void setRatings(String ratings) {
        this.ratings = ratings;
    }

    public String getActivated() {
        return activated;
    }

    public void setActivated(String activated) {
        this.activated = activated;
    }

    public String getAvailOffersTxt() {
        return availOffersTxt;
    }

    public void setAvailOffersTxt(String availOffersTxt) {
        this.availOffersTxt = availOffersTxt;
    }

    public String getOfferImagePath() {
        return offerImagePath;
    }

    public void setOfferImagePath(String offerImagePath) {
        this.offerImagePath = offerImagePath;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setTotalRating(String totalRating) {
        this.totalRating = totalRating;
    }

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public String getOfferLeft() {
        return offerLeft;
    }

    public void setOfferLeft(String offerLeft) {
        this.offerLeft = offerLeft;
    }
}
