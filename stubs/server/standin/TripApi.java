// Part of the stand-in for the app's back end (its maker's server can't be had here): the trip
// endpoints. A trip's detail and status for the passenger, cancelling, completing and paying, the
// Paytm checksum, the trip history, and the drivers' side. The drivers' side is another program in
// reality (the driver app); here a caller plays it through /standin/driver (or type=stand_in_driver)
// and so takes a trip through the statuses that the app reads.
package standin;

import static standin.Routes.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import standin.State.User;
import standin.Taxi.Account;
import standin.Taxi.Driver;
import standin.Taxi.Trip;

final class TripApi {
    private final State state;
    private final Taxi taxi;

    private TripApi(State state) {
        this.state = state;
        this.taxi = state.taxi;
    }

    static void register(Routes routes, State state) {
        TripApi api = new TripApi(state);
        routes.type("get_trip_detail", api::tripDetail);
        routes.type("getpassenger_update", api::passengerUpdate);
        routes.type("cancel_trip", api::cancelTrip);
        routes.type("complete_trip", api::completeTrip);
        routes.type("tripfare_update", api::tripFareUpdate);
        routes.type("passenger_trip_history", api::tripHistory);
        routes.path("/Php_paytm_line/generateChecksum.php", api::paytmChecksum);
        routes.type("stand_in_driver", api::driverSide);
        routes.path("/standin/driver", api::driverSide);
    }

    private static JsonObject reply(int status, String message) {
        return obj("status", status, "message", message);
    }

    private static String travelText(int travel) {
        switch (travel) {
            case Taxi.SEARCHING: return "Searching";
            case Taxi.ACCEPTED: return "Driver on the way";
            case Taxi.ARRIVED: return "Driver arrived";
            case Taxi.IN_TRANSIT: return "In transit";
            case Taxi.FINISHED: return "Finished";
            case Taxi.COMPLETED: return "Completed";
            case Taxi.CANCELLED: return "Cancelled";
            case Taxi.NO_DRIVER: return "No driver";
            case Taxi.DRIVER_CANCELLED: return "Cancelled by driver";
            default: return "";
        }
    }

    /** What the passenger is told about the trip now. */
    private String message(Trip t) {
        Driver d = taxi.drivers.get(t.driverId);
        String driver = d != null ? capital(d.name) : "Your driver";
        switch (t.travel) {
            case Taxi.SEARCHING:
                return t.nowAfter.equals("1") ? "Your trip for " + t.pickupTime + " is booked; a driver will be assigned"
                        : "Waiting for a driver to accept your request";
            case Taxi.ACCEPTED:
                return driver + " (" + d.taxiNumber + ") accepted your request and is "
                        + taxi.minutesTo(d, t.pickupLat, t.pickupLng) + " min away";
            case Taxi.ARRIVED: return driver + " has arrived at your pickup. Your ride OTP is " + t.rideOtp;
            case Taxi.IN_TRANSIT: return "Your trip has started";
            case Taxi.FINISHED:
                return "You have reached your destination. Fare " + taxi.currency() + Taxi.str(taxi.fareOf(t), "total_fare");
            case Taxi.COMPLETED:
                return t.paid ? "Thank you for riding with us. Payment received" : "Your trip is completed. Please pay "
                        + taxi.currency() + Taxi.str(taxi.fareOf(t), "total_fare");
            case Taxi.CANCELLED: return "This trip was cancelled";
            case Taxi.NO_DRIVER: return "No driver accepted your request. Please try again";
            case Taxi.DRIVER_CANCELLED: return driver + " cancelled the trip. Please book again";
            default: return "";
        }
    }

