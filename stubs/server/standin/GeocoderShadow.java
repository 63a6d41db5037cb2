// Stand-in for the device's geocoder: on a phone, android.location.Geocoder asks Google's geocoding
// service, which can't be reached here (under Robolectric it answers nothing). This Robolectric
// shadow, registered for every run in src/test/resources/robolectric.properties, asks Google's
// geocode web API instead (the stand-in server's MapsApi, over its seed places and cities) and
// turns its results into Addresses.
package standin;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GeocoderShadow {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        return geocode("latlng=" + latitude + "," + longitude, maxResults);
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        return geocode("address=" + URLEncoder.encode(locationName, StandardCharsets.UTF_8), maxResults);
    }

    /** Up to max results of the geocode endpoint; an I/O failure throws as the device's service does. */
    private static List<Address> geocode(String query, int max) throws IOException {
        String body;
        try (InputStream in = new URL("https://maps.googleapis.com/maps/api/geocode/json?" + query).openStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<Address> out = new ArrayList<>();
        try {
            JSONArray results = new JSONObject(body).optJSONArray("results");
            for (int i = 0; results != null && i < results.length() && out.size() < max; i++) {
                JSONObject r = results.getJSONObject(i);
                Address a = new Address(Locale.getDefault());
                a.setAddressLine(0, r.getString("formatted_address"));
                JSONObject point = r.getJSONObject("geometry").getJSONObject("location");
                a.setLatitude(point.getDouble("lat"));
                a.setLongitude(point.getDouble("lng"));
                JSONArray parts = r.getJSONArray("address_components");
                for (int k = 0; k < parts.length(); k++) {
                    JSONObject p = parts.getJSONObject(k);
                    String name = p.getString("long_name");
                    switch (p.getJSONArray("types").getString(0)) {
                        case "point_of_interest": a.setFeatureName(name); break;
                        case "route": a.setThoroughfare(name); break;
                        case "sublocality_level_1": a.setSubLocality(name); break;
                        case "locality": a.setLocality(name); break;
                        case "administrative_area_level_2": a.setSubAdminArea(name); break;
                        case "administrative_area_level_1": a.setAdminArea(name); break;
                        case "postal_code": a.setPostalCode(name); break;
                        case "country":
                            a.setCountryName(name);
                            a.setCountryCode(p.getString("short_name"));
                            break;
                        default:
                    }
                }
                out.add(a);
            }
        } catch (JSONException e) {
            throw new IOException("Bad geocode reply", e);
        }
        return out;
    }
}
