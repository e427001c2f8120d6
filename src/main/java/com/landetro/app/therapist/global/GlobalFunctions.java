/*
 * Static and instance helpers used across the screens. The profile, unique id and other strings
 * live in one private SharedPreferences file reached through the application context, so any
 * Context gives the same store. The profile is kept as the text of ProfileModel.toString and read
 * back with toObject. One static ProgressDialog is shared: showProgress replaces the previous one
 * and hideProgress closes whichever is open. Date helpers parse with fixed English patterns and
 * return the input when parsing fails; the rest wrap system services such as the keyboard, window
 * flags, the map intent and the cache folder.
 */
package com.landetro.app.therapist.global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.addon.RealPathUtil;
import com.landetro.app.therapist.otp.OtpActivity;
import com.landetro.app.therapist.otp.RegistrationSelectionActivity;
import com.landetro.app.therapist.otp.VerifyPhoneActivity;
import com.landetro.app.therapist.register.CategoryListActivity;
import com.landetro.app.therapist.register.RegisterActivity;
import com.landetro.app.therapist.services.model.ProfileModel;
import com.landetro.app.therapist.view.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Helpers shared by the screens: progress and message display, stored preferences and profile,
 * date formatting, and small device helpers.
 */
public class GlobalFunctions {
    private static final String TAG = "GlobalFunctions";
    private static final String PREFERENCES = "therapist_preferences";
    private static final String PROFILE_KEY = "profile";
    private static final String UNIQUE_ID_KEY = "unique_id";
    /**
     * Single slot shared by every screen; a dialog tied to one activity stays referenced here
     * until hideProgress runs.
     */
    private static ProgressDialog progressDialog;

    public GlobalFunctions(Context context) {
    }

    public static void showProgress(Context context, String message) {
        // Closes any dialog still open, so at most one shows at a time.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancelable, so the user cannot dismiss it; callers must call hideProgress on every
        // outcome, success or failure.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Cleared even when the dialog was not showing, so the next call starts fresh.
        progressDialog = null;
    }

    /** A Snackbar on the anchor when it is attached to a window, else a Toast. */
    public static void displayMessaage(Context context, View anchor, String message) {
        // A detached view has no window for a Snackbar to appear in, so a Toast is used instead,
        // for example when the anchor's screen has closed.
        if (anchor != null && anchor.isAttachedToWindow())
            Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).show();
        else
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void displayErrorDialog(Context context, String message) {
        showOkDialog(context, context.getString(R.string.app_name), message);
    }

    public static void displayDialog(Context context, String message) {
        showOkDialog(context, context.getString(R.string.app_name), message);
    }

    public void displayErrorMessaagePopUp(Activity activity, String title, String message) {
        // A null title falls back to the app name, the title both static variants always use.
        showOkDialog(activity, title != null ? title : activity.getString(R.string.app_name), message);
    }

    private static void showOkDialog(Context context, String title, String message) {
        final AlertDialog alert = new AlertDialog(context);
        alert.setCancelable(false);
        alert.setIcon(R.drawable.app_icon);
        alert.setTitle(title);
        alert.setMessage(message);
        // With a null listener, the OK button only closes the dialog.
        alert.setPositiveButton(context.getString(R.string.ok), null);
        alert.show();
    }

    public static void closeKeyboard(Activity activity) {
        // Without a focused view, the decor view supplies the window token, so the keyboard still
        // closes.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Finishes the sign-in screens; each hook does nothing when its screen is not open. */
    public static void closeAllActivities() {
        RegistrationSelectionActivity.closeThisActivity();
        OtpActivity.closeThisActivity();
        VerifyPhoneActivity.closeThisActivity();
        RegisterActivity.closeThisActivity();
        CategoryListActivity.closeThisActivity();
    }

    public static void setTranslucentStatusFlag(Window window, boolean on) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets or clears the single bit with OR and AND-NOT, leaving every other window flag
        // unchanged; setAttributes then applies the change.
        if (on)
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        else
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(params);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name; if it is not found the id is 0 and the
        // height reported is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The stored profile, or null when none is stored. */
    public static ProfileModel getProfile(Context context) {
        // A missing key gives null, and a stored value that toObject rejects also gives null, so
        // MainActivity treats a broken profile as no profile.
        String json = preferences(context).getString(PROFILE_KEY, null);
        if (json == null)
            return null;
        ProfileModel model = new ProfileModel();
        return model.toObject(json) ? model : null;
    }

    public static void setProfile(Context context, ProfileModel model) {
        // A null model stores a null string, which SharedPreferences treats as removing the key,
        // so getProfile then returns null.
        String json = model != null ? model.toString() : null;
        preferences(context).edit().putString(PROFILE_KEY, json).apply();
    }

    public static boolean isEmailValid(String email) {
        // Uses the platform's built-in email pattern; null counts as invalid instead of throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPhoneNumberValid(String phone) {
        // Only 6 to 15 digits with nothing else: "+4412345" fails on the plus sign, and "12345"
        // fails as too short.
        return phone != null && phone.matches("\\d{6,15}");
    }

    public static void openMapView(Activity activity, String lat, String lng) {
        // With lat "12.5" and lng "77.6" this builds "geo:12.5,77.6?q=12.5,77.6", where the q part
        // repeats the point as the search query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles geo URIs, the error is only logged and the user sees no message.
            Log.d(TAG, "No map app: " + e);
        }
    }

