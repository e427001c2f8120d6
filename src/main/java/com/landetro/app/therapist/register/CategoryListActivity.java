/*
 * Shows the categories a therapist can pick during sign-up and then submits the registration. The
 * RegisterModel arrives in the launching Intent, and its gender is sent with every category
 * request. onStart clears the paging state and asks the server for page zero each time the screen
 * becomes visible. The reply refills the list that the RecyclerView adapter holds. The register
 * button attaches the last loaded CategoryListModel to the RegisterModel and posts it; a
 * ProfileModel reply means success, and a StatusModel reply is shown as a message.
 */
package com.landetro.app.therapist.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vlonjatg.progressactivity.ProgressRelativeLayout;
import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.MainActivity;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.forgot_password.ForgotPasswordActivity;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.login.LoginActivity;
import com.landetro.app.therapist.profile.edit_profile.EditProfileActivity;
import com.landetro.app.therapist.profile.profile.ProfileMainActivity;
import com.landetro.app.therapist.services.ServerResponseInterface;
import com.landetro.app.therapist.services.ServicesMethodsManager;
import com.landetro.app.therapist.services.model.CategoryListModel;
import com.landetro.app.therapist.services.model.CategoryModel;
import com.landetro.app.therapist.services.model.ProfileModel;
import com.landetro.app.therapist.services.model.RegisterModel;
import com.landetro.app.therapist.services.model.ServicesModel;
import com.landetro.app.therapist.services.model.StatusModel;
import com.landetro.app.therapist.view.AlertDialog;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The static activity and mainView fields are written in onCreate, so the static helpers below act
 * on the most recently created instance.
 */
public class  CategoryListActivity extends AppCompatActivity {


    Toolbar toolbar;
    ActionBar actionBar;
    ImageView tool_bar_logo;
    TextView toolbar_title;
    public Menu menu;

    public static final String TAG = "CategoryListActivity";
    /**
     * Extra key under which newInstance stores the RegisterModel and onCreate reads it back.
     */
    public static final String BUNDLE_CATEGORY_LIST_ACTIVITY_REGISTER_MODEL = "BundleCategoryListActivityRegisterModel";

    Context context = null;
    /**
     * Page number for the next category request; it starts at 0 and getCategoryList chooses
     * between the full-page loader and the small dots bar by whether it is 0.
     */
    int index = 0;
    int preLast = 0;
    /**
     * Set once a page comes back with fewer than the 100 items requested.
     */
    boolean dataEnd = false;
    boolean loadingList = false;
    int visibleItemCount = 0;
    int totalItemCount = 0;
    int pastVisiblesItems = 0;
    /**
     * Static so that closeThisActivity and test can be called without an instance; onCreate
     * overwrites it with each new instance.
     */
    static Activity activity;
    /**
     * Points at the RecyclerView so snackbar-style messages from static code have a view to attach
     * to.
     */
    public static View mainView;

    ProgressRelativeLayout progressActivity;
    DilatingDotsProgressBar progressBar;
    RecyclerView recyclerView;

    TextView register_btn;

    int mResourceID;
    int titleResourseID;
    String mTitle;

    CategoryListAdapter adapter;
    GlobalVariables globalVariables;
    GlobalFunctions globalFunctions;
    /**
     * Last CategoryListModel received from the server; registerUser sends whatever this holds when
     * the button is pressed.
     */
    CategoryListModel details = new CategoryListModel();
    /**
     * The same List instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    List<CategoryModel> list = new ArrayList<>();
    LinearLayoutManager layoutManager;
    Window window = null;
    List<ServicesModel> servicesList;
    ServicesModel servicesModel=null;
    /**
     * Registration data from the previous step; getCategoryList reads its gender and registerUser
     * submits it, so the screen needs to be started through newInstance with a model.
     */
    RegisterModel detail=null;



