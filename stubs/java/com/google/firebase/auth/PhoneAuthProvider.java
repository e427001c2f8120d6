// Stand-in for Firebase Auth's PhoneAuthProvider: the phone sign-in service is not available here,
// so verifyPhoneNumber reports onVerificationFailed at once.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {

    private PhoneAuthProvider() {
    }

    /** Throws IllegalArgumentException when no code was sent (null verification id) or no code given. */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || smsCode == null) {
            throw new IllegalArgumentException("verification id and code are required");
        }
        return new PhoneAuthCredential(smsCode);
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        if (options.callbacks != null) {
            options.callbacks.onVerificationFailed(new FirebaseException(FirebaseAuth.NOT_AVAILABLE));
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }

    public static class ForceResendingToken {
        private ForceResendingToken() {
        }
    }
}