    /** "yyyy-MM-dd" to e.g. "05 Mar 2026"; the input unchanged when it does not parse. */
    public static String getDayMonthYearFromDateServer(String serverDate) {
        // A value with slashes instead of dashes fails to parse and comes back unchanged.
        return reformat(serverDate, "yyyy-MM-dd", "dd MMM yyyy");
    }

    /** "HH:mm:ss" to e.g. "02:30 PM"; the input unchanged when it does not parse. */
    public String getTimeFromDate(String time) {
        // Example: "14:30" has no seconds, so parsing fails and "14:30" is returned as it is.
        return reformat(time, "HH:mm:ss", "hh:mm a");
    }

    private static String reformat(String value, String from, String to) {
        if (value == null)
            return null;
        try {
            // Locale.ENGLISH keeps month names and the AM/PM marker in English whatever the device
            // language. parse reads from the start and ignores trailing text, so a full
            // "yyyy-MM-dd HH:mm:ss" value also passes the date pattern.
            Date date = new SimpleDateFormat(from, Locale.ENGLISH).parse(value);
            return new SimpleDateFormat(to, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            // An unparsable value comes back unchanged instead of null, so UI code can still show
            // it.
            return value;
        }
    }

    /** Now, in milliseconds. */
    public long getCurrentTimestamp(Activity activity) {
        return System.currentTimeMillis();
    }

    /** Formats a timestamp given in seconds. */
    public String getDatefromTimestamp(long seconds, String pattern, Locale locale) {
        // Multiplies by 1000 because Date takes milliseconds (1,000 seconds becomes 1,000,000 ms);
        // the output uses the device's default time zone.
        return new SimpleDateFormat(pattern, locale).format(new Date(seconds * 1000));
    }

    /** Formats a timestamp given in seconds. */
    public String getTimefromTimestamp(long seconds, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(new Date(seconds * 1000));
    }

    /** RealPathUtil's lookup; the Uri's own path when that finds none. */
    public String getRealPathFromURI(Context context, Uri uri) {
        String path = RealPathUtil.getRealPathFromURI_API19(context, uri);
        // A null Uri gives null without reaching uri.getPath.
        return path != null || uri == null ? path : uri.getPath();
    }

    /** Stores the bitmap as a JPEG in the cache folder and returns its Uri, null on failure. */
    public Uri getImageUri(Context context, Bitmap bitmap) {
        // The current millisecond time keeps file names apart, so earlier images are not
        // overwritten unless two are stored in the same millisecond.
        File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100; any transparency is lost because JPEG has no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.d(TAG, "Image not stored: " + e);
            // Failing to open or write the file returns null, so callers must handle a null Uri.
            return null;
        }
        return Uri.fromFile(file);
    }

    public void setSharedPreferenceString(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value is readable at once from the
        // in-memory preferences.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getSharedPreferenceString(String key) {
        // Uses the application instance instead of a Context argument, so it works only after
        // AppController.onCreate has run; a missing key gives null.
        return preferences(AppController.getInstance()).getString(key, null);
    }

    public static void removeSharedPreferenceKey(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    private static SharedPreferences preferences(Context context) {
        // Always the application context, so no activity is held, and every caller shares the one
        // file.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static GlobalVariables.USER_TYPE getUserType(Context context) {
        // Returns THERAPIST for any context.
        return GlobalVariables.USER_TYPE.THERAPIST;
    }

    /** A random id made once and kept in the preferences. */
    public static String getUniqueID(Context context) {
        SharedPreferences preferences = preferences(context);
        // The first call makes a random UUID and stores it; later calls read it back, so the id
        // stays the same until app data is cleared.
        String id = preferences.getString(UNIQUE_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(UNIQUE_ID_KEY, id).apply();
        }
        return id;
    }

    public static String getDevice() {
        // Joins maker, model and release as "<maker> <model>, Android <release>".
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
