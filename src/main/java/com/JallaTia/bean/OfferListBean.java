/*
 * Plain mutable holder for one offer list entry: text values as strings, an int image reference
 * and a boolean flag. Each accessor reads or writes its field directly, with no checks.
 */
package com.JallaTia.bean;

public class OfferListBean {
    String offer_image, offer_title, offer_place,offer_id,
            offer_percent, valid_date,ride_num;
    /**
     * These primitive fields default to false and 0 until set, while the string fields start null.
     */
    boolean is_grea;
    int drawable_image;

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getOffer_title() {
        return offer_title;
    }

    public void setOffer_title(String offer_title) {
        this.offer_title = offer_title;
    }

    public String getOffer_image() {
        return offer_image;
    }

    public void setOffer_image(String offer_image) {
        this.offer_image = offer_image;
    }

    public String getOffer_place() {
        return offer_place;
    }

    public void setOffer_place(String offer_place) {
        this.offer_place = offer_place;
    }

    public String getOffer_percent() {
        return offer_percent;
    }

    public void setOffer_percent(String offer_percent) {
        this.offer_percent = offer_percent;
    }

    public String getValid_date() {
        return valid_date;
    }

    public void setValid_date(String valid_date) {
        this.valid_date = valid_date;
    }

    public int getDrawable_image() {
        return drawable_image;
    }

    public void setDrawable_image(int drawable_image) {
        this.drawable_image = drawable_image;
    }

    /**
     * Named is_grea() instead of using a get prefix, and returns the flag as last set.
     */
    public boolean is_grea() {
        return is_grea;
    }

    public void setIs_grea(boolean is_grea) {
        this.is_grea = is_grea;
    }

    public String getRide_num() {
        return ride_num;
    }

    public void setRide_num(String ride_num) {
        this.ride_num = ride_num;
    }
}
