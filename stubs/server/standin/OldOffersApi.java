// Part of the stand-in for the app's back end (its maker's older offers server can't be had
// here): the GET pages /api/offers/<name>.php that the app reaches as
// http://offers-old.example/api/offers/, http://203.0.113.9/api/offers/,
// http://203.0.113.10/api/offers/ and http://taxi.example/api/offers/ (the host is ignored).
// Cities, categories, interests, offers by category, hot, sale, nearby and by shop, shops of a
// category, offer details, likes, redemption by the shop's QR code and the member profile, all
// over OffersData, which the offers hub shares. Images are file names under
// /public/uploads/offers_image/.
package standin;

import static standin.OffersData.s;
import static standin.Routes.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.State.User;

final class OldOffersApi {
    private static final String API = "/api/offers/";
    private final State state;
    private final OffersData data;

    private OldOffersApi(State state) {
        this.state = state;
        this.data = OffersData.of(state);
    }

    static void register(Routes routes, State state) {
        OldOffersApi api = new OldOffersApi(state);
        routes.path(API + "offers_city.php", api::cities);
        routes.path(API + "offer_category.php", api::categories);
        routes.path(API + "offer_interest.php", api::interests);
        routes.path(API + "category_offer.php", api::categoryOffers);
        routes.path(API + "hot_offer.php", api::hotOffers);
        routes.path(API + "offer_sale.php", api::saleOffers);
        routes.path(API + "offer_nearby.php", api::nearbyOffers);
        routes.path(API + "shop_offer.php", api::shopOffers);
        routes.path(API + "offer_shopes.php", api::shops);
        routes.path(API + "offer_details.php", api::details);
        routes.path(API + "offer_like.php", api::like);
        routes.path(API + "offer_used.php", api::used);
        routes.path(API + "offer_profile.php", api::profile);
    }

    private static JsonObject list(JsonArray items, String empty) {
        return obj("status", items.size() == 0 ? 0 : 1, "msg", items.size() == 0 ? empty : "", "data", items);
    }

    /** One offer row of the lists: distance (a number, km) from the caller, ride_bound left. */
    private JsonObject offerItem(JsonObject offer, String user, double[] from) {
        JsonObject shop = data.shopOf(offer);
        return obj("id", s(offer, "id"), "offer_image", OffersData.firstImage(offer),
                "offer_name", s(offer, "offer_name"), "offer_amount", s(offer, "offer_amount"),
                "type_of_offer", s(offer, "type_of_offer"),
                "ride_bound", String.valueOf(data.ridesLeft(user, offer)),
                "distance", OffersData.distance(from, shop), "offer_category_id", data.categoryOf(offer),
                "shope_id", s(shop, "id"), "shope_name", s(shop, "shopname"), "shop_address", s(shop, "address"),
                "offer_description", s(offer, "offer_description"), "terms_condition", s(offer, "terms_condition"),
                "expire_date", s(offer, "expire_date"));
    }

    /** The offers as rows, nearest first. */
    private JsonArray rows(List<JsonObject> offers, Req req, String cityId) {
        String user = OffersData.user(req);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject offer : offers)
            items.add(offerItem(offer, user, data.position(req, cityId, data.shopOf(offer))));
        items.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private String cityName(String cityId) {
        JsonObject city = data.cities.get(cityId);
        return city == null ? "your city" : s(city, "city_name");
    }

    // offers_city.php: every city of the offers service.
    private JsonElement cities(Req req) {
        JsonArray items = new JsonArray();
        for (JsonObject city : data.cities.values())
            items.add(obj("city_id", s(city, "city_id"), "city_name", s(city, "city_name")));
        return obj("status", 1, "msg", "", "data", items);
    }

    // offer_category.php (city_id, user_id[, latitude, longitude]): the categories with shops in
    // the city (all of them without a city), the passenger's interests marked; member_type is the
    // passenger's tier.
    private JsonElement categories(Req req) {
        String user = OffersData.user(req);
        List<String> liked = data.interests.getOrDefault(user, List.of());
        JsonArray items = new JsonArray();
        for (JsonObject cat : data.categoriesIn(req.str("city_id")))
            items.add(obj("id", s(cat, "id"), "cat_name", s(cat, "cat_name"),
                    "category_image", s(cat, "category_image"), "interested", liked.contains(s(cat, "id")) ? "1" : "0"));
        return obj("status", items.size() == 0 ? 0 : 1, "msg", items.size() == 0 ? "No offers in " + cityName(req.str("city_id")) : "",
                "member_type", data.memberType(user), "category", items);
    }

