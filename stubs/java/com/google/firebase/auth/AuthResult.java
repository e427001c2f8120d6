// Stand-in for Firebase Auth's AuthResult (the phone sign-in service is not available here).
package com.google.firebase.auth;

public interface AuthResult {
}