    private static String capital(String name) {
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    // get_trip_detail (trip_id): status 1 with the trip, its driver and travel_status (0
    // searching, 9 accepted, 3 arrived, 2 in transit, 5 finished, 1 completed, 4 cancelled) and
    // a message; status -1 when there is no such trip, or it ended without a driver.
    private JsonElement tripDetail(Req req) {
        Trip t = taxi.trip(req.str("trip_id"));
        if (t == null) return reply(-1, "No such trip");
        if (t.travel == Taxi.NO_DRIVER || t.travel == Taxi.DRIVER_CANCELLED) return reply(-1, message(t));
        Driver d = taxi.drivers.get(t.driverId);
        JsonObject rules = taxi.model(t.cityId, t.modelId);
        String eta = d == null ? "" : t.travel == Taxi.ACCEPTED ? String.valueOf(taxi.minutesTo(d, t.pickupLat, t.pickupLng)) : "0";
        JsonObject detail = obj("trip_id", t.id, "travel_status", String.valueOf(t.travel),
                "current_location", t.pickupPlace, "pickup_latitude", String.valueOf(t.pickupLat),
                "pickup_longitude", String.valueOf(t.pickupLng), "drop_location", t.dropPlace,
                "drop_latitude", String.valueOf(t.dropLat), "drop_longitude", String.valueOf(t.dropLng),
                "pickup_time", t.pickupTime.isEmpty() ? taxi.time(t.bookedAt) : t.pickupTime,
                "ride_otp", t.rideOtp, "notes", t.notes, "now_after", t.nowAfter,
                "model_id", t.modelId, "model_name", Taxi.str(rules, "model_name"),
                "driver_id", d != null ? d.id : "", "driver_name", d != null ? d.name : "",
                "driver_phone", d != null ? d.phone : "", "taxi_number", d != null ? d.taxiNumber : "",
                "driver_image", d != null ? "http://taxi.example/public/uploads/driver/" + d.id + ".png" : "",
                "driver_rating", d != null ? d.rating : 0,
                "driver_latitute", d != null ? String.valueOf(d.lat) : "",
                "driver_longtitute", d != null ? String.valueOf(d.lng) : "",
                "time_to_reach_passen", eta, "taxi_speed", d != null ? d.speed : "");
        if (t.travel == Taxi.FINISHED || t.travel == Taxi.COMPLETED) detail.add("fare", taxi.fareOf(t));
        return obj("status", 1, "message", message(t), "detail", detail);
    }

    // getpassenger_update (trip_id, passenger_id): the driver's position and the trip's status as
    // GetPassengerUpdate reads it. Each change is shown once (display "1"): 3 accepted, 6 arrived,
    // 2 started, 5 finished (with the fare as "detail"), 4 cancelled, 8 cancelled by the driver, 10
    // paid. 0 searching and 1 completed are not shown; 7 (no driver took it)
    // comes without display, as the service ends the trip on that. -1: no such trip.
    private JsonElement passengerUpdate(Req req) {
        Trip t = taxi.trip(req.str("trip_id"));
        if (t == null || !req.str("passenger_id").isEmpty() && !t.passengerId.equals(req.str("passenger_id")))
            return obj("status", -1, "message", "No such trip", "display", "0",
                    "driver_latitute", "", "driver_longtitute", "");
        Driver d = taxi.drivers.get(t.driverId);
        int status;
        switch (t.travel) {
            case Taxi.ACCEPTED: status = 3; break;
            case Taxi.ARRIVED: status = 6; break;
            case Taxi.IN_TRANSIT: status = 2; break;
            case Taxi.FINISHED: status = 5; break;
            case Taxi.COMPLETED: status = t.paid ? 10 : 1; break;
            case Taxi.CANCELLED: status = 4; break;
            case Taxi.NO_DRIVER: status = 7; break;
            case Taxi.DRIVER_CANCELLED: status = 8; break;
            default: status = 0;
        }
        JsonObject out = obj("status", status, "message", message(t), "trip_id", t.id,
                "travel_status", String.valueOf(t.travel),
                "driver_latitute", d != null ? String.valueOf(d.lat) : "",
                "driver_longtitute", d != null ? String.valueOf(d.lng) : "",
                "driver_name", d != null ? d.name : "", "taxi_number", d != null ? d.taxiNumber : "",
                "time_to_reach_passen", d != null && t.travel == Taxi.ACCEPTED
                        ? String.valueOf(taxi.minutesTo(d, t.pickupLat, t.pickupLng)) : "");
        if (status != 7) {
            boolean shown = status == 3 || status == 6 || status == 2 || status == 5 || status == 4 || status == 8 || status == 10;
            out.addProperty("display", shown && t.announced != status ? "1" : "0");
            if (shown) t.announced = status;
        }
        if (t.travel == Taxi.FINISHED || t.travel == Taxi.COMPLETED) out.add("detail", taxi.fareOf(t));
        return out;
    }

    private void freeDriver(Trip t) {
        Driver d = taxi.drivers.get(t.driverId);
        if (d != null && d.tripId.equals(t.id)) d.tripId = "";
    }

    // cancel_trip (passenger_log_id, remarks): 2 cancelled free (no driver yet, or within
    // free_cancel_minutes of the accept); 1 cancelled with the model's cancellation_fare, taken from
    // the wallet when it holds enough, else from the saved card, else added to the next fare
    // (cancellation_amount, cancellation_from); 3 too late (started or finished); -1 no such trip
    // or already over.
    private JsonElement cancelTrip(Req req) {
        Trip t = taxi.trip(req.str("passenger_log_id"));
        if (t == null) return reply(-1, "No such trip");
        if (t.travel == Taxi.IN_TRANSIT) return reply(3, "Your trip has started; it can't be cancelled now");
        if (t.travel == Taxi.FINISHED || t.travel == Taxi.COMPLETED) return reply(3, "This trip is already finished");
        if (!Taxi.ongoing(t.travel)) return reply(-1, "This trip is already over: " + message(t));
        double freeMillis = taxi.setting("free_cancel_minutes", 2) * 60_000;
        boolean free = t.travel == Taxi.SEARCHING
                || t.travel == Taxi.ACCEPTED && System.currentTimeMillis() - t.acceptedAt <= freeMillis;
        freeDriver(t);
        t.travel = Taxi.CANCELLED;
        t.remarks = req.str("remarks");
        if (free) {
            taxi.notice(t.passengerId, "Trip cancelled", "Trip " + t.id + " is cancelled.");
            return reply(2, "Your trip is cancelled");
        }
        Account account = taxi.account(t.passengerId);
        User u = state.byId(t.passengerId);
        double fee = Taxi.rule(taxi.model(t.cityId, t.modelId), "cancellation_fare");
        if (account.wallet >= fee) {
            account.wallet -= fee;
            account.walletHistory.add(obj("date", taxi.time(System.currentTimeMillis()),
                    "description", "Cancellation of trip " + t.id, "amount", Taxi.money(-fee)));
            t.cancellationFrom = "Wallet";
        } else if (u != null && !u.cards.isEmpty()) {
            t.cancellationFrom = "Card";
        } else {
            account.dues += fee;
            t.cancellationFrom = "Next ride";
        }
        t.cancellationAmount = fee;
        taxi.notice(t.passengerId, "Trip cancelled", "Trip " + t.id + " is cancelled. Cancellation fee "
                + taxi.currency() + Taxi.money(fee) + " (" + t.cancellationFrom + ").");
        return obj("status", 1, "message", "Your trip is cancelled", "cancellation_amount", Taxi.money(fee),
                "cancellation_from", t.cancellationFrom);
    }

    // complete_trip (trip_id, drop_location ...): settles a finished trip's fare (wallet, dues and
    // promo used up) and closes it: status 1 with detail [fare]. Again on a completed trip: the
    // same detail. 0: not finished yet; -1: no such trip.
    private JsonElement completeTrip(Req req) {
        Trip t = taxi.trip(req.str("trip_id"));
        if (t == null) return reply(-1, "No such trip");
        if (t.travel != Taxi.FINISHED && t.travel != Taxi.COMPLETED)
            return reply(0, "The trip is not finished yet (" + travelText(t.travel) + ")");
        String drop = BookingApi.decoded(req.str("drop_location"));
        if (t.travel == Taxi.FINISHED && !drop.isEmpty()) t.dropPlace = drop;
        JsonArray detail = new JsonArray();
        detail.add(taxi.settle(t));
        return obj("status", 1, "message", "Trip completed", "detail", detail);
    }

    private JsonObject driverStatistics(Driver d) {
        if (d == null) return new JsonObject();
        int today = 0;
        double todayEarnings = 0;
        for (Trip t : taxi.trips.values())
            if (t.driverId.equals(d.id) && t.paid && t.finishedAt != 0
                    && taxi.time(t.finishedAt).startsWith(taxi.today().toString())) {
                today++;
                todayEarnings += Taxi.rule(t.fare, "driver_money");
            }
        return obj("driver_id", d.id, "driver_name", d.name, "total_trips", d.trips, "today_trips", today,
                "today_earnings", Taxi.money(todayEarnings), "total_earnings", Taxi.money(d.earnings),
                "rating", d.rating);
    }

    // tripfare_update (trip_id, actual_amount, pay_mod_id ...): the payment of a finished trip.
    // 1 paid (with driver_statistics); -1 already paid (also with driver_statistics); -9 the
    // payment failed (an amount short of the fare, a refused card, Paytm without a signed order);
    // 0 no such trip or not finished.
    private JsonElement tripFareUpdate(Req req) {
        Trip t = taxi.trip(req.str("trip_id"));
        if (t == null) return reply(0, "No such trip");
        Driver d = taxi.drivers.get(t.driverId);
        if (t.paid) return obj("status", -1, "message", "This trip is already paid", "driver_statistics", driverStatistics(d));
        if (t.travel != Taxi.FINISHED && t.travel != Taxi.COMPLETED)
            return reply(0, "The trip is not finished yet (" + travelText(t.travel) + ")");
        double due = Taxi.rule(taxi.fareOf(t), "total_fare");
        double paid = MapsApi.num(req.str("actual_amount"), MapsApi.num(req.str("fare"), 0));
        if (paid + 0.005 < due)
            return reply(-9, "The amount " + Taxi.money(paid) + " is less than the fare " + Taxi.money(due));
        String mode = req.str("pay_mod_id");
        if (mode.equals("2")) {
            String problem = AccountApi.cardProblem(State.digits(req.str("creditcard_no")), req.str("expmonth"),
                    req.str("expyear"), req.str("creditcard_cvv"));
            if (problem != null) return reply(-9, "Card payment failed: " + problem);
        } else if (mode.equals("10") && !taxi.paytmOrders.containsValue(t.id)) {
            return reply(-9, "Paytm payment failed: no order was signed for this trip");
        }
        pay(t, mode.equals("2") ? "Card" : mode.equals("10") ? "Paytm" : "Cash");
        return obj("status", 1, "message", "Payment received. Thank you for riding with us",
                "driver_statistics", driverStatistics(d));
    }

    /** Settles a finished trip and marks it paid (tripfare_update, or the driver taking cash). */
    private void pay(Trip t, String payMode) {
        JsonObject fare = taxi.settle(t);
        Driver d = taxi.drivers.get(t.driverId);
        t.paid = true;
        t.payMode = payMode;
        if (d != null) {
            d.trips++;
            d.earnings += Taxi.rule(fare, "driver_money");
        }
        taxi.notice(t.passengerId, "Payment received", "Trip " + t.id + ": " + taxi.currency()
                + Taxi.str(fare, "total_fare") + " paid by " + payMode + ".");
    }

    // passenger_trip_history (passenger_id): the passenger's trips, newest first (TripHistoryAct). 1 with detail;
    // 2 when there are none; -1 no such passenger.
    private JsonElement tripHistory(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(-1, "No such passenger");
        List<Trip> mine = new ArrayList<>();
        for (Trip t : new ArrayList<>(taxi.trips.values()))
            if (t.passengerId.equals(u.id)) mine.add(0, taxi.trip(t.id));
        if (mine.isEmpty()) return reply(2, "You have no trips yet");
        JsonArray detail = new JsonArray();
        for (Trip t : mine) {
            Driver d = taxi.drivers.get(t.driverId);
            JsonObject rules = taxi.model(t.cityId, t.modelId);
            JsonObject fare = t.travel == Taxi.FINISHED || t.travel == Taxi.COMPLETED ? taxi.fareOf(t) : null;
            detail.add(obj("trip_id", t.id, "travel_status", String.valueOf(t.travel), "status_text", travelText(t.travel),
                    "booked_time", taxi.time(t.bookedAt), "pickup_time", t.pickupTime.isEmpty() ? taxi.time(t.bookedAt) : t.pickupTime,
                    "now_after", t.nowAfter, "current_location", t.pickupPlace, "pickup_location", t.pickupPlace,
                    "drop_location", t.dropPlace,
                    "pickup_latitude", String.valueOf(t.pickupLat), "pickup_longitude", String.valueOf(t.pickupLng),
                    "drop_latitude", String.valueOf(t.dropLat), "drop_longitude", String.valueOf(t.dropLng),
                    "model_name", Taxi.str(rules, "model_name"), "driver_name", d != null ? d.name : "",
                    "taxi_number", d != null ? d.taxiNumber : "", "distance", Taxi.money(t.km),
                    "total_fare", fare != null ? Taxi.str(fare, "total_fare") : "", "paid", t.paid ? "1" : "0",
                    "payment_mode", t.payMode, "cancellation_amount", t.cancellationAmount > 0 ? Taxi.money(t.cancellationAmount) : "",
                    "remarks", t.remarks));
        }
        return obj("status", 1, "message", mine.size() + (mine.size() == 1 ? " trip" : " trips"), "detail", detail);
    }

    // Php_paytm_line/generateChecksum.php (form: MID, ORDER_ID, CUST_ID, TXN_AMOUNT ...): signs
    // the order (SHA-256 over the sorted parameters) and keeps it for the trip that ORDER_ID
    // names ("tripid_<trip>_tmp_<n>"). One line of JSON, as the caller reads one line.
    private JsonElement paytmChecksum(Req req) throws Exception {
        String order = req.str("ORDER_ID");
        double amount = MapsApi.num(req.str("TXN_AMOUNT"), 0);
        if (order.isEmpty() || amount <= 0)
            return obj("CHECKSUMHASH", "", "ORDER_ID", order, "payt_STATUS", "2",
                    "message", order.isEmpty() ? "ORDER_ID is missing" : "TXN_AMOUNT must be above 0");
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String key : req.params.keySet()) sorted.put(key, req.str(key));
        StringBuilder text = new StringBuilder();
        for (String key : sorted.keySet()) text.append(key).append('=').append(sorted.get(key)).append('|');
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((text + "standin")
                .getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) hex.append(String.format("%02x", b));
        String[] parts = order.split("_");
        if (parts.length > 1 && parts[0].equals("tripid")) taxi.paytmOrders.put(order, parts[1]);
        return obj("CHECKSUMHASH", hex.toString(), "ORDER_ID", order, "payt_STATUS", "1");
    }

