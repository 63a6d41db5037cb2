// Part of the stand-in for the app's back end (its maker's server can't be had here): the booking
// endpoints. Nearby drivers per car model, the models and fare rules of a city, bookings now and
// for later, a request raised when no driver is near, favourites saved from the map, the daily
// ping, and the trip that the booking screen's payment poller looks for.
package standin;

import static standin.Routes.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import standin.State.User;
import standin.Taxi.Account;
import standin.Taxi.Driver;
import standin.Taxi.Trip;

final class BookingApi {
    private final State state;
    private final Taxi taxi;

    private BookingApi(State state) {
        this.state = state;
        this.taxi = state.taxi;
    }

    static void register(Routes routes, State state) {
        BookingApi api = new BookingApi(state);
        routes.type("nearestdriver_list", api::nearestDrivers);
        routes.type("getmodel_fare_details", api::modelFares);
        routes.type("savebooking", api::saveBooking);
        routes.type("add_favourite", api::addFavourite);
        routes.path("/api/booking_no_driver.php", api::bookingNoDriver);
        routes.path("/api/perday_hiting.php", api::dailyPing);
        routes.path("/api/get_tripdetails.php", api::tripForPayment);
    }

    private static JsonObject reply(int status, String message) {
        return obj("status", status, "message", message);
    }

    private static double num(Req req, String key) {
        return MapsApi.num(req.str(key), Double.NaN);
    }

