/*
 * Shows services as a list of checkboxes and writes each box's state straight into its
 * ServicesModel through setSelected, so the caller's own list ends up holding the selection. Every
 * row comes from one layout; binding sets the title and checked state from the model, then
 * attaches a listener that keeps model and box in step as the user taps.
 */
package com.landetro.app.therapist.register;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.services.model.ServicesModel;

import java.util.List;

public class CategoryExpandedViewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public static final String TAG = "CategoryExpandedViewAdapter";
    private final Activity activity;
    private final LayoutInflater layoutInflater;
    /**
     * Stored by reference, so selections made through the checkboxes are visible in the caller's
     * list without any copy-back.
     */
    private final List<ServicesModel> serviceList;

    private Context context;

    /**
     * Holds the row inflated most recently; each onCreateViewHolder call overwrites it.
     */
    private View mainView;

    GlobalVariables globalVariables;
    GlobalFunctions globalFunctions;


    /**
     * Finds the checkbox, its container and the empty-state text once per inflated row, so binding
     * does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected AppCompatCheckBox services_item_checkbox;

        protected LinearLayout services_item_ll;
        protected ImageView item_image_view;
        protected ImageView item_pdf_view;

        protected TextView empty_services_tv;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            this.services_item_checkbox = itemView.findViewById(R.id.services_item_checkbox);
            this.services_item_ll = itemView.findViewById(R.id.services_item_ll);

            this.empty_services_tv = itemView.findViewById(R.id.empty_services_tv);

        }

    }

    public CategoryExpandedViewListAdapter(Activity activity, List<ServicesModel> serviceList) {

        this.activity = activity;
        this.layoutInflater  = activity.getLayoutInflater();
        this.serviceList = serviceList;

        this.context = activity;

        // Helpers are taken from the application singleton rather than built anew for each
        // adapter.
        this.globalFunctions = AppController.getInstance().getGlobalFunctions();
        this.globalVariables = AppController.getInstance().getGlobalVariables();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false, because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_expanded_view_list_row_item, parent, false);

        mainView = view;

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ViewHolder) {

            ViewHolder viewHolder = (ViewHolder) holder;

            // Rows are recycled, so every visible field is set again here from the model at this
            // position.
            final ServicesModel serviceItemTemp = serviceList.get(position);
            // The checkbox shows the model's selection; the old listener is dropped first so that
            // setting it does not write into another service.
            viewHolder.services_item_checkbox.setOnCheckedChangeListener(null);
            viewHolder.services_item_checkbox.setChecked(serviceItemTemp.isSelected());

            // Both views start hidden, and the branch below reveals the one that fits.
            viewHolder.services_item_checkbox.setVisibility(View.GONE);
            viewHolder.empty_services_tv.setVisibility(View.GONE);

            if(this.serviceList.size() == 0) {

                viewHolder.services_item_checkbox.setVisibility(View.GONE);
                viewHolder.empty_services_tv.setVisibility(View.VISIBLE);
                viewHolder.empty_services_tv.setText(R.string.empty_services_title);

            } else {

                if(serviceItemTemp != null && serviceItemTemp.getTitle() != null) {
                    viewHolder.services_item_checkbox.setText(serviceItemTemp.getTitle());
                }

                viewHolder.services_item_checkbox.setVisibility(View.VISIBLE);
                viewHolder.empty_services_tv.setVisibility(View.GONE);
            }

            // Keep the service's selection in sync with its checkbox
            viewHolder.services_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    // The new state is copied into the model either way, so unchecking a box
                    // clears a selection made earlier.
                    if(isChecked) {

                        serviceItemTemp.setSelected(true);

                    }
                    else {

                        serviceItemTemp.setSelected(false);

                    }

                }
            });


        }

    }

    /**
     * The row count equals the list size, so an empty list binds no rows at all.
     */
    @Override
    public int getItemCount() {
        return this.serviceList.size();
    }


}
