// Part of the stand-in for the app's back end (its makers' offers servers can't be had here): the
// offers data that OffersApi (the hub, testapi/api/*) and OldOffersApi (api/offers/*.php) share.
// The seed is stubs/seed-offers.json, next to the seed file named by standin.seed; the rest is
// what the calls build: likes, ratings, views, activated offers, used offers, coupon uses and
// interests. Callers hold the State lock (StandInServer serves each call under it).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class OffersData {
    /** One offer a passenger activated (or got by a coupon) and has not used yet. */
    static final class Activation {
        final String offerId, code, date, coupon;

        Activation(String offerId, String code, String date, String coupon) {
            this.offerId = offerId;
            this.code = code;
            this.date = date;
            this.coupon = coupon;
        }
    }

    /** One redemption: the shop's QR code was scanned for the offer. */
    static final class Use {
        final String user, offerId, shopId, date;

        Use(String user, String offerId, String shopId, String date) {
            this.user = user;
            this.offerId = offerId;
            this.shopId = shopId;
            this.date = date;
        }
    }

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Map<State, OffersData> ALL = new IdentityHashMap<>();

    final JsonObject seed;
    final Map<String, JsonObject> cities = new LinkedHashMap<>(), categories = new LinkedHashMap<>(),
            policies = new LinkedHashMap<>(), shops = new LinkedHashMap<>(), offers = new LinkedHashMap<>();
    /** "user|offer" for every like. */
    final Set<String> likes = new HashSet<>();
    /** Stars by offer, then by user. */
    final Map<String, Map<String, Integer>> ratings = new HashMap<>();
    /** Views counted here, on top of the seed's. */
    final Map<String, Integer> views = new HashMap<>();
    /** Coupons handed out per offer (activations and direct uses), against its quantity. */
    final Map<String, Integer> claimed = new HashMap<>();
    /** Activated, unused offers by user, in activation order. */
    final Map<String, Map<String, Activation>> activated = new HashMap<>();
    final List<Use> uses = new ArrayList<>();
    final Map<String, Integer> couponUses = new HashMap<>();
    /** Interest category ids by user (offer_interest.php). */
    final Map<String, List<String>> interests = new HashMap<>();

    private OffersData(Path file) throws IOException {
        seed = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        index("cities", "city_id", cities);
        index("categories", "id", categories);
        index("policies", "id", policies);
        index("shops", "id", shops);
        index("offers", "id", offers);
    }

    /** The offers data of this server, read once from seed-offers.json beside the seed file. */
    static synchronized OffersData of(State state) {
        return ALL.computeIfAbsent(state, s -> {
            Path seedFile = Path.of(System.getProperty("standin.seed", "stubs/seed.json")).toAbsolutePath();
            Path file = seedFile.getParent().resolve("seed-offers.json");
            try {
                return new OffersData(file);
            } catch (IOException e) {
                throw new IllegalStateException("standin: cannot read " + file + ": " + e, e);
            }
        });
    }

    private void index(String list, String key, Map<String, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(list))
            into.put(e.getAsJsonObject().get(key).getAsString(), e.getAsJsonObject());
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static double d(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    static String oneDecimal(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    /** Who is asking: user_id, else the mobile number; "" when neither is sent. */
    static String user(Req req) {
        if (!req.str("user_id").isEmpty()) return req.str("user_id");
        String mobile = State.digits(req.str("user_mobile"));
        return mobile.isEmpty() ? "" : "m:" + mobile;
    }

    // --- the seed, joined up ---

    JsonObject shopOf(JsonObject offer) {
        return shops.get(s(offer, "shop_id"));
    }

    String cityOf(JsonObject offer) {
        return s(shopOf(offer), "city_id");
    }

    String categoryOf(JsonObject offer) {
        return s(shopOf(offer), "category_id");
    }

    String categoryName(String categoryId) {
        return s(categories.get(categoryId), "cat_name");
    }

    /** Between its start and its expiry now. */
    boolean live(JsonObject offer) {
        String now = now();
        return s(offer, "startd_date").compareTo(now) <= 0 && s(offer, "expire_date").compareTo(now) >= 0;
    }

    /** The live offers, in seed order; an empty cityId means every city. */
    List<JsonObject> liveOffers(String cityId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : offers.values())
            if (live(o) && (cityId.isEmpty() || cityOf(o).equals(cityId))) list.add(o);
        return list;
    }

    List<JsonObject> liveOffersOfShop(String shopId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : offers.values())
            if (live(o) && s(o, "shop_id").equals(shopId)) list.add(o);
        return list;
    }

    List<JsonObject> shopsIn(String cityId, String categoryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : shops.values())
            if ((cityId.isEmpty() || s(shop, "city_id").equals(cityId))
                    && (categoryId.isEmpty() || s(shop, "category_id").equals(categoryId)))
                list.add(shop);
        return list;
    }

    /** The categories that have a shop in the city (every category for an empty cityId). */
    List<JsonObject> categoriesIn(String cityId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cat : categories.values())
            if (cityId.isEmpty() || !shopsIn(cityId, s(cat, "id")).isEmpty()) list.add(cat);
        return list;
    }

    /** The campaign that runs now and holds the offer, or null. */
    JsonObject campaignOf(JsonObject offer) {
        String now = now();
        for (JsonElement e : seed.getAsJsonArray("campaigns")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "start").compareTo(now) > 0 || s(c, "end").compareTo(now) < 0) continue;
            for (JsonElement id : c.getAsJsonArray("offer_ids"))
                if (id.getAsString().equals(s(offer, "id"))) return c;
        }
        return null;
    }

    /** The image JSON text the hub sends: {"offer_photo":[...]}. */
    static String offerPhotos(JsonObject offer) {
        JsonObject o = new JsonObject();
        o.add("offer_photo", offer.getAsJsonArray("images").deepCopy());
        return o.toString();
    }

    static String firstImage(JsonObject offer) {
        JsonArray images = offer.getAsJsonArray("images");
        return images.size() == 0 ? "" : images.get(0).getAsString();
    }

    /** The shop's photos as the hub sends them: {"shop_photo":[...]}. */
    static String shopPhotos(JsonObject shop) {
        JsonObject o = new JsonObject();
        o.add("shop_photo", shop.getAsJsonArray("photos").deepCopy());
        return o.toString();
    }

    // --- what the calls built ---

    int likes(JsonObject offer) {
        int n = i(offer, "likes");
        for (String like : likes)
            if (like.endsWith("|" + s(offer, "id"))) n++;
        return n;
    }

    boolean liked(String user, JsonObject offer) {
        return likes.contains(user + "|" + s(offer, "id"));
    }

    int views(JsonObject offer) {
        return i(offer, "views") + views.getOrDefault(s(offer, "id"), 0);
    }

    void view(JsonObject offer) {
        views.merge(s(offer, "id"), 1, Integer::sum);
    }

    /** Every star given to the offer: the seed's and the passengers'. */
    List<Integer> stars(JsonObject offer) {
        List<Integer> stars = new ArrayList<>();
        for (JsonElement e : offer.getAsJsonArray("ratings")) stars.add(e.getAsInt());
        stars.addAll(ratings.getOrDefault(s(offer, "id"), Map.of()).values());
        return stars;
    }

    static double average(List<Integer> stars) {
        double sum = 0;
        for (int star : stars) sum += star;
        return stars.isEmpty() ? 0 : sum / stars.size();
    }

    String averageRating(JsonObject offer) {
        return oneDecimal(average(stars(offer)));
    }

    /** The stars this passenger gave the offer, "" when none. */
    String ratingBy(String user, JsonObject offer) {
        Integer star = ratings.getOrDefault(s(offer, "id"), Map.of()).get(user);
        return star == null ? "" : star.toString();
    }

    /** The shop's rating: its reviews' stars and every star given to its offers. */
    double shopRating(JsonObject shop) {
        List<Integer> stars = new ArrayList<>();
        for (JsonElement e : shop.getAsJsonArray("reviews")) stars.add(e.getAsJsonObject().get("rating").getAsInt());
        for (JsonObject offer : offers.values())
            if (s(offer, "shop_id").equals(s(shop, "id"))) stars.addAll(stars(offer));
        return average(stars);
    }

    int offerLeft(JsonObject offer) {
        return Math.max(0, i(offer, "quantity") - claimed.getOrDefault(s(offer, "id"), 0));
    }

    /** Finished rides by user, as told by rideCompleted. */
    final Map<String, Integer> rides = new HashMap<>();

    /**
     * Counts one finished ride of the passenger, which unlocks offers with a ride_bound. The
     * trip endpoints call it: OffersData.of(state).rideCompleted(userId).
     */
    void rideCompleted(String user) {
        rides.merge(user, 1, Integer::sum);
    }

    int ridesTaken(String user) {
        return rides.getOrDefault(user, 0);
    }

    int ridesLeft(String user, JsonObject offer) {
        return Math.max(0, i(offer, "ride_bound") - ridesTaken(user));
    }

    Map<String, Activation> activatedBy(String user) {
        return activated.computeIfAbsent(user, u -> new LinkedHashMap<>());
    }

    int usesBy(String user, JsonObject offer) {
        int n = 0;
        for (Use use : uses)
            if (use.user.equals(user) && use.offerId.equals(s(offer, "id"))) n++;
        return n;
    }

    /** Uses of its policy left to the passenger; Integer.MAX_VALUE when the policy has no limit. */
    int usesLeft(String user, JsonObject offer) {
        int limit = i(policies.get(s(offer, "policy_id")), "uses_per_user");
        return limit <= 0 ? Integer.MAX_VALUE : Math.max(0, limit - usesBy(user, offer));
    }

    /** "1" when the offer is in the passenger's My Offers or its uses are spent, else "0". */
    String activatedFlag(String user, JsonObject offer) {
        return activatedBy(user).containsKey(s(offer, "id")) || usesLeft(user, offer) == 0 ? "1" : "0";
    }

    /** Why the passenger may not take this offer now, or null. */
    String activationProblem(String user, JsonObject offer) {
        if (user.isEmpty()) return "Please sign in to get offers";
        if (!live(offer)) return s(offer, "expire_date").compareTo(now()) < 0
                ? "This offer has expired" : "This offer has not started yet";
        int rides = ridesLeft(user, offer);
        if (rides > 0) return "This offer will be available after " + rides + " ride" + (rides == 1 ? "" : "s") + ".";
        if (activatedBy(user).containsKey(s(offer, "id"))) return "This offer is already in My Offers";
        if (usesLeft(user, offer) == 0) return "You have already used this offer";
        if (offerLeft(offer) == 0) return "Sorry, this offer is sold out";
        return null;
    }

    /** Puts the offer in the passenger's My Offers; its coupon code is "<user>-<offer>". */
    Activation activate(String user, JsonObject offer, String coupon) {
        String id = s(offer, "id");
        Activation a = new Activation(id, user + "-" + id, now(), coupon);
        activatedBy(user).put(id, a);
        claimed.merge(id, 1, Integer::sum);
        return a;
    }

    /**
     * Redeems the offer at the scanned shop: an activated offer is used up; the old module, which
     * has no activation, may use a live unlocked offer directly. Returns the problem, or null.
     */
    String use(String user, JsonObject offer, String scannedShopId) {
        if (user.isEmpty()) return "Please sign in to use offers";
        if (!s(offer, "shop_id").equals(scannedShopId))
            return "This QR code is not of " + s(shopOf(offer), "shopname") + ". Scan the code at its counter.";
        String id = s(offer, "id");
        if (activatedBy(user).containsKey(id)) {
            if (!live(offer)) return "This offer has expired";
            activatedBy(user).remove(id);
        } else {
            String problem = activationProblem(user, offer);
            if (problem != null) return problem;
            claimed.merge(id, 1, Integer::sum);
        }
        uses.add(new Use(user, id, scannedShopId, now()));
        return null;
    }

    int usesBy(String user) {
        int n = 0;
        for (Use use : uses)
            if (use.user.equals(user)) n++;
        return n;
    }

    /** The membership tier by offers used: "0" free, "3" bronze (1+), "2" silver (5+), "1" gold (10+). */
    String memberType(String user) {
        int n = usesBy(user);
        return n >= 10 ? "1" : n >= 5 ? "2" : n >= 1 ? "3" : "0";
    }

    // --- places ---

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The caller's position from latitude/longitude; without a usable one (no GPS fix sends "",
     * "null" or "0.0"), the centre of the given city, else of the shop's city.
     */
    double[] position(Req req, String cityId, JsonObject shop) {
        try {
            double lat = Double.parseDouble(req.str("latitude")), lng = Double.parseDouble(req.str("longitude"));
            if (lat != 0 || lng != 0) return new double[] {lat, lng};
        } catch (NumberFormatException e) {
            // no fix: use a city centre below
        }
        JsonObject city = cities.get(cityId);
        if (city == null && shop != null) city = cities.get(s(shop, "city_id"));
        return city == null ? null : new double[] {d(city, "latitude"), d(city, "longitude")};
    }

    /** km from the position to the shop, to two decimals; 0 when there is no position. */
    static double distance(double[] from, JsonObject shop) {
        if (from == null) return 0;
        return Math.round(km(from[0], from[1], d(shop, "latitude"), d(shop, "longitude")) * 100) / 100.0;
    }
}
