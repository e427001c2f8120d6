/*
 * Shows a list of CategoryModel entries as RecyclerView rows. Each row is a category card with a
 * nested list of that category's services, and tapping the card folds the list away or brings it
 * back. onCreateViewHolder inflates one row layout, and ViewHolder looks up all of its views once.
 * onBindViewHolder then uses the position's parity to choose which of the row's duplicated card
 * and header layouts are shown, fills in the text and the Picasso images, and attaches a fresh
 * CategoryExpandedViewListAdapter. The list given to the constructor is kept as passed, and
 * getItemCount reads its size on each call.
 */
package com.landetro.app.therapist.register;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.services.model.CategoryModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "CategoryListAdapter";


    private final Activity activity;
    private final LayoutInflater layoutInflater;
    /**
     * Backing data, indexed by adapter position in onBindViewHolder, so it must not be null.
     */
    private final List<CategoryModel> list;
    private GlobalVariables globalVariables;
    private GlobalFunctions globalFunctions;

    /**
     * These two are overwritten on every bind with the child adapter and layout manager of the row
     * just bound, so they only ever refer to the latest row.
     */
    private CategoryExpandedViewListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Context context;
    /**
     * Holds the most recently inflated row view and is replaced on each onCreateViewHolder call.
     */
    private View mainView;

    /**
     * The Activity serves as the context for the nested layout managers and for Picasso. The
     * global helpers come from the AppController singleton, which must already exist when this
     * adapter is built.
     */
    public CategoryListAdapter(Activity activity, List<CategoryModel> list) {
        this.activity = activity;
        this.context = activity;
        this.list = list;
        Log.d("checkList", list + "");
        this.layoutInflater = activity.getLayoutInflater();
        globalFunctions = AppController.getInstance().getGlobalFunctions();
        globalVariables = AppController.getInstance().getGlobalVariables();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // With attachToRoot false, RecyclerView attaches the row itself, and inflating from the
        // parent's context applies the parent's theme.
        mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_row_item, parent, false);
        return new ViewHolder(mainView);
    }


    /**
     * Only holders of this class's own ViewHolder type are filled in; any other holder is left as
     * it is.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        if (viewHolder instanceof  ViewHolder){
            final ViewHolder holder = (ViewHolder) viewHolder;
            CategoryModel model = list.get(position);

            URL url = null;

            // Holders are recycled, so every parity-dependent view starts hidden before one of
            // each pair is shown again below.
            holder.records_item_ll.setVisibility(View.GONE);
            holder.records_item_ll_reverse.setVisibility(View.GONE);
            holder.empty_services_tv.setVisibility(View.GONE);

            holder.category_view_left_ll.setVisibility(View.GONE);
            holder.category_view_right_ll.setVisibility(View.GONE);



            // (position+1)%2 is 1 for even positions. Position 0 gives 1%2 = 1 and shows the right
            // card, and position 1 gives 2%2 = 0 and shows the left card, so the cards alternate
            // sides down the list.
            if((position+1)%2 == 1){
                holder.category_view_left_ll.setVisibility(View.GONE);
                holder.category_view_right_ll.setVisibility(View.VISIBLE);

                // When the name, icon or image is null, its view is not written, so it keeps
                // whatever an earlier bind of this holder set.
                if (model.getName() != null){
                    holder.category_view_right_title_tv.setText(model.getName());
                }
                if (model.getIcon() != null){

                    Picasso.with(activity)
                            .load(model.getIcon())
                            .placeholder(R.drawable.app_icon)
                            .into(holder.category_view_right_icon_iv);

                }

                if (model.getImage() != null){

                    Picasso.with(activity)
                            .load(model.getImage())
                            .placeholder(R.drawable.app_icon)
                            .into(holder.mainImage_right_iv);

                }

            }else {

                holder.category_view_left_ll.setVisibility(View.VISIBLE);
                holder.category_view_right_ll.setVisibility(View.GONE);

                if (model.getName() != null){
                    holder.category_view_left_title_tv.setText(model.getName());
                }
                if (model.getIcon() != null){

                    Picasso.with(activity)
                            .load(model.getIcon())
                            .placeholder(R.drawable.app_icon)
                            .into(holder.category_view_left_icon_iv);

                }
                if (model.getImage() != null){

                    Picasso.with(activity)
                            .load(model.getImage())
                            .placeholder(R.drawable.app_icon)
                            .into(holder.mainImage_left_iv);

                }

            }

            // This test splits positions the same way as the first one. Even positions show
            // records_item_ll and odd positions show records_item_ll_reverse, so position 0 pairs
            // the right card with the plain header and position 1 pairs the left card with the
            // reverse header.
            if((position+1)%2==0){
                //if even show reverse row
                holder.records_item_ll.setVisibility(View.GONE);
                holder.records_item_ll_reverse.setVisibility(View.VISIBLE);

                // The header background is the drawable resource ID carried by the model.
                holder.records_item_ll_reverse.setBackgroundResource(model.getImageResourceID());

                if (model.getName() != null){
                    holder.category_name_reverse_tv.setText(model.getName());
                }
                if (model.getIcon() != null){

                    String url_string = model.getIcon();
                    // Spaces are percent-encoded before parsing, so an icon name such as "a b.png"
                    // is requested as "a%20b.png". If the URL constructor throws, the stack trace
                    // is printed and url stays null when String.valueOf(url) is handed to Picasso.
                    try {
                        url = new URL(url_string.replaceAll(" ", "%20"));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    Picasso.with(activity)
                            .load(String.valueOf(url))
                            .placeholder(R.drawable.app_icon)
                            .into(holder.category_icon_reverse_iv);

                }




            }else {

                holder.records_item_ll.setVisibility(View.VISIBLE);
                holder.records_item_ll.setBackgroundResource(model.getImageResourceID());
                if (model.getName() != null){
                    holder.category_name_tv.setText(model.getName());
                }
                if (model.getIcon() != null){

                    String url_string = model.getIcon();
                    try {
                        // Uses the same space encoding and the same null-on-failure handling as
                        // the reverse header above.
                        url = new URL(url_string.replaceAll(" ", "%20"));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    Picasso.with(activity)
                            .load(String.valueOf(url))
                            .placeholder(R.drawable.app_icon)
                            .into(holder.category_icon_iv);

                }

                holder.records_item_ll_reverse.setVisibility(View.GONE);

            }

            // A new layout manager and child adapter are made on every bind, so a recycled row
            // always lists the current model's services. getServicesListModel() and its list must
            // be non-null here.
            layoutManager = new LinearLayoutManager(context);
            adapter = new CategoryExpandedViewListAdapter(activity, model.getServicesListModel().getServicesList());
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setAdapter(adapter);


            // An empty services list still gets its empty child adapter, and the
            // empty_services_title text is shown alongside it.
            if(model.getServicesListModel().getServicesList().isEmpty()){

                holder.empty_services_tv.setVisibility(View.VISIBLE);
                holder.empty_services_tv.setText(R.string.empty_services_title);

            }else {

                holder.empty_services_tv.setVisibility(View.GONE);
            }


            // Both side cards toggle the same expanded section, and only the card visible for this
            // parity can be tapped. Each bind opens the section again, so a recycled holder does
            // not keep another category's state.
            holder.records_expanded_ll.setVisibility(View.VISIBLE);
            // Each bind replaces this listener, so the closure always captures the holder being
            // bound. Each tap flips the expanded section between VISIBLE and GONE.
            holder.category_view_right_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (holder.records_expanded_ll.getVisibility() == View.VISIBLE) {

                        holder.records_expanded_ll.setVisibility(View.GONE);

                    } else {

                        holder.records_expanded_ll.setVisibility(View.VISIBLE);

                    }
                }
            });

            // Applies the same toggle as the right card to the same expanded section.
            holder.category_view_left_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (holder.records_expanded_ll.getVisibility() == View.VISIBLE) {

                        holder.records_expanded_ll.setVisibility(View.GONE);

                    } else {

                        holder.records_expanded_ll.setVisibility(View.VISIBLE);

                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // One row per model, counting every entry in the backing list.
        return list.size();
    }

    /**
     * Looks up the row's views by ID once per inflated row so that binds can reuse them. It holds
     * both the left and right card views and both the plain and reverse header views because
     * binding switches between them by position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout records_item_ll;
        protected LinearLayout records_item_ll_reverse;
        protected LinearLayout records_expanded_ll;
        protected ImageView category_icon_iv;
        protected ImageView category_icon_reverse_iv;
        protected TextView category_name_reverse_tv;
        protected TextView category_name_tv;
        protected TextView empty_services_tv;
        protected RecyclerView recyclerView;

        RelativeLayout category_view_left_ll;
        RelativeLayout category_view_right_ll;
        ImageView category_view_left_icon_iv;
        ImageView category_view_right_icon_iv;
        TextView category_view_left_title_tv;
        TextView category_view_right_title_tv;
        ImageView mainImage_left_iv;
        ImageView mainImage_right_iv;
        LinearLayout yin_main_ll;

        public ViewHolder(View itemView) {
            super(itemView);
            category_name_tv = itemView.findViewById(R.id.category_name_tv);
            category_name_reverse_tv = itemView.findViewById(R.id.category_name_reverse_tv);
            category_icon_iv = itemView.findViewById(R.id.category_icon_iv);
            category_icon_reverse_iv = itemView.findViewById(R.id.category_icon_reverse_iv);
            empty_services_tv = itemView.findViewById(R.id.empty_services_tv);

            records_expanded_ll = itemView.findViewById(R.id.records_expanded_ll);
            records_item_ll = itemView.findViewById(R.id.records_item_ll);
            records_item_ll_reverse = itemView.findViewById(R.id.records_item_ll_reverse);
            recyclerView = itemView.findViewById(R.id.records_files_list_recyclerView);


            category_view_left_ll = itemView.findViewById(R.id.row_list_category_view_left_ll);
            category_view_right_ll = itemView.findViewById(R.id.row_list_category_view_right_ll);
            category_view_left_icon_iv = itemView.findViewById(R.id.row_list_category_view_left_icon_iv);
            category_view_right_icon_iv = itemView.findViewById(R.id.row_list_category_view_right_icon_iv);
            category_view_left_title_tv = itemView.findViewById(R.id.row_list_category_view_left_title_tv);
            category_view_right_title_tv = itemView.findViewById(R.id.row_list_category_view_right_title_tv);
            mainImage_left_iv = itemView.findViewById(R.id.mainImage_left_iv);
            mainImage_right_iv = itemView.findViewById(R.id.mainImage_right_iv);
            yin_main_ll = itemView.findViewById(R.id.yin_main_ll);
        }
    }


}
