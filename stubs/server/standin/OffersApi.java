// Part of the stand-in for the app's back end (its maker's offers server can't be had here): the
// offers hub, form POSTs on /testapi/api/<name> (the app names the hosts offers.example,
// api.example, api.deals.example, m.offers.example and m.offer.example; the host is ignored).
// Home page, campaign offers, offer detail, like, rating, activation, coupon codes, search, shops,
// My Offers, free bies, favourite shops and used offers, all over OffersData.
package standin;

import static standin.OffersData.s;
import static standin.Routes.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.OffersData.Activation;
import standin.OffersData.Use;

final class OffersApi {
    private static final String API = "/testapi/api/";
    private final OffersData data;

    private OffersApi(OffersData data) {
        this.data = data;
    }

    static void register(Routes routes, State state) {
        OffersApi api = new OffersApi(OffersData.of(state));
        routes.path(API + "gethomepage", api::homePage);
        routes.path(API + "getspecifyoffer", api::campaignOffers);
        routes.path(API + "getofferdetail", api::offerDetail);
        routes.path(API + "offerlike", api::like);
        routes.path(API + "offerrating", api::rate);
        routes.path(API + "activeoffer", api::activate);
        routes.path(API + "checkcouponcode", api::couponCode);
        routes.path(API + "search", api::search);
        routes.path(API + "getshop", api::shops);
        routes.path(API + "myoffer", api::myOffers);
        routes.path(API + "freebies", api::freebies);
        routes.path(API + "favoriteshop", api::favouriteShops);
        routes.path(API + "usedoffer", api::usedOffers);
    }

    private static JsonObject reply(String status, String msg) {
        return obj("status", status, "msg", msg);
    }

    private JsonObject offer(Req req) {
        return data.offers.get(req.str("offer_id"));
    }

    /** An offer as the hub's lists send it (offer_image is JSON text of {"offer_photo":[...]}). */
    private JsonObject offerItem(JsonObject offer, String user) {
        JsonObject shop = data.shopOf(offer);
        String categoryId = data.categoryOf(offer);
        return obj("offer_id", s(offer, "id"), "shope_id", s(shop, "id"), "shop_id", s(shop, "id"),
                "category_id", categoryId, "cat_name", data.categoryName(categoryId),
                "offer_name", s(offer, "offer_name"), "offer_description", s(offer, "offer_description"),
                "offer_policy_id", s(offer, "policy_id"), "offer_type", s(offer, "offer_type"),
                "offer_for", s(offer, "offer_for"), "offer_image", OffersData.offerPhotos(offer),
                "average_rating", data.averageRating(offer),
                "total_ratings", String.valueOf(data.stars(offer).size()),
                "views", String.valueOf(data.views(offer)), "likes", String.valueOf(data.likes(offer)),
                "offer_left", String.valueOf(data.offerLeft(offer)), "shopname", s(shop, "shopname"),
                "expire_date", s(offer, "expire_date"),
                "offerlike", data.liked(user, offer) ? "1" : "0");
    }

