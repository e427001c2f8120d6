/*
 * Drives the profile flows end to end under Robolectric: opening the profile from the home
 * navigation, editing name, email and picture, and changing the picture on its own screen. It also
 * covers field checks, an update refused once the session cookie is removed, and a failed upload.
 * Each test gets a fresh AppRun and points the system property therapist.storage at a cache
 * folder, where stored() expects uploaded pictures. The server's record is read back through
 * run.server.therapist. The helpers follow the user's path: profileScreen() goes through
 * MainActivity, editScreen() goes on to EditProfileActivity, and crop() answers the cropper that a
 * picture tap starts.
 */
package com.landetro.app.therapist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.profile.edit_profile.EditProfileActivity;
import com.landetro.app.therapist.profile.profile.ProfileMainActivity;
import com.landetro.app.therapist.profile.profile_picture_editor.ProfilePictureMain;
import com.landetro.app.therapist.services.model.ProfileModel;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 7: the profile from the home screen, its edit screen and its picture screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final String PHONE = "9876543210";
    private AppRun run;
    private Context context;

    @Before
    public void start() throws Exception {
        run = new AppRun();
        context = RuntimeEnvironment.getApplication();
        // Set before any screen is built; stop() clears it, so a test that redirects it, as the
        // failed-upload test does, leaves nothing behind.
        System.setProperty("therapist.storage", new File(context.getCacheDir(), "storage").getPath());
    }

    @After
    public void stop() {
        run.stop();
        System.clearProperty("therapist.storage");
    }

    @Test
    @Config(qualifiers = "h1600dp") // a screen tall enough for every category
    public void profileShownWithItsServices() throws Exception {
        run.signIn(PHONE, "+91");
        ProfileMainActivity screen = profileScreen().get();

        assertEquals("Asha Menon", text(screen, R.id.profile_name_tv));
        assertEquals("+91 9876543210", text(screen, R.id.profile_phone_tv));
        assertEquals("asha@example.com", text(screen, R.id.profile_email_tv));
        // The stored profile's email is no longer the stale value profileScreen() wrote, so the
        // refresh also updated shared storage.
        assertEquals("asha@example.com", GlobalFunctions.getProfile(context).getEmail());
        View list = screen.findViewById(R.id.profile_category_recyclerView);
        // texts walks the list in order, so each category title is followed by its own services.
        assertEquals(Arrays.asList("Massage", "Swedish massage", "Aromatherapy massage", "Face", "Facial", "Threading",
                "Nail", "Manicure", "Pedicure"), AppRun.texts(list));
        // checked() collects ticked boxes in the same depth-first order, here one service per
        // category.
        assertEquals(Arrays.asList("Swedish massage", "Facial", "Manicure"), checked(list, new ArrayList<>()));
    }

    @Test
    public void profileEditedWithNewPicture() throws Exception {
        EditProfileActivity edit = editScreen();
        assertEquals("Asha", text(edit, R.id.first_name_etv));

        type(edit, "Meera", "Iyer", "meera.iyer@example.org");
        edit.findViewById(R.id.profile_fragment_profile_image).performClick();
        // A 60x40 picture comes back cropped square to its shorter side, so the upload is expected
        // at 40x40.
        crop(edit, picture(60, 40));
        edit.findViewById(R.id.update_button).performClick();

        AppRun.awaitDialog();
        assertEquals(context.getString(R.string.appProfileUpdatedText), AppRun.dialogMessage());
        JSONObject t = run.server.therapist(PHONE);
        assertEquals("Meera Iyer meera.iyer@example.org", t.getString("first_name") + " " + t.getString("last_name")
                + " " + t.getString("email"));
        // stored() also checks that the file lies under the storage folder, and returns it for the
        // URI comparison below.
        File uploaded = stored(t.getString("profile_img"), 40);
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        assertTrue(edit.isFinishing());

        ProfileMainActivity shown = AppRun.next(edit, ProfileMainActivity.class);
        assertEquals("Meera Iyer", text(shown, R.id.profile_name_tv));
        assertEquals("meera.iyer@example.org", text(shown, R.id.profile_email_tv));
        // The stored profile keeps the picture as a file URI that points at the uploaded copy.
        assertEquals(Uri.fromFile(uploaded).toString(), GlobalFunctions.getProfile(context).getProfileImg());
        // Only a bitmap 40 wide counts, so an earlier picture in the view does not end the wait.
        awaitPicture(shown.findViewById(R.id.profile_image_iv), 40);
    }

    @Test
    public void pictureChangedOnItsOwnScreen() throws Exception {
        run.signIn(PHONE, "+91");
        ActivityController<ProfileMainActivity> profile = profileScreen();
        profile.get().findViewById(R.id.change_picture_btn).performClick();
        ProfilePictureMain picture = AppRun.next(profile.get(), ProfilePictureMain.class);
        // Pausing the profile screen mirrors it being covered by the picture screen; resume()
        // below brings it back before its picture is checked.
        profile.pause();

        picture.findViewById(R.id.profile_picture_main_editButton).performClick();
        // A 30x50 picture crops to 30x30.
        crop(picture, picture(30, 50));

        AppRun.awaitDialog();
        assertEquals("Profile picture updated", AppRun.dialogMessage());
        File uploaded = stored(run.server.therapist(PHONE).getString("profile_img"), 30);
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        assertTrue(picture.isFinishing());

        profile.resume();
        // The stored profile may change only after the screen resumes, so the URI is polled rather
        // than read once.
        AppRun.await("the new picture stored", () -> Uri.fromFile(uploaded).toString()
                .equals(GlobalFunctions.getProfile(context).getProfileImg()));
        awaitPicture(profile.get().findViewById(R.id.profile_image_iv), 30);
    }

    @Test
    public void editChecksStopTheUpdate() throws Exception {
        EditProfileActivity edit = editScreen();
        String required = context.getString(R.string.pleaseFillMandatoryDetails);
        // Each case holds the three inputs, the one field that should carry an error and that
        // error's text; every other field must have none. A lone space counts as an empty first
        // name, and an address without @ is invalid rather than missing.
        Object[][] cases = {
                {new String[]{" ", "Iyer", "meera@example.org"}, R.id.first_name_etv, required},
                {new String[]{"Meera", "", "meera@example.org"}, R.id.last_name_etv, required},
                {new String[]{"Meera", "Iyer", ""}, R.id.email_etv, required},
                {new String[]{"Meera", "Iyer", "meera.example.org"}, R.id.email_etv, context.getString(R.string.emailNotValid)}};
        for (Object[] c : cases) {
            String[] in = (String[]) c[0];
            type(edit, in[0], in[1], in[2]);
            // Errors left over from the previous case are cleared first, so each case sees only
            // the errors its own tap sets.
            for (int id : new int[]{R.id.first_name_etv, R.id.last_name_etv, R.id.email_etv})
                ((EditText) edit.findViewById(id)).setError(null); // as typing a key does on a device
            edit.findViewById(R.id.update_button).performClick();
            for (int id : new int[]{R.id.first_name_etv, R.id.last_name_etv, R.id.email_etv}) {
                CharSequence error = ((EditText) edit.findViewById(id)).getError();
                // The input array labels any failure; the expected value is the case's message for
                // its field and null for the other two.
                assertEquals(Arrays.toString(in), id == (int) c[1] ? c[2] : null, error == null ? null : error.toString());
            }
        }
        // The update never got as far as a dialog, the screen stays open, and the server still
        // holds the original name and email.
        assertNull("no update started", ShadowDialog.getLatestDialog());
        assertFalse(edit.isFinishing());
        assertEquals("Asha Menon asha@example.com", run.server.therapist(PHONE).getString("first_name") + " "
                + run.server.therapist(PHONE).getString("last_name") + " " + run.server.therapist(PHONE).getString("email"));
    }

    @Test
    public void updateRefusedAfterTheUploadIsSentAgainOnTheNextTap() throws Exception {
        EditProfileActivity edit = editScreen();
        type(edit, "Meera", "Iyer", "meera.iyer@example.org");
        edit.findViewById(R.id.profile_fragment_profile_image).performClick();
        crop(edit, picture(60, 40));
        GlobalFunctions.removeSharedPreferenceKey(context, GlobalVariables.SHARED_PREFERENCE_COOKIE); // the session ends
        // With the session cookie gone, this tap must leave the server unchanged.
        edit.findViewById(R.id.update_button).performClick();
        // The refusal shows only in the log under the edit screen's tag, so the log is polled for
        // the sign-in message.
        AppRun.await("the refusal", () -> ShadowLog.getLogsForTag(EditProfileActivity.TAG).stream().anyMatch(l -> l.msg.contains("Please sign in")));
        assertEquals("Asha", run.server.therapist(PHONE).getString("first_name"));

        // After signing in again, a second tap on the same screen must send the cropped picture
        // again, which stored() confirms at 40x40.
        run.signIn(PHONE, "+91");
        edit.findViewById(R.id.update_button).performClick();
        AppRun.awaitDialog();
        assertEquals(context.getString(R.string.appProfileUpdatedText), AppRun.dialogMessage());
        assertEquals("Meera", run.server.therapist(PHONE).getString("first_name"));
        stored(run.server.therapist(PHONE).getString("profile_img"), 40);
    }

    @Test
    public void failedUploadShowsItsDialogAndSendsNoUpdate() throws Exception {
        // A plain file where a folder should be: nothing can be created beneath it, so saving the
        // uploaded picture fails.
        File notAFolder = new File(context.getCacheDir(), "full");
        assertTrue(notAFolder.createNewFile());
        System.setProperty("therapist.storage", new File(notAFolder, "storage").getPath());
        run.signIn(PHONE, "+91");
        ActivityController<ProfileMainActivity> profile = profileScreen();

        profile.get().findViewById(R.id.change_picture_btn).performClick();
        ProfilePictureMain picture = AppRun.next(profile.get(), ProfilePictureMain.class);
        picture.findViewById(R.id.profile_picture_main_editButton).performClick();
        crop(picture, picture(30, 50));
        AppRun.awaitDialog();
        // The failure dialog is recognised by its title, the app name.
        assertEquals(context.getString(R.string.app_name),
                ((TextView) AppRun.dialog().findViewById(R.id.alert_dialog_title_tv)).getText().toString());
        // The negative button leaves the picture screen open, and the server has received no
        // picture.
        AppRun.pressDialog(R.id.alert_dialog_negative_btn);
        assertFalse(picture.isFinishing());
        assertFalse(run.server.therapist(PHONE).has("profile_img"));

        // The edit route fails too: its dialog reports the failed upload, the screen stays open,
        // and neither the name nor the picture reaches the server.
        profile.get().findViewById(R.id.edit_profile_btn).performClick();
        EditProfileActivity edit = AppRun.next(profile.get(), EditProfileActivity.class);
        type(edit, "Meera", "Iyer", "meera.iyer@example.org");
        edit.findViewById(R.id.profile_fragment_profile_image).performClick();
        crop(edit, picture(60, 40));
        edit.findViewById(R.id.update_button).performClick();
        AppRun.awaitDialog();
        assertEquals(context.getString(R.string.failed_upload_image), AppRun.dialogMessage());
        assertFalse(edit.isFinishing());
        JSONObject t = run.server.therapist(PHONE);
        assertEquals("Asha", t.getString("first_name"));
        assertFalse(t.has("profile_img"));
    }

    /**
     * From the home screen's bottom navigation to the profile screen. The stored copy is made stale first, so
     * that the refresh from the stand-in (which restores the email) can be awaited.
     */
    private ActivityController<ProfileMainActivity> profileScreen() {
        ProfileModel stale = GlobalFunctions.getProfile(context);
        stale.setEmail("stale@example.com");
        GlobalFunctions.setProfile(context, stale);
        // Built with no intent; the caller must have signed in already.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_profile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileMainActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so the profile screen receives the same extras the
        // navigation sent.
        ActivityController<ProfileMainActivity> profile = Robolectric.buildActivity(ProfileMainActivity.class, intent).setup();
        // Any email other than the stale one shows that the refresh has reached the screen.
        AppRun.await("the profile refreshed", () -> !text(profile.get(), R.id.profile_email_tv).equals("stale@example.com"));
        return profile;
    }

    /** Signs in, then opens the edit screen from the profile screen. */
    private EditProfileActivity editScreen() {
        run.signIn(PHONE, "+91");
        ProfileMainActivity screen = profileScreen().get();
        screen.findViewById(R.id.edit_profile_btn).performClick();
        return AppRun.next(screen, EditProfileActivity.class);
    }

    /** Answers the cropper that `screen` started with the image, and hands its square crop back to the screen. */
    private static void crop(Activity screen, File image) {
        // The screen must have started the cropper for a result; its request intent is kept so the
        // answer can be routed back.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), request.intent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        // On setup the cropper itself asks for an image with GET_CONTENT, and the file URI is fed
        // back to it as the picked content.
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // RESULT_OK shows the cropper accepted the picked file before its result is passed on.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Passing the original request intent lets the screen match the result to its own request,
        // with the cropper's result intent as the data.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    private File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        // The size in the name keeps the 60x40 and 30x50 pictures from overwriting each other
        // within one test.
        File file = new File(context.getCacheDir(), "picked_" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The uploaded file behind the address, in the storage folder and cropped square to `side`. */
    private static File stored(String url, int side) {
        File file = new File(Uri.parse(url).getPath());
        // The URL is the failure message; the file must sit under the storage folder and exist as
        // a regular file.
        assertTrue(url, file.getPath().startsWith(System.getProperty("therapist.storage")) && file.isFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded, which fills outWidth and outHeight without loading the
        // pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        // Comparing WxH strings reports both sides at once; a 60x40 pick must read 40x40.
        assertEquals(side + "x" + side, bounds.outWidth + "x" + bounds.outHeight);
        return file;
    }

    private static void awaitPicture(ImageView view, int side) {
        AppRun.await("the picture shown", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso delivers in timed batches
            Drawable d = view.getDrawable();
            // Any other drawable, or a bitmap of a different width, keeps the wait going.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == side;
        });
    }

    private static void type(Activity edit, String first, String last, String email) {
        ((EditText) edit.findViewById(R.id.first_name_etv)).setText(first);
        ((EditText) edit.findViewById(R.id.last_name_etv)).setText(last);
        ((EditText) edit.findViewById(R.id.email_etv)).setText(email);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Titles of the ticked services shown under the view. */
    private static List<String> checked(View view, List<String> out) {
        // A ticked checkbox is added, any other view group is searched child by child in order,
        // and all other views are skipped.
        if (view instanceof CheckBox && ((CheckBox) view).isChecked())
            out.add(((CheckBox) view).getText().toString());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                checked(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