    /** Text the app sent Uri-encoded (or not): decoded when it holds %XX escapes. */
    static String decoded(String s) {
        if (!s.matches(".*%[0-9A-Fa-f]{2}.*")) return s;
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private double radiusKm() {
        return taxi.setting("driver_radius_km", 5);
    }

    // nearestdriver_list (latitude, longitude, motor_model, city_name): the free drivers of the
    // model within the radius of the pickup, nearest first, with the model's fare_details (the
    // booking screen keeps the whole reply and prices trips from it). driver_around_miles is the
    // radius in the unit of the metric setting (km or miles), as the screen compares its own
    // distances in the unit of the Metric_type that getmodel_fare_details gave it.
    private JsonElement nearestDrivers(Req req) {
        double lat = num(req, "latitude"), lng = num(req, "longitude");
        if (Double.isNaN(lat) || Double.isNaN(lng) || lat == 0 && lng == 0)
            return reply(0, "Choose a pickup location");
        JsonObject city = taxi.city(req.str("city_name"), lat, lng);
        String cityId = Taxi.str(city, "city_id");
        JsonObject rules = taxi.model(cityId, req.str("motor_model"));
        String miles = String.format(Locale.ROOT, "%.2f", radiusKm() / (metricType().equals("k") ? 1 : 1.609344));
        if (rules == null)
            return obj("status", 0, "message", "This car type is not available in " + Taxi.str(city, "city_name"),
                    "driver_around_miles", miles, "city_name", Taxi.str(city, "city_name"));
        List<Driver> near = taxi.freeDrivers(req.str("motor_model"), lat, lng, radiusKm());
        JsonArray detail = new JsonArray();
        for (Driver d : near) {
            StringBuilder trail = new StringBuilder();
            for (double[] p : d.trail)
                trail.append(trail.length() == 0 ? "" : "#").append(p[0]).append(",").append(p[1]);
            detail.add(obj("driver_id", d.id, "latitude", String.valueOf(d.lat), "longitude", String.valueOf(d.lng),
                    "taxi_speed", d.speed, "nearest_driver", detail.size() == 0 ? "1" : "0",
                    "distance_km", String.format(Locale.ROOT, "%.2f", MapsApi.km(lat, lng, d.lat, d.lng)),
                    "driver_coordinates", trail.toString()));
        }
        JsonObject fareDetails = rules.deepCopy();
        fareDetails.addProperty("free_waiting_min", Taxi.str(taxi.settings(), "free_waiting_min"));
        return obj("status", near.isEmpty() ? 0 : 1,
                "message", near.isEmpty() ? "No " + Taxi.str(rules, "model_name") + " is free near you now"
                        : near.size() + " " + Taxi.str(rules, "model_name") + " near you",
                "detail", detail, "driver_around_miles", miles, "fare_details", fareDetails,
                "city_name", Taxi.str(city, "city_name"), "city_id", cityId);
    }

    /** "k" when the metric setting is kilometres, else "m" (miles): the app's Metric_type. */
    private String metricType() {
        return Taxi.str(taxi.settings(), "metric").toLowerCase(Locale.ROOT).startsWith("k") ? "k" : "m";
    }

    // getmodel_fare_details (city_name): the city's car models, each with its fare rules, and the
    // distance unit (metric, metric_type) that the app measures and labels distances in.
    private JsonElement modelFares(Req req) {
        JsonObject city = taxi.city(req.str("city_name"), num(req, "latitude"), num(req, "longitude"));
        if (city == null) return reply(0, "No city");
        JsonArray models = new JsonArray();
        for (JsonObject m : taxi.models(Taxi.str(city, "city_id"))) models.add(m);
        if (models.size() == 0) return reply(0, "No taxis in " + Taxi.str(city, "city_name") + " yet");
        return obj("status", 1, "message", "Fare details of " + Taxi.str(city, "city_name"),
                "detail", obj("model_details", models, "city_name", Taxi.str(city, "city_name"),
                        "city_id", Taxi.str(city, "city_id"), "metric", Taxi.str(taxi.settings(), "metric"),
                        "metric_type", metricType()),
                "free_waiting_min", Taxi.str(taxi.settings(), "free_waiting_min"),
                "service_tax", Taxi.str(taxi.settings(), "service_tax"));
    }

    /** trip_id and the rest of savebooking's detail. */
    private JsonObject bookingDetail(Trip t, User u) {
        return obj("passenger_tripid", t.id, "total_request_time", String.valueOf(Math.max(0,
                        (t.expiresAt - t.bookedAt) / 1000)),
                "credit_card_status", u.cards.isEmpty() ? "0" : "1", "travel_status", String.valueOf(t.travel),
                "now_after", t.nowAfter, "pickup_time", t.pickupTime, "ride_otp", t.rideOtp,
                "motor_model", t.modelId);
    }

    // savebooking: a trip from the pickup (and drop) for the model. now_after "0" asks the free
    // drivers of the model within the radius (status 3 when there are none) and waits
    // request_timeout_seconds for one to accept; "1" books for pickup_time, kept as sent.
    // Status 2: a trip is already on; 5: the promo code can't be used; 6: the request is wrong.
    private JsonElement saveBooking(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(6, "Please sign in again to book");
        double lat = num(req, "latitude"), lng = num(req, "longitude");
        if (Double.isNaN(lat) || Double.isNaN(lng) || lat == 0 && lng == 0)
            return reply(6, "Choose a pickup location");
        String pickup = decoded(req.str("pickupplace"));
        if (pickup.isEmpty()) pickup = taxi.maps.addressOf(lat, lng);
        Trip active = taxi.activeTrip(u.id, false);
        if (active != null) return reply(2, "You already have a trip in progress (" + active.id + ")");
        JsonObject city = taxi.city(req.str("cityname"), lat, lng);
        String cityId = Taxi.str(city, "city_id");
        String modelId = req.str("motor_model");
        if (modelId.isEmpty() && !taxi.models(cityId).isEmpty())
            modelId = Taxi.str(taxi.models(cityId).get(0), "model_id");
        JsonObject rules = taxi.model(cityId, modelId);
        if (rules == null) return reply(6, "This car type is not available in " + Taxi.str(city, "city_name"));
        Account account = taxi.account(u.id);
        String promoCode = req.str("promo_code");
        if (!promoCode.isEmpty()) {
            JsonObject promo = taxi.promo(promoCode);
            String problem = taxi.promoProblem(promo, account);
            if (problem == null && !Taxi.str(promo, "type").equals("ride"))
                problem = "This code is for the wallet: apply it there";
            if (problem != null) return reply(5, problem);
        }
        boolean later = req.str("now_after").equals("1");
        List<Driver> near = taxi.freeDrivers(modelId, lat, lng, radiusKm());
        if (!later && near.isEmpty())
            return reply(3, "No " + Taxi.str(rules, "model_name") + " is free near you now. Please try again in a few minutes");
        Trip t = taxi.newTrip(u.id);
        t.cityId = cityId;
        t.modelId = modelId;
        t.pickupPlace = pickup;
        t.pickupLat = lat;
        t.pickupLng = lng;
        t.dropPlace = decoded(req.str("dropplace"));
        t.dropLat = MapsApi.num(req.str("drop_latitude"), 0);
        t.dropLng = MapsApi.num(req.str("drop_longitude"), 0);
        if (t.dropPlace.isEmpty() && t.dropLat != 0) t.dropPlace = taxi.maps.addressOf(t.dropLat, t.dropLng);
        t.pickupTime = req.str("pickup_time");
        t.nowAfter = later ? "1" : "0";
        t.notes = req.str("notes");
        t.promo = promoCode.toUpperCase(Locale.ROOT);
        for (Driver d : near) t.candidates.add(d.id);
        if (!later) t.expiresAt = t.bookedAt + (long) (taxi.setting("request_timeout_seconds", 120) * 1000);
        String message = later
                ? "Your " + Taxi.str(rules, "model_name") + " for " + t.pickupTime + " is booked. A driver will be assigned before pickup"
                : "Your request was sent to " + near.size() + " " + Taxi.str(rules, "model_name") + " driver"
                        + (near.size() == 1 ? "" : "s") + " near you";
        taxi.notice(u.id, "Trip booked", "Trip " + t.id + " from " + t.pickupPlace + ": " + message + ".");
        return obj("status", 1, "message", message, "detail", bookingDetail(t, u));
    }

    /** A favourite as get_favourite_list lists it. */
    static JsonObject favourite(String id, Req req) {
        String type = req.str("p_fav_locationtype");
        if (type.isEmpty()) type = req.str("fav_loction_type");
        return obj("p_favourite_id", id, "p_favourite_place", decoded(req.str("p_favourite_place")),
                "p_fav_latitude", req.str("p_fav_latitude"), "p_fav_longtitute", req.str("p_fav_longtitute"),
                "d_favourite_place", decoded(req.str("d_favourite_place")),
                "d_fav_latitude", req.str("d_fav_latitude"), "d_fav_longtitute", req.str("d_fav_longtitute"),
                "fav_comments", req.str("fav_comments"), "notes", req.str("notes"),
                "fav_loction_type", type, "p_fav_locationtype", type);
    }

    // add_favourite: saves the pickup (and drop) under a place type (1 home, 2 office, 3 airport,
    // other: a name). The same place under the same type again removes it (status 2, the screen
    // then shows it as not a favourite). Status 3: it can't be saved.
    private JsonElement addFavourite(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(3, "Please sign in again");
        String place = decoded(req.str("p_favourite_place"));
        if (place.isEmpty()) return reply(3, "Choose the pickup location first");
        if (MapsApi.latLng(req.str("p_fav_latitude") + "," + req.str("p_fav_longtitute")) == null)
            return reply(3, "The pickup location has no position");
        String type = req.str("p_fav_locationtype");
        if (type.isEmpty()) return reply(3, "Choose a place type");
        Account account = taxi.account(u.id);
        for (JsonObject f : account.favourites)
            if (Taxi.str(f, "p_favourite_place").equalsIgnoreCase(place) && Taxi.str(f, "fav_loction_type").equals(type)) {
                account.favourites.remove(f);
                return reply(2, "Removed from your favourites");
            }
        if (account.favourites.size() >= 20) return reply(3, "You can keep up to 20 favourites");
        account.favourites.add(favourite(String.valueOf(account.nextFavouriteId++), req));
        return reply(1, "Added to your favourites");
    }

    // api/booking_no_driver.php (GET): no driver is near, so a request is queued for dispatch: a
    // trip with no driver asked yet, that any driver may accept (see the driver-side control).
    private JsonElement bookingNoDriver(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(0, "No such passenger");
        double lat = num(req, "p_latitude"), lng = num(req, "p_longitude");
        if (Double.isNaN(lat) || Double.isNaN(lng) || lat == 0 && lng == 0) return reply(0, "Choose a pickup location");
        JsonObject city = taxi.city(req.str("city"), lat, lng);
        Trip t = taxi.newTrip(u.id);
        t.noDriverRequest = true;
        t.cityId = Taxi.str(city, "city_id");
        t.modelId = req.str("carmodel");
        if (taxi.model(t.cityId, t.modelId) == null && !taxi.models(t.cityId).isEmpty())
            t.modelId = Taxi.str(taxi.models(t.cityId).get(0), "model_id");
        t.pickupLat = lat;
        t.pickupLng = lng;
        t.pickupPlace = req.str("p_address").isEmpty() ? taxi.maps.addressOf(lat, lng) : req.str("p_address");
        t.dropPlace = req.str("d_address");
        t.dropLat = MapsApi.num(req.str("d_latitude"), 0);
        t.dropLng = MapsApi.num(req.str("d_longitude"), 0);
        t.nowAfter = req.str("now_after").equals("1") ? "1" : "0";
        t.promo = req.str("promo_code").toUpperCase(Locale.ROOT);
        t.expiresAt = t.bookedAt + 30 * 60 * 1000L;
        taxi.notice(u.id, "Request raised", "We are finding a taxi for you at " + t.pickupPlace + ".");
        return obj("status", 1, "message", "Your request is raised; a driver will be sent as soon as possible",
                "trip_id", t.id);
    }

    // api/perday_hiting.php (GET user_id, lat, long): the passenger's first visit of the day.
    private JsonElement dailyPing(Req req) {
        User u = state.byId(req.str("user_id"));
        if (u == null) return reply(0, "No such passenger");
        Account account = taxi.account(u.id);
        String today = taxi.today().toString();
        boolean first = true;
        for (JsonObject p : account.pings) first &= !Taxi.str(p, "date").equals(today);
        if (first) account.pings.add(obj("date", today, "lat", req.str("lat"), "long", req.str("long")));
        return obj("status", 1, "message", first ? "Visit recorded" : "Already recorded today",
                "days", account.pings.size());
    }

    // api/get_tripdetails.php (POST passenger_id): the passenger's trip that is on or finished
    // but not settled: status "1" and info; else status "0".
    private JsonElement tripForPayment(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return obj("status", "0", "info", "No such passenger");
        Trip t = taxi.activeTrip(u.id, true);
        if (t == null) return obj("status", "0", "info", "No trip in progress");
        return obj("status", "1", "info", obj("passengers_log_id", t.id, "travel_status", String.valueOf(t.travel),
                "pickup_latitude", String.valueOf(t.pickupLat), "pickup_longitude", String.valueOf(t.pickupLng),
                "drop_latitude", String.valueOf(t.dropLat), "drop_longitude", String.valueOf(t.dropLng),
                "current_location", t.pickupPlace, "drop_location", t.dropPlace,
                "distance", Taxi.money(t.km), "waitingtime", String.valueOf((int) Math.floor(t.waitingMin))));
    }
}
