// Stand-in for Google Play services (play-services-base), which can't be had here: the handle of
// an API that a GoogleApiClient is built with (only LocationServices.API is used).
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
