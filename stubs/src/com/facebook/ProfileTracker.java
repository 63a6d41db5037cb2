// Stand-in for the Facebook SDK's ProfileTracker (facebook-core), which can't be had here: hears of
// Profile.setCurrentProfile from its creation until stopTracking().
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    static final List<ProfileTracker> trackers = new ArrayList<ProfileTracker>();

    public ProfileTracker() {
        trackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        trackers.remove(this);
    }
}
