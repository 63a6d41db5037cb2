/*
 * Plain holder of string fields for the old offers screens, with one getter and one setter per
 * field and no other logic. Values are stored exactly as given, null included, and numeric-looking
 * values stay as text.
 */
package com.JallaTia.util;

/**
 * Row of the old offers module: a city, a category or an offer, filled from the offers_city,
 * offer_category and offer list responses.
 */
public class Model {

    /**
     * A row fills only the group its kind needs; fields of the other groups stay null, since
     * neither a constructor nor a setter gives defaults.
     */
    private String City_id, City_name;
    private String Cat_id, Cat_image, Cat_name;
    /**
     * Offer_amount and Distance are kept as received text, so any sort or arithmetic must parse
     * them first and cope with null or non-numeric values.
     */
    private String Offer_category_id, Offer_image, Offer_name, Offer_amount, Ride_bound, Distance;
    /**
     * OfferExpiryDate is stored as a string; no date parsing or format check happens here.
     */
    private String ShopName, ShopAddress, OfferDesc, TermsAndConditions, OfferExpiryDate;

    public String getCity_id() { return City_id; }
    public void setCity_id(String city_id) { City_id = city_id; }
    public String getCity_name() { return City_name; }
    public void setCity_name(String city_name) { City_name = city_name; }

    public String getCat_id() { return Cat_id; }
    public void setCat_id(String cat_id) { Cat_id = cat_id; }
    public String getCat_image() { return Cat_image; }
    public void setCat_image(String cat_image) { Cat_image = cat_image; }
    public String getCat_name() { return Cat_name; }
    public void setCat_name(String cat_name) { Cat_name = cat_name; }

    /** Holds the offer's own id ("id" in the offer lists). */
    public String getOffer_category_id() { return Offer_category_id; }
    public void setOffer_category_id(String offer_category_id) { Offer_category_id = offer_category_id; }
    public String getOffer_image() { return Offer_image; }
    /**
     * Holds the image path as given; no base address is prefixed by this class.
     */
    public void setOffer_image(String offer_image) { Offer_image = offer_image; }
    public String getOffer_name() { return Offer_name; }
    public void setOffer_name(String offer_name) { Offer_name = offer_name; }
    public String getOffer_amount() { return Offer_amount; }
    public void setOffer_amount(String offer_amount) { Offer_amount = offer_amount; }
    public String getRide_bound() { return Ride_bound; }
    public void setRide_bound(String ride_bound) { Ride_bound = ride_bound; }
    public String getDistance() { return Distance; }
    public void setDistance(String distance) { Distance = distance; }

    public String getShopName() { return ShopName; }
    public void setShopName(String shopName) { ShopName = shopName; }
    public String getShopAddress() { return ShopAddress; }
    public void setShopAddress(String shopAddress) { ShopAddress = shopAddress; }
    public String getOfferDesc() { return OfferDesc; }
    public void setOfferDesc(String offerDesc) { OfferDesc = offerDesc; }
    public String getTermsAndConditions() { return TermsAndConditions; }
    public void setTermsAndConditions(String termsAndConditions) { TermsAndConditions = termsAndConditions; }
    public String getOfferExpiryDate() { return OfferExpiryDate; }
    public void setOfferExpiryDate(String offerExpiryDate) { OfferExpiryDate = offerExpiryDate; }
}
