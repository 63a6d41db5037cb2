// Stand-in for Google Play services (play-services-location), which can't be had here. It hands
// on to Android's LocationManager: the last location is the newest last-known fix of the GPS and
// network providers, and updates come from LocationManager.requestLocationUpdates (GPS for
// PRIORITY_HIGH_ACCURACY, network otherwise) on the main thread. Like the framework, it throws
// SecurityException without a location permission.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = locationManager(client);
        Location best = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!lm.getAllProviders().contains(provider)) {
                continue;
            }
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager lm = locationManager(client);
        removeLocationUpdates(client, listener);
        List<String> providers = lm.getAllProviders();
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!providers.contains(provider)) {
            provider = provider.equals(LocationManager.GPS_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        }
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        // The fastest interval is ignored here, while the fused provider uses it to cap how often
        // updates arrive; LocationManager gets only interval and smallest displacement.
        lm.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(),
                forward, Looper.getMainLooper());
        synchronized (registered) {
            registered.put(listener, forward);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationManager lm = locationManager(client);
        android.location.LocationListener forward;
        synchronized (registered) {
            forward = registered.remove(listener);
        }
        if (forward != null) {
            lm.removeUpdates(forward);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        if (client == null) {
            throw new IllegalArgumentException("GoogleApiClient parameter is required.");
        }
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
