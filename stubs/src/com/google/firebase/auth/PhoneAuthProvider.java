// Stand-in for Firebase Auth's PhoneAuthProvider (firebase-auth), which can't be had here. No SMS
// is sent: each verification gets an id, and the code that the local "SMS" would carry is smsCode
// (code or tests may change it). onCodeSent is called through the given executor; a number that is
// not "+" and 8 to 15 digits gets onVerificationFailed instead.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    public static String smsCode = "123456";

    static final Map<String, String> sentCodes = new HashMap<String, String>();
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Executor executor,
            final OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || !phoneNumber.matches("\\+\\d{8,15}")) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseException("Invalid phone number: " + phoneNumber));
                }
            });
            return;
        }
        final String verificationId;
        synchronized (sentCodes) {
            verificationId = "local-verification-" + (sentCodes.size() + 1);
            sentCodes.put(verificationId, smsCode);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
