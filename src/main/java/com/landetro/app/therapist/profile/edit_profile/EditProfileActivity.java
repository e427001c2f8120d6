/*
 * Shows the stored profile in editable fields, lets the user crop a new square picture, and sends
 * the edited profile to the server. Tapping update runs validateInput, which fills detail and
 * either calls updateProfile directly or first uploads the picture; each finished upload comes
 * back through OnSuccess to setImagesToModel, which calls updateProfile once every upload has
 * returned. A server reply holding a profile is saved locally, and a confirmation dialog then
 * closes this screen and opens ProfileMainActivity. imageList acts as the shared flag for a
 * pending picture, and the static activity field lets closeThisActivity finish the screen from
 * anywhere.
 */
package com.landetro.app.therapist.profile.edit_profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.addon.RealPathUtil;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.profile.profile.ProfileMainActivity;
import com.landetro.app.therapist.services.ServerResponseInterface;
import com.landetro.app.therapist.services.ServicesMethodsManager;
import com.landetro.app.therapist.services.model.ProfileModel;
import com.landetro.app.therapist.services.model.StatusModel;
import com.landetro.app.therapist.upload.UploadImage;
import com.landetro.app.therapist.upload.UploadListener;
import com.landetro.app.therapist.view.AlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements UploadListener so each UploadImage started in uploadImage reports its result back to
 * this activity.
 */
public class EditProfileActivity extends AppCompatActivity implements UploadListener{

    // Debugging
    public static final String TAG="EditProfileActivity";
    static int mResourceID;
    static int titleResourseID;
    static String mTitle;

    Toolbar toolbar;
    static Menu menu;
    static TextView toolbar_title;
    static ImageView toolbar_logo;
    static ImageView back_iv;
    static ImageView tool_bar_back_icon;
    static ActionBar actionBar;
    /**
     * Set to the latest created instance in onCreate; dialogs, uploads and the static
     * closeThisActivity all go through it.
     */
    static Activity activity;
    Context context;

    TextView name_tv;
    TextView therapist_tv;
    EditText first_name_etv;
    EditText last_name_etv;
    EditText mobile_etv;
    EditText email_etv;
    EditText password_etv;
    EditText confirm_password_etv;
    CircleImageView profile_image;
    TextView update_button;
    /**
     * Working copy sent to the server; created lazily in validateInput or setImagesToModel, then
     * filled with names, email, phone and, after an upload, the picture URL.
     */
    ProfileModel detail = null;
    View mainView;

    LinearLayout detailLayout;
    LinearLayout progressLayout;

    FirebaseStorage storage;
    StorageReference storageReference;

    GlobalFunctions globalFunctions;
    GlobalVariables globalVariables;
    /**
     * Holds only a marker entry: size 0 means no new picture is pending, and setProfileImage keeps
     * it at exactly one entry.
     */
    List<String> imageList;
    /**
     * Read by index alongside imageList in uploadImage, so each marker has a matching picture Uri.
     */
    List<Uri> uriImageList;
    /**
     * Receives one URL per successful upload; the upload step counts as finished when its size
     * equals imageList's size.
     */
    List<String> downloadImageList;
    List<Bitmap> bitmapImageList;
    RelativeLayout profile_image_rl;
    Button updateButton;
    /**
     * Builds the launch Intent with an empty extras bundle, as the screen needs no arguments.
     */
    public static Intent newInstance(Context context) {

        Intent intent = new Intent(context, EditProfileActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        return intent;
    } // EditProfileActivity newInstance

    // Override Methods

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile_activity);

        context = EditProfileActivity.this;
        activity = EditProfileActivity.this;
        globalFunctions = AppController.getInstance().getGlobalFunctions();
        globalVariables = AppController.getInstance().getGlobalVariables();

        downloadImageList = new ArrayList<>();
        uriImageList = new ArrayList<>();
        imageList = new ArrayList<>();
        bitmapImageList = new ArrayList<>();

        imageList.clear();
        uriImageList.clear();
        downloadImageList.clear();
        bitmapImageList.clear();

        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();

