/*
 * Shows the therapist's confirmed appointments in a pull-to-refresh list and lets each row either
 * confirm a booking or open a map for it. Data enters through loadList, whose server callback
 * passes the response to setUpList. setUpList merges the rows into the shared list that backs the
 * adapter and switches the progress layout between its content and empty states. Pull-to-refresh
 * and a successful status update both reset the paging fields and reload from the first page. The
 * adapter calls back into this fragment through the Listener methods when a row is confirmed or
 * tapped.
 */
package com.landetro.app.therapist.home.confirmed_bookings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vlonjatg.progressactivity.ProgressRelativeLayout;
import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.home.new_bookings.AppointmentNewMapActivity;
import com.landetro.app.therapist.services.ServerResponseInterface;
import com.landetro.app.therapist.services.ServicesMethodsManager;
import com.landetro.app.therapist.services.model.AddressModel;
import com.landetro.app.therapist.services.model.AppointmentListModel;
import com.landetro.app.therapist.services.model.AppointmentModel;
import com.landetro.app.therapist.services.model.StatusModel;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own pull-to-refresh listener and as the adapter's row callback, so both kinds of
 * event share the paging fields and the list below.
 */
public class MyAppointmentsConfirmedListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener , Listener {
    public static final String TAG = "ConfirmedListFragment";
    public static final String BUNDLE_MY_RIDES_LIST_FRAGMENT_MY_RIDES_LIST_MODEL = "BundleReservationsListFragmentMyRidesListModel";
    public static final String BUNDLE_MY_RIDES_LIST_FRAGMENT_LIST_TYPE = "BundleReservationsListFragmentListType";
    SwipeRefreshLayout swipe_container;
    RecyclerView recyclerView;
    private View mainView;
    LinearLayoutManager linearLayoutManager;
    DilatingDotsProgressBar progressBar;
    ProgressRelativeLayout progressActivity;
    MyAppointmentsConfirmedListAdapter adapter;

    /**
     * Starting value that refreshList writes back into index.
     */
    private static int INDEX_START_COUNT = 0;
    /**
     * index is the offset sent to the server; while it is 0, setUpList replaces the list instead
     * of appending to it.
     */
    int index = INDEX_START_COUNT, preLast = 0, visibleItemCount = 0, totalItemCount = 0, pastVisiblesItems = 0;
    /**
     * The scroll listener checks these flags before it treats the list end as reached; refreshList
     * clears both.
     */
    boolean dataEnd = false, dataLoading = false;

    Context context;
    Activity activity;
    private boolean shouldRefreshOnResume = false;
    GlobalVariables.LIST_TYPE type = GlobalVariables.LIST_TYPE.CURRENT;
    /**
     * Keeps the first response model received after a reset; setUpList points its appointment list
     * at the shared list below.
     */
    AppointmentListModel detail = null;
    /**
     * This single instance is handed to the adapter and is never reassigned, so every clear and
     * addAll shows on screen once notifyDataSetChanged runs.
     */
    List<AppointmentModel> list = new ArrayList<AppointmentModel>();

    GlobalFunctions globalFunctions = null;
    GlobalVariables globalVariables = null;
    /**
     * Filled in by OnConfirmedInvoked just before the status update request is sent.
     */
    int confirmStatus;
    String confirmBookingId;


    /**
     * Arguments come from getBundle; resultsList may be null.
     */
    public static Fragment newInstance(@Nullable AppointmentListModel resultsList,
                                       @NonNull GlobalVariables.LIST_TYPE type) {
        Fragment fragment = new MyAppointmentsConfirmedListFragment();
        fragment.setArguments(getBundle(resultsList, type));
        return fragment;
    }

