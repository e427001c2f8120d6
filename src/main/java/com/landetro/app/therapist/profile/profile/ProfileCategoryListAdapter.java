/*
 * Shows profile categories as rows that alternate between two header layouts, each with a nested
 * list of that category's services. Binding a row picks the reverse header for odd indices and the
 * normal one for even indices. It then loads the category icon and image with Picasso and builds a
 * new ProfileCategoryExpandedViewListAdapter over the category's service list, passing this
 * adapter as its callback. The expanded section is made visible on every bind, and tapping either
 * header toggles it. Per-row state lives in each holder's views. The adapter's own layoutManager
 * and adapter fields only hold whatever was created in the latest bind.
 */
package com.landetro.app.therapist.profile.profile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.services.model.ProfileCategoryModel;
import com.landetro.app.therapist.services.model.ProfileServicesModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Implements the nested adapter's callback, so each child list built in onBindViewHolder can
 * report a position and model back here.
 */
public class ProfileCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ProfileCategoryExpandedViewListAdapter.OnCategoryExpandViewListAdapterInvoke {

    public static final String TAG = "ProfileCategoryListAdapter";
    private final Activity activity;
    private final LayoutInflater layoutInflater;

    private View mainView;
    private Context context;

    /**
     * Categories read by position. Each must return a non-null services list model, because
     * binding calls through it without a null check.
     */
    private final List<ProfileCategoryModel> list;

    private GlobalFunctions globalFunctions;

    //Variables Object
    private GlobalVariables globalVariables;

    /**
     * Reassigned on every bind. Each row's RecyclerView keeps its own instances, so these fields
     * only refer to the most recently bound row's.
     */
    private ProfileCategoryExpandedViewListAdapter adapter;
    private LinearLayoutManager layoutManager;