    /** A shop as getshop and favoriteshop send it, with its live offers and its reviews. */
    private JsonObject shopItem(JsonObject shop) {
        String categoryId = s(shop, "category_id");
        JsonObject city = data.cities.get(s(shop, "city_id"));
        JsonArray shopOffers = new JsonArray();
        List<JsonObject> live = data.liveOffersOfShop(s(shop, "id"));
        for (JsonObject offer : live)
            shopOffers.add(obj("id", s(offer, "id"), "offer_name", s(offer, "offer_name"),
                    "offer_description", s(offer, "offer_description"),
                    "views", String.valueOf(data.views(offer)), "average_rating", data.averageRating(offer),
                    "offer_type", s(offer, "offer_type"), "offer_image", OffersData.offerPhotos(offer)));
        JsonArray reviews = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("reviews")) {
            JsonObject r = e.getAsJsonObject();
            reviews.add(obj("user_name", s(r, "user_name"), "comment", s(r, "comment"),
                    "rating", s(r, "rating"), "review_date", s(r, "review_date")));
        }
        return obj("id", s(shop, "id"), "shop_id", s(shop, "id"), "cid", categoryId, "category_id", categoryId,
                "cat_name", data.categoryName(categoryId), "shopname", s(shop, "shopname"),
                "phone", s(shop, "phone"), "address", s(shop, "address"), "area", s(shop, "area"),
                "city", s(city, "city_name"), "state", s(city, "state"),
                "shop_rating", OffersData.oneDecimal(data.shopRating(shop)),
                "shop_review", String.valueOf(reviews.size()),
                "total_shop_offer", String.valueOf(live.size()),
                "shop_latitude", s(shop, "latitude"), "shop_longitutde", s(shop, "longitude"),
                "qr_code", s(shop, "id"), "shope_image", OffersData.shopPhotos(shop),
                "shop_offer", shopOffers, "shop_reviews", reviews);
    }

    private static JsonObject list(JsonArray items) {
        return obj("status", "1", "msg", items.size() == 0 ? "No offers found" : "", "data", items);
    }

    // gethomepage (user_id, user_mobile, city_id): status "1" with the tagline, categories,
    // banners, hot and latest offers of the city; "0" (the app's "coming soon") for a city
    // without live offers.
    private JsonElement homePage(Req req) {
        String cityId = req.str("city_id");
        List<JsonObject> live = data.cities.containsKey(cityId) ? data.liveOffers(cityId) : List.of();
        if (live.isEmpty()) return reply("0", "Offers are coming soon to your city");
        String tagline = "";
        for (JsonObject offer : live) {
            JsonObject campaign = data.campaignOf(offer);
            if (campaign != null) {
                tagline = s(campaign, "tagline");
                break;
            }
        }
        for (JsonElement e : data.seed.getAsJsonArray("taglines")) {
            String city = s(e.getAsJsonObject(), "city_id");
            if (tagline.isEmpty() && (city.equals(cityId) || city.equals("*")))
                tagline = s(e.getAsJsonObject(), "tagline");
        }
        JsonArray categories = new JsonArray();
        for (JsonObject cat : data.categoriesIn(cityId))
            categories.add(obj("category_id", s(cat, "id"), "cat_name", s(cat, "cat_name"),
                    "category_image", s(cat, "category_image")));
        JsonArray banners = new JsonArray();
        for (JsonElement e : data.seed.getAsJsonArray("banners")) {
            JsonObject banner = e.getAsJsonObject();
            JsonObject offer = data.offers.get(s(banner, "offer_id"));
            if (offer == null || !live.contains(offer)) continue;
            JsonObject slider = new JsonObject();
            slider.add("slider", banner.getAsJsonArray("slider").deepCopy());
            banners.add(obj("category_id", data.categoryOf(offer), "cat_name", data.categoryName(data.categoryOf(offer)),
                    "offer_id", s(offer, "id"), "shope_id", s(offer, "shop_id"), "slider", slider.toString()));
        }
        JsonArray hot = new JsonArray(), latest = new JsonArray();
        for (JsonObject offer : live)
            if (offer.get("hot").getAsBoolean()) hot.add(homeItem(offer));
        List<JsonObject> newest = new ArrayList<>(live);
        newest.sort(Comparator.comparing((JsonObject o) -> s(o, "startd_date")).reversed());
        for (JsonObject offer : newest.subList(0, Math.min(6, newest.size()))) latest.add(homeItem(offer));
        return obj("status", "1", "msg", "", "offer_tagline", tagline, "offer_category", categories,
                "homepage_banner", banners, "hot_offer", hot, "latest_offer", latest);
    }

    private JsonObject homeItem(JsonObject offer) {
        String categoryId = data.categoryOf(offer);
        return obj("offer_id", s(offer, "id"), "offer_name", s(offer, "offer_name"), "category_id", categoryId,
                "cat_name", data.categoryName(categoryId), "shope_id", s(offer, "shop_id"),
                "offer_image", OffersData.offerPhotos(offer));
    }

    // getspecifyoffer (city_id): the live offers of running campaigns in the city, as latest_offer.
    private JsonElement campaignOffers(Req req) {
        String cityId = req.str("city_id");
        JsonArray items = new JsonArray();
        for (JsonObject offer : data.liveOffers(cityId)) {
            JsonObject campaign = data.campaignOf(offer);
            if (campaign == null || !data.cities.containsKey(cityId)) continue;
            items.add(obj("id", s(offer, "id"), "offer_category_id", data.categoryOf(offer),
                    "shope_id", s(offer, "shop_id"), "city_id", data.cityOf(offer),
                    "type_of_offer", s(offer, "type_of_offer"), "offer_name", s(offer, "offer_name"),
                    "offer_key", s(offer, "offer_key"), "offer_type", s(offer, "offer_type"),
                    "offer_amount", s(offer, "offer_amount"), "offer_quantity", String.valueOf(data.offerLeft(offer)),
                    "terms_condition", s(offer, "terms_condition"), "offer_description", s(offer, "offer_description"),
                    "startd_date", s(offer, "startd_date"), "expire_date", s(offer, "expire_date"),
                    "offer_image", OffersData.offerPhotos(offer), "campaign", s(campaign, "name")));
        }
        return obj("status", "1", "msg", items.size() == 0 ? "No campaign offers in your city" : "",
                "latest_offer", items);
    }

    // getofferdetail (user_id, user_mobile, category_id, shop_id, city_id, offer_id): the offer,
    // the passenger's like, stars and activation, and other offers of the shop and category.
    // Each call counts one view.
    private JsonElement offerDetail(Req req) {
        JsonObject offer = offer(req);
        if (offer == null) return reply("0", "This offer is not available");
        String user = OffersData.user(req);
        data.view(offer);
        JsonObject shop = data.shopOf(offer);
        JsonObject city = data.cities.get(s(shop, "city_id"));
        String categoryId = data.categoryOf(offer);
        JsonObject detail = obj("offer_id", s(offer, "id"), "shope_id", s(shop, "id"), "category_id", categoryId,
                "cat_name", data.categoryName(categoryId), "offer_name", s(offer, "offer_name"),
                "offer_description", s(offer, "offer_description"), "terms_condition", s(offer, "terms_condition"),
                "quantity", String.valueOf(data.offerLeft(offer)), "likes", String.valueOf(data.likes(offer)),
                "view", String.valueOf(data.views(offer)), "shopname", s(shop, "shopname"),
                "shop_latitude", s(shop, "latitude"), "shop_longitutde", s(shop, "longitude"),
                "phone", s(shop, "phone"), "address", s(shop, "address"), "city", s(city, "city_name"),
                "state", s(city, "state"), "offer_for", s(offer, "offer_for"),
                "offer_policy_id", s(offer, "policy_id"), "offer_type", s(offer, "offer_type"),
                "type_of_offer", s(offer, "type_of_offer"), "offer_amount", s(offer, "offer_amount"),
                "offer_key", s(offer, "offer_key"), "startd_date", s(offer, "startd_date"),
                "expire_date", s(offer, "expire_date"), "offer_image", OffersData.offerPhotos(offer));
        List<JsonObject> others = new ArrayList<>(data.liveOffersOfShop(s(shop, "id")));
        for (JsonObject o : data.liveOffers(s(shop, "city_id")))
            if (data.categoryOf(o).equals(categoryId) && !others.contains(o)) others.add(o);
        others.remove(offer);
        JsonArray other = new JsonArray();
        for (JsonObject o : others.subList(0, Math.min(6, others.size())))
            other.add(obj("offer_id", s(o, "id"), "shope_id", s(o, "shop_id"), "category_id", data.categoryOf(o),
                    "cat_name", data.categoryName(data.categoryOf(o)), "offer_name", s(o, "offer_name"),
                    "offer_description", s(o, "offer_description"), "offer_image", OffersData.offerPhotos(o)));
        return obj("status", "1", "msg", "", "getoffers", detail,
                "offerlike", data.liked(user, offer) ? "1" : "0", "offerrating", data.ratingBy(user, offer),
                "average_rating", data.averageRating(offer), "activated", data.activatedFlag(user, offer),
                "to_avail", s(offer, "to_avail"), "otheroffer", other);
    }

    // offerlike (user_id, user_mobile, offer_id, like "1"/"0"): sets or clears the like.
    private JsonElement like(Req req) {
        JsonObject offer = offer(req);
        String user = OffersData.user(req), like = req.str("like");
        if (offer == null) return reply("0", "This offer is not available");
        if (user.isEmpty()) return reply("0", "Please sign in to like offers");
        if (!like.equals("1") && !like.equals("0")) return reply("0", "like must be 1 or 0");
        String key = user + "|" + s(offer, "id");
        if (like.equals("1")) data.likes.add(key);
        else data.likes.remove(key);
        return obj("status", "1", "msg", like.equals("1") ? "You like this offer" : "Like removed",
                "likes", String.valueOf(data.likes(offer)), "offerlike", like);
    }

    // offerrating (user_id, user_mobile, offer_id, shop_id, rating 1-5): the passenger's stars
    // (a new rating replaces the old); replies with the new average.
    private JsonElement rate(Req req) {
        JsonObject offer = offer(req);
        String user = OffersData.user(req);
        if (offer == null) return reply("0", "This offer is not available");
        if (user.isEmpty()) return reply("0", "Please sign in to rate offers");
        int stars;
        try {
            stars = (int) Math.round(Double.parseDouble(req.str("rating")));
        } catch (NumberFormatException e) {
            stars = 0;
        }
        if (stars < 1 || stars > 5) return reply("0", "Please give 1 to 5 stars");
        data.ratings.computeIfAbsent(s(offer, "id"), k -> new java.util.HashMap<>()).put(user, stars);
        return obj("status", "1", "msg", "Thank you for rating this offer",
                "average_rating", data.averageRating(offer),
                "total_ratings", String.valueOf(data.stars(offer).size()), "offerrating", String.valueOf(stars));
    }

    /** Why the request does not fit the offer (shop, policy, city), or null. */
    private String mismatch(Req req, JsonObject offer) {
        if (!req.str("shop_id").isEmpty() && !req.str("shop_id").equals(s(offer, "shop_id")))
            return "This offer is not given by that shop";
        if (!req.str("offer_policy_id").isEmpty() && !req.str("offer_policy_id").equals(s(offer, "policy_id")))
            return "The terms of this offer have changed: please open it again";
        if (!req.str("city_id").isEmpty() && !req.str("city_id").equals(data.cityOf(offer)))
            return "This offer is not available in your city";
        return null;
    }

    // activeoffer (user_id, user_mobile, offer_id, shop_id, city_id, offer_policy_id): puts the
    // offer in My Offers. "0" with the reason when it can't (coupon-only, locked by rides, sold
    // out, expired, already activated or used).
    private JsonElement activate(Req req) {
        JsonObject offer = offer(req);
        if (offer == null) return reply("0", "This offer is not available");
        String user = OffersData.user(req);
        String problem = mismatch(req, offer);
        if (problem == null && s(offer, "offer_for").equals("1"))
            problem = "Apply the coupon code to activate this offer";
        if (problem == null) problem = data.activationProblem(user, offer);
        if (problem != null) return reply("0", problem);
        Activation a = data.activate(user, offer, "");
        return obj("status", "1", "msg", "Offer activated. Your coupon code is " + a.code + ": scan the QR code at "
                + s(data.shopOf(offer), "shopname") + " to use it.", "offer_unique_code", a.code);
    }

    // checkcouponcode (promo_code, city_id, user_id, and offer_id on the offer screens): status is
    // a JSON boolean. A good code activates its offer (coupon-only offers too).
    private JsonElement couponCode(Req req) {
        String code = req.str("promo_code"), user = OffersData.user(req);
        JsonObject coupon = null;
        for (JsonElement e : data.seed.getAsJsonArray("coupons"))
            if (s(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) coupon = e.getAsJsonObject();
        if (code.isEmpty()) return obj("status", false, "msg", "Please enter a coupon code");
        if (coupon == null) return obj("status", false, "msg", "Invalid coupon code");
        JsonObject offer = data.offers.get(s(coupon, "offer_id"));
        if (!req.str("offer_id").isEmpty() && !req.str("offer_id").equals(s(offer, "id")))
            return obj("status", false, "msg", "This coupon code is not for this offer");
        if (!req.str("city_id").isEmpty() && !req.str("city_id").equals(data.cityOf(offer)))
            return obj("status", false, "msg", "This coupon code is not valid in your city");
        if (s(coupon, "expire_date").compareTo(OffersData.now()) < 0)
            return obj("status", false, "msg", "This coupon code has expired");
        if (data.couponUses.getOrDefault(s(coupon, "code"), 0) >= OffersData.i(coupon, "max_uses"))
            return obj("status", false, "msg", "This coupon code has been used up");
        String problem = data.activationProblem(user, offer);
        if (problem != null) return obj("status", false, "msg", problem);
        Activation a = data.activate(user, offer, s(coupon, "code"));
        data.couponUses.merge(s(coupon, "code"), 1, Integer::sum);
        return obj("status", true, "msg", "Coupon applied: " + s(offer, "offer_name") + " is in My Offers",
                "offer_id", s(offer, "id"), "offer_unique_code", a.code);
    }

    // search (user_id, user_mobile, city_id, search): shops of the city whose name, area,
    // category or live offers contain the text.
    private JsonElement search(Req req) {
        String text = req.str("search").toLowerCase();
        JsonArray items = new JsonArray();
        if (!text.isEmpty()) {
            for (JsonObject shop : data.shopsIn(req.str("city_id"), "")) {
                String categoryId = s(shop, "category_id");
                StringBuilder words = new StringBuilder(s(shop, "shopname") + " " + s(shop, "area") + " "
                        + data.categoryName(categoryId));
                List<JsonObject> live = data.liveOffersOfShop(s(shop, "id"));
                for (JsonObject offer : live) words.append(' ').append(s(offer, "offer_name"));
                if (words.toString().toLowerCase().contains(text))
                    items.add(obj("category_id", categoryId, "shope_id", s(shop, "id"),
                            "cat_name", data.categoryName(categoryId), "shopname", s(shop, "shopname"),
                            "total_shop_offer", String.valueOf(live.size())));
            }
        }
        return obj("status", "1", "msg", items.size() == 0 ? "No shops found" : "", "data", items);
    }

    // getshop (user_id, user_mobile, city_id, category_id, optional shop_id): the shops of a
    // category in the city; with shop_id just that shop (city and category are then not needed).
    private JsonElement shops(Req req) {
        JsonArray items = new JsonArray();
        String shopId = req.str("shop_id");
        if (!shopId.isEmpty()) {
            if (data.shops.containsKey(shopId)) items.add(shopItem(data.shops.get(shopId)));
        } else {
            for (JsonObject shop : data.shopsIn(req.str("city_id"), req.str("category_id")))
                items.add(shopItem(shop));
        }
        return obj("status", "1", "msg", items.size() == 0 ? "No shops found" : "", "getshop", items);
    }

    private static boolean inCity(Req req, String cityId) {
        return req.str("city_id").isEmpty() || req.str("city_id").equals(cityId);
    }

    // myoffer (user_id, user_mobile, city_id): the passenger's activated, unused offers of the city.
    private JsonElement myOffers(Req req) {
        String user = OffersData.user(req);
        JsonArray items = new JsonArray();
        if (!user.isEmpty())
            for (Map.Entry<String, Activation> e : data.activatedBy(user).entrySet()) {
                JsonObject offer = data.offers.get(e.getKey());
                if (!inCity(req, data.cityOf(offer))) continue;
                JsonObject item = offerItem(offer, user);
                item.addProperty("offer_unique_code", e.getValue().code);
                item.addProperty("activated_date", e.getValue().date);
                items.add(item);
            }
        return list(items);
    }

    // freebies (user_id, user_mobile, city_id): live free-bie offers (offer_type 1) of the city
    // that the passenger has not activated or used up; offer_left counts what is left.
    private JsonElement freebies(Req req) {
        String user = OffersData.user(req);
        JsonArray items = new JsonArray();
        for (JsonObject offer : data.liveOffers(req.str("city_id")))
            if (s(offer, "offer_type").equals("1") && data.activatedFlag(user, offer).equals("0"))
                items.add(offerItem(offer, user));
        return list(items);
    }

    // favoriteshop (user_id, user_mobile, city_id): the shops of the city with an offer the
    // passenger likes (the like button of an offer is the shop's favourite heart).
    private JsonElement favouriteShops(Req req) {
        String user = OffersData.user(req);
        JsonArray items = new JsonArray();
        for (JsonObject shop : data.shopsIn(req.str("city_id"), "")) {
            boolean liked = false;
            for (JsonObject offer : data.offers.values())
                liked |= s(offer, "shop_id").equals(s(shop, "id")) && data.liked(user, offer);
            if (liked && !user.isEmpty()) items.add(shopItem(shop));
        }
        return obj("status", "1", "msg", items.size() == 0 ? "No favourite shops yet" : "", "data", items);
    }

    // usedoffer (user_id, user_mobile, city_id): the passenger's redemptions in the city, newest
    // first (offer_used.php adds them).
    private JsonElement usedOffers(Req req) {
        String user = OffersData.user(req);
        JsonArray items = new JsonArray();
        for (int k = data.uses.size() - 1; k >= 0 && !user.isEmpty(); k--) {
            Use use = data.uses.get(k);
            JsonObject offer = data.offers.get(use.offerId);
            if (!use.user.equals(user) || !inCity(req, data.cityOf(offer))) continue;
            JsonObject item = offerItem(offer, user);
            item.addProperty("used_date", use.date);
            items.add(item);
        }
        return list(items);
    }
}
