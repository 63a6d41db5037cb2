/*
 * Holds one offer record as read from JSON by Gson, with each field bound to a fixed JSON key
 * through @SerializedName and reached through getter and setter pairs that only read or assign.
 * @Expose marks every field for inclusion when Gson is built to skip unmarked fields. Implementing
 * Serializable lets instances travel in Intent extras or a Bundle. Most values are kept as
 * strings, including counts, amounts and dates, so callers parse them themselves.
 */
package com.JallaTia.meri_offer.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of an instance succeeds only if whatever objects Gson placed in the
 * Object-typed fields are themselves serializable.
 */
public class LatestOffer implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("offer_category_id")
    @Expose
    private String offerCategoryId;
    /**
     * The key must stay exactly shope_id for Gson to fill this field; the Java name can change
     * freely, but changing the annotation value changes which JSON key is read.
     */
    @SerializedName("shope_id")
    @Expose
    private String shopeId;
    @SerializedName("city_id")
    @Expose
    private String cityId;
    @SerializedName("type_of_offer")
    @Expose
    private String typeOfOffer;
    /**
     * Stored as a plain string; any structure inside it is left for the caller to parse.
     */
    @SerializedName("offer_image")
    @Expose
    private String offerImage;
    @SerializedName("offer_name")
    @Expose
    private String offerName;
    @SerializedName("offer_key")
    @Expose
    private String offerKey;
    @SerializedName("offer_type")
    @Expose
    private String offerType;
    @SerializedName("offer_description")
    @Expose
    private String offerDescription;
    @SerializedName("terms_condition")
    @Expose
    private String termsCondition;
    /**
     * Gson's String handling also accepts JSON numbers, so a value of 50 in the response arrives
     * here as the text 50.
     */
    @SerializedName("offer_amount")
    @Expose
    private String offerAmount;
    @SerializedName("offer_quantity")
    @Expose
    private String offerQuantity;
    /**
     * Bound to the key startd_date as spelled; a response that uses any other spelling leaves this
     * field null.
     */
    @SerializedName("startd_date")
    @Expose
    private String startdDate;
    @SerializedName("expire_date")
    @Expose
    private String expireDate;
    @SerializedName("hot_offer")
    @Expose
    private String hotOffer;
    /**
     * Typed as Object, so Gson stores whatever JSON shape arrives: null stays null, a string
     * becomes a String, a number becomes a Double by default, and an object becomes a map.
     */
    @SerializedName("ride_bound")
    @Expose
    private Object rideBound;
    /**
     * Same Object typing as rideBound; callers have to check the runtime type before using it.
     */
    @SerializedName("redeem_status")
    @Expose
    private Object redeemStatus;
    @SerializedName("active_status")
    @Expose
    private String activeStatus;
    @SerializedName("view")
    @Expose
    private String view;
    @SerializedName("likes")
    @Expose
    private String likes;
    @SerializedName("ratings")
    @Expose
    private String ratings;
    /**
     * Also typed as Object, unlike the String ids above, so a numeric user_id comes back as a
     * Double rather than as text.
     */
    @SerializedName("user_id")
    @Expose
    private Object userId;
    @SerializedName("how_to_avail")
    @Expose
    private String howToAvail;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("offer_for")
    @Expose
    private String offerFor;
    /**
     * exdt and exdt2 are bound only by their keys; nothing in this class relates them to
     * expireDate.
     */
    @SerializedName("exdt")
    @Expose
    private String exdt;
    @SerializedName("exdt2")
    @Expose
    private String exdt2;

    /**
     * Getters return the stored reference unchanged, so a field absent from the JSON reads as null
     * rather than as an empty string.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOfferCategoryId() {
        return offerCategoryId;
    }

    public void setOfferCategoryId(String offerCategoryId) {
        this.offerCategoryId = offerCategoryId;
    }

    public String getShopeId() {
        return shopeId;
    }

    public void setShopeId(String shopeId) {
        this.shopeId = shopeId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getTypeOfOffer() {
        return typeOfOffer;
    }

    public void setTypeOfOffer(String typeOfOffer) {
        this.typeOfOffer = typeOfOffer;
    }

    public String getOfferImage() {
        return offerImage;
    }

    public void setOfferImage(String offerImage) {
        this.offerImage = offerImage;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public String getOfferKey() {
        return offerKey;
    }

    public void setOfferKey(String offerKey) {
        this.offerKey = offerKey;
    }

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    public String getTermsCondition() {
        return termsCondition;
    }

    public void setTermsCondition(String termsCondition) {
        this.termsCondition = termsCondition;
    }

    public String getOfferAmount() {
        return offerAmount;
    }

    public void setOfferAmount(String offerAmount) {
        this.offerAmount = offerAmount;
    }

    public String getOfferQuantity() {
        return offerQuantity;
    }

    public void setOfferQuantity(String offerQuantity) {
        this.offerQuantity = offerQuantity;
    }

    public String getStartdDate() {
        return startdDate;
    }

    public void setStartdDate(String startdDate) {
        this.startdDate = startdDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getHotOffer() {
        return hotOffer;
    }

    public void setHotOffer(String hotOffer) {
        this.hotOffer = hotOffer;
    }

    /**
     * Returns the raw Object Gson produced; casting it to a fixed type can fail when the response
     * shape varies.
     */
    public Object getRideBound() {
        return rideBound;
    }

    public void setRideBound(Object rideBound) {
        this.rideBound = rideBound;
    }

    public Object getRedeemStatus() {
        return redeemStatus;
    }

    public void setRedeemStatus(Object redeemStatus) {
        this.redeemStatus = redeemStatus;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getRatings() {
        return ratings;
    }

    public void setRatings(String ratings) {
        this.ratings = ratings;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public String getHowToAvail() {
        return howToAvail;
    }

    public void setHowToAvail(String howToAvail) {
        this.howToAvail = howToAvail;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOfferFor() {
        return offerFor;
    }

    public void setOfferFor(String offerFor) {
        this.offerFor = offerFor;
    }

    public String getExdt() {
        return exdt;
    }

    public void setExdt(String exdt) {
        this.exdt = exdt;
    }

    public String getExdt2() {
        return exdt2;
    }

    public void setExdt2(String exdt2) {
        this.exdt2 = exdt2;
    }

}
