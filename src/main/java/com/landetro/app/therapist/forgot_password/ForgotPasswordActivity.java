package com.landetro.app.therapist.forgot_password;

/**
 * Holds only the close hook that CategoryListActivity.closeAllActivities names.
 */
public class ForgotPasswordActivity {

    // There is no such screen, so there is nothing to close.
    public static void closeThisActivity() {
    }
}
