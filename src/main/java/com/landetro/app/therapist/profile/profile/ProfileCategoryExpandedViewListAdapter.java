/*
 * Shows a list of ProfileServicesModel entries, one row each, with the item's title on a checkbox
 * whose checked state follows isSelected(). Each bind first resets the row's views to hidden and
 * unclickable, then fills them from the model at that position. The checkbox never accepts taps,
 * so the rows only display selection. The adapter reads the caller's list by position, and
 * getItemCount reports its size.
 */
package com.landetro.app.therapist.profile.profile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.landetro.app.therapist.services.model.ProfileServicesModel;

import java.util.List;

public class ProfileCategoryExpandedViewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "ProfileCategoryExpandedAdapter";

    private final Activity activity;
    private final LayoutInflater layoutInflater;
    /**
     * Caller's list, kept as given and read by position. Changes to it appear only after the
     * caller notifies this adapter, as RecyclerView requires.
     */
    private final List<ProfileServicesModel> serviceList;

    private View mainView;
    private Context context;

    GlobalFunctions globalFunctions;
    //Variables Object
    GlobalVariables globalVariables;

    OnCategoryExpandViewListAdapterInvoke listener;


    /**
     * Callback that takes a row position and its model. ProfileCategoryListAdapter implements it
     * and passes itself in when it builds this adapter.
     */
    interface OnCategoryExpandViewListAdapterInvoke {
        void OnRequestRegisterInvoke(int position, ProfileServicesModel model);
    }

    /**
     * The activity supplies both the inflater and the context. The shared helper objects come from
     * the AppController singleton.
     */
    public ProfileCategoryExpandedViewListAdapter(Activity activity, List<ProfileServicesModel> data, OnCategoryExpandViewListAdapterInvoke listener) {
        this.activity = activity;
        this.layoutInflater = activity.getLayoutInflater();
        this.serviceList = data;
        this.context = activity;
        this.listener=listener;

        globalFunctions = AppController.getInstance().getGlobalFunctions();
        globalVariables = AppController.getInstance().getGlobalVariables();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent, which RecyclerView does itself.
        mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_category_expanded_view_list_row_item, parent, false);
        return new ProfileCategoryExpandedViewListAdapter.ViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        if (holder instanceof ProfileCategoryExpandedViewListAdapter.ViewHolder) {
            ProfileServicesModel profileServicesModel = null;

            final ProfileCategoryExpandedViewListAdapter.ViewHolder viewHolder = (ProfileCategoryExpandedViewListAdapter.ViewHolder) holder;
            profileServicesModel = serviceList.get(i);

            // Recycled holders keep the visibility and text from the row they last showed, so
            // every bind starts from these hidden defaults.
            viewHolder.empty_services_tv.setVisibility(View.GONE);

            viewHolder.services_item_checkbox.setVisibility(View.GONE);
            // Made unclickable on every bind, so a tap cannot toggle the box and its state comes
            // only from the model.
            viewHolder.services_item_checkbox.setClickable(false);

            if (serviceList.size() == 0) {
                viewHolder.services_item_checkbox.setVisibility(View.GONE);
                viewHolder.empty_services_tv.setVisibility(View.VISIBLE);
                viewHolder.empty_services_tv.setText(R.string.empty_services);
            } else {
                viewHolder.services_item_checkbox.setVisibility(View.VISIBLE);
                viewHolder.empty_services_tv.setVisibility(View.GONE);

                profileServicesModel = serviceList.get(i);

                // A model with a null title sets neither the text nor the state in this block. The
                // recycled holder keeps the previous row's title, and only the final pass below
                // corrects the checked state.
                if (profileServicesModel != null) {
                    if (profileServicesModel.getTitle() != null && profileServicesModel.isSelected()) {
                        viewHolder.services_item_checkbox.setVisibility(View.VISIBLE);
                        viewHolder.services_item_checkbox.setText(profileServicesModel.getTitle());
                        viewHolder.services_item_checkbox.setChecked(true);
                    } else if (profileServicesModel.getTitle() != null && !profileServicesModel.isSelected()) {
                        viewHolder.services_item_checkbox.setText(profileServicesModel.getTitle());
                        viewHolder.services_item_checkbox.setChecked(false);
                    }
                }
            }

            // The checked state is set again from isSelected() alone, covering rows whose title
            // was null above. For example, a selected model with a null title still ends checked.
            if (profileServicesModel.isSelected()) {
                viewHolder.services_item_checkbox.setChecked(true);
            } else {
                viewHolder.services_item_checkbox.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }


    /**
     * Looks up the checkbox, its container and the empty-state text once per inflated row, so
     * binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected AppCompatCheckBox services_item_checkbox;
        protected LinearLayout services_item_ll;
        protected TextView empty_services_tv;
        protected ImageView item_image_view;
        protected ImageView item_pdf_view;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            //Find IDs
            this.services_item_checkbox = itemView.findViewById(R.id.services_item_checkbox);
            this.services_item_ll = itemView.findViewById(R.id.services_item_ll);
            this.empty_services_tv = itemView.findViewById(R.id.empty_services_tv);
        }
    }
}
