package com.landetro.app.therapist.global;

/**
 * Constants shared by the screens: preference keys, date patterns, request codes and enums.
 */
public class GlobalVariables {
    public static final String SHARED_PREFERENCE_COOKIE = "cookie";
    public static final String DEVICE_TYPE = "android";

    // Server date and time are "yyyy-MM-dd" and "HH:mm:ss".
    public final String DATE_TIME_SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public final String DATE_FORMAT = "dd MMM yyyy";
    public final String TIME_FORMAT = "hh:mm a";
    // Also parses the server's booking_date, so it keeps the server's pattern.
    public final String DATE_FORMAT_MONTH = "yyyy-MM-dd";

    public final int IMAGE_FROM_CAMERA = 101;
    public final int IMAGE_FROM_GALLERY = 102;

    public enum USER_TYPE {
        CUSTOMER(1), THERAPIST(2);

        private final int value;

        USER_TYPE(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    public enum IMAGE_UPLOAD_TYPE { PROFILE, DOCUMENT }

    public enum LIST_TYPE { CURRENT, PAST }

    public enum LOCATION_TYPE { NONE, PICK_UP }

    public enum PROVIDERS { ADMIN, SOCIAL }
}
