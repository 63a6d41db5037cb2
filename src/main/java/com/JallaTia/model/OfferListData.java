package com.JallaTia.model;

/**
 * One offer of OfferViewListAdapter; its image path is appended to Constants.BASE_IMAGE_URL.
 */
public class OfferListData {

    private String offer_image;

    public String getOffer_image() { return offer_image; }
}