        // On API 21 and up, the window draws its own status bar background instead of a
        // translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // toolbar instantiations and settings
        toolbar = findViewById(R.id.tool_bar);
        // Zero insets let the custom title and back icon sit at the toolbar's edges.
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_logo = toolbar.findViewById(R.id.tool_bar_logo);
        tool_bar_back_icon=toolbar.findViewById(R.id.tool_bar_back_icon);
        tool_bar_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The toolbar doubles as the anchor view for every displayMessaage call below.
        mainView = toolbar;

        name_tv = findViewById(R.id.name_tv);
        therapist_tv = findViewById(R.id.therapist_tv);
        first_name_etv = findViewById(R.id.first_name_etv);
        last_name_etv = findViewById(R.id.last_name_etv);
        mobile_etv = findViewById(R.id.mobile_etv);
        email_etv = findViewById(R.id.email_etv);
        password_etv = findViewById(R.id.password_etv);
        confirm_password_etv = findViewById(R.id.confirm_password_etv);

        // The phone number is shown but cannot be edited; validateInput copies it from the stored
        // profile instead.
        mobile_etv.setFocusable(false);
        mobile_etv.setClickable(false);

        profile_image = findViewById(R.id.profile_fragment_profile_image);
        update_button = findViewById(R.id.update_button);