    // offer_interest.php (POST city_id, user_id, interest_category "[{id:3},{id:7}]"): keeps the
    // passenger's interest categories (each known id once).
    private JsonElement interests(Req req) {
        String user = OffersData.user(req);
        if (user.isEmpty()) return obj("status", 0, "msg", "Please sign in first");
        List<String> ids = new ArrayList<>();
        Matcher m = Pattern.compile("id\\W*(\\d+)").matcher(req.str("interest_category"));
        while (m.find())
            if (data.categories.containsKey(m.group(1)) && !ids.contains(m.group(1))) ids.add(m.group(1));
        data.interests.put(user, ids);
        JsonArray saved = new JsonArray();
        ids.forEach(saved::add);
        return obj("status", 1, "msg", ids.isEmpty() ? "Your interests are cleared" : "Your interests are saved",
                "interest_category", saved);
    }

    // category_offer.php (city_id, category_id, user_id, latitude, longitude).
    private JsonElement categoryOffers(Req req) {
        List<JsonObject> offers = new ArrayList<>();
        for (JsonObject offer : data.liveOffers(req.str("city_id")))
            if (data.categoryOf(offer).equals(req.str("category_id"))) offers.add(offer);
        return list(rows(offers, req, req.str("city_id")), "No offers in this category");
    }

    // hot_offer.php (user_id, city_id, latitude, longitude): the city's hot offers, nearest first.
    private JsonElement hotOffers(Req req) {
        List<JsonObject> offers = new ArrayList<>();
        for (JsonObject offer : data.liveOffers(req.str("city_id")))
            if (offer.get("hot").getAsBoolean()) offers.add(offer);
        return list(rows(offers, req, req.str("city_id")), "Offers not available in " + cityName(req.str("city_id")));
    }

    // offer_sale.php (user_id, city_id, latitude, longitude): the city's sale offers.
    private JsonElement saleOffers(Req req) {
        List<JsonObject> offers = new ArrayList<>();
        for (JsonObject offer : data.liveOffers(req.str("city_id")))
            if (offer.get("sale").getAsBoolean()) offers.add(offer);
        return list(rows(offers, req, req.str("city_id")), "Sale not available in " + cityName(req.str("city_id")));
    }

    // offer_nearby.php (city_id, user_id, latitude, longitude): live offers of the city within
    // membership.nearby_km of the caller (of the city centre without a position).
    private JsonElement nearbyOffers(Req req) {
        String cityId = req.str("city_id");
        double radius = data.seed.getAsJsonObject("membership").get("nearby_km").getAsDouble();
        List<JsonObject> offers = new ArrayList<>();
        for (JsonObject offer : data.liveOffers(cityId))
            if (OffersData.distance(data.position(req, cityId, data.shopOf(offer)), data.shopOf(offer)) <= radius)
                offers.add(offer);
        return list(rows(offers, req, cityId), "No offers near you");
    }

    // shop_offer.php (user_id, shop_id, latitude, longitude): the shop's live offers.
    private JsonElement shopOffers(Req req) {
        JsonObject shop = data.shops.get(req.str("shop_id"));
        if (shop == null) return obj("status", 0, "msg", "No such shop", "data", new JsonArray());
        return list(rows(data.liveOffersOfShop(s(shop, "id")), req, s(shop, "city_id")), "This shop has no offers now");
    }

    // offer_shopes.php (user_id, latitude, longitude, category_id, city_id): the category's shops
    // in the city, nearest first; distance is text (km), ratings "" when the shop has no stars.
    private JsonElement shops(Req req) {
        String cityId = req.str("city_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject shop : data.shopsIn(cityId, req.str("category_id"))) {
            JsonObject city = data.cities.get(s(shop, "city_id"));
            double rating = data.shopRating(shop);
            JsonArray photos = shop.getAsJsonArray("photos");
            items.add(obj("id", s(shop, "id"), "category_id", s(shop, "category_id"),
                    "shope_name", s(shop, "shopname"), "address", s(shop, "address"),
                    "city", s(city, "city_name"), "state", s(city, "state"),
                    "distance", String.format(java.util.Locale.ROOT, "%.2f",
                            OffersData.distance(data.position(req, cityId, shop), shop)),
                    "ratings", rating == 0 ? "" : OffersData.oneDecimal(rating),
                    "shope_image", photos.size() == 0 ? "" : photos.get(0).getAsString(),
                    "total_shop_offer", String.valueOf(data.liveOffersOfShop(s(shop, "id")).size())));
        }
        items.sort(Comparator.comparingDouble(o -> Double.parseDouble(o.get("distance").getAsString())));
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return list(array, "No shops in this category");
    }

