/*
 * Plain mutable holder for one shop list entry: three strings and a boolean flag, each read and
 * written directly.
 */
package com.JallaTia.bean;

public class ShopListBean {
    String Shop_image, shop_name, shop_id;
    boolean is_new;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_image() {
        return Shop_image;
    }

    /**
     * The field is spelled Shop_image with a capital S, so no this. is needed to tell it from the
     * parameter.
     */
    public void setShop_image(String shop_image) {
        Shop_image = shop_image;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }
}