    /**
     * Builds the launch Intent, putting the model in as a Serializable, so the RegisterModel class
     * must be Serializable.
     */
    public static Intent newInstance(Context context, RegisterModel detail) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_CATEGORY_LIST_ACTIVITY_REGISTER_MODEL, detail);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * Looks up the views, sets up the toolbar and the edge-to-edge status bar, and reads the
     * RegisterModel. The first data load is left to onStart, which runs after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_list_activity);
        context = this;
        activity = this;
        window = this.getWindow();
        globalFunctions = AppController.getInstance().getGlobalFunctions();
        globalVariables = AppController.getInstance().getGlobalVariables();
        index = 0;
        preLast = 0;
        dataEnd = false;

        progressActivity = findViewById(R.id.details_progressActivity);
        progressBar = findViewById(R.id.extraProgressBar);
        recyclerView = findViewById(R.id.category_list_activity_recyclerView);
        register_btn = findViewById(R.id.register_btn);

        mainView = recyclerView;

        toolbar = findViewById(R.id.tool_bar);
        tool_bar_logo = findViewById(R.id.tool_bar_logo);
        // The window is laid out full screen under the status bar, so the toolbar is padded by the
        // status bar height to keep its content below it.
        toolbar.setPadding(0, GlobalFunctions.getStatusBarHeight(context), 0, 0);
        toolbar.setNavigationIcon(R.drawable.ic_back_dark);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        tool_bar_logo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed(); // finish the activity from here
                    }
                }
        );

        //Set Toolbar as ActionBar
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // Only KitKat uses the translucent status flag; Lollipop and later instead clear it and
        // paint the bar transparent below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //Translucent status bar
            GlobalFunctions.setTranslucentStatusFlag(window, true);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Transparent status bar color, without the translucent flag that would hide it
            GlobalFunctions.setTranslucentStatusFlag(window, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // detail stays null when the Intent carries no model.
        if (getIntent().hasExtra(BUNDLE_CATEGORY_LIST_ACTIVITY_REGISTER_MODEL)){
            detail = (RegisterModel) getIntent().getSerializableExtra(BUNDLE_CATEGORY_LIST_ACTIVITY_REGISTER_MODEL);
        }

        Log.d("checkDetailss",""+detail);
        layoutManager = new LinearLayoutManager(context);


        if (details == null) {
            index = 0;
            preLast = 0;
            dataEnd = false;
            details = null;
        }


        // The listener uses the field values at click time, so a page that finishes loading later
        // still reaches the request.
        register_btn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                registerUser(context,detail);
            }
        });

    }

    /**
     * Shows the selected flag of the given model as a message on the latest instance's screen; the
     * position argument is not used.
     */
    public static void test(int position, ServicesModel servicesModel){

        GlobalFunctions.displayMessaage(activity, mainView,""+servicesModel.isSelected());
    }

    /**
     * Posts the registration with the progress dialog shown; each of the three callbacks hides it
     * again before doing anything else.
     */
    private void registerUser(Context context, RegisterModel detail) {
        // The list holds the same CategoryModel objects as details, because addAll copies
        // references, so any change made to those objects through the adapter goes out with this
        // request.
        detail.setCategoryListModel(details);
        GlobalFunctions.showProgress(context, getString(R.string.registering));

        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.registerUser(context, detail, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                GlobalFunctions.hideProgress();
                Log.d(CategoryListActivity.TAG, "Response : " + response.toString());
                validateOutput(response);
            }

            @Override
            public void OnFailureFromServer(String failureText) {
                GlobalFunctions.hideProgress();
                Toast.makeText(context, failureText, Toast.LENGTH_SHORT).show();
                Log.d(CategoryListActivity.TAG, "Failure : " + failureText);
            }

            @Override
            public void OnError(String errorText) {
                GlobalFunctions.hideProgress();
                Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
                Log.d(CategoryListActivity.TAG, "Error : " + errorText);
            }
        }, "Register_User");
    }

    /**
     * Decides the outcome by the runtime type of the reply. A ProfileModel is treated as success.
     * A StatusModel has its message shown in an error dialog, whatever its status flag. Any other
     * type is ignored.
     */
    private void validateOutput(Object response) {
        if (response instanceof StatusModel)
        {
            StatusModel statusModel = (StatusModel) response;
            if (statusModel.isStatus())
            {
                GlobalFunctions.displayErrorDialog(context, statusModel.getMessage());
            }
            else
                {
                GlobalFunctions.displayErrorDialog(context, statusModel.getMessage());
            }
        }
        else if (response instanceof ProfileModel)
        {
            showAlertDialog(context);
        }
    }




    /**
     * The dialog cannot be cancelled, so OK is the only way out. It closes every activity in this
     * task via finishAffinity, which ends the whole registration flow.
     */
    private void showAlertDialog(Context context)
    {
        final AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.drawable.app_icon);
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(getResources().getString(R.string.registration_successful));
        alertDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finishAffinity();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }





    private void displayErrorDialog(final Context context, String title) {
        final AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.drawable.app_icon);
        alertDialog.setTitle(context.getString(R.string.error));
        alertDialog.setMessage(title);
        alertDialog.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onBackPressed();
            }
        });
        alertDialog.show();
    }

    private void showAlertMessage() {
        final AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.drawable.app_icon);
        alertDialog.setTitle(getString(R.string.registration_successfull));
        alertDialog.setMessage(getString(R.string.registration_success));
        alertDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                closeThisActivity();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Finishes the login, registration, password and profile screens through their own static
     * close methods, for example so that a new start does not leave them on the back stack.
     */
    public static void closeAllActivities() {
        ProfileMainActivity.closeThisActivity();
        EditProfileActivity.closeThisActivity();
        LoginActivity.closeThisActivity();
        RegisterActivity.closeThisActivity();
        RegistrationSuccessActivity.closeThisActivity();
        ForgotPasswordActivity.closeThisActivity();
    }






    /**
     * Replaces the shown data with the server's page rather than appending to it. The adapter is
     * built once with the list field, and later calls refill that same list in place before
     * notifyDataSetChanged is issued.
     */
    private void setUpList(CategoryListModel details)
    {
        if (details != null && list != null) {
            this.details = details;
            if (list == null) {
                list = new ArrayList<>();
            } else {
                list.clear();
            }
            // The categories are copied into the list the adapter holds.
            list.addAll(this.details.getCategoryListModels());
            // The layout manager and adapter are attached only on the first call; later calls only
            // notify the adapter of the refilled list.
            if (adapter == null) {
                adapter = new CategoryListAdapter(activity, list);
                Log.d("checkList",""+list);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
            synchronized (adapter) {
                adapter.notifyDataSetChanged();
            }

            // This check runs after the success callback has already shown the content, so an
            // empty page replaces it here when the server sent no categories.
            if (list.size() > 0)
                showContent();
            else {
                showEmptyPage();
            }
        }
    }



    /**
     * Requests one page of 100 categories for the model's gender. On a first page, 40 returned
     * items show the full-page loader first, then fill the list with 40 rows, move index to 1 and
     * set dataEnd because 40 < 100. A full page of 100 leaves dataEnd false.
     */
    private void getCategoryList(final Context context) {

        if (index == 0) {
            showLoading();
        } else {
            showExtraLoading();
        }
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
         servicesMethodsManager.getCategoryList(context, index, 100,detail.getGender(), new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                // The callback captured the context passed in, so this guard checks that argument,
                // not whether the activity is still alive.
                if (context != null) {
                    Log.d(TAG, "Response: " + response.toString());
                    if (index == 0) {
                        showContent();
                    } else {
                        hideExtraLoading();
                    }
                    setLoadingList(false);
                    // The success path assumes the reply is a CategoryListModel; any other type
                    // would fail this cast.
                    CategoryListModel details = (CategoryListModel) response;
                    setUpList(details);
                    // setUpList clears the list before adding, so a later page replaces the shown
                    // rows rather than appending to them.
                    setIndex(index + 1);
                    if (details.getCategoryListModels() != null) {
                        // a page shorter than the requested size means there is nothing more to load
                        if (details.getCategoryListModels().size() < 100) {
                            setDataEnd(true);
                        }
                    }
                }
            }

            @Override
            public void OnFailureFromServer(String failureText) {
                if (context != null) {
                    GlobalFunctions.displayMessaage(activity, mainView, failureText);
                    Log.d(TAG, "Failure : " + failureText);
                    // On failure or error the index is left unchanged, so a later call asks for
                    // the same page again.
                    if (index == 0) {
                        showContent();
                    } else {
                        hideExtraLoading();
                    }
                }
            }

            @Override
            public void OnError(String errorText) {
                if (context != null) {
                    GlobalFunctions.displayMessaage(activity, mainView, errorText);
                    Log.d(TAG, "Error : " + errorText);
                    if (index == 0) {
                        showContent();
                    } else {
                        hideExtraLoading();
                    }
                }
            }
        }, "loadRecords");
    }

    /**
     * Resets paging and empties the list before every fetch, so coming back to this screen always
     * reloads page zero. details is also nulled, so until the reply arrives the register button
     * would send a null category model.
     */
    @Override
    public void onStart() {
        index = 0;
        preLast = 0;
        dataEnd = false;
        details = null;
        list.clear();
        getCategoryList(context);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * The dots bar is used for later pages so the rows already shown stay visible; both calls are
     * guarded in case the view is missing from the layout.
     */
    private void showExtraLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.showNow();
        }
    }

    private void hideExtraLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.hideNow();
        }

    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isDataEnd() {
        return dataEnd;
    }

    public void setDataEnd(boolean dataEnd) {
        this.dataEnd = dataEnd;
    }

    private void showLoading() {
        if (progressActivity != null) {
            progressActivity.showLoading();
        }
    }

    /**
     * Reports whether the full-page loader is the current state, and false when the progress
     * layout is absent.
     */
    private boolean isLoading() {
        if (progressActivity != null) {
            return progressActivity.isLoadingCurrentState();
        }
        return false;
    }

    private void showContent() {
        if (progressActivity != null) {
            progressActivity.showContent();
        }
    }

    /**
     * Shows the empty state with the app icon and the no-list text.
     */
    private void showEmptyPage() {
        if (progressActivity != null) {
            progressActivity.showEmpty(getResources().getDrawable(R.drawable.app_icon), getString(R.string.empty), getString(R.string.no_list_to_display));
        }
    }

    private void showErrorPage() {
        if (progressActivity != null) {
            progressActivity.showError(getResources().getDrawable(R.drawable.ic_logo), getString(R.string.noConnection), getString(R.string.noConnectionErrorMessage), getString(R.string.tryAgain), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = 1;
                    preLast = 0;
                    dataEnd = false;
                    details = null;
                    getCategoryList(context);
                }
            });
        }
    }

    public boolean isLoadingList() {
        return loadingList;
    }

    public void setLoadingList(boolean loadingList) {
        this.loadingList = loadingList;
    }

    /**
     * Both menu callbacks clear the menu before inflating, so the items never appear twice when
     * the menu is prepared again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_nothing, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_nothing, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home://app icon in action bar clicked
                this.onBackPressed();
                break;
        }
        // Returning false even for the handled home item lets the framework go on with its default
        // handling.
        return false;
    }

    /**
     * Finishes the most recently created instance held in the static field, which is not
     * necessarily the one that made the call.
     */
    public static void closeThisActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Back does not pop normally; it finishes the activity through the static helper.
     */
    @Override
    public void onBackPressed() {
        closeThisActivity();
    }
}
