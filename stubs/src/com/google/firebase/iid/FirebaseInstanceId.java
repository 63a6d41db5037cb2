// Stand-in for Firebase Instance ID (firebase-iid), which can't be had here: the push token is a
// fixed local one.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return "local-fcm-token-0001";
    }
}
