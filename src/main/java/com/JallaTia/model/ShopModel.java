/*
 * Mutable holder of nine text fields, all null until their setters run; setters assign the value
 * as given, and only some fields have getters.
 */
package com.JallaTia.model;

/**
 * A shop of a category, filled from the offer_shopes.php response.
 */
public class ShopModel {

    /**
     * distance and ratings are text, so comparing them numerically needs parsing first; as strings
     * "10.5" sorts before "9.2".
     */
    private String category_id, shope_name, shope_image, address, city, state, distance, shopId, ratings;

    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getShope_name() { return shope_name; }
    public void setShope_name(String shope_name) { this.shope_name = shope_name; }
    public String getShope_image() { return shope_image; }
    public void setShope_image(String shope_image) { this.shope_image = shope_image; }
    public void setAddress(String address) { this.address = address; }
    public void setCity(String city) { this.city = city; }
    public void setState(String state) { this.state = state; }
    public String getDistance() { return distance; }
    public void setDistance(String distance) { this.distance = distance; }
    public String getShopId() { return shopId; }
    public void setShopId(String shopId) { this.shopId = shopId; }
    public String getRatings() { return ratings; }
    public void setRatings(String ratings) { this.ratings = ratings; }
}
