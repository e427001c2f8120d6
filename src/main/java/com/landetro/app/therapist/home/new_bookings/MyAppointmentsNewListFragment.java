/*
 * Shows a pull-to-refresh list of appointments fetched from the server and lets each row send a
 * status change for its booking. onCreateView wires the views, builds the adapter around the
 * shared list and calls loadList; onStart, a swipe, refreshList and a successful status change
 * call loadList again. Each list reply goes through setUpList, which clears the list when index is
 * 0, appends the reply, notifies the adapter and switches the progress layout between content and
 * empty. Row actions come back through OnConfirmInvoked or OnRejectInvoked, which post status 4 or
 * 6 for the row's booking id and reload the list on a true status.
 */
package com.landetro.app.therapist.home.new_bookings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vlonjatg.progressactivity.ProgressRelativeLayout;
import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.services.ServerResponseInterface;
import com.landetro.app.therapist.services.ServicesMethodsManager;
import com.landetro.app.therapist.services.model.AppointmentListModel;
import com.landetro.app.therapist.services.model.AppointmentModel;
import com.landetro.app.therapist.services.model.StatusModel;
import com.landetro.app.therapist.view.AlertDialog;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Listener so the adapter, which is handed this fragment in initRecyclerView, can
 * report confirm and reject taps on a row.
 */
public class MyAppointmentsNewListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, Listener

{

    Activity activity;
    Context context;
    /**
     * Argument keys written by getBundle; both values are stored with putSerializable.
     */
    public static final String BUNDLE_MY_RIDES_LIST_FRAGMENT_MY_RIDES_LIST_MODEL = "BundleReservationsListFragmentMyRidesListModel";
    public static final String BUNDLE_MY_RIDES_LIST_FRAGMENT_LIST_TYPE = "BundleReservationsListFragmentListType";
    public static final String TAG = "AppointmentsNewFragment";
    private View mainView;
    GlobalFunctions globalFunctions = null;
    GlobalVariables globalVariables = null;
    SwipeRefreshLayout swipe_container;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    MyAppointmentsNewListAdapter adapter;
    ProgressRelativeLayout progressActivity;
    DilatingDotsProgressBar progressBar;
    /**
     * Index 0 marks the first page: setUpList clears the list before adding a reply only when
     * index is 0.
     */
    private static int INDEX_START_COUNT = 0;
    int index = INDEX_START_COUNT;
    /**
     * Scroll counters, filled only by the scroll listener on downward scrolls and zeroed on each
     * reset.
     */
    int preLast = 0;
    int visibleItemCount = 0;
    int totalItemCount = 0;
    int pastVisiblesItems = 0;
    boolean dataEnd = false;
    boolean dataLoading = false;
    /**
     * First list model received since the last reset; setUpList points its appointment list at the
     * shared list, so it reflects every later change to it.
     */
    AppointmentListModel detail = null;

    /**
     * Builds the fragment with its arguments already attached; detail may be null.
     */
    public static Fragment newInstance(
            @Nullable AppointmentListModel detail,
            @NonNull GlobalVariables.LIST_TYPE listType) {
        Fragment fragment = new MyAppointmentsNewListFragment();
        fragment.setArguments(getBundle(detail, listType));
        return fragment;
    }

