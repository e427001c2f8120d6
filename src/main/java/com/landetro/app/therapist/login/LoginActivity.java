package com.landetro.app.therapist.login;

/**
 * Holds only the close hook that CategoryListActivity.closeAllActivities names.
 */
public class LoginActivity {

    // There is no such screen, so there is nothing to close.
    public static void closeThisActivity() {
    }
}