    // offer_details.php (user_id, offer_id): the offer and its shop; each call counts one view.
    private JsonElement details(Req req) {
        JsonObject offer = data.offers.get(req.str("offer_id"));
        if (offer == null) return obj("status", 0, "msg", "This offer is not available", "data", new JsonArray());
        String user = OffersData.user(req);
        data.view(offer);
        JsonObject shop = data.shopOf(offer);
        JsonArray items = new JsonArray();
        items.add(obj("id", s(offer, "id"), "offer_category_id", data.categoryOf(offer),
                "offer_image", OffersData.firstImage(offer), "offer_name", s(offer, "offer_name"),
                "offer_amount", s(offer, "offer_amount"), "offer_key", s(offer, "offer_key"),
                "shope_id", s(shop, "id"), "offer_description", s(offer, "offer_description"),
                "ride_bound", String.valueOf(data.ridesLeft(user, offer)), "expire_date", s(offer, "expire_date"),
                "shope_name", s(shop, "shopname"), "terms_condition", s(offer, "terms_condition"),
                "shop_address", s(shop, "address"), "shop_latitude", s(shop, "latitude"),
                "shop_longitude", s(shop, "longitude"), "view", String.valueOf(data.views(offer)),
                "like", String.valueOf(data.likes(offer)), "liked", data.liked(user, offer) ? "1" : "0"));
        return obj("status", 1, "msg", "", "data", items);
    }

    // offer_like.php (user_id, offer_id): a like (status 1, integer) or status 0 when already
    // liked; the hub's offerlike can take it back.
    private JsonElement like(Req req) {
        JsonObject offer = data.offers.get(req.str("offer_id"));
        String user = OffersData.user(req);
        if (offer == null) return obj("status", 0, "msg", "This offer is not available");
        if (user.isEmpty()) return obj("status", 0, "msg", "Please sign in to like offers");
        if (!data.likes.add(user + "|" + s(offer, "id")))
            return obj("status", 0, "msg", "You already like this offer", "likes", data.likes(offer));
        return obj("status", 1, "msg", "You like this offer", "likes", data.likes(offer));
    }

    // offer_used.php (user_id, offer_id, shop_id = the scanned shop QR): redeems the offer, which
    // then shows in the hub's usedoffer and leaves myoffer. status "1"/"0" with msg.
    private JsonElement used(Req req) {
        JsonObject offer = data.offers.get(req.str("offer_id"));
        if (offer == null) return obj("status", "0", "msg", "This offer is not available");
        String user = OffersData.user(req);
        String problem = data.use(user, offer, req.str("shop_id"));
        if (problem != null) return obj("status", "0", "msg", problem);
        return obj("status", "1", "msg", "Offer redeemed: " + s(offer, "offer_name") + " at "
                + s(data.shopOf(offer), "shopname"), "offer_id", s(offer, "id"), "used_date", OffersData.now());
    }

    // offer_profile.php (user_id): the membership texts, and for a known passenger data[0] with
    // the name, tier (offer_member_type "0" free, "1" gold, "2" silver, "3" bronze) and the
    // picture's path under BASE_IMAGE_URL (http://taxi.example/public/uploads/).
    private JsonElement profile(Req req) {
        JsonObject texts = data.seed.getAsJsonObject("membership");
        JsonObject reply = obj("status", 1, "benifits", s(texts, "benifits"),
                "terms_condition", s(texts, "terms_condition"), "how_to_use", s(texts, "how_to_use"));
        User u = state.byId(req.str("user_id"));
        if (u == null) {
            reply.addProperty("msg", "No such passenger");
            return reply;
        }
        String base = "http://taxi.example/public/uploads/";
        String picture = u.profileImage.startsWith(base) ? u.profileImage.substring(base.length()) : u.profileImage;
        JsonArray items = new JsonArray();
        items.add(obj("user_id", u.id, "name", u.firstName, "lastname", u.lastName,
                "offer_member_type", data.memberType(u.id), "profile_pic", picture,
                "offers_used", data.usesBy(u.id)));
        reply.add("data", items);
        return reply;
    }
}
