/*
 * Binds a list of confirmed appointments into RecyclerView rows showing customer, category,
 * service, status, a Picasso-loaded icon and the booking date. Each row has three actions. The
 * confirm button opens a yes/cancel dialog and, on yes, hands the position and appointment to the
 * Listener. The click_iv icon parses the booking's coordinates into the shared pickUpAddressModel
 * and passes that to the Listener. Tapping the row itself opens
 * AppointmentsConfirmedDetailActivity with the formatted booking time. The adapter reads the
 * caller's list but never changes it.
 */
package com.landetro.app.therapist.home.confirmed_bookings;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.services.model.AddressModel;
import com.landetro.app.therapist.services.model.AppointmentModel;
import com.landetro.app.therapist.view.AlertDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyAppointmentsConfirmedListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public static final String TAG = "CompletedListAdapter";
    private final Activity activity;
    private final List<AppointmentModel> list;
    private GlobalFunctions globalFunctions;
    private GlobalVariables globalVariables;
    /**
     * Created on the first click_iv tap and overwritten on every later tap, so the listener always
     * receives this same instance; a listener that keeps the reference will see its coordinates
     * change on the next tap.
     */
    private AddressModel pickUpAddressModel = null;
    private Listener listener;


    public MyAppointmentsConfirmedListAdapter(Activity activity, List<AppointmentModel> list, Listener listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
        globalFunctions = AppController.getInstance().getGlobalFunctions();
        globalVariables = AppController.getInstance().getGlobalVariables();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_appointments_confirmed_list_adapter, viewGroup, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final AppointmentModel items = list.get(position);
        // onCreateViewHolder only ever returns a Viewholder, so this check passes for every row.
        if (holder instanceof Viewholder) {
            // A null field clears the text, so a recycled view never keeps another booking's.
            if (items.getUser_name() != null) {
                ((Viewholder) holder).customer_name_tv.setText(items.getUser_name());
            } else {
                ((Viewholder) holder).customer_name_tv.setText("");
            }
            if (items.getCategory_title() != null) {
                ((Viewholder) holder).service_name_tv.setText(items.getCategory_title());
            } else {
                ((Viewholder) holder).service_name_tv.setText("");
            }
            if (items.getService_title() != null) {
                ((Viewholder) holder).service_title_tv.setText(items.getService_title());
            } else {
                ((Viewholder) holder).service_title_tv.setText("");
            }
            if (items.getBooking_status() != null) {
                ((Viewholder) holder).status_tv.setText(items.getBooking_status());
            } else {
                ((Viewholder) holder).status_tv.setText("");
            }


            // Spaces in the icon address are encoded before the URL is built; for example "my
            // icon.png" becomes "my%20icon.png".
            if (items.getIcon() != null) {
                URL url = null;
                String web_url = items.getIcon();
                try {
                    web_url = web_url.replaceAll(" ", "%20");
                    url = new URL(web_url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                Picasso.with(activity).load(String.valueOf(url)).placeholder(R.drawable.app_icon).into(((Viewholder) holder).image_view);
            } else {
                // Cancelling the pending request keeps an older load, started for this recycled
                // view, from later replacing the placeholder.
                Picasso.with(activity).cancelRequest(((Viewholder) holder).image_view);
                ((Viewholder) holder).image_view.setImageResource(R.drawable.app_icon);
            }

            // Stays null unless both the booking date and time parse; this value is what the
            // detail screen receives.
            String  final_times = null;
            if (items.getBooking_date() != null && items.getBooking_time() != null) {
                // Date and time are joined with one space, so DATE_TIME_SERVER_FORMAT must expect
                // that layout.
                String timestamp_date = items.getBooking_date() + " " + items.getBooking_time();
                SimpleDateFormat formatter = new SimpleDateFormat(globalVariables.DATE_TIME_SERVER_FORMAT);
                Date date = null;
                try {
                    date = formatter.parse(timestamp_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                long timestamp;
                String front_date_str = "", server_date = "";
                if (date != null) {
                    timestamp = date.getTime();
                } else {
                    // When the booking date and time cannot be parsed, the current timestamp is
                    // taken, but no time is kept from it below.
                    timestamp = globalFunctions.getCurrentTimestamp(activity);
                }

                front_date_str = globalFunctions.getDatefromTimestamp(timestamp, globalVariables.DATE_FORMAT, Locale.getDefault());
                // The time is formatted only when parsing succeeded, and the helper is given
                // seconds; for example 1,700,000,000,000 ms becomes 1,700,000,000.
                server_date = date == null ? null : globalFunctions.getTimefromTimestamp(timestamp / 1000, globalVariables.TIME_FORMAT, Locale.getDefault());

                if (server_date != null) {
                    final_times = server_date;
                }
            }

            // Get the date only

            String front_date_str2 = "", final_dates = null;
            // The date alone is parsed with DATE_FORMAT_MONTH and reformatted with the English
            // locale, so month names do not follow the device language.
            if (items.getBooking_date() != null) {
                String timestamp_date1 = items.getBooking_date();
                SimpleDateFormat formatter1 = new SimpleDateFormat(
                        globalVariables.DATE_FORMAT_MONTH);
                Date date1 = null;
                try {
                    date1 = formatter1.parse(timestamp_date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date1 != null) {
                    front_date_str2 = globalFunctions.getDatefromTimestamp(date1.getTime() / 1000, globalVariables.DATE_FORMAT_MONTH, Locale.ENGLISH);
                    if (front_date_str2 != null) {
                        final_dates = front_date_str2;
                    }
                }

            }

            String date_and_time = final_dates + "  " + final_times;
            // The date shown on the row comes straight from the raw booking date through
            // getDayMonthYearFromDateServer.
            if (items.getBooking_date() != null) {
                ((Viewholder) holder).date_and_time_tv.setText(globalFunctions.getDayMonthYearFromDateServer(items.getBooking_date()));
            } else {
                ((Viewholder) holder).date_and_time_tv.setText("");
            }

            ((Viewholder) holder).confirmed_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog cannot be cancelled, so only Yes or Cancel closes it.
                    final AlertDialog alert = new AlertDialog(activity);
                    alert.setCancelable(false);
                    alert.setIcon(R.drawable.ic_app);
                    alert.setTitle(activity.getString(R.string.app_name));
                    alert.setMessage(activity.getResources().getString(R.string.are_you_sure_want_to_complete_booking));
                    alert.setPositiveButton(activity.getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alert.dismiss();
                            // position is the value captured when this row was bound.
                            // notifyDataSetChanged then rebinds every row, so any change the
                            // listener makes to the list appears.
                            listener.OnConfirmedInvoked(position, items);
                            notifyDataSetChanged();

                        }
                    });

                    alert.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alert.dismiss();
                        }
                    });
                    alert.show();
                }
            });

            ((Viewholder)holder).click_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The shared address is filled before the listener runs, so it receives this
                    // row's coordinates.
                    setPickUpLocation(items.getLat(), items.getLongitude());

                    listener.OnClickInvoked(position, pickUpAddressModel, items);
                }
            });
            // Copied into an effectively final local so the anonymous click listener can capture
            // it.
            String finalTime = final_times;
            ((Viewholder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = AppointmentsConfirmedDetailActivity.newInstance(activity, items, finalTime);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list, so the caller must notify the adapter after
        // changing that list.
        return list.size();
    }


    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again.
     */
    public class Viewholder extends RecyclerView.ViewHolder {
        protected TextView customer_name_tv;
        protected TextView service_name_tv;
        protected TextView service_title_tv;
        protected TextView date_and_time_tv;
        protected TextView status_tv;
        protected TextView confirmed_tv;
        ImageView click_iv;
        protected ImageView image_view;
        public Viewholder(View itemView) {
            super(itemView);
            customer_name_tv = itemView.findViewById(R.id.customer_name_tv);
            service_name_tv = itemView.findViewById(R.id.service_name_tv);
            service_title_tv = itemView.findViewById(R.id.service_title_tv);
            date_and_time_tv = itemView.findViewById(R.id.date_and_time_tv);
            status_tv = itemView.findViewById(R.id.status_tv);
            confirmed_tv = itemView.findViewById(R.id.confirmed_tv);
            click_iv = itemView.findViewById(R.id.click_iv);
            image_view = itemView.findViewById(R.id.image_view);

        }
    }



    /**
     * Parses both coordinate strings into the shared address model. If either one is null or not a
     * number, both are stored as 0; for example a latitude of "12.5" with a longitude of "abc"
     * gives (0, 0), not (12.5, 0).
     */
    private void setPickUpLocation( String lattitude,String longitude) {

        if (pickUpAddressModel == null) {
            pickUpAddressModel = new AddressModel();
        }

        double pickUpLatitude = 0;
        double pickUpLongitude = 0;

        try {
            pickUpLatitude = Double.parseDouble(lattitude);
            pickUpLongitude = Double.parseDouble(longitude);
        } catch (Exception e) {
            // Latitude may already hold a parsed value when the longitude fails, so both are reset
            // together.
            pickUpLatitude = pickUpLongitude = 0;
        }

        pickUpAddressModel.setLatitude(pickUpLatitude);
        pickUpAddressModel.setLongitude(pickUpLongitude);
    }
}
