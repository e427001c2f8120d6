/*
 * Lets the user view and replace the picture of the stored profile. Each onResume sets the toolbar
 * title and loads the profile's image URL with Picasso, falling back to a default user icon.
 * Tapping the edit button opens the image cropper, and every OK result that reaches
 * onActivityResult ends in saveProfilePhoto, which shows the loading state and hands croppedUri to
 * UploadImage with this activity as listener. When the upload succeeds, OnSuccess wraps the
 * returned URL in a DocumentUploadModel and sends it to the server. A StatusModel reply opens a
 * dialog whose OK button finishes the activity, while a ProfileModel reply is stored back through
 * GlobalFunctions.setProfile.
 */
package com.landetro.app.therapist.profile.profile_picture_editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.vlonjatg.progressactivity.ProgressConstraintLayout;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.addon.RealPathUtil;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.services.ServerResponseInterface;
import com.landetro.app.therapist.services.ServicesMethodsManager;
import com.landetro.app.therapist.services.model.DocumentUploadModel;
import com.landetro.app.therapist.services.model.ProfileModel;
import com.landetro.app.therapist.services.model.StatusModel;
import com.landetro.app.therapist.upload.UploadImage;
import com.landetro.app.therapist.upload.UploadListener;
import com.landetro.app.therapist.view.AlertDialog;

import java.io.File;

public class ProfilePictureMain  extends AppCompatActivity implements UploadListener {

    private static final String TAG = "ProfilePictureMain";

    Context context;

    Window window;
    /**
     * Static so that the static closeThisActivity can finish the screen; onCreate points it at the
     * newest instance, and openCropFuctionalImage also starts the cropper from it.
     */
    static Activity activity;
    FragmentManager fragmentManager;

    Toolbar toolbar;
    TextView toolbar_title;
    ImageView toolbar_icon;
    ActionBar actionBar;

    GlobalVariables globalVariables;
    GlobalFunctions globalFunctions;

    /**
     * Read once in onCreate; loadProfilePhoto fetches its own copy on each call instead of using
     * this field.
     */
    ProfileModel profile = null;

    AppBarLayout appBarLayout;

    ProgressConstraintLayout progressActivity;


