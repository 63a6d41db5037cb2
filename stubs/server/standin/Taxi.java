// Part of the stand-in for the app's back end (its maker's server can't be had here): the taxi
// side's data that the booking, trip and menu endpoints share. Car models and their fare rules per
// city and the drivers come from the seed file; trips, wallets, favourites, promo codes used and
// the passengers' notices are what the calls build. The fare of a trip is worked out here.
package standin;

import static standin.Routes.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Taxi {
    /** travel_status values as the app reads them, and two of the stand-in's own for ended requests. */
    static final int SEARCHING = 0, COMPLETED = 1, IN_TRANSIT = 2, ARRIVED = 3, CANCELLED = 4, FINISHED = 5,
            ACCEPTED = 9, NO_DRIVER = 7, DRIVER_CANCELLED = 8;

    /** One driver of the seed; position and trip change as the drivers' side is played. */
    static final class Driver {
        String id, name, phone, modelId, taxiNumber, speed;
        int rating;
        double lat, lng;
        /** The trip the driver is on, "" when free. */
        String tripId = "";
        final List<double[]> trail = new ArrayList<>();
        int trips;
        double earnings;
    }

    /** One booking, from savebooking (or booking_no_driver.php) to its end. */
    static final class Trip {
        String id = "", passengerId = "", cityId = "", modelId = "", pickupPlace = "", dropPlace = "",
                pickupTime = "", nowAfter = "0", notes = "", promo = "", rideOtp = "", driverId = "", payMode = "",
                remarks = "", cancellationFrom = "";
        double pickupLat, pickupLng, dropLat, dropLng, km, minutes, waitingMin, cancellationAmount;
        int travel = SEARCHING;
        /** The last getpassenger_update status shown to the passenger (display "1"). */
        int announced = -99;
        boolean noDriverRequest, paid;
        long bookedAt, acceptedAt, arrivedAt, startedAt, finishedAt, expiresAt;
        /** Drivers asked, nearest first; the first that is still free takes an accept. */
        final List<String> candidates = new ArrayList<>();
        /** The fare detail, fixed by complete_trip (or a payment); before that it is worked out anew. */
        JsonObject fare;
    }

    /** What a passenger has on the taxi side. */
    static final class Account {
        double wallet, dues;
        final List<JsonObject> walletHistory = new ArrayList<>();
        final List<JsonObject> favourites = new ArrayList<>();
        int nextFavouriteId = 1;
        final Set<String> usedPromos = new HashSet<>();
        /** A ride promo accepted by check_valid_promocode, for the next completed trip. */
        String pendingPromo = "";
        /** Notices of trips and the wallet ("updates" of the notification list), newest last. */
        final List<JsonObject> notices = new ArrayList<>();
        final List<JsonObject> pings = new ArrayList<>();
    }

    final State state;
    final MapsApi maps;
    final Map<String, Driver> drivers = new LinkedHashMap<>();
    final Map<String, Trip> trips = new LinkedHashMap<>();
    final Map<String, Account> accounts = new HashMap<>();
    /** Paytm order ids that generateChecksum.php signed, with their trip ids. */
    final Map<String, String> paytmOrders = new HashMap<>();
    private int nextTripId = 5001;

    Taxi(State state) {
        this.state = state;
        this.maps = new MapsApi(state);
        JsonArray seedDrivers = state.seed.getAsJsonArray("drivers");
        if (seedDrivers != null)
            for (JsonElement e : seedDrivers) {
                JsonObject o = e.getAsJsonObject();
                Driver d = new Driver();
                d.id = str(o, "driver_id");
                d.name = str(o, "name");
                d.phone = str(o, "phone");
                d.modelId = str(o, "model_id");
                d.taxiNumber = str(o, "taxi_number");
                d.speed = str(o, "taxi_speed");
                d.rating = o.has("rating") ? o.get("rating").getAsInt() : 0;
                d.lat = o.get("latitude").getAsDouble();
                d.lng = o.get("longitude").getAsDouble();
                d.trail.add(new double[] {d.lat, d.lng});
                drivers.put(d.id, d);
            }
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    JsonObject settings() {
        JsonObject t = state.seed.getAsJsonObject("taxi");
        return t != null ? t : new JsonObject();
    }

    double setting(String key, double fallback) {
        JsonObject t = settings();
        return t.has(key) ? MapsApi.num(t.get(key).getAsString(), fallback) : fallback;
    }

    String currency() {
        return state.site("site_currency");
    }

    Account account(String userId) {
        return accounts.computeIfAbsent(userId, k -> new Account());
    }

    ZoneId zone() {
        String z = str(settings(), "time_zone");
        return z.isEmpty() ? ZoneId.systemDefault() : ZoneId.of(z);
    }

    String time(long millis) {
        if (millis == 0) return "";
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(Instant.ofEpochMilli(millis).atZone(zone()));
    }

    LocalDate today() {
        return LocalDate.now(zone());
    }

    /** A notice for the passenger's "updates" list. */
    void notice(String userId, String title, String message) {
        account(userId).notices.add(obj("title", title, "message", message, "date", time(System.currentTimeMillis())));
    }

    // ---- cities, models and fare rules ----

    /** The seed city of that name (any case), or null. */
    JsonObject cityNamed(String name) {
        for (JsonElement e : state.cities())
            if (str(e.getAsJsonObject(), "city_name").equalsIgnoreCase(name.trim())) return e.getAsJsonObject();
        return null;
    }

    /** The city a call means: the one it names, else the one around its point, else the default. */
    JsonObject city(String name, double lat, double lng) {
        JsonObject c = cityNamed(name);
        if (c == null && !Double.isNaN(lat) && !(lat == 0 && lng == 0)) c = maps.nearestCity(lat, lng);
        if (c == null) c = cityNamed(str(settings(), "default_city"));
        if (c == null && state.cities().size() > 0) c = state.cities().get(0).getAsJsonObject();
        return c;
    }

    /** The car models of a city with their fare rules (the city's own fares over the model's). */
    List<JsonObject> models(String cityId) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray all = state.seed.getAsJsonArray("car_models");
        if (all == null) return out;
        for (JsonElement e : all) {
            JsonObject m = e.getAsJsonObject();
            boolean here = false;
            for (JsonElement c : m.getAsJsonArray("cities")) here |= c.getAsString().equals(cityId);
            if (!here) continue;
            JsonObject rules = new JsonObject();
            for (String key : m.keySet())
                if (!key.equals("cities") && !key.equals("city_fares")) rules.add(key, m.get(key));
            JsonObject own = m.has("city_fares") ? m.getAsJsonObject("city_fares").getAsJsonObject(cityId) : null;
            if (own != null) for (String key : own.keySet()) rules.add(key, own.get(key));
            out.add(rules);
        }
        return out;
    }

    JsonObject model(String cityId, String modelId) {
        for (JsonObject m : models(cityId))
            if (str(m, "model_id").equals(modelId)) return m;
        return null;
    }

    static double rule(JsonObject rules, String key) {
        return MapsApi.num(str(rules, key), 0);
    }

    // ---- drivers ----

    /** Free drivers of the model within radius km of the point, nearest first. */
    List<Driver> freeDrivers(String modelId, double lat, double lng, double radiusKm) {
        List<Driver> out = new ArrayList<>();
        for (Driver d : drivers.values())
            if (d.tripId.isEmpty() && d.modelId.equals(modelId) && MapsApi.km(lat, lng, d.lat, d.lng) <= radiusKm)
                out.add(d);
        out.sort(Comparator.comparingDouble(d -> MapsApi.km(lat, lng, d.lat, d.lng)));
        return out;
    }

    /**
     * Moves a driver. While the driver's trip is in transit the stretch counts towards its
     * distance (great-circle times the road factor, as the distance matrix reckons it).
     */
    void move(Driver d, double lat, double lng) {
        Trip t = trips.get(d.tripId);
        if (t != null && t.travel == IN_TRANSIT)
            t.km += MapsApi.km(d.lat, d.lng, lat, lng) * setting("road_factor", 1.3);
        d.lat = lat;
        d.lng = lng;
        d.trail.add(new double[] {lat, lng});
        while (d.trail.size() > 5) d.trail.remove(0);
    }

    /** Minutes a driver needs to reach a point at the driver's speed (at least 1). */
    int minutesTo(Driver d, double lat, double lng) {
        double road = MapsApi.km(d.lat, d.lng, lat, lng) * setting("road_factor", 1.3);
        double speed = MapsApi.num(d.speed, setting("average_speed_kmh", 25));
        return Math.max(1, (int) Math.ceil(road / (speed > 0 ? speed : 25) * 60));
    }

    // ---- trips ----

    Trip newTrip(String passengerId) {
        Trip t = new Trip();
        t.id = String.valueOf(nextTripId++);
        t.passengerId = passengerId;
        t.rideOtp = String.valueOf(1000 + state.random.nextInt(9000));
        t.bookedAt = System.currentTimeMillis();
        trips.put(t.id, t);
        return t;
    }

    /** The trip, with an unanswered request past its time ended as "no driver". */
    Trip trip(String id) {
        Trip t = trips.get(id.trim());
        if (t != null && t.travel == SEARCHING && t.expiresAt != 0 && System.currentTimeMillis() > t.expiresAt)
            endUnanswered(t);
        return t;
    }

    void endUnanswered(Trip t) {
        t.travel = NO_DRIVER;
        notice(t.passengerId, "No driver", "No driver accepted your request " + t.id + ". Please try again.");
    }

    static boolean ongoing(int travel) {
        return travel == SEARCHING || travel == ACCEPTED || travel == ARRIVED || travel == IN_TRANSIT;
    }

    /**
     * The passenger's latest trip that is not over (with withUnsettled, a finished one whose fare
     * is not settled counts too), or null. A request queued by booking_no_driver.php counts only
     * once a driver takes it.
     */
    Trip activeTrip(String passengerId, boolean withUnsettled) {
        Trip found = null;
        for (Trip t : new ArrayList<>(trips.values())) {
            if (!t.passengerId.equals(passengerId)) continue;
            trip(t.id);
            if (t.noDriverRequest && t.travel == SEARCHING) continue;
            if (ongoing(t.travel) || withUnsettled && t.travel == FINISHED) found = t;
        }
        return found;
    }

    // ---- the fare ----

    /** The seed promo code (any case), or null. */
    JsonObject promo(String code) {
        JsonArray all = state.seed.getAsJsonArray("promo_codes");
        if (all == null || code.trim().isEmpty()) return null;
        for (JsonElement e : all)
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        return null;
    }

    /** Why a promo code can't be used by this passenger now, or null. */
    String promoProblem(JsonObject promo, Account account) {
        if (promo == null) return "Invalid promo code";
        if (LocalDate.parse(str(promo, "valid_till")).isBefore(today())) return "This promo code has expired";
        if (account.usedPromos.contains(str(promo, "code").toUpperCase(Locale.ROOT)))
            return "You have already used this promo code";
        return null;
    }

    private boolean within(String from, String to, LocalTime at) {
        try {
            LocalTime a = LocalTime.parse(from.length() == 5 ? from : from.substring(0, 5));
            LocalTime b = LocalTime.parse(to.length() == 5 ? to : to.substring(0, 5));
            return a.isBefore(b) ? !at.isBefore(a) && at.isBefore(b) : !at.isBefore(a) || at.isBefore(b);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The fare detail of a finished trip, as Payment_Mode reads it. The distance fare follows the
     * model's rules as the app prices them (min_fare up to min_km, else the whole distance at
     * below_km or above_km plus base_fare); fare_calculation_type 1 takes it, 2 the time fare, 3
     * both. Then waiting beyond the free minutes, night and evening surcharges (% of the trip
     * fare, by the start time), the conveyance charge, a ride promo (%), the service tax (%),
     * earlier cancellation dues and the wallet. With settle the wallet, dues and promo are used up.
     */
    JsonObject fare(Trip t, boolean settle) {
        Account account = account(t.passengerId);
        JsonObject rules = model(t.cityId, t.modelId);
        if (rules == null) rules = new JsonObject();
        double km = t.km, minutes = t.minutes;
        double perKm = km <= rule(rules, "below_above_km") ? rule(rules, "below_km") : rule(rules, "above_km");
        double distanceFare = km <= rule(rules, "min_km") ? rule(rules, "min_fare") : perKm * km + rule(rules, "base_fare");
        double timeFare = Math.round(minutes) * rule(rules, "minutes_fare");
        String type = str(rules, "fare_calculation_type");
        double tripFare = type.equals("2") ? timeFare : type.equals("3") ? distanceFare + timeFare : distanceFare;
        double freeWaiting = setting("free_waiting_min", 0);
        double waitCharge = Math.max(0, Math.floor(t.waitingMin) - freeWaiting) * rule(rules, "waiting_charge_per_min");
        LocalTime start = Instant.ofEpochMilli(t.startedAt != 0 ? t.startedAt : t.bookedAt).atZone(zone()).toLocalTime();
        boolean night = rule(rules, "night_fare") > 0
                && within(str(rules, "night_timing_from"), str(rules, "night_timing_to"), start);
        boolean evening = !night && rule(rules, "evening_fare") > 0
                && within(str(rules, "evening_timing_from"), str(rules, "evening_timing_to"), start);
        double nightFare = night ? tripFare * rule(rules, "night_fare") / 100 : 0;
        double eveningFare = evening ? tripFare * rule(rules, "evening_fare") / 100 : 0;
        double conveyance = rule(rules, "conveyance_charge");
        double subtotal = tripFare + waitCharge + nightFare + eveningFare + conveyance;
        String code = !t.promo.isEmpty() ? t.promo : account.pendingPromo;
        JsonObject promo = promo(code);
        int promoPercent = promo != null && str(promo, "type").equals("ride") && promoProblem(promo, account) == null
                ? promo.get("discount_percent").getAsInt() : 0;
        double discount = subtotal * promoPercent / 100;
        double tax = (subtotal - discount) * rule(rules, "company_tax") / 100;
        double dues = account.dues;
        double total = Math.round((subtotal - discount + tax + dues) * 100) / 100.0;
        double walletUsed = Math.min(account.wallet, total);
        if (settle) {
            if (walletUsed > 0) {
                account.wallet -= walletUsed;
                account.walletHistory.add(obj("date", time(System.currentTimeMillis()),
                        "description", "Trip " + t.id, "amount", money(-walletUsed)));
            }
            account.dues = 0;
            if (promoPercent > 0) {
                account.usedPromos.add(code.toUpperCase(Locale.ROOT));
                if (code.equalsIgnoreCase(account.pendingPromo)) account.pendingPromo = "";
            }
        }
        Driver d = drivers.get(t.driverId);
        State.User u = state.byId(t.passengerId);
        return obj("trip_id", t.id, "distance", money(km), "metric", "km",
                "base_fare", str(rules, "base_fare"), "trip_fare", money(tripFare),
                "trip_label", str(rules, km <= rule(rules, "below_above_km") ? "below_km" : "above_km"),
                "minutes_traveled", String.valueOf(Math.round(minutes)), "minutes_fare", str(rules, "minutes_fare"),
                "waiting_time", String.valueOf((int) Math.floor(t.waitingMin)),
                "waiting_per_min", str(rules, "waiting_charge_per_min"),
                "free_waiting", str(settings(), "free_waiting_min"), "wait_charge", money(waitCharge),
                "nightfare_applicable", night ? "1" : "0", "nightfare", money(nightFare),
                "eveningfare_applicable", evening ? "1" : "0", "eveningfare", money(eveningFare),
                "coveyance_charge", money(conveyance), "subtotal_fare", money(subtotal),
                "promo_discount_per", promoPercent, "promodiscount_amount", money(discount),
                "company_tax", str(rules, "company_tax"), "tax_amount", money(tax),
                "previous_dues", money(dues), "wallet_amount_used", money(walletUsed),
                "total_fare", money(total - walletUsed),
                "driver_money", money(total * setting("driver_share_percent", 80) / 100),
                "credit_card_status", u != null && !u.cards.isEmpty() ? "1" : "0",
                "pickup", t.pickupPlace, "drop", t.dropPlace, "pickup_time", t.pickupTime,
                "starttime", time(t.startedAt), "arrivaltime", time(t.finishedAt),
                "driver_category", str(rules, "model_name"), "model_name", str(rules, "model_name"),
                "driver_name", d != null ? d.name : "", "taxi_number", d != null ? d.taxiNumber : "",
                "vacant_charge", "0", "vacant_distance", "0", "vacant_charge_amt", "0", "roundtrip", "No");
    }

    /** The fare detail: fixed once settled, else worked out now without using anything up. */
    JsonObject fareOf(Trip t) {
        return t.fare != null ? t.fare : fare(t, false);
    }

    /** complete_trip's work: fixes the fare (using up wallet, dues and promo) and closes the trip. */
    JsonObject settle(Trip t) {
        if (t.fare == null) {
            t.fare = fare(t, true);
            t.travel = COMPLETED;
            notice(t.passengerId, "Trip completed", "Trip " + t.id + " is completed. Fare " + currency()
                    + str(t.fare, "total_fare") + ".");
        }
        return t.fare;
    }
}
