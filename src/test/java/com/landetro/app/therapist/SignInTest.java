/*
 * Drives the app's sign-in, log-in and registration screens under Robolectric against run.server,
 * with a new AppRun made before each test and stopped after it. Each test starts at MainActivity
 * through signInScreen, fills the country spinner and number field with type, reads the code the
 * server issued with lastCode, and enters it with submit. opened then waits for the screen the
 * reply queues. Results are checked three ways: the profile stored on the device through
 * GlobalFunctions, what get_profile.php reports for the session through sessionProfile, and the
 * server's saved therapist record.
 */
package com.landetro.app.therapist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.otp.OtpActivity;
import com.landetro.app.therapist.otp.RegistrationSelectionActivity;
import com.landetro.app.therapist.otp.VerifyPhoneActivity;
import com.landetro.app.therapist.register.CategoryListActivity;
import com.landetro.app.therapist.register.RegisterActivity;
import com.landetro.app.therapist.services.ServicesMethodsManager;
import com.landetro.app.therapist.services.model.LoginModel;
import com.landetro.app.therapist.services.model.ProfileModel;
import com.landetro.app.therapist.services.model.RegisterModel;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1-3: phone sign-in, log-in with a code, registration; from the launcher against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the run is stopped either way.
        run.stop();
    }

    @Test
    public void knownNumberSignsInWithTheCode() {
        RegistrationSelectionActivity start = signInScreen();
        // The screen has already called guest_user_creation.php while opening, which shows as a
        // VolleyServices log line before anything is typed.
        assertTrue(ShadowLog.getLogsForTag("VolleyServices").stream().anyMatch(l -> l.msg.endsWith("/guest_user_creation.php")));
        type(start, "+91", "9876543210");
        start.findViewById(R.id.send_otp_btn).performClick();
        OtpActivity otp = opened(start, OtpActivity.class);
        // The code screen shows the country code and number joined by one space.
        assertTrue(AppRun.texts(otp.findViewById(android.R.id.content)).contains("+91 9876543210"));

        // lastCode is keyed by the bare number, without its country code.
        submit(otp, run.server.lastCode("9876543210"));
        MainActivity home = opened(otp, MainActivity.class);
        assertFalse(home.isFinishing());
        // The profile is checked both as stored on the device and as the server's session reports
        // it.
        ProfileModel stored = GlobalFunctions.getProfile(home);
        assertEquals("Asha", stored.getFirstName());
        assertEquals("9876543210", stored.getPhone());
        assertEquals("9876543210", ((ProfileModel) sessionProfile()).getPhone());
    }

    @Test
    public void logInLinkSignsInOrOffersRegistration() {
        RegistrationSelectionActivity start = signInScreen();
        type(start, "+971", "509876543");
        // The log-in link leads to VerifyPhoneActivity, while send_otp_btn leads to OtpActivity.
        start.findViewById(R.id.activity_login_loginWithOTP_tv).performClick();
        VerifyPhoneActivity unknown = opened(start, VerifyPhoneActivity.class);
        assertTrue(AppRun.texts(unknown.findViewById(android.R.id.content)).containsAll(List.of("+971", "509876543")));
        submit(unknown, run.server.lastCode("509876543"));
        // 509876543 is not known to the server, so a correct code ends in this dialog instead of
        // the home screen.
        assertEquals("No account has this number; please register", AppRun.dialogMessage());
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        // getNextStartedActivity also takes the intent off the queue; the RegisterModel carries
        // the number and country exactly as typed.
        RegisterModel offered = (RegisterModel) shadowOf(unknown).getNextStartedActivity()
                .getSerializableExtra(RegisterActivity.BUNDLE_REGISTER_ACTIVITY_REGISTER_MODEL);
        assertEquals("509876543", offered.getPhone());
        assertEquals("+971", offered.getCountryCode());
        assertNull(GlobalFunctions.getProfile(unknown));

        // The same sign-in screen is reused; type picks the country again, which clears the old
        // number before the new one is set.
        type(start, "+91", "9876543210");
        start.findViewById(R.id.activity_login_loginWithOTP_tv).performClick();
        VerifyPhoneActivity known = opened(start, VerifyPhoneActivity.class);
        submit(known, run.server.lastCode("9876543210"));
        MainActivity home = opened(known, MainActivity.class);
        assertEquals("Menon", GlobalFunctions.getProfile(home).getLastName());
        assertEquals("9876543210", ((ProfileModel) sessionProfile()).getPhone());
    }

    @Test
    public void newNumberRegistersWithTheServicesTickedAndThenSignsIn() throws Exception {
        RegistrationSelectionActivity start = signInScreen();
        type(start, "+44", "7700900123");
        start.findViewById(R.id.send_otp_btn).performClick();
        OtpActivity otp = opened(start, OtpActivity.class);
        submit(otp, run.server.lastCode("7700900123"));
        // A correct code for a number the server does not know opens registration, starting with
        // the gender choice.
        RegisterActivity gender = opened(otp, RegisterActivity.class);
        gender.findViewById(R.id.register_male_btn).performClick();
        // The gender press only queues the intent, so the next screen is built from it by hand to
        // keep a controller that can drive its lifecycle.
        ActivityController<CategoryListActivity> screen = Robolectric.buildActivity(CategoryListActivity.class,
                shadowOf(gender).getNextStartedActivity()).setup();
        CategoryListActivity services = screen.get();
        View list = services.findViewById(R.id.category_list_activity_recyclerView);
        AppRun.await("the services", () -> AppRun.texts(list).contains("Haircut"));
        screen.pause().stop().restart().resume(); // the user leaves the screen and comes back to it
        // The list must be filled again after the restart, and the checks below run on that
        // refilled list.
        AppRun.await("the services again", () -> AppRun.texts(list).contains("Haircut"));
        assertTrue(AppRun.texts(list).containsAll(List.of("Massage", "Hair", "Deep tissue massage", "Beard trim")));
        assertFalse(AppRun.texts(list).contains("Facial"));
        tick(list, "Deep tissue massage");
        tick(list, "Haircut");
        services.findViewById(R.id.register_btn).performClick();
        // The registration request counts as answered once the latest dialog is no longer the
        // progress dialog.
        AppRun.await("the reply", () -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals("You have registered successfully.", AppRun.dialogMessage());
        JSONObject saved = run.server.therapist("7700900123");
        // The male button is saved as gender "1".
        assertEquals("1", saved.getString("gender"));
        assertEquals("+44", saved.getString("country_code"));
        // Ticking "Deep tissue massage" and "Haircut" is saved as the service ids s2 and s3, not
        // as their names.
        assertEquals("[\"s2\",\"s3\"]", saved.getJSONArray("services").toString());
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        // Pressing OK on the success dialog closes the services screen.
        assertTrue(services.isFinishing());

        // Now that the number is registered, the same send path leads to MainActivity instead of
        // RegisterActivity.
        RegistrationSelectionActivity again = signInScreen();
        type(again, "+44", "7700900123");
        again.findViewById(R.id.send_otp_btn).performClick();
        OtpActivity code = opened(again, OtpActivity.class);
        submit(code, run.server.lastCode("7700900123"));
        MainActivity home = opened(code, MainActivity.class);
        assertEquals("7700900123", GlobalFunctions.getProfile(home).getPhone());
    }

    @Test
    public void numberChecksStopTheSend() {
        RegistrationSelectionActivity start = signInScreen();
        EditText number = start.findViewById(R.id.activity_login_mobileNumber_etv);
        View send = start.findViewById(R.id.send_otp_btn);
        // Worked cases: empty gives the first message; +91 with 9 digits fails the 10-digit rule;
        // +971 with 8 digits fails the 9-digit rule; a dash fails even at 9 characters.
        type(start, "+91", "");
        send.performClick();
        assertEquals("Please enter your mobile number", String.valueOf(number.getError()));
        type(start, "+91", "987654321");
        send.performClick();
        assertEquals("A mobile number in this country has 10 digits", String.valueOf(number.getError()));
        type(start, "+971", "98765432");
        send.performClick();
        assertEquals("A mobile number in this country has 9 digits", String.valueOf(number.getError()));
        type(start, "+971", "98765-432");
        send.performClick();
        assertEquals("Please enter a valid mobile number", String.valueOf(number.getError()));
        // Idling runs any posted work, so a screen started or request sent late would show before
        // the null checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(start).getNextStartedActivity());
        // No code exists on the server for either refused number.
        assertNull(run.server.lastCode("98765-432"));
        assertNull(run.server.lastCode("987654321"));
    }

    @Test
    public void sendWithNoCountriesLoadedIsRefusedByTheServer() {
        // Port 1 on the local host refuses connections, so the country request fails; pointing the
        // property back at run.server afterwards lets the later requests reach it.
        System.setProperty("therapist.server", "http://127.0.0.1:1"); // no network while the screen opens
        RegistrationSelectionActivity start = AppRun.next(Robolectric.buildActivity(MainActivity.class).setup().get(),
                RegistrationSelectionActivity.class);
        // The failure is seen as a log line starting with "Failure" under the screen's TAG.
        AppRun.await("the countries failed", () -> ShadowLog.getLogsForTag(RegistrationSelectionActivity.TAG).stream()
                .anyMatch(l -> l.msg.startsWith("Failure")));
        System.setProperty("therapist.server", run.server.url());
        ((EditText) start.findViewById(R.id.activity_login_mobileNumber_etv)).setText("9876543210");
        start.findViewById(R.id.send_otp_btn).performClick();
        AppRun.awaitDialog();
        // With no countries loaded, the send ends in this dialog and opens no code screen.
        assertEquals("Choose your country code", AppRun.dialogMessage());
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        start.findViewById(R.id.activity_login_loginWithOTP_tv).performClick();
        // The log-in link still opens VerifyPhoneActivity, with an empty country code in its
        // LoginModel.
        assertEquals("", ((LoginModel) shadowOf(start).getNextStartedActivity()
                .getSerializableExtra(VerifyPhoneActivity.BUNDLE_OTP_ACTIVITY_LOGIN_MODEL)).getCountryCode());
    }

    @Test
    public void codeScreenRecreatedSendsNoSecondCode() {
        RegistrationSelectionActivity start = signInScreen();
        type(start, "+91", "9876543210");
        start.findViewById(R.id.activity_login_loginWithOTP_tv).performClick();
        // Built by hand from the queued intent so the controller can recreate it below.
        ActivityController<VerifyPhoneActivity> login = Robolectric.buildActivity(VerifyPhoneActivity.class,
                shadowOf(start).getNextStartedActivity()).setup();
        // Waits for the screen's first send to finish before turning the device.
        AppRun.await("the code sent", () -> !AppRun.dialog().isShowing());
        login.recreate(); // the device is turned
        submit(login.get(), run.server.lastCode("9876543210"));
        // Exactly one send_otp.php across both instances: the recreated screen sends nothing, and
        // the first code still signs in.
        assertEquals(1, ShadowLog.getLogsForTag("VolleyServices").stream().filter(l -> l.msg.endsWith("/send_otp.php")).count());
        assertEquals("Asha", GlobalFunctions.getProfile(opened(login.get(), MainActivity.class)).getFirstName());
    }

    @Test
    public void wrongCodeShowsAnErrorAndStoresNothing() {
        RegistrationSelectionActivity start = signInScreen();
        type(start, "+91", "9876543210");
        start.findViewById(R.id.send_otp_btn).performClick();
        OtpActivity otp = opened(start, OtpActivity.class);
        // wrong gives a code that differs from the issued one.
        submit(otp, wrong(run.server.lastCode("9876543210")));
        assertEquals("The code is not correct", AppRun.dialogMessage());
        // A rejected code is cleared from the field and no screen is queued.
        assertEquals("", ((EditText) otp.findViewById(R.id.otp_screen_otp_view)).getText().toString());
        assertNull(shadowOf(otp).getNextStartedActivity());

        // The sign-in screen still holds +91 9876543210, so the log-in path uses the same number.
        start.findViewById(R.id.activity_login_loginWithOTP_tv).performClick();
        VerifyPhoneActivity login = opened(start, VerifyPhoneActivity.class);
        submit(login, wrong(run.server.lastCode("9876543210")));
        assertEquals("The code is not correct", AppRun.dialogMessage());
        assertEquals("", ((EditText) login.findViewById(R.id.otp_screen_otp_view)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(GlobalFunctions.getProfile(login));
        // With no one signed in, the session's get_profile reply is not a ProfileModel.
        assertFalse(sessionProfile() instanceof ProfileModel);
    }

    @Test
    public void resendAfterTheCountdownSendsANewCode() {
        RegistrationSelectionActivity start = signInScreen();
        type(start, "+91", "9876543210");
        start.findViewById(R.id.send_otp_btn).performClick();
        OtpActivity otp = opened(start, OtpActivity.class);
        View resend = otp.findViewById(R.id.registration_activity_resendActivation_tv);
        // idleFor moves the looper's clock forward: after 1 s the resend link is still off, and
        // after 11 s in all it is on, so the countdown ends in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(resend.isEnabled());

        resend.performClick();
        AppRun.await("the reply", () -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        // The resend confirmation names the full number.
        assertEquals("A code was sent to +91 9876543210", AppRun.dialogMessage());
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        // lastCode now gives the resent code, and that code signs in.
        submit(otp, run.server.lastCode("9876543210"));
        assertEquals("Asha", GlobalFunctions.getProfile(opened(otp, MainActivity.class)).getFirstName());
    }

    @Test
    public void blockedAccountIsTurnedAway() throws Exception {
        RegistrationSelectionActivity start = signInScreen();
        type(start, "+971", "501234567");
        start.findViewById(R.id.activity_login_loginWithOTP_tv).performClick();
        VerifyPhoneActivity login = opened(start, VerifyPhoneActivity.class);
        submit(login, run.server.lastCode("501234567"));
        // 501234567 is marked blocked on the server; a correct code ends in this dialog.
        assertEquals("This account is blocked", AppRun.dialogMessage());
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        // Pressing OK closes the log-in screen without opening any other, and the server record
        // stays blocked.
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(GlobalFunctions.getProfile(login));
        assertFalse(sessionProfile() instanceof ProfileModel);
        assertTrue(run.server.therapist("501234567").getBoolean("blocked"));
    }

    /** The launcher with no stored profile, then the sign-in screen it opens, its countries loaded. */
    private static RegistrationSelectionActivity signInScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RegistrationSelectionActivity start = AppRun.next(main, RegistrationSelectionActivity.class);
        Spinner countries = start.findViewById(R.id.select_country_code_spinner);
        // The spinner is filled once the server's reply arrives; type needs all three entries in
        // place before it looks for a country.
        AppRun.await("the countries", () -> countries.getCount() == 3);
        return start;
    }

    /** Picks the country (which clears the number) and types the number. */
    private static void type(Activity screen, String countryCode, String number) {
        Spinner countries = screen.findViewById(R.id.select_country_code_spinner);
        // If several entries match, the last one is selected; if none match, the selection stays
        // as it was.
        for (int i = 0; i < countries.getCount(); i++)
            if (countries.getItemAtPosition(i).equals(countryCode))
                countries.setSelection(i);
        // Idling lets the selection listener clear the number field now, so it cannot wipe the
        // number typed next.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.activity_login_mobileNumber_etv)).setText(number);
    }

    /** Waits for the code screen's own requests, then types the code and presses submit. */
    private static void submit(Activity codeScreen, String code) {
        AppRun.await("the code sent", () -> !AppRun.dialog().isShowing());
        ((EditText) codeScreen.findViewById(R.id.otp_screen_otp_view)).setText(code);
        codeScreen.findViewById(R.id.registration_activity_submit_tv).performClick();
        // Ends once the progress dialog is gone or the next screen is already queued, whichever
        // comes first.
        AppRun.await("the reply", () -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                || shadowOf(codeScreen).peekNextStartedActivity() != null);
    }

    /** The screen `from` opens once the stand-in has replied. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // peek leaves the intent queued so AppRun.next can still take it.
        AppRun.await(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return AppRun.next(from, type);
    }

    private static void tick(View list, String service) {
        CheckBox box = find(list, service);
        assertNotNull(service + " not shown", box);
        box.performClick();
        // Fails if the click did not leave the box ticked.
        assertTrue(box.isChecked());
    }

    private static CheckBox find(View view, String text) {
        // Depth-first search of the view tree for the first CheckBox whose text equals the given
        // text exactly, or null when there is none.
        if (view instanceof CheckBox && ((CheckBox) view).getText().toString().equals(text))
            return (CheckBox) view;
        // For a view that is not a ViewGroup, the loop runs zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static String wrong(String code) {
        // Example: "111111" gives "222222"; any other code gives "111111", so the result never
        // equals the given code.
        return code.equals("111111") ? "222222" : "111111";
    }

    /** What get_profile.php gives the app's session: the therapist signed in, or a status. */
    private static Object sessionProfile() {
        return AppRun.call(reply -> new ServicesMethodsManager().getProfile(RuntimeEnvironment.getApplication(), reply, "test"));
    }
}