    ImageView mProfileImage;
    ImageView mProfileEditImage;
    /**
     * Assigned only from a crop result, and saveProfilePhoto uploads whatever URI it holds at that
     * moment.
     */
    Uri croppedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_picture_main);

        this.context = this;
        // Must be set before the edit button can be tapped, because openCropFuctionalImage starts
        // the cropper from this static reference.
        this.activity = this;

        this.globalFunctions = new GlobalFunctions(this.context);
        this.globalVariables = new GlobalVariables();

        fragmentManager = getSupportFragmentManager();
        window = getWindow();

        this.toolbar = findViewById(R.id.profile_picture_tool_bar);
        this.appBarLayout = findViewById(R.id.app_bar_layout);

        // The title view sits inside the toolbar's layout, so it is looked up on the toolbar
        // rather than on the activity.
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);

        profile = GlobalFunctions.getProfile(context);

        // getSupportActionBar returns the toolbar only after this call; restoreToolbar skips all
        // title work while actionBar is null.
        setSupportActionBar(toolbar);
        this.actionBar = getSupportActionBar();

        this.progressActivity = findViewById(R.id.profile_picture_progressActivity);

        this.mProfileImage = findViewById(R.id.profile_picture_main_picture);
        this.mProfileEditImage = findViewById(R.id.profile_picture_main_editButton);

        // Tapping the edit button opens the cropper, whose result comes back through
        // onActivityResult.
        this.mProfileEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openCropFuctionalImage();
            }
        });

    }

    /*--------------------------------  PROGRESS INDICATOR FUNCTIONS  ------------------------------*/
    private void showLoading() {

        if (this.progressActivity != null) {
            this.progressActivity.showLoading();
        }

    }

    private void showContent() {

        if (this.progressActivity != null) {
            this.progressActivity.showContent();
        }

    }


    @Override
    public void onResume() {
        // Runs on every return to the screen, so the title and picture refresh after the cropper
        // closes or the stored profile changes; passing 0 as background shows the text title and
        // leaves the toolbar background untouched.
        restoreToolbar(getResources().getString(R.string.profile), 0);

        loadProfilePhoto();

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item finishes the activity; returning false lets normal menu handling
        // continue for every item.
        if (item.getItemId() == android.R.id.home) {
            ProfilePictureMain.closeThisActivity();
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or crop returns before any upload is started.
        if (resultCode != RESULT_OK) return;
        // The cropper reports its result under this request code when started by
        // openCropFuctionalImage().
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
            croppedUri = activityResult.getUri();

            // The cropper's output URI is turned into a file path so that BitmapFactory can read
            // the image's size from disk.
            String path = this.globalFunctions.getRealPathFromURI(context, croppedUri);

            Log.d(TAG, "Path = " + path);

            File file = new File(path);

            // The preview decode below runs only when that file exists and the cropper handed back
            // no bitmap of its own.
            if (file.exists()) {

                Bitmap bitmap = activityResult.getBitmap();

                if (bitmap == null) {

                    final BitmapFactory.Options options = new BitmapFactory.Options();

                    // With inJustDecodeBounds set, decodeFile fills in only outWidth and outHeight
                    // and allocates no pixels.
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(path, options);

                    // Example: a 1600 x 1200 image tests 800 and 600, so scale becomes 2; then 400
                    // and 300, scale 4; then 200 and 150 fails on height, leaving a sample size of
                    // 4 and a 400 x 300 decode.
                    int scale = 1;
                    int previewSizeOffset = 2;

                    // Double the sample size while the image stays at least 200px in both dimensions
                    while (options.outWidth / scale / previewSizeOffset >= 200 && options.outHeight / scale / previewSizeOffset >= 200) {

                        scale *= 2;
                    }

                    options.inSampleSize = scale;
                    // The second pass decodes the real pixels, shrunk in each dimension by the
                    // chosen scale.
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
            }



        } else {

            if (requestCode == this.globalVariables.IMAGE_FROM_CAMERA) {

                // A camera result carries its image in the intent extras under the "data" key.
                Bitmap photo = (Bitmap) data.getExtras().get("data");


            } else if (requestCode == this.globalVariables.IMAGE_FROM_GALLERY) {

                Uri galleryUri = data.getData();
                String pathFromURI = "";

                // The path lookup depends on the platform level: below Honeycomb, from Honeycomb
                // up to KitKat, and KitKat or later each use their own RealPathUtil method.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    pathFromURI = RealPathUtil.getRealPathFromURI_BelowAPI11(this, galleryUri);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    pathFromURI = RealPathUtil.getRealPathFromURI_API11to18(this, galleryUri);
                } else {
                    pathFromURI = RealPathUtil.getRealPathFromURI_API19(this, galleryUri);
                }

                Bitmap bitmap = null;
                final BitmapFactory.Options options = new BitmapFactory.Options();

                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pathFromURI, options);

                int scale = 1;
                int previewSizeOffset = 2;

                // Same halving rule as the crop branch; for example a 300 x 300 image tests 150 on
                // the first pass, so scale stays 1 and the file decodes at full size.
                while (options.outWidth / scale / previewSizeOffset >= 200 && options.outHeight / scale / previewSizeOffset >= 200) {

                    scale *= 2;
                }

                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(pathFromURI, options);

            }

        }

        // Reached for every OK result whatever the request code, since cancelled results returned
        // at the top.
        saveProfilePhoto();

    }



    /**
     * The loading state shown here is cleared later by showContent inside loadProfilePhoto;
     * UploadImage reports back through OnSuccess or OnFailure on this activity.
     */
    private void saveProfilePhoto(){

        showLoading();

        new UploadImage(this.context).startUploading(croppedUri, "ProfileImage", "image", this);

    }

    /**
     * Reads the profile afresh on each call, so a ProfileModel saved after a server reply shows up
     * here. Picasso shows the default icon while loading and on error, and fit() sizes the image
     * to the view; with no URL the icon is set directly. It always ends in showContent.
     */
    private void loadProfilePhoto(){

        ProfileModel profile = GlobalFunctions.getProfile(this.context);

        if(this.mProfileImage != null && this.context != null){

            if(profile.getProfileImg() != null) {
                Picasso.with(this.context).load(profile.getProfileImg()).error(R.drawable.ic_default_user).placeholder(R.drawable.ic_default_user).fit().into(this.mProfileImage);
            } else {
                this.mProfileImage.setImageResource(R.drawable.ic_default_user);
            }

        }

        showContent();

    }

    /**
     * A non-zero backgroundResId hides the text title and paints the toolbar with that resource,
     * while 0 shows the given title instead. The up arrow is switched off in both cases, and the
     * app bar is raised above its siblings when present.
     */
    private void restoreToolbar(String title, int backgroundResId) {

        Log.d(TAG, "Restore Tool Bar");

        if(actionBar != null) {

            Log.d(TAG, "Restore Action Bar not Null");
            Log.d(TAG, "Title : "+title);

            if (backgroundResId != 0) {
                toolbar_title.setVisibility(View.GONE);

            } else {
                toolbar_title.setVisibility(View.VISIBLE);
                toolbar_title.setText(title);
            }

            if (backgroundResId != 0) {
                toolbar.setBackgroundResource(backgroundResId);
            }

            actionBar.setDisplayHomeAsUpEnabled(false);

        }

        if(appBarLayout != null) {
            appBarLayout.bringToFront();
        }

    }


    /**
     * Fixes the crop rectangle to a 2:2, that is square, ratio, and launches the cropper from the
     * static activity reference.
     */
    private void openCropFuctionalImage() {

        CropImage.activity()
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAspectRatio(2, 2)
                .start(activity);

    }


    /**
     * Shows the server's message in a dialog that back presses and outside taps cannot dismiss, so
     * its OK button is the exit and it finishes the activity.
     */
    private void afterImageUploadToServer(final StatusModel statusModel) {

        final AlertDialog finalAlertDialog = new AlertDialog(context);

        finalAlertDialog.setCancelable(false);
        finalAlertDialog.setIcon(R.drawable.ic_logo);
        finalAlertDialog.setTitle(getString(R.string.app_name));
        finalAlertDialog.setMessage(statusModel.getMessage());


        finalAlertDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finalAlertDialog.dismiss();
                ProfilePictureMain.closeThisActivity();

            }
        });

        finalAlertDialog.show();

        if(statusModel.isStatus()) {

        }

    }

    /**
     * Sends the uploaded image URL to the server under the label "Edit_Profile_Image" while a
     * progress dialog shows. Failure and error replies hide that progress, show the reason, and
     * their Cancel button reloads the photo from the stored profile.
     */
    private void updateProfileImageToServer(final Context context, final DocumentUploadModel documentUploadModel) {

        GlobalFunctions.showProgress(context, getString(R.string.updatingProfile));

        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();

        servicesMethodsManager.profileImageUpdate(context, documentUploadModel, new ServerResponseInterface() {

            @Override
            public void OnSuccessFromServer(Object object) {

                Log.d(TAG, "Response : "+object.toString());

                // The reply's type decides what happens; a reply of any other type is only logged.
                if (object instanceof StatusModel) {

                    afterImageUploadToServer((StatusModel)object);

                } else if (object instanceof ProfileModel) {

                    //Update profile model in preferredProfileModel
                    GlobalFunctions.setProfile(context, (ProfileModel)object);

                }

            }

            @Override
            public void OnFailureFromServer(String reason) {

                GlobalFunctions.hideProgress();

                Log.d(TAG, "Failure : "+reason);
                final AlertDialog finalAlertDialog = new AlertDialog(context);

                finalAlertDialog.setCancelable(false);
                finalAlertDialog.setIcon(R.drawable.ic_logo);
                finalAlertDialog.setTitle(getString(R.string.app_name));
                finalAlertDialog.setMessage(reason);

                finalAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        finalAlertDialog.dismiss();
                        loadProfilePhoto();

                    }
                });

                finalAlertDialog.show();

            }

            @Override
            public void OnError(String error) {

                GlobalFunctions.hideProgress();

                Log.d(TAG, "Error : "+error);
                final AlertDialog finalAlertDialog = new AlertDialog(context);

                finalAlertDialog.setCancelable(false);
                finalAlertDialog.setIcon(R.drawable.ic_logo);
                finalAlertDialog.setTitle(getString(R.string.app_name));
                finalAlertDialog.setMessage(error);

                finalAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        finalAlertDialog.dismiss();
                        loadProfilePhoto();

                    }
                });

                finalAlertDialog.show();

            }
        }, "Edit_Profile_Image");

    }

    @Override
    public void onBackPressed() {
        closeThisActivity();
        super.onBackPressed();
    }


    /**
     * Finishes whichever instance onCreate last stored, and does nothing if none has been created
     * yet.
     */
    public static void closeThisActivity() {

        if (activity != null) {
            activity.finish();
        }

    }


    /**
     * Called by UploadImage once the file is stored; only the returned URL, not the name, goes
     * into the profile update.
     */
    @Override
    public void OnSuccess(String imageUrl, String imageName) {
        DocumentUploadModel documentUploadModel = new DocumentUploadModel();
        documentUploadModel.setProfileImg(imageUrl);
        updateProfileImageToServer(context, documentUploadModel);
    }

    /**
     * Shows a non-cancelable dialog with a single Cancel button, which reloads the current photo
     * and thereby also clears the loading state through showContent.
     */
    @Override
    public void OnFailure() {

        final AlertDialog finalAlertDialog = new AlertDialog(context);

        finalAlertDialog.setCancelable(false);
        finalAlertDialog.setIcon(R.drawable.ic_logo);
        finalAlertDialog.setTitle(getString(R.string.app_name));

        finalAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finalAlertDialog.dismiss();
                loadProfilePhoto();

            }
        });

        finalAlertDialog.show();

    }
}
