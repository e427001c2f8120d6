/*
 * Builds the home screen by inflating a layout, finding five header rows that each pair with a
 * drop-down panel, and making a tap on a header show or hide its panel. The shared helper objects
 * come from the application singleton when the view is created. On resume the fragment sets the
 * main activity's title and logo. On pause it marks the fragment registered under TAG to be
 * retained when the activity is recreated.
 */
package com.landetro.app.therapist.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.MainActivity;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;

public class HomeFragment extends Fragment {

    /**
     * The fragment manager lookups in onResume and onPause use this key, so their branches run
     * only if the fragment was added with this tag.
     */
    public static final String TAG = "HomeFragment";
    public static final String BUNDEL_HOME_EVENTS = "Home";
    Context context;
    Activity activity;
    GlobalVariables globalVariables;
    GlobalFunctions globalFunctions;

    View mainView;

    /**
     * Each *_ll row is a header, and a click on it toggles the *_drop_down panel of the same name.
     * The detail and progress layouts are only looked up in this class.
     */
    LinearLayout detailLayout, progressLayout,massage_ll,massage_drop_down,hair_ll,hair_drop_down,face_ll,face_drop_down,nail_ll,nail_drop_down,tailor_ll,tailor_drop_down;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_home_main, container, false);
        this.activity = getActivity();
        this.context = getActivity();

        // Makes the fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);
        // Both helpers come from the application-wide singleton, so they are shared with other
        // screens instead of being created for each fragment.
        this.globalFunctions = AppController.getInstance().getGlobalFunctions();
        this.globalVariables = AppController.getInstance().getGlobalVariables();

        detailLayout = rootView.findViewById(R.id.detailLayout);
        progressLayout = rootView.findViewById(R.id.progressBarLayout);
        massage_ll = rootView.findViewById(R.id.massage_ll);
        massage_drop_down = rootView.findViewById(R.id.massage_drop_down);
        hair_ll = rootView.findViewById(R.id.hair_ll);
        hair_drop_down = rootView.findViewById(R.id.hair_drop_down);
        face_ll = rootView.findViewById(R.id.face_ll);
        face_drop_down = rootView.findViewById(R.id.face_drop_down);
        nail_ll = rootView.findViewById(R.id.nail_ll);
        nail_drop_down = rootView.findViewById(R.id.nail_drop_down);
        tailor_ll = rootView.findViewById(R.id.tailor_ll);
        tailor_drop_down = rootView.findViewById(R.id.tailor_drop_down);



        // mainView refers to the massage header row.
        mainView = massage_ll;
        massage_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A visible panel becomes GONE, which also frees its space in the layout. Any
                // other state becomes VISIBLE. The four listeners below repeat this for their own
                // panels, and each panel toggles on its own, so several can be open at once.
                if(massage_drop_down.getVisibility()==View.VISIBLE){

                    massage_drop_down.setVisibility(View.GONE);

                }else{
                    massage_drop_down.setVisibility(View.VISIBLE);


                }

            }
        });


        hair_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(hair_drop_down.getVisibility()==View.VISIBLE){

                    hair_drop_down.setVisibility(View.GONE);

                }else{
                    hair_drop_down.setVisibility(View.VISIBLE);


                }

            }
        });

        face_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(face_drop_down.getVisibility()==View.VISIBLE){

                    face_drop_down.setVisibility(View.GONE);

                }else{
                    face_drop_down.setVisibility(View.VISIBLE);


                }

            }
        });


        nail_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(nail_drop_down.getVisibility()==View.VISIBLE){

                    nail_drop_down.setVisibility(View.GONE);

                }else{
                    nail_drop_down.setVisibility(View.VISIBLE);


                }

            }
        });

        tailor_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tailor_drop_down.getVisibility()==View.VISIBLE){

                    tailor_drop_down.setVisibility(View.GONE);

                }else{
                    tailor_drop_down.setVisibility(View.VISIBLE);


                }

            }
        });

        return rootView;
    }


    @Override
    public void onResume() {

        // This runs before super.onResume() and on every return to the foreground, so the home
        // title and logo come back even after another screen has changed them.
        MainActivity.setTitle(getString(R.string.app_name), R.drawable.ic_logo, 0);

        super.onResume();
        // If no fragment holds TAG, the lookup returns null and the body is skipped.
        if (getFragmentManager().findFragmentByTag(TAG) != null) {
            getFragmentManager().findFragmentByTag(TAG).getRetainInstance();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();

        // With setRetainInstance(true), the tagged fragment instance survives activity recreation
        // such as a rotation, but its view is still rebuilt through onCreateView.
        if (getFragmentManager().findFragmentByTag(TAG) != null) {
            getFragmentManager().findFragmentByTag(TAG).setRetainInstance(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