    /**
     * Stores both values as Serializable under the two keys that onCreateView reads back.
     */
    public static Bundle getBundle(@Nullable AppointmentListModel resultsList,
                                   @NonNull GlobalVariables.LIST_TYPE type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_MY_RIDES_LIST_FRAGMENT_MY_RIDES_LIST_MODEL,
                resultsList);
        bundle.putSerializable(BUNDLE_MY_RIDES_LIST_FRAGMENT_LIST_TYPE,
                type);
        return bundle;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The fragment adds no items to the options menu.
        setHasOptionsMenu(false);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.my_appointments_confirmed_list_fragment, container, false);
        // Both fields hold the same host activity; they stay null until the view is created, and
        // later callbacks use them.
        activity = getActivity();
        context = getActivity();
        globalFunctions = AppController.getInstance().getGlobalFunctions();
        globalVariables = AppController.getInstance().getGlobalVariables();

        swipe_container = v.findViewById(R.id.swipe_container);
        recyclerView = v.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(activity);
        progressActivity = v.findViewById(R.id.details_progressActivity);
        progressBar = v.findViewById(R.id.extraProgressBar);

        // The recycler view is the anchor view for messages from displayMessaage.
        mainView = recyclerView;

        swipe_container.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipe_container.setColorSchemeResources(R.color.fab_color_normal,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        // SwipeRefreshLayout keeps only one listener, so this one replaces the fragment set
        // earlier. It clears the rows and notifies the adapter before the request so stale items
        // vanish at once.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                index = 0;
                preLast = 0;
                dataEnd = false;
                detail = null;
                list.clear();
                adapter.notifyDataSetChanged();
                loadList(context);
            }
        });

        // If the arguments are missing or hold the wrong type, the exception is caught and the
        // type falls back to CURRENT.
        try {
            type = (GlobalVariables.LIST_TYPE) getArguments().getSerializable(
                    BUNDLE_MY_RIDES_LIST_FRAGMENT_LIST_TYPE);
        } catch (Exception e) {
            type = GlobalVariables.LIST_TYPE.CURRENT;
        }
        try {
            detail = (AppointmentListModel) getArguments().getSerializable(
                    BUNDLE_MY_RIDES_LIST_FRAGMENT_MY_RIDES_LIST_MODEL);
        } catch (Exception e) {
            detail = null;
        }
        // The adapter must exist before loadList, because setUpList notifies it. The reset that
        // follows makes the first response replace the list.
        initRecyclerView();
        index = 0;
        preLast = 0;
        dataEnd = false;
        detail = null;
        list.clear();
        loadList(context);
        // Runs only on downward scrolls. The end counts as reached when the visible count plus the
        // first visible position covers the total, e.g. 5 visible + position 15 >= 20 items.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                    if (!isDataEnd() && !isDataLoading()) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        }
                    }
                }
            }
        });
        return v;
    }

    /**
     * Saves the layout manager state before the adapter is attached and restores it afterwards, so
     * setting the adapter does not lose the scroll position.
     */
    public void initRecyclerView() {
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        Parcelable recylerViewState = linearLayoutManager.onSaveInstanceState();
        linearLayoutManager.onSaveInstanceState();

        adapter = new MyAppointmentsConfirmedListAdapter(activity, list, this);
        recyclerView.setAdapter(adapter);
        linearLayoutManager.onRestoreInstanceState(recylerViewState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each view helper below checks its view for null first, because these can run from callbacks
     * after the view is gone or before it exists.
     */
    private void showLoading() {
        if (progressActivity != null)
            progressActivity.showLoading();
    }

    private void showContent() {
        if (progressActivity != null)
            progressActivity.showContent();
    }

    /**
     * The retry button reloads with the current index and leaves the list as it is.
     */
    private void showErrorPage() {
        if (progressActivity != null)
            progressActivity.showError(getResources().getDrawable(R.drawable.app_icon)
                    , getString(R.string.noConnection)
                    , getString(R.string.noConnectionErrorMessage)
                    , getString(R.string.tryAgain)
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadList(context);
                        }
                    });
    }

    private void showEmptyPage() {
        if (progressActivity != null)
            progressActivity.showEmpty(null,
                    getString(R.string.emptys),
                    getString(R.string.noaapointmenttodisplay)
            );
    }

    /**
     * Shows the small dot progress bar used for extra loading, separate from the full-page
     * progress layout.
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

    public boolean isDataLoading() {
        return dataLoading;
    }

    public void setDataLoading(boolean dataLoading) {
        this.dataLoading = dataLoading;
    }

    /**
     * Does nothing on a null response. With index 0 and 3 rows returned, the list is cleared, then
     * holds 3 rows and the content shows. With 0 rows returned, the list stays empty and the empty
     * page shows.
     */
    private void setUpList(AppointmentListModel details) {
        if (details != null && list != null) {
            if (this.detail == null)
                this.detail = details;
            if (getIndex() == 0)
                list.clear();
            list.addAll(details.getAppointmentListModels());
            this.detail.setAppointmentListModels(list);
            // Notifies under the adapter's monitor so other code that locks the adapter does not
            // run at the same moment.
            if (adapter != null)
                synchronized (adapter) {
                    adapter.notifyDataSetChanged();
                }
            // Empty or content state depends on the whole accumulated list, not only on the latest
            // page.
            if (list.size() <= 0)
                showEmptyPage();
            else
                showContent();
        }
    }

    /**
     * Runs only once onCreateView has set the context. It does not clear the list itself;
     * setUpList clears it when the response arrives because index is back at 0.
     */
    public void refreshList() {
        if (context != null) {
            index = INDEX_START_COUNT;
            preLast = 0;
            visibleItemCount = 0;
            totalItemCount = 0;
            pastVisiblesItems = 0;
            dataEnd = false;
            dataLoading = false;
            loadList(context);
        }
    }

    /**
     * Each time the fragment becomes visible, it loads with the current index and uses whatever
     * context onCreateView stored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadList(context);
        }
    }

    /**
     * A new service manager is created for each call. Every outcome hides the global progress and
     * stops the refresh spinner.
     */
    private void loadList(Context context) {
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.getMyAppointments(context, index, 100,
                4, new ServerResponseInterface() {
                    @Override
                    public void OnSuccessFromServer(Object object) {
                        GlobalFunctions.hideProgress();
                        if (swipe_container.isRefreshing())
                            swipe_container.setRefreshing(false);
                        Log.d(TAG, "Response : " + object.toString());
                        // The success path expects an AppointmentListModel; any other type would
                        // fail on this cast.
                        AppointmentListModel details = (AppointmentListModel) object;
                        setUpList(details);
                    }

                    @Override
                    public void OnFailureFromServer(String failureMessage) {
                        GlobalFunctions.hideProgress();
                        if (swipe_container.isRefreshing())
                            swipe_container.setRefreshing(false);
                        GlobalFunctions.displayMessaage(activity, mainView, failureMessage);
                        Log.d(TAG, "Failure : " + failureMessage);
                    }

                    @Override
                    public void OnError(String errorReason) {
                        GlobalFunctions.hideProgress();
                        if (swipe_container.isRefreshing())
                            swipe_container.setRefreshing(false);
                        GlobalFunctions.displayMessaage(activity, mainView, errorReason);
                        Log.d(TAG, "Error : " + errorReason);
                    }
                }, "LeaderBoardList");
    }

    /**
     * Runs the same reset-and-reload as the anonymous listener in onCreateView. The swipe gesture
     * calls that listener instead, because it replaced this one.
     */
    @Override
    public void onRefresh() {
        index = 0;
        preLast = 0;
        dataEnd = false;
        detail = null;
        list.clear();
        adapter.notifyDataSetChanged();
        loadList(context);
    }

    @Override
    public void OnConfirmedInvoked(int position, AppointmentModel appointmentModel) {
        if(appointmentModel != null){
            confirmBookingId = appointmentModel.getBooking_id();

            //Confirmed Status As=7
            confirmStatus=7;
            confirmedTheripast(context, confirmBookingId, confirmStatus);
        }

    }

    @Override
    public void OnClickInvoked(int position, AddressModel addressModel, AppointmentModel appointmentModel) {

            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                if (!isLocationEnabled(activity)) {
                    showSettingsAlert();
                } else {
                    Intent intent = AppointmentNewMapActivity.newInstance(activity, new AddressModel(),appointmentModel, GlobalVariables.LOCATION_TYPE.NONE, "DetailPage");
                    activity.startActivity(intent);
                }
            }
    }

    /**
     * On KitKat and later, reads LOCATION_MODE and treats a missing setting as off. On older
     * versions, any non-empty list of allowed providers counts as enabled.
     */
    public boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * The Settings button opens the system location settings screen; Cancel only closes the
     * dialog.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(intent);
                    }
                });
        alertDialog.setNegativeButton(activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /* *
     * Sends the booking status update to the server
     * */
    private void confirmedTheripast(Context context, String confirmBookingId, int confirmStatus) {
        // The blocking progress shown here is hidden in every callback, so it never stays up after
        // the request ends.
        GlobalFunctions.showProgress(context, getString(R.string.loading));
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.bookingStatusUpdate(context, confirmStatus , confirmBookingId,
                new ServerResponseInterface() {
                    @Override
                    public void OnSuccessFromServer(Object object) {
                        GlobalFunctions.hideProgress();
                        Log.d(TAG, "Response : " + object.toString());
                        validateOutput(object);
                    }

                    @Override
                    public void OnFailureFromServer(String failureMessage) {
                        GlobalFunctions.hideProgress();
                        GlobalFunctions.displayMessaage(activity, mainView, failureMessage);
                        Log.d(TAG, "Failure : " + failureMessage);
                    }

                    @Override
                    public void OnError(String errorReason) {
                        GlobalFunctions.hideProgress();
                        GlobalFunctions.displayMessaage(activity, mainView, errorReason);
                        Log.d(TAG, "Error : " + errorReason);
                    }
                }, "UpdateBookingStatus");
    }

    /**
     * Ignores responses that are not a StatusModel. On success it resets paging and reloads from
     * the first page so the updated booking shows its new state. Otherwise it shows the server
     * message in an error dialog.
     */
    private void validateOutput(Object object) {
        if (object instanceof StatusModel) {
            StatusModel statusModel = (StatusModel) object;
            if (statusModel.isStatus()) {
                // reload the list from the first page
                index = 0;
                preLast = 0;
                dataEnd = false;
                detail = null;
                list.clear();
                adapter.notifyDataSetChanged();
                loadList(context);
            } else {
                GlobalFunctions.displayErrorDialog(context, statusModel.getMessage());
            }
        }
    }
}