    // ---- the drivers' side ----

    private JsonObject tripState(Trip t) {
        Driver d = taxi.drivers.get(t.driverId);
        JsonArray candidates = new JsonArray();
        for (String id : t.candidates) candidates.add(id);
        JsonObject out = obj("trip_id", t.id, "passenger_id", t.passengerId, "travel_status", t.travel,
                "status_text", travelText(t.travel), "model_id", t.modelId, "ride_otp", t.rideOtp,
                "pickup_latitude", t.pickupLat, "pickup_longitude", t.pickupLng,
                "drop_latitude", t.dropLat, "drop_longitude", t.dropLng,
                "driver_id", t.driverId, "driver_latitude", d != null ? d.lat : 0, "driver_longitude", d != null ? d.lng : 0,
                "distance_km", Taxi.money(t.km), "waiting_min", (int) Math.floor(t.waitingMin),
                "candidates", candidates, "paid", t.paid);
        if (t.travel == Taxi.FINISHED || t.travel == Taxi.COMPLETED) out.add("fare", taxi.fareOf(t));
        return out;
    }

    private JsonObject driverReply(int status, String message, Trip t) {
        JsonObject out = reply(status, message);
        if (t != null) out.add("trip", tripState(t));
        return out;
    }

    // /standin/driver?trip_id=..&action=..[&lat=..&lng=..] (or type=stand_in_driver, same
    // parameters): plays the driver of a trip. Without trip_id: the passenger_id's trip that is
    // on, else the latest trip that is on or unpaid. Actions:
    //   accept [driver_id]     a free driver (the nearest asked one, or driver_id) takes it: 9
    //   reject                 the asked driver declines; with nobody left the request ends (7)
    //   arrive [lat,lng]       the driver is at the pickup (or the point): 3
    //   start [otp] [waiting_min]  the ride starts (otp, when given, must be the ride OTP): 2
    //   move lat,lng | (none)  the driver moves there, or a third of the way to the next stop
    //   finish [lat,lng]       the ride ends at the drop (or the point); fare worked out: 5
    //   cancel                 the driver cancels: the trip ends (8)
    //   cash                   the driver takes the fare in cash: settled and paid (1, paid)
    //   state                  only shows the trip
    // status 1 with the trip's state, or 0 with why not.
    private JsonElement driverSide(Req req) {
        Trip t = null;
        if (!req.str("trip_id").isEmpty()) t = taxi.trip(req.str("trip_id"));
        else if (!req.str("passenger_id").isEmpty()) t = taxi.activeTrip(req.str("passenger_id"), true);
        else
            for (Trip each : new ArrayList<>(taxi.trips.values())) {
                taxi.trip(each.id);
                if (Taxi.ongoing(each.travel) || each.travel == Taxi.FINISHED || each.travel == Taxi.COMPLETED && !each.paid) t = each;
            }
        if (t == null) return reply(0, "No such trip");
        String action = req.str("action");
        double[] at = MapsApi.latLng(req.str("lat") + "," + req.str("lng"));
        Driver d = taxi.drivers.get(t.driverId);
        switch (action) {
            case "state":
            case "":
                return driverReply(1, travelText(t.travel), t);
            case "accept": {
                if (t.travel != Taxi.SEARCHING) return driverReply(0, "Only a waiting request can be accepted", t);
                Driver taker = null;
                if (!req.str("driver_id").isEmpty()) {
                    taker = taxi.drivers.get(req.str("driver_id"));
                    if (taker == null) return driverReply(0, "No driver " + req.str("driver_id"), t);
                    if (!taker.tripId.isEmpty()) return driverReply(0, "Driver " + taker.id + " is on trip " + taker.tripId, t);
                } else {
                    for (String id : t.candidates)
                        if (taker == null && taxi.drivers.get(id).tripId.isEmpty()) taker = taxi.drivers.get(id);
                    if (taker == null) {
                        List<Driver> near = taxi.freeDrivers(t.modelId, t.pickupLat, t.pickupLng,
                                t.noDriverRequest || t.nowAfter.equals("1") ? 100 : taxi.setting("driver_radius_km", 5));
                        if (!near.isEmpty()) taker = near.get(0);
                    }
                    if (taker == null) return driverReply(0, "No free driver can take it", t);
                }
                taker.tripId = t.id;
                t.driverId = taker.id;
                t.travel = Taxi.ACCEPTED;
                t.acceptedAt = System.currentTimeMillis();
                t.expiresAt = 0;
                taxi.notice(t.passengerId, "Driver on the way", message(t) + ".");
                return driverReply(1, "Accepted by " + taker.id, t);
            }
            case "reject": {
                if (t.travel != Taxi.SEARCHING) return driverReply(0, "Only a waiting request can be rejected", t);
                String who = req.str("driver_id").isEmpty() && !t.candidates.isEmpty() ? t.candidates.get(0) : req.str("driver_id");
                t.candidates.remove(who);
                if (t.candidates.isEmpty() && !t.noDriverRequest && !t.nowAfter.equals("1")) taxi.endUnanswered(t);
                return driverReply(1, "Rejected by " + who, t);
            }
            case "arrive":
                if (t.travel != Taxi.ACCEPTED) return driverReply(0, "The driver can arrive only after accepting", t);
                taxi.move(d, at != null ? at[0] : t.pickupLat, at != null ? at[1] : t.pickupLng);
                t.travel = Taxi.ARRIVED;
                t.arrivedAt = System.currentTimeMillis();
                taxi.notice(t.passengerId, "Driver arrived", message(t) + ".");
                return driverReply(1, "Arrived", t);
            case "start":
                if (t.travel != Taxi.ARRIVED) return driverReply(0, "The ride can start only after arriving", t);
                if (!req.str("otp").isEmpty() && !req.str("otp").equals(t.rideOtp))
                    return driverReply(0, "Wrong ride OTP", t);
                t.startedAt = System.currentTimeMillis();
                t.waitingMin = req.str("waiting_min").isEmpty() ? (t.startedAt - t.arrivedAt) / 60_000.0
                        : MapsApi.num(req.str("waiting_min"), 0);
                t.travel = Taxi.IN_TRANSIT;
                if (at != null) taxi.move(d, at[0], at[1]);
                return driverReply(1, "Started", t);
            case "move": {
                if (d == null) return driverReply(0, "No driver on this trip yet", t);
                if (at == null) {
                    double[] to = t.travel == Taxi.ACCEPTED ? new double[] {t.pickupLat, t.pickupLng}
                            : t.travel == Taxi.IN_TRANSIT && t.dropLat != 0 ? new double[] {t.dropLat, t.dropLng} : null;
                    if (to == null) return driverReply(0, "Give lat and lng: there is no next stop", t);
                    at = new double[] {d.lat + (to[0] - d.lat) / 3, d.lng + (to[1] - d.lng) / 3};
                }
                taxi.move(d, at[0], at[1]);
                return driverReply(1, "Moved", t);
            }
            case "finish": {
                if (t.travel != Taxi.IN_TRANSIT) return driverReply(0, "Only a started ride can finish", t);
                double[] drop = at != null ? at : t.dropLat != 0 ? new double[] {t.dropLat, t.dropLng} : new double[] {d.lat, d.lng};
                taxi.move(d, drop[0], drop[1]);
                t.finishedAt = System.currentTimeMillis();
                if (at != null || t.dropLat == 0) {
                    t.dropLat = drop[0];
                    t.dropLng = drop[1];
                    t.dropPlace = taxi.maps.addressOf(drop[0], drop[1]);
                }
                double driving = t.km / taxi.setting("average_speed_kmh", 25) * 60;
                t.minutes = Math.max((t.finishedAt - t.startedAt) / 60_000.0, driving);
                t.travel = Taxi.FINISHED;
                d.tripId = "";
                OffersData.of(state).rideCompleted(t.passengerId);
                taxi.notice(t.passengerId, "Trip finished", message(t) + ".");
                return driverReply(1, "Finished", t);
            }
            case "cancel":
                if (!Taxi.ongoing(t.travel) || t.travel == Taxi.SEARCHING || t.travel == Taxi.IN_TRANSIT)
                    return driverReply(0, "The driver can cancel only an accepted trip before it starts", t);
                freeDriver(t);
                t.travel = Taxi.DRIVER_CANCELLED;
                taxi.notice(t.passengerId, "Trip cancelled", message(t) + ".");
                return driverReply(1, "Cancelled by the driver", t);
            case "cash":
                if (t.paid || t.travel != Taxi.FINISHED && t.travel != Taxi.COMPLETED)
                    return driverReply(0, "Only a finished, unpaid ride can be paid in cash", t);
                pay(t, "Cash");
                return driverReply(1, "Paid in cash", t);
            default:
                return driverReply(0, "Unknown action " + action
                        + " (accept, reject, arrive, start, move, finish, cancel, cash, state)", t);
        }
    }
}
