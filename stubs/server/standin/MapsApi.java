// Part of the stand-in for the app's back end: Google's web APIs that the app calls (Google can't be
// reached here). Place autocomplete and details, geocoding by address and by position, the distance
// matrix and directions, all over the seed file's places and cities. Driving distances are
// great-circle distances times the seed's road factor; durations come from its average speed.
// The host is ignored: these answer on their paths.
package standin;

import static standin.Routes.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Serves the Google Maps web paths from the seed's places and cities alone: register binds each
 * path to a handler that shares one State, and the handlers turn text or "lat,lng" into points
 * through resolve, the address lookups and the nearest-place and nearest-city searches. Unlike
 * Google's service, no API key is read or checked, so a request without one still gets results
 * rather than REQUEST_DENIED.
 */
final class MapsApi {
    private final State state;

    MapsApi(State state) {
        this.state = state;
    }

    static void register(Routes routes, State state) {
        MapsApi api = new MapsApi(state);
        routes.path("/maps/api/place/autocomplete/json", api::autocomplete);
        routes.path("/maps/api/place/details/json", api::details);
        routes.path("/maps/api/geocode/json", api::geocode);
        routes.path("/maps/api/distancematrix/json", api::distanceMatrix);
        routes.path("/maps/api/directions/json", api::directions);
    }

    // ---- geometry, shared with the taxi endpoints ----

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A number from text, or fallback when it is not one. */
    static double num(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** "lat,lng" as two numbers, or null. */
    static double[] latLng(String s) {
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        double lat = num(parts[0], Double.NaN), lng = num(parts[1], Double.NaN);
        return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[] {lat, lng};
    }

    /** Google's encoded polyline of the points (lat, lng pairs), at 1e-5 degrees. */
    static String encodePolyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    // ---- places ----

    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private JsonArray places() {
        JsonArray a = state.seed.getAsJsonArray("places");
        return a != null ? a : new JsonArray();
    }

    static String formatted(JsonObject place) {
        return s(place, "name") + ", " + s(place, "address") + ", " + s(place, "city") + ", "
                + s(place, "state") + " " + s(place, "postal_code") + ", India";
    }

    static String description(JsonObject place) {
        return s(place, "name") + ", " + s(place, "address") + ", " + s(place, "city") + ", "
                + s(place, "state") + ", India";
    }

    private static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
            if (!w.isEmpty()) out.add(w);
        return out;
    }

