package com.landetro.app.therapist.register;

/**
 * Holds only the close hook that CategoryListActivity.closeAllActivities names.
 */
public class RegistrationSuccessActivity {

    // There is no such screen, so there is nothing to close.
    public static void closeThisActivity() {
    }
}
