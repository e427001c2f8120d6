/*
 * RecyclerView adapter over a caller-owned list of AppointmentModel. It only reads the list, so
 * the owner must call the notify methods after editing it. Each bind fills the customer, the
 * service and a combined date-time text, and wires three click handlers. Confirm and reject report
 * the row back through the Listener. A row tap passes the appointment and its formatted date text
 * to AppointmentsNewDetailActivity.
 */
package com.landetro.app.therapist.home.new_bookings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.services.model.AppointmentModel;

import java.util.List;

/**
 * Each row shows one new appointment. Confirm and reject go to the listener; a tap on the row
 * opens its detail screen.
 */
public class MyAppointmentsNewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "NewListAdapter";
    private final Activity activity;
    private final List<AppointmentModel> list;
    private final GlobalFunctions globalFunctions;
    private final Listener listener;

    public MyAppointmentsNewListAdapter(Activity activity, List<AppointmentModel> list, Listener listener) {
        this.activity = activity;
        // Kept by reference, not copied, so getItemCount follows changes the owner makes.
        this.list = list;
        this.listener = listener;
        // Taken from the application because getTimeFromDate is an instance method; AppController
        // must already be created.
        globalFunctions = AppController.getInstance().getGlobalFunctions();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_appointments_new_list_adapter, viewGroup, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AppointmentModel items = list.get(position);
        final Viewholder viewholder = (Viewholder) holder;
        viewholder.customer_name_tv.setText(items.getUser_name());
        viewholder.service_name_tv.setText(items.getService_title());

        // A null date leaves the text null even when a time exists, and a date with no time shows
        // only the date. When both exist, the text is the formatted date, two spaces, then a time
        // such as "02:30 PM".
        String dateAndTime = null;
        if (items.getBooking_date() != null) {
            dateAndTime = GlobalFunctions.getDayMonthYearFromDateServer(items.getBooking_date());
            if (items.getBooking_time() != null) {
                dateAndTime += "  " + globalFunctions.getTimeFromDate(items.getBooking_time());
            }
        }
        viewholder.date_and_time_tv.setText(dateAndTime);

        // Listeners are set again on every bind because views are recycled; each new one replaces
        // the handler left from the row this view showed before.
        viewholder.confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position this row had at bind time together with its model.
                listener.OnConfirmInvoked(position, items);
            }
        });
        viewholder.reject_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnRejectInvoked(position, items);
            }
        });
        // A final copy lets the anonymous listener capture the text built above, so the detail
        // screen gets the same string without formatting it again.
        final String finalDateAndTime = dateAndTime;
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(AppointmentsNewDetailActivity.newInstance(activity, items, finalDateAndTime));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per view here instead of on every bind.
         */
        TextView customer_name_tv, service_name_tv, date_and_time_tv, confirm_tv, reject_tv;

        public Viewholder(View itemView) {
            super(itemView);
            customer_name_tv = itemView.findViewById(R.id.customer_name_tv);
            service_name_tv = itemView.findViewById(R.id.service_name_tv);
            date_and_time_tv = itemView.findViewById(R.id.date_and_time_tv);
            confirm_tv = itemView.findViewById(R.id.confirm_tv);
            reject_tv = itemView.findViewById(R.id.reject_tv);
        }
    }
}
