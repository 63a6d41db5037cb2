// Stand-in for Firebase Auth (firebase-auth), which can't be had here: a phone credential signs in
// when its code is the one "sent" for its verification id (see PhoneAuthProvider).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String sent;
        synchronized (PhoneAuthProvider.sentCodes) {
            sent = PhoneAuthProvider.sentCodes.get(credential.verificationId);
        }
        if (sent != null && sent.equals(credential.getSmsCode()))
            return new Task<AuthResult>(new AuthResult() {
            }, null);
        return new Task<AuthResult>(null, new FirebaseException("The verification code is invalid."));
    }
}