    JsonObject placeById(String id) {
        for (JsonElement e : places())
            if (s(e.getAsJsonObject(), "place_id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /**
     * The place an address names: its description or formatted address, else the place whose
     * name's words all occur in the text (the longest name wins); null when none.
     */
    JsonObject placeByAddress(String address) {
        String wanted = String.join(" ", words(address));
        if (wanted.isEmpty()) return null;
        JsonObject best = null;
        int bestLength = 0;
        for (JsonElement e : places()) {
            JsonObject p = e.getAsJsonObject();
            if (String.join(" ", words(description(p))).equals(wanted)
                    || String.join(" ", words(formatted(p))).equals(wanted))
                return p;
            List<String> name = words(s(p, "name"));
            List<String> have = words(address);
            if (have.containsAll(name) && name.size() > bestLength) {
                best = p;
                bestLength = name.size();
            }
        }
        return best;
    }

    /** The seed city an address names, or null. */
    JsonObject cityByAddress(String address) {
        List<String> have = words(address);
        for (JsonElement e : state.cities()) {
            JsonObject c = e.getAsJsonObject();
            if (have.containsAll(words(s(c, "city_name")))) return c;
        }
        return null;
    }

    /** The seed city nearest the point, or null when none is within 60 km. */
    JsonObject nearestCity(double lat, double lng) {
        JsonObject best = null;
        double bestKm = 60;
        for (JsonElement e : state.cities()) {
            JsonObject c = e.getAsJsonObject();
            double d = km(lat, lng, c.get("latitude").getAsDouble(), c.get("longitude").getAsDouble());
            if (d < bestKm) {
                best = c;
                bestKm = d;
            }
        }
        return best;
    }

    /** The seed place nearest the point, within maxKm, or null. */
    JsonObject nearestPlace(double lat, double lng, double maxKm) {
        JsonObject best = null;
        double bestKm = maxKm;
        for (JsonElement e : places()) {
            JsonObject p = e.getAsJsonObject();
            double d = km(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
            if (d <= bestKm) {
                best = p;
                bestKm = d;
            }
        }
        return best;
    }

    /** A street address for any point: the nearest place's, else the city's, else the numbers. */
    String addressOf(double lat, double lng) {
        JsonObject place = nearestPlace(lat, lng, 2);
        if (place != null) return formatted(place);
        JsonObject city = nearestCity(lat, lng);
        if (city != null) return s(city, "city_name") + ", India";
        return String.format(Locale.ROOT, "%.5f,%.5f", lat, lng);
    }

    /** A point from "lat,lng" or from an address; null when it can't be resolved. */
    double[] resolve(String where) {
        double[] p = latLng(where);
        if (p != null) return p;
        JsonObject place = placeByAddress(where);
        if (place != null)
            return new double[] {place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble()};
        JsonObject city = cityByAddress(where);
        if (city != null)
            return new double[] {city.get("latitude").getAsDouble(), city.get("longitude").getAsDouble()};
        return null;
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        JsonArray t = new JsonArray();
        for (String type : types) t.add(type);
        return obj("long_name", longName, "short_name", shortName, "types", t);
    }

    private static JsonObject location(double lat, double lng) {
        return obj("lat", lat, "lng", lng);
    }

    private static JsonArray types(String... names) {
        JsonArray t = new JsonArray();
        for (String n : names) t.add(n);
        return t;
    }

    /** One geocoding result (also the details result) for a seed place. */
    private static JsonObject placeResult(JsonObject p) {
        JsonArray components = new JsonArray();
        components.add(component(s(p, "name"), s(p, "name"), "point_of_interest", "establishment"));
        String[] parts = s(p, "address").split(",\\s*");
        components.add(component(parts[0], parts[0], "route"));
        if (parts.length > 1) {
            String area = parts[parts.length - 1];
            components.add(component(area, area, "sublocality_level_1", "sublocality", "political"));
        }
        components.add(component(s(p, "city"), s(p, "city"), "locality", "political"));
        components.add(component(s(p, "city"), s(p, "city"), "administrative_area_level_2", "political"));
        components.add(component(s(p, "state"), s(p, "state"), "administrative_area_level_1", "political"));
        components.add(component("India", "IN", "country", "political"));
        components.add(component(s(p, "postal_code"), s(p, "postal_code"), "postal_code"));
        double lat = p.get("latitude").getAsDouble(), lng = p.get("longitude").getAsDouble();
        return obj("place_id", s(p, "place_id"), "name", s(p, "name"), "formatted_address", formatted(p),
                "address_components", components,
                "geometry", obj("location", location(lat, lng), "location_type", "ROOFTOP"),
                "types", types("point_of_interest", "establishment"));
    }

    private static JsonObject cityResult(JsonObject c) {
        JsonArray components = new JsonArray();
        String name = s(c, "city_name");
        components.add(component(name, name, "locality", "political"));
        components.add(component(name, name, "administrative_area_level_2", "political"));
        components.add(component("India", "IN", "country", "political"));
        double lat = c.get("latitude").getAsDouble(), lng = c.get("longitude").getAsDouble();
        return obj("place_id", "city-" + s(c, "city_id"), "formatted_address", name + ", India",
                "address_components", components,
                "geometry", obj("location", location(lat, lng), "location_type", "APPROXIMATE"),
                "types", types("locality", "political"));
    }

    private static JsonObject zero(String key) {
        return obj(key, new JsonArray(), "status", "ZERO_RESULTS");
    }

    // ---- the endpoints ----

    // place/autocomplete?input=..[&location=lat,lng]: places whose description holds every word of
    // the input as a word start; names starting with the input first, then nearest to location.
    private JsonElement autocomplete(Req req) {
        List<String> input = words(req.str("input"));
        if (input.isEmpty()) return obj("predictions", new JsonArray(), "status", "INVALID_REQUEST");
        double[] near = latLng(req.str("location"));
        String first = String.join(" ", input);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : places()) {
            JsonObject p = e.getAsJsonObject();
            List<String> have = words(description(p));
            boolean all = true;
            for (String w : input) {
                boolean any = false;
                for (String h : have) any |= h.startsWith(w);
                all &= any;
            }
            if (all) found.add(p);
        }
        found.sort(Comparator.comparingInt((JsonObject p) ->
                        String.join(" ", words(s(p, "name"))).startsWith(first) ? 0 : 1)
                .thenComparingDouble(p -> near == null ? 0 : km(near[0], near[1],
                        p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble())));
        if (found.isEmpty()) return zero("predictions");
        JsonArray predictions = new JsonArray();
        for (JsonObject p : found.subList(0, Math.min(5, found.size()))) {
            JsonArray terms = new JsonArray();
            int offset = 0;
            for (String term : description(p).split(", ")) {
                terms.add(obj("offset", offset, "value", term));
                offset += term.length() + 2;
            }
            String main = s(p, "name");
            predictions.add(obj("description", description(p), "place_id", s(p, "place_id"),
                    "reference", s(p, "place_id"),
                    "structured_formatting", obj("main_text", main,
                            "secondary_text", description(p).substring(main.length() + 2)),
                    "terms", terms, "types", types("point_of_interest", "establishment")));
        }
        return obj("predictions", predictions, "status", "OK");
    }

    // place/details?placeid=.. (or place_id=..).
    private JsonElement details(Req req) {
        String id = req.params.has("placeid") ? req.str("placeid") : req.str("place_id");
        if (id.isEmpty()) return obj("status", "INVALID_REQUEST", "html_attributions", new JsonArray());
        JsonObject p = placeById(id);
        if (p == null) return obj("status", "NOT_FOUND", "html_attributions", new JsonArray());
        return obj("html_attributions", new JsonArray(), "result", placeResult(p), "status", "OK");
    }

    // geocode?address=.. (the place it names, else the city) or geocode?latlng=lat,lng (the
    // nearest place within 2 km, else the city around it).
    private JsonElement geocode(Req req) {
        JsonArray results = new JsonArray();
        if (req.params.has("latlng")) {
            double[] p = latLng(req.str("latlng"));
            if (p == null) return obj("results", results, "status", "INVALID_REQUEST");
            // Google's reverse geocoding usually returns many results at several levels of detail.
            // This one returns at most two: the nearest seed place within 2 km first, then the
            // seed city within 60 km.
            JsonObject place = nearestPlace(p[0], p[1], 2);
            JsonObject city = nearestCity(p[0], p[1]);
            if (place != null) results.add(placeResult(place));
            if (city != null) results.add(cityResult(city));
        } else {
            String address = req.str("address");
            if (address.isEmpty()) return obj("results", results, "status", "INVALID_REQUEST");
            // Google may return several candidate results for an address. This one returns at most
            // one: a seed place, or failing that a seed city.
            JsonObject place = placeByAddress(address);
            JsonObject city = place == null ? cityByAddress(address) : null;
            if (place != null) results.add(placeResult(place));
            else if (city != null) results.add(cityResult(city));
        }
        return results.size() == 0 ? zero("results") : obj("results", results, "status", "OK");
    }

    static JsonObject distanceText(double km) {
        int meters = (int) Math.round(km * 1000);
        String text = km < 1 ? meters + " m" : String.format(Locale.ROOT, "%.1f km", km);
        return obj("text", text, "value", meters);
    }

    static JsonObject durationText(int seconds) {
        int minutes = Math.max(1, (int) Math.round(seconds / 60.0));
        String text = minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
                : (minutes / 60) + (minutes / 60 == 1 ? " hour " : " hours ") + (minutes % 60) + " mins";
        return obj("text", text, "value", seconds);
    }

    double roadFactor() {
        return state.taxi.setting("road_factor", 1.3);
    }

    /** Driving seconds for a driving distance, at the seed's average speed. */
    int seconds(double roadKm) {
        return (int) Math.round(roadKm / state.taxi.setting("average_speed_kmh", 25) * 3600);
    }

    // distancematrix?origins=a|b&destinations=c|d: each point "lat,lng" or an address.
    private JsonElement distanceMatrix(Req req) {
        String[] origins = req.str("origins").split("\\|"), destinations = req.str("destinations").split("\\|");
        if (req.str("origins").isEmpty() || req.str("destinations").isEmpty())
            return obj("destination_addresses", new JsonArray(), "origin_addresses", new JsonArray(),
                    "rows", new JsonArray(), "status", "INVALID_REQUEST");
        JsonArray originAddresses = new JsonArray(), destinationAddresses = new JsonArray(), rows = new JsonArray();
        List<double[]> to = new ArrayList<>();
        for (String d : destinations) {
            double[] p = resolve(d);
            to.add(p);
            destinationAddresses.add(p == null ? "" : addressOf(p[0], p[1]));
        }
        for (String o : origins) {
            double[] from = resolve(o);
            originAddresses.add(from == null ? "" : addressOf(from[0], from[1]));
            JsonArray elements = new JsonArray();
            for (double[] p : to) {
                if (from == null || p == null) {
                    elements.add(obj("status", "NOT_FOUND"));
                    continue;
                }
                double road = km(from[0], from[1], p[0], p[1]) * roadFactor();
                elements.add(obj("distance", distanceText(road), "duration", durationText(seconds(road)),
                        "status", "OK"));
            }
            rows.add(obj("elements", elements));
        }
        return obj("destination_addresses", destinationAddresses, "origin_addresses", originAddresses,
                "rows", rows, "status", "OK");
    }

    // directions?origin=..&destination=..[&waypoints=a|b]: one route, one leg between each two
    // stops, its overview polyline through eight points on each straight stretch.
    private JsonElement directions(Req req) {
        List<double[]> stops = new ArrayList<>();
        stops.add(resolve(req.str("origin")));
        for (String w : req.str("waypoints").split("\\|"))
            if (!w.isEmpty() && !w.startsWith("optimize:")) stops.add(resolve(w.replaceFirst("^via:", "")));
        stops.add(resolve(req.str("destination")));
        if (req.str("origin").isEmpty() || req.str("destination").isEmpty())
            return obj("routes", new JsonArray(), "status", "INVALID_REQUEST");
        for (double[] p : stops)
            if (p == null) return obj("geocoded_waypoints", new JsonArray(), "routes", new JsonArray(), "status", "NOT_FOUND");
        JsonArray legs = new JsonArray();
        List<double[]> path = new ArrayList<>();
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (int i = 0; i + 1 < stops.size(); i++) {
            double[] a = stops.get(i), b = stops.get(i + 1);
            double road = km(a[0], a[1], b[0], b[1]) * roadFactor();
            int secs = seconds(road);
            // Google's overview polyline follows the roads. This one runs straight between stops,
            // with each stretch after the first starting at k = 1, so the shared stop is not added
            // twice.
            for (int k = i == 0 ? 0 : 1; k <= 7; k++)
                path.add(new double[] {a[0] + (b[0] - a[0]) * k / 7, a[1] + (b[1] - a[1]) * k / 7});
            // Google gives turn-by-turn steps for each leg. Here each leg has a single "Head to"
            // step spanning the whole straight stretch.
            JsonArray steps = new JsonArray();
            steps.add(obj("distance", distanceText(road), "duration", durationText(secs),
                    "start_location", location(a[0], a[1]), "end_location", location(b[0], b[1]),
                    "html_instructions", "Head to " + addressOf(b[0], b[1]), "travel_mode", "DRIVING",
                    "polyline", obj("points", encodePolyline(List.of(a, b)))));
            legs.add(obj("distance", distanceText(road), "duration", durationText(secs),
                    "start_address", addressOf(a[0], a[1]), "end_address", addressOf(b[0], b[1]),
                    "start_location", location(a[0], a[1]), "end_location", location(b[0], b[1]),
                    "steps", steps));
            minLat = Math.min(minLat, Math.min(a[0], b[0]));
            maxLat = Math.max(maxLat, Math.max(a[0], b[0]));
            minLng = Math.min(minLng, Math.min(a[1], b[1]));
            maxLng = Math.max(maxLng, Math.max(a[1], b[1]));
        }
        JsonArray routes = new JsonArray();
        routes.add(obj("bounds", obj("northeast", location(maxLat, maxLng), "southwest", location(minLat, minLng)),
                "legs", legs, "overview_polyline", obj("points", encodePolyline(path)),
                "summary", "Stand-in route", "warnings", new JsonArray(), "waypoint_order", new JsonArray()));
        // Google fills geocoded_waypoints with one entry per stop, and fills waypoint_order when
        // it optimizes. Both always come back empty here.
        return obj("geocoded_waypoints", new JsonArray(), "routes", routes, "status", "OK");
    }
}
