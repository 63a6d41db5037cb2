// Stand-in for the Facebook SDK's Profile (facebook-core), which can't be had here: the profile of
// the local "Facebook account". It also keeps the account's email, which the stand-in
// GraphRequest answers for "/me".
package com.facebook;

import java.util.ArrayList;

public class Profile {
    private static Profile current;
    private final String id;
    private final String firstName;
    private final String lastName;
    private final String name;
    final String email;

    public Profile(String id, String firstName, String lastName, String name, String email) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.name = name;
        this.email = email;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Makes the profile current and tells the running ProfileTrackers. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old != profile)
            for (ProfileTracker tracker : new ArrayList<ProfileTracker>(ProfileTracker.trackers))
                tracker.onCurrentProfileChanged(old, profile);
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }
}