    public ProfileCategoryListAdapter(Activity activity, List<ProfileCategoryModel> list) {
        this.activity = activity;
        this.context = activity;
        this.list = list;
        this.layoutInflater = activity.getLayoutInflater();

        globalFunctions = AppController.getInstance().getGlobalFunctions();
        globalVariables = AppController.getInstance().getGlobalVariables();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_category_list_row_item, parent, false);
        return new ProfileCategoryListAdapter.ViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        if (holder instanceof ProfileCategoryListAdapter.ViewHolder) {
            final ProfileCategoryListAdapter.ViewHolder viewHolder = (ProfileCategoryListAdapter.ViewHolder) holder;

            ProfileCategoryModel recordCategoryListModel = list.get(i);
            Log.d("checkProfile", "" + recordCategoryListModel);

            //Handle Visibility Of Linear Layout
            viewHolder.records_item_ll.setVisibility(View.GONE);
            // Both header variants are hidden first so a recycled holder never shows the wrong
            // one. The parity branch below then makes exactly one of them visible again.
            viewHolder.records_item_ll_reverse.setVisibility(View.GONE);

            viewHolder.empty_services_tv.setVisibility(View.GONE);

            // An empty services list shows the empty-services message. A non-empty one hides it
            // again, so a recycled row does not keep the message from an earlier category.
            if (recordCategoryListModel.getProfileServicesListModel().getProfileServicesList().isEmpty()){
                viewHolder.empty_services_tv.setVisibility(View.VISIBLE);
                viewHolder.empty_services_tv.setText(R.string.empty_services);
            }else {
                viewHolder.empty_services_tv.setVisibility(View.GONE);
            }

                // One url variable serves all four image loads in both branches. Each load
                // reassigns it just before use.
                URL url = null;
                // Position 1 gives 2 % 2 == 0, so indices 1, 3, 5 use the reverse header. Position
                // 0 gives 1, so indices 0, 2, 4 use the normal header.
                if ((i + 1) % 2 == 0) {
                    viewHolder.records_item_ll.setVisibility(View.GONE);
                    viewHolder.records_item_ll_reverse.setVisibility(View.VISIBLE);

                    //Set Title For List Item
                    if (recordCategoryListModel.getName() != null)
                        viewHolder.category_name_reverse_tv.setText(recordCategoryListModel.getName());

                    if (recordCategoryListModel.getIcon() != null) {
                        String strUrl = recordCategoryListModel.getIcon();
                        try {
                            // Only spaces are percent-encoded before parsing. On
                            // MalformedURLException the stack trace is printed and url is set to
                            // null.
                            url = new URL(strUrl.replaceAll(" ", "%20"));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            url = null;
                        }
                        // The app_icon placeholder stays in the ImageView until Picasso finishes
                        // loading. Picasso.with ties the request to the activity.
                        Picasso.with(activity).load(String.valueOf(url)).
                                placeholder(R.drawable.app_icon)
                                .into(viewHolder.category_icon_reverse_iv);
                    }

                    if (recordCategoryListModel.getImage() != null) {
                        String strUrl = recordCategoryListModel.getImage();
                        try {
                            url = new URL(strUrl.replaceAll(" ", "%20"));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            url = null;
                        }
                        Picasso.with(activity).load(String.valueOf(url))
                                .placeholder(R.drawable.app_icon)
                                .into(viewHolder.records_item_iv);
                    }
                } else if ((i + 1) % 2 != 0) {
                    viewHolder.records_item_ll.setVisibility(View.VISIBLE);
                    viewHolder.records_item_ll_reverse.setVisibility(View.GONE);

                    //Set Title For List Item
                    if (recordCategoryListModel.getName() != null)
                        viewHolder.category_name_tv.setText(recordCategoryListModel.getName());

                    if (recordCategoryListModel.getIcon() != null) {
                        String strUrl = recordCategoryListModel.getIcon();
                        try {
                            url = new URL(strUrl.replaceAll(" ", "%20"));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            url = null;
                        }

                        Picasso.with(activity).load(String.valueOf(url))
                                .placeholder(R.drawable.app_icon)
                                .into(viewHolder.category_icon_iv);
                    }

                    if (recordCategoryListModel.getImage() != null) {
                        String strUrl = recordCategoryListModel.getImage();
                        try {
                            url = new URL(strUrl.replaceAll(" ", "%20"));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            url = null;
                        }
                        // In this branch the category image is loaded into
                        // records_item_reverse_iv.
                        Picasso.with(activity).load(String.valueOf(url)).placeholder(R.drawable.app_icon)
                                .into(viewHolder.records_item_reverse_iv);
                    }
                }

                // A new LayoutManager is created for each bind because a LayoutManager can be
                // attached to only one RecyclerView at a time. Sharing one across rows would throw
                // once a second row binds.
                layoutManager = new LinearLayoutManager(context);
                // The child adapter receives the category's own services list, not a copy, and
                // this adapter as its listener.
                adapter = new ProfileCategoryExpandedViewListAdapter(activity, recordCategoryListModel.getProfileServicesListModel().getProfileServicesList(), this);

                viewHolder.recyclerView.setLayoutManager(layoutManager);
                viewHolder.recyclerView.setAdapter(adapter);

                //Expanded List View 1 Visibility handle
                viewHolder.records_expanded_ll.setVisibility(View.VISIBLE);


                //Toggle the expanded list on single record click
                viewHolder.records_item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the header flips the expanded section between VISIBLE and GONE.
                        // Because every bind sets it VISIBLE again, a row scrolled off and back
                        // shows expanded whatever it was before.
                        if (viewHolder.records_expanded_ll.getVisibility() == View.VISIBLE) {
                            viewHolder.records_expanded_ll.setVisibility(View.GONE);
                        } else {
                            viewHolder.records_expanded_ll.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // The same toggle is attached to the reverse header, since only one of the two
                // headers is visible on a row and either must open the section.
                viewHolder.records_item_ll_reverse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.records_expanded_ll.getVisibility() == View.VISIBLE) {
                            viewHolder.records_expanded_ll.setVisibility(View.GONE);
                        } else {
                            viewHolder.records_expanded_ll.setVisibility(View.VISIBLE);
                        }
                    }
                });

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds both header variants with their icon, image and name views, plus the empty-state text,
     * the expandable container and its nested RecyclerView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView category_icon_iv;
        protected ImageView records_item_iv;
        protected ImageView category_icon_reverse_iv;
        protected ImageView records_item_reverse_iv;

        //Category Name TextView
        protected TextView category_name_tv;
        protected TextView category_name_reverse_tv;
        protected TextView empty_services_tv;

        //Expanded Linear Layout
        protected LinearLayout records_expanded_ll;

        //Linear Layout for Single Record of List View
        protected LinearLayout records_item_ll;
        protected LinearLayout records_item_ll_reverse;

        protected RecyclerView recyclerView;


        /**
         * Looks up every child view once per inflated row. Binding reuses these references across
         * positions.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            //Find IDs
            this.category_name_tv = itemView.findViewById(R.id.category_name_tv);
            this.category_name_reverse_tv = itemView.findViewById(R.id.category_name_reverse_tv);
            this.empty_services_tv = itemView.findViewById(R.id.empty_services_tv);
            this.category_icon_iv = itemView.findViewById(R.id.category_icon_iv);
            this.records_item_iv = itemView.findViewById(R.id.records_item_iv);
            this.category_icon_reverse_iv = itemView.findViewById(R.id.category_icon_reverse_iv);
            this.records_item_reverse_iv = itemView.findViewById(R.id.records_item_reverse_iv);
            //Expanded List View 1 Linear Layout
            this.records_expanded_ll = itemView.findViewById(R.id.records_expanded_ll);
            //Linear Layout of List View 1 Single Row Item
            this.records_item_ll = itemView.findViewById(R.id.records_item_ll);
            this.records_item_ll_reverse = itemView.findViewById(R.id.records_item_ll_reverse);
            //Expanded ListView 1 View
            this.recyclerView = itemView.findViewById(R.id.records_files_list_recyclerView);
        }
    }

    /**
     * Called by the nested service adapters with a row position and its model. The body here is
     * empty.
     */
    @Override
    public void OnRequestRegisterInvoke(int position, ProfileServicesModel model) {
    }

}