    public static Bundle getBundle(@Nullable AppointmentListModel detail,
                                   @NonNull GlobalVariables.LIST_TYPE listType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_MY_RIDES_LIST_FRAGMENT_MY_RIDES_LIST_MODEL, detail);
        bundle.putSerializable(BUNDLE_MY_RIDES_LIST_FRAGMENT_LIST_TYPE, listType);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the fragment takes no part in the options menu from the
        // start.
        setHasOptionsMenu(false);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.my_appointments_new_list_fragment, container, false);
        activity = getActivity();
        // activity and context hold the same object; both stay null until this method runs, which
        // the load and dialog code rely on.
        context = getActivity();
        globalFunctions = AppController.getInstance().getGlobalFunctions();
        globalVariables = AppController.getInstance().getGlobalVariables();

        swipe_container = view.findViewById(R.id.swipe_container);

        recyclerView = view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(activity);
        progressActivity = view.findViewById(R.id.details_progressActivity);
        progressBar = view.findViewById(R.id.extraProgressBar);

        // Anchor view that globalFunctions.displayMessaage receives for failure and error
        // messages.
        mainView = recyclerView;

        // A listener set here is replaced by the one set a few lines below, since
        // SwipeRefreshLayout keeps only one; both run the same reset and reload.
        swipe_container.setOnRefreshListener(this);

        // Configure the refreshing colors
        swipe_container.setColorSchemeResources(R.color.fab_color_normal,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                index = 0;
                preLast = 0;
                dataEnd = false;
                detail = null;
                // The list is cleared and the adapter notified before loading, so the old rows
                // disappear while the request is pending.
                list.clear();
                adapter.notifyDataSetChanged();
                loadList(context);
            }
        });



        initRecyclerView();
        // Fields outlive a destroyed view within the same fragment instance, so the paging state
        // is reset each time the view is rebuilt.
        index = INDEX_START_COUNT;
        preLast = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        pastVisiblesItems = 0;
        dataEnd = false;
        dataLoading = false;
        loadList(context);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls (dy below zero) and horizontal ones leave the counters untouched.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (!isDataEnd() && !isDataLoading()) {
                        // no further page is requested while scrolling
                    }
                }
            }
        });
        return view;
    }

    /**
     * Attaches the layout manager and an adapter backed by the shared list, keeping any scroll
     * state the layout manager had.
     */
    public void initRecyclerView() {
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        Parcelable recyclerViewState;
        // The result of this first save is discarded; the second call captures the state that is
        // restored after the adapter is set.
        linearLayoutManager.onSaveInstanceState();
        recyclerViewState = linearLayoutManager.onSaveInstanceState();

        // The adapter gets the same list object that setUpList and the reset code mutate, so those
        // changes show after notifyDataSetChanged.
        adapter = new MyAppointmentsNewListAdapter(activity, list,this);
        recyclerView.setAdapter(adapter);

        linearLayoutManager.onRestoreInstanceState(recyclerViewState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showLoading() {
        if (progressActivity != null) {
            progressActivity.showLoading();
        }
    }

    private void showContent() {
        if (progressActivity != null) {
            progressActivity.showContent();
        }
    }

    /**
     * Shows the error state with a Try again button that calls loadList with the current index.
     */
    private void showErrorPage() {
        if (progressActivity != null) {
            progressActivity.showError(getResources().getDrawable(R.drawable.app_icon),
                    getString(R.string.noConnection),
                    getString(R.string.noConnectionErrorMessage),
                    getString(R.string.tryAgain),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadList(context);
                        }
                    });
        }
    }

    private void showEmptyPage() {
        if (progressActivity != null) {
            // Passes a null icon, so the empty state shows only the two strings.
            progressActivity.showEmpty(null, getString(R.string.emptys), getString(R.string.noaapointmenttodisplay));
        }
    }

    /**
     * Each null check lets these helpers run safely before the view is created or after it is
     * gone.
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
     * One list object for the fragment's lifetime; it is never reassigned, only cleared, filled
     * and trimmed.
     */
    List<AppointmentModel> list = new ArrayList<AppointmentModel>();

    /**
     * Example: with 3 rows shown, a reply of 5 at index 0 leaves 5 rows, while the same reply at
     * any other index leaves 8. A null reply changes nothing, not even the progress layout.
     */
    private void setUpList(AppointmentListModel detail) {
        if (detail == null) {
            return;
        }
        if (list == null) {
            return;
        }
        // Only the first model is kept until a reset sets detail back to null.
        if (this.detail == null) {
            this.detail = detail;
        }
        if (getIndex() == 0) {
            list.clear();
        }
        list.addAll(detail.getAppointmentListModels());
        this.detail.setAppointmentListModels(list);
        if (adapter != null) {
            // Locks on the adapter object, so the notify can't overlap other code that
            // synchronizes on the same adapter.
            synchronized (adapter) {
                adapter.notifyDataSetChanged();
            }
        }
        // An empty reply at index 0 switches the layout to the empty state; otherwise the content
        // is shown.
        if (list.size() <= 0) {
            showEmptyPage();
        } else {
            showContent();
        }
    }

    /**
     * Does nothing while context is null, which is the case until onCreateView has run.
     */
    public void refreshList() {
        if (context != null) {
            index = 0;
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
     * Requests appointments with the current index and fixed arguments; the reply arrives through
     * the callbacks below.
     */
    private void loadList(final Context context) {
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.getMyAppointments(context,index,100,3, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                GlobalFunctions.hideProgress();
                // Every outcome stops the swipe spinner so the refresh gesture can be used again.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                // A reply that arrives after the fragment is detached is logged nowhere and
                // dropped.
                if (isAdded()) {
                    Log.d(TAG, "Response : " + response.toString());
                    // A successful reply of any other type throws ClassCastException here.
                    AppointmentListModel appointmentListModel = (AppointmentListModel) response;
                    setUpList(appointmentListModel);

                }
            }

            @Override
            public void OnFailureFromServer(String error) {
                GlobalFunctions.hideProgress();
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                globalFunctions.displayMessaage(activity, mainView, error);
                Log.d(TAG, "Failure : " + error);
            }

            // Only this path clears dataLoading; the success and failure paths leave it as it was.
            @Override
            public void OnError(String error) {
                GlobalFunctions.hideProgress();
                setDataLoading(false);
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                globalFunctions.displayMessaage(activity, mainView, error);
                Log.d(TAG, "Error : " + error);
            }
        }, "LeaderBoardList");
    }


    /**
     * Removes the row only on a true status; position must be a valid index in list or remove
     * throws IndexOutOfBoundsException. Replies of other types are ignored.
     */
    private void validateDelete(Object response,int position) {

        if (response instanceof StatusModel) {
            StatusModel statusModel = (StatusModel) response;
            if (statusModel.isStatus()) {
                list.remove(position);
                adapter.notifyDataSetChanged();
                displayErrorMessaagePopUp(activity, getString(R.string.success), statusModel.getMessage());
            } else {
                globalFunctions.displayErrorMessaagePopUp(activity, getString(R.string.error), statusModel.getMessage());
            }
        }
    }
    /**
     * Modal dialog that closes only through its OK button; a null title falls back to the app
     * name. It reads strings from the context field, so it needs onCreateView to have run.
     */
    public void displayErrorMessaagePopUp(Activity activity, String title, String message) {

        if (title == null) {
            title = context.getString(R.string.app_name);
        }

        final AlertDialog alertDialog = new AlertDialog(activity);
        alertDialog.setCancelable(false);
        // Setting Dialog Title
        alertDialog.setIcon(R.drawable.app_icon);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(context.getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

        alertDialog.show();

    }
    /**
     * Reloads on every start, including the first, right after onCreateView's own load; with index
     * 0 each reply replaces the list instead of adding to it.
     */
    @Override
    public void onStart() {
        loadList(context);
        super.onStart();
    }

    /**
     * Same reset as the swipe listener set in onCreateView.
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
    /**
     * The booking id and status of the last confirm are kept in fields as well as passed to
     * confirmTheripast.
     */
    String confirmBookingId;
    int confirmStatus;

    @Override
    public void OnConfirmInvoked(int position, AppointmentModel appointmentModel) {
        if (appointmentModel != null) {
            confirmBookingId = appointmentModel.getBooking_id();
            // A null row model sends nothing.
            confirmStatus=4;
            confirmTheripast(context,confirmBookingId,confirmStatus);

        }
    }

    String rejectBookingId;
    int rejectStatus;
    @Override
    public void OnRejectInvoked(int position, AppointmentModel appointmentModel) {
        if (appointmentModel != null) {
            rejectBookingId = appointmentModel.getBooking_id();
            rejectStatus=6;
            rejectTheripast(context,rejectBookingId,rejectStatus);

        }
    }
    /**
     * Shows a blocking progress dialog, posts the status for the booking, and hides the dialog on
     * every outcome before handling the reply.
     */
    private void rejectTheripast(Context context,String bookingid,int status) {
        GlobalFunctions.showProgress(context, getString(R.string.loading));
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.bookingStatusUpdate(context,status,bookingid, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                GlobalFunctions.hideProgress();
                Log.d(TAG, "Response : " + response.toString());
                validateRejectOutput(response);

            }

            @Override
            public void OnFailureFromServer(String error) {
                GlobalFunctions.hideProgress();
                globalFunctions.displayMessaage(activity, mainView, error);
                Log.d(TAG, "Failure : " + error);
            }

            @Override
            public void OnError(String error) {
                GlobalFunctions.hideProgress();
                globalFunctions.displayMessaage(activity, mainView, error);
                Log.d(TAG, "Error : " + error);
            }
        }, "UpdateBookingStatus");
    }

    /**
     * On a true status the list reloads only after the user taps OK, unlike the confirm path,
     * which reloads at once.
     */
    private void validateRejectOutput(Object response){
        if (response instanceof StatusModel) {
            StatusModel statusModel = (StatusModel) response;
            if (statusModel.isStatus()) {
                final AlertDialog alertDialog = new AlertDialog(activity);
                alertDialog.setCancelable(false);
                // Setting Dialog Title
                alertDialog.setIcon(R.drawable.app_icon);
                alertDialog.setTitle(getString(R.string.app_name_sort));
                alertDialog.setMessage(statusModel.getMessage());
                alertDialog.setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                // Reset from page zero before reloading, as in onRefresh.
                                index = 0;
                                preLast = 0;
                                dataEnd = false;
                                detail = null;
                                list.clear();
                                adapter.notifyDataSetChanged();
                                loadList(context);

                            }
                        });
                alertDialog.show();
            } else {
                // A false status shows the server's message and leaves the list as it is; replies
                // of other types show nothing.
                GlobalFunctions.displayErrorDialog(context,statusModel.getMessage());
            }
        }
    }
    /**
     * Same request flow as rejectTheripast, but the reply goes to validateOutput.
     */
    private void confirmTheripast(Context context,String bookingid,int status) {
        GlobalFunctions.showProgress(context, getString(R.string.loading));
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.bookingStatusUpdate(context,status,bookingid, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                GlobalFunctions.hideProgress();
                Log.d(TAG, "Response : " + response.toString());
                validateOutput(response);

            }

            @Override
            public void OnFailureFromServer(String error) {
                GlobalFunctions.hideProgress();
                globalFunctions.displayMessaage(activity, mainView, error);
                Log.d(TAG, "Failure : " + error);
            }

            @Override
            public void OnError(String error) {
                GlobalFunctions.hideProgress();
                globalFunctions.displayMessaage(activity, mainView, error);
                Log.d(TAG, "Error : " + error);
            }
        }, "UpdateBookingStatus");
    }
    /**
     * A true status reloads the list from page zero; a false one shows the server's message and
     * keeps the list. Only a reply of another type shows the toast.
     */
    private void validateOutput(Object response){
        if (response instanceof StatusModel) {
            StatusModel statusModel = (StatusModel) response;
            if (!statusModel.isStatus()) {
                GlobalFunctions.displayErrorDialog(context, statusModel.getMessage());
                return;
            }
            // Clearing first empties the screen until the reload's reply arrives.
            index  = 0;
            preLast = 0;
            dataEnd = false;
            detail = null;
            list.clear();
            adapter.notifyDataSetChanged();
            loadList(context);

        }
        else {
            Toast.makeText(context,"NOt Delete",Toast.LENGTH_SHORT).show();
        }
    }

}
