package com.landetro.app.therapist;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.services.ServerResponseInterface;
import com.landetro.app.therapist.services.ServicesMethodsManager;
import com.landetro.app.therapist.services.model.LoginModel;
import com.landetro.app.therapist.services.model.ProfileModel;
import com.landetro.app.therapist.services.model.registration.OtpModel;
import com.landetro.app.therapist.stub.ApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the API stand-in on a free port with the app pointed at it, and steps through the screens. */
public final class AppRun {
    public final ApiServer server;

    public AppRun() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("therapist.server", server.url());
    }

    public void stop() {
        server.stop();
        System.clearProperty("therapist.server");
    }

    /**
     * Signs the therapist in through the app's own requests, as the code screen does: send_otp.php, then
     * verify_otp.php with the code the stand-in printed; the profile reply is stored.
     */
    public ProfileModel signIn(String phone, String countryCode) {
        Context context = RuntimeEnvironment.getApplication();
        LoginModel login = new LoginModel();
        login.setUserName(phone);
        login.setCountryCode(countryCode);
        call(reply -> new ServicesMethodsManager().sendOtp(context, login, reply, "test"));
        OtpModel otp = new OtpModel();
        otp.setPhone(phone);
        otp.setCountryCode(countryCode);
        otp.setOtp(server.lastCode(phone));
        ProfileModel profile = (ProfileModel) call(reply -> new ServicesMethodsManager().verifyOTP(context, otp, reply, "test"));
        GlobalFunctions.setProfile(context, profile);
        return profile;
    }

    /** Makes one request through the given call and returns what it delivered (a model, or the failure text). */
    public static Object call(java.util.function.Consumer<ServerResponseInterface> request) {
        Object[] reply = new Object[1];
        request.accept(new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                reply[0] = response;
            }

            @Override
            public void OnFailureFromServer(String message) {
                reply[0] = message;
            }

            @Override
            public void OnError(String message) {
                reply[0] = message;
            }
        });
        await("a reply", () -> reply[0] != null);
        return reply[0];
    }

    /** The dialog shown last (the app's AlertDialog, or a progress dialog). */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** Waits until the app's AlertDialog shows (a reply's message, after any progress dialog). */
    public static void awaitDialog() {
        await("the app's dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.alert_dialog_message_tv) != null;
        });
    }

    /** The message of the app's AlertDialog shown last. */
    public static String dialogMessage() {
        return ((TextView) dialog().findViewById(R.id.alert_dialog_message_tv)).getText().toString();
    }

    /** Presses a button of the app's AlertDialog shown last (R.id.alert_dialog_positive_btn / _negative_btn). */
    public static void pressDialog(int buttonId) {
        dialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies from the stand-in arrive there). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that `from` started last, as Android would, and returns it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName()))
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts the screen shows: labels, field contents (or hints) and spinner choices, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null)
                text = "[" + ((EditText) view).getHint() + "]";
            if (text.length() > 0)
                out.add(text.toString());
        } else if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            out.add("[" + ((Spinner) view).getSelectedItem() + " v]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
