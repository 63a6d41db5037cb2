// Stand-in for Google Play services (play-services-location), which can't be had here: the
// listener of fused location updates.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