        first_name_etv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        first_name_etv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The tap toggles: with no picture pending it opens the cropper, otherwise it asks whether
        // to drop the pending picture.
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageList.size() == 0){
                    openCropFunctionImage();
                }else{
                    removeImage();
                }
            }
        });

        update_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                validateInput();
            }
        });

        // Fills the fields only after every view above has been found, since setThisPage writes
        // into them.
        setDetails();
    } // onCreate

    /**
     * On "yes", clears the pending picture lists so the next submit skips the upload, and shows
     * the default icon again; the profile's existing picture URL is not touched here.
     */
    private void removeImage() {

        final AlertDialog alertDialog = new AlertDialog(activity);
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.drawable.app_icon);
        alertDialog.setTitle(activity.getString(R.string.app_name));
        alertDialog.setMessage(activity.getResources().getString(R.string.confirm_remove));
        alertDialog.setPositiveButton(activity.getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                imageList.clear();
                uriImageList.clear();
                profile_image.setImageResource(R.drawable.ic_profile);
            }
        });
        alertDialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error at a
     * time. Names are trimmed before the empty check, but email is not: an email of "  " passes
     * the empty test and then fails isEmailValid. Only when all checks pass is anything sent.
     */
    private void validateInput() {

        String first_name_str = first_name_etv.getText().toString();
        String last_name_str = last_name_etv.getText().toString();
        String email_str = email_etv.getText().toString();

        if (first_name_str.trim().isEmpty()){
            first_name_etv.setError(getString(R.string.pleaseFillMandatoryDetails));
        }else if (last_name_str.trim().isEmpty()){
            last_name_etv.setError(getString(R.string.pleaseFillMandatoryDetails));
        }else if (email_str.isEmpty()){
            email_etv.setError(getString(R.string.pleaseFillMandatoryDetails));
        }else if (!GlobalFunctions.isEmailValid(email_str)){
            email_etv.setError(getString(R.string.emailNotValid));
        }else{
            if (detail == null){
                detail = new ProfileModel();
            }
            detail.setFirstName(first_name_str);
            detail.setLastName(last_name_str);
            detail.setEmail(email_str);

            // Phone comes from the stored profile, since the mobile field is read-only.
            ProfileModel model = GlobalFunctions.getProfile(context);
            if (model != null) {
                detail.setPhone(model.getPhone());
            }
            // With a pending picture the server update waits for the upload to finish; without one
            // it is sent at once.
            if (imageList.size() > 0){
                uploadImage();
            }else {
                updateProfile(context,detail);
            }
        }
    }

    /**
     * Reads the profile stored by GlobalFunctions.setProfile, the same store checkUpdateAfter
     * writes to after a successful update.
     */
    private void setDetails() {

        if (context != null){
            ProfileModel profileModel = GlobalFunctions.getProfile(context);
            setThisPage(profileModel);
        }
    } // setDetails

    /**
     * A 2:2 aspect ratio gives a square crop; the cropped result comes back through
     * onActivityResult.
     */
    private void openCropFunctionImage() {

        CropImage.activity()
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAspectRatio(2, 2)
                .start(activity);
    } // openCropFunctionImage

    /**
     * A null model leaves every field empty. The mobile field joins country code and phone with no
     * separator, e.g. "+1" and "5550100" give "+15550100".
     */
    private void setThisPage(ProfileModel model) {
        if (model != null){
            String full_name = model.getFirstName()+" "+model.getLastName();
            name_tv.setText(full_name);
            first_name_etv.setText(model.getFirstName());
            last_name_etv.setText(model.getLastName());

            email_etv.setText(model.getEmail());
            if (model.getCountryCode() != null){
                mobile_etv.setText(model.getCountryCode()+model.getPhone());
            }else {
                mobile_etv.setText(model.getPhone());
            }
            // The picture is loaded only when the URL is not null, not the text "null" and not
            // empty; any exception is ignored and the current image stays.
            try {
                if (model.getProfileImg() != null && !model.getProfileImg().equals("null") &&  !model.getProfileImg().equalsIgnoreCase("")){
                    Picasso.with(activity).load(model.getProfileImg())
                            .placeholder(R.drawable.ic_profile).into(profile_image);
                }
            }catch (Exception e){
            }
        }
    }

    /**
     * Shows one progress dialog for all uploads and starts one upload per pending picture, each
     * reporting back to this activity. Addresses from an earlier try are dropped first.
     */
    private void uploadImage() {
        if (imageList.size() != 0){
            downloadImageList.clear();
            GlobalFunctions.showProgress(activity,context.getString(R.string.uploading_images));
            for (int i=0; i<imageList.size();i++){
                Uri uri = uriImageList.get(i);
                UploadImage uploadImage = new UploadImage(context);
                uploadImage.startUploading(uri,"ProfileImage","image",this);
            }
        }
    }

    /**
     * Work is posted to the UI thread because it hides the progress dialog and may start the
     * server update, which shows a new one.
     */
    @Override
    public void OnSuccess(final String imgUrl, final String fileName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalFunctions.hideProgress();
                downloadImageList.add(imgUrl);
                setImagesToModel(imgUrl);
            }
        });
    }

    @Override
    public void OnFailure() {
        GlobalFunctions.hideProgress();
        GlobalFunctions.displayErrorDialog(activity, context.getString(R.string.failed_upload_image));
    }

    /**
     * Nothing happens until every started upload has returned; with one picture, the first success
     * sets the URL and sends the profile. The url passed in is the one stored.
     */
    private void setImagesToModel(String url){

        if (downloadImageList.size() == imageList.size()){
            if (detail == null){
                detail = new ProfileModel();
            }
            detail.setProfileImg(url);
            updateProfile(context,detail);
        }
    }

    /**
     * Hides any progress dialog first, whatever result arrives.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        GlobalFunctions.hideProgress();
        Bitmap bitmap =null;
        // Cropper result: uses the returned Uri and, only when the cropper returned no bitmap,
        // decodes a scaled bitmap from the file path.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Uri resultUri = result.getUri();
            String selectedImagePath = globalFunctions.getRealPathFromURI(context,resultUri);
            Log.d(TAG, "Path = " + selectedImagePath);

            // If the file does not exist, bitmap stays null, and setProfileImage still records the
            // Uri so the upload can go ahead.
            File f = new File(selectedImagePath);

            // only decode from file when the cropper returned no bitmap
            if (f.exists() && result.getBitmap() == null) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(selectedImagePath, o);
                // Halves both sides while both halves stay at least 200. For example 1000x800
                // gives 500x400 (scale 2), then 250x200 (scale 4), then stops because 125 is below
                // 200, so the image is decoded at scale 4.
                final int REQUIRED_SIZE = 200;
                int width_tmp = o.outWidth, height_tmp = o.outHeight;
                int scale = 1;
                while (true) {
                    if (width_tmp / 2 < REQUIRED_SIZE
                            || height_tmp / 2 < REQUIRED_SIZE) {
                        break;
                    }
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                }
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                o2.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(selectedImagePath, o2);
            }

            setProfileImage(resultUri,bitmap);

        }else if ((resultCode == RESULT_OK) && (requestCode == 222)) {

            // This branch takes a Bitmap from the "data" extra and turns it into a Uri so it can
            // be uploaded like the other cases.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            Uri tempUri = globalFunctions.getImageUri(getApplicationContext(), photo);
            globalFunctions.getRealPathFromURI(context,tempUri);

            setProfileImage(tempUri,photo);

        }else if ((resultCode == RESULT_OK) && (requestCode == 223)) {

            // This branch resolves the file path with a helper chosen by SDK level, then decodes
            // with the same halving rule as above.
            Uri selectedImageUri = data.getData();
            String selectedImagePath;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                selectedImagePath = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                selectedImagePath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
            } else {
                selectedImagePath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
            }

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(selectedImagePath, o);
            final int REQUIRED_SIZE = 200;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            o2.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(selectedImagePath, o2);

            setProfileImage(selectedImageUri,bitmap);

        }
    }

    /**
     * Clearing imageList before adding keeps exactly one marker, so validateInput sees one pending
     * picture and uploadImage starts a single upload.
     */
    private void setProfileImage(Uri uri,Bitmap bitmap){
        profile_image.setImageBitmap(bitmap);
        imageList.clear();
        imageList.add("image_one_iv");
        uriImageList.add(uri);
        bitmapImageList.add(bitmap);
    }

    /**
     * Only the home item is handled, by finishing the screen; false is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home)
        {
            closeThisActivity();
        }
        return false;
    }

    public void setOptionsMenuVisiblity(boolean blnNewVisibility) {

        if (menu == null)
            return;

    } // setOptionsMenuVisiblity

    /**
     * Every callback hides the progress dialog shown here; failures and errors only show the
     * message and leave the screen open for another try.
     */
    private void updateProfile(final Context context, final ProfileModel updateProfile){
        GlobalFunctions.showProgress(context,getString(R.string.updatingProfile));
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.updateUser(context, updateProfile, new ServerResponseInterface() {

            @Override
            public void OnSuccessFromServer(Object object) {
                GlobalFunctions.hideProgress();
                Log.d(TAG, "Response : " + object.toString());
                checkUpdateAfter(object);
            }

            @Override
            public void OnFailureFromServer(String message) {
                GlobalFunctions.hideProgress();
                GlobalFunctions.displayMessaage(context, mainView,message);
                Log.d(TAG, "Failure : " + message);
            }

            @Override
            public void OnError(String message) {
                GlobalFunctions.hideProgress();
                GlobalFunctions.displayMessaage(context, mainView, message);
                Log.d(TAG, "Error : " + message);
            }
        },"Edit_User");
    }

    /**
     * A StatusModel reply carries only a message to show. Any other reply is cast to ProfileModel
     * and stored, so the next setDetails reads the updated profile.
     */
    private void checkUpdateAfter(Object object){
        if (object instanceof StatusModel){
            StatusModel model = (StatusModel) object;
            GlobalFunctions.displayMessaage(context,mainView,model.getMessage());
        }else {
            ProfileModel model = (ProfileModel) object;
            GlobalFunctions.setProfile(context,model);
            showAlertDialog(context);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which finishes this screen and
     * then opens ProfileMainActivity.
     */
    private void showAlertDialog(final Context context){

        final AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.drawable.app_icon);
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(getResources().getString(R.string.appProfileUpdatedText));
        alertDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                detail = GlobalFunctions.getProfile(context);

                closeThisActivity();

                Intent intent = new Intent(context, ProfileMainActivity.class);
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

    /**
     * Swaps in the progress layout only when both layouts are set; otherwise nothing changes.
     */
    private void showLoading(){

        if (detailLayout != null && progressLayout != null) {
            detailLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading(){

        if (detailLayout != null && progressLayout != null) {
            detailLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loading counts as true only while the progress layout is set and visible.
     */
    private boolean isLoading(){

        return progressLayout != null && progressLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Starts ProfileMainActivity before the default back handling finishes this screen, so back
     * always leads to the profile screen.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(context, ProfileMainActivity.class);
        context.startActivity(intent);
        super.onBackPressed();
    } // onBackPressed

    /**
     * Finishes the last created instance; does nothing if onCreate has not yet run.
     */
    public static void closeThisActivity() {
        if (activity != null) {
            activity.finish();
        }
    } // closeThisActivity


}
