/*
 * Builds the fourth step of a session, where the user picks an under, normal or over load. It
 * reads three load names from the local database. It then shows only the load layouts listed for
 * the subcategory chosen in StepTwoTruckSession, and picks a Bus or Truck image set. When
 * CustomerDetailActivity already holds a session, that session's "Load Type" id preselects a
 * choice. Otherwise the choice is restored from static flags and the three layouts become
 * tappable. The result is left in the static selectedLoadId and
 * NewSessionActivity.isOptionSelected, where code outside this fragment can read it.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep4;
import com.dortevel.bridgesmart.bean.productlistdata.CategoriesFilter;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;
import com.dortevel.bridgesmart.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StepFourSession extends Fragment implements StepFourLoadConditionAdapter.OnItemClickListener{

    public View rootView;

    /**
     * Holds resource ids in the order under, normal, over. Positions 0 to 2 are read directly, so
     * each vehicle branch must add exactly three.
     */
    public ArrayList<Integer> drawableIds = new ArrayList<>();

    /**
     * These flags are static, so the last choice survives the fragment's view being rebuilt. The
     * click handlers set at most one of them to true.
     */
    public static boolean underloadChosen, normalloadChosen, overloadChosen;

    /**
     * Holds the database id of the chosen load. In the preselect path it is one of the literals
     * 18, 19 or 20.
     */
    public static int selectedLoadId;

    public LinearLayout underloadLayout,normalloadLayout,overloadLayout;

    public ImageView underloadImage,normalloadImage,overloadImage;

    public ImageView underloadCheckImage,normalloadCheckImage,overloadCheckImage;

    public TextView underloadText,normalloadText,overloadText;

    /**
     * Needs at least three rows. Rows 0, 1 and 2 are bound to under, normal and over load, in that
     * order.
     */
    public List<FilterNameStep4> filterNames;

    public BridgeSmartDatabaseHandler databaseHandler;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_step_four_session, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.step_four_choices);
        underloadLayout = rootView.findViewById(R.id.uderload_layout);
        normalloadLayout = rootView.findViewById(R.id.normalload_layout);
        overloadLayout = rootView.findViewById(R.id.overload_layout);

        underloadImage = rootView.findViewById(R.id.underload_image_view);
        normalloadImage = rootView.findViewById(R.id.normalload_image_view);
        overloadImage = rootView.findViewById(R.id.overload_image_view);

        underloadCheckImage = rootView.findViewById(R.id.underloadcheck_stepfour_img);
        normalloadCheckImage = rootView.findViewById(R.id.normalloadcheck_stepfour_img);
        overloadCheckImage = rootView.findViewById(R.id.overloadcheck_stepfour_img);

        underloadText = rootView.findViewById(R.id.under_load_text);
        normalloadText = rootView.findViewById(R.id.normal_load_text);
        overloadText = rootView.findViewById(R.id.over_load_text);

        databaseHandler = new BridgeSmartDatabaseHandler(getActivity());

        filterNames =  databaseHandler.getFilterNameStep4s();

        // If fewer than three names come back, these get calls throw IndexOutOfBoundsException.
        underloadText.setText(filterNames.get(0).getName());
        normalloadText.setText(filterNames.get(1).getName());
        overloadText.setText(filterNames.get(2).getName());

        List<CategoriesFilter> categoriesFilters = databaseHandler.getCategoriesFilters();

        // show only the load layouts allowed for the selected truck
        for (CategoriesFilter categoriesFilter : categoriesFilters) {
            if (StepTwoTruckSession.selectedSubcategoryCode == categoriesFilter.getId()) {
                // The filter is stored as a bracketed id list. For example, "[18, 20]" loses its
                // brackets and splits into "18" and " 20", which are trimmed before parsing. A
                // non-numeric entry makes parseInt throw NumberFormatException.
                List<String> loadTypeIds = Arrays.asList(categoriesFilter.getFilter().replaceAll("\\[", "").replaceAll("\\]", "").split(","));
                // Every load name is checked against every listed id. A match only ever turns a
                // layout VISIBLE, so unlisted layouts keep whatever visibility they already had.
                // With "[18, 20]", the under and over layouts show.
                for (int i = 0; i < filterNames.size(); i++) {

                    for (int j = 0; j < loadTypeIds.size(); j++) {
                        if (filterNames.get(i).getId() == Integer.parseInt(loadTypeIds.get(j).trim())) {
                            if (filterNames.get(i).getId() == 18) {
                                underloadLayout.setVisibility(View.VISIBLE);
                            } else if (filterNames.get(i).getId() == 19) {
                                normalloadLayout.setVisibility(View.VISIBLE);
                            } else if (filterNames.get(i).getId() == 20) {
                                overloadLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }



        // The list is a fragment field, and onCreateView can run again on the same instance.
        // Without clearing, the new ids would be appended after the old ones, and indices 0 to 2
        // would still point at the previous set.
        drawableIds.clear();
        // pick the load images for the vehicle type

        if(CustomerDetailActivity.currentSession != null) {
            // The comparison is exact and case-sensitive, so only "Bus" or "Truck" fill the list.
            if(CustomerDetailActivity.currentSession.getName().equals("Bus")) {

                NewSessionActivity.isOptionSelected = false;
                drawableIds.add(R.drawable.underload);
                drawableIds.add(R.drawable.normalload);
                drawableIds.add(R.drawable.overload);

            }
            else if (CustomerDetailActivity.currentSession.getName().equals("Truck")) {

                NewSessionActivity.isOptionSelected = false;
                drawableIds.add(R.drawable.truckunderload);
                drawableIds.add(R.drawable.trucknormalload);
                drawableIds.add(R.drawable.truckoverload);

            }
            // Only the first subcategory's filter data is searched. Within its "Load Type" entry,
            // only the first filter name is read.
            for (int i = 0; i < CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().size(); i++) {
                if (CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getName().equals("Load Type")) {
                    // Ids are strings here, so they are trimmed and compared as text. For example,
                    // " 19" becomes "19" and selects normal load. Each image is loaded whether or
                    // not it matches, as a plain image without the single-loop listener.
                    if(CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getFilterNames().get(0).getId().trim().equals("18")) {
                        Glide.with((underloadImage)
                                .getContext().getApplicationContext()).load(drawableIds.get(0)).into(underloadImage);

                        NewSessionActivity.isOptionSelected = true;
                        // These are literal ids, unlike the click handlers, which take the id from
                        // filterNames.
                        selectedLoadId = 18;
                        underloadCheckImage.setVisibility(View.VISIBLE);
                        normalloadCheckImage.setVisibility(View.INVISIBLE);
                        overloadCheckImage.setVisibility(View.INVISIBLE);
                    } else {
                        Glide.with((underloadImage)
                                .getContext().getApplicationContext()).load(drawableIds.get(0)).into(underloadImage);
                    }

                    if(CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getFilterNames().get(0).getId().trim().equals("19")) {
                        Glide.with((normalloadImage)
                                .getContext().getApplicationContext()).load(drawableIds.get(1)).into(normalloadImage);
                        NewSessionActivity.isOptionSelected = true;
                        selectedLoadId = 19;
                        underloadCheckImage.setVisibility(View.INVISIBLE);
                        normalloadCheckImage.setVisibility(View.VISIBLE);
                        overloadCheckImage.setVisibility(View.INVISIBLE);
                    }
                    else {
                        Glide.with((normalloadImage)
                                .getContext().getApplicationContext()).load(drawableIds.get(1)).into(normalloadImage);
                    }

                    if(CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getFilterNames().get(0).getId().trim().equals("20")) {
                        Glide.with((overloadImage)
                                .getContext().getApplicationContext()).load(drawableIds.get(2)).into(overloadImage);
                        NewSessionActivity.isOptionSelected = true;
                        selectedLoadId = 20;
                        underloadCheckImage.setVisibility(View.INVISIBLE);
                        normalloadCheckImage.setVisibility(View.INVISIBLE);
                        overloadCheckImage.setVisibility(View.VISIBLE);

                    }
                    else {
                        Glide.with((overloadImage)
                                .getContext().getApplicationContext()).load(drawableIds.get(2)).into(overloadImage);
                    }
                }

            }
        }
        else {
            // Expects detailSteps to hold Bus at index 0 and Truck at index 1, each with its own
            // selected flag.
            if(StepOneSession.detailSteps.get(0).getName().equals("Bus") &&
                    StepOneSession.detailSteps.get(0).isSelected()) {
                NewSessionActivity.isOptionSelected = false;
                drawableIds.add(R.drawable.underload_bus);
                drawableIds.add(R.drawable.normal_load_bus);
                drawableIds.add(R.drawable.overload_bus);
            }
            else if (StepOneSession.detailSteps.get(1).getName().equals("Truck") &&
                    StepOneSession.detailSteps.get(1).isSelected()) {
                NewSessionActivity.isOptionSelected = false;
                drawableIds.add(R.drawable.underload_truck);
                drawableIds.add(R.drawable.normal_load_truck);
                drawableIds.add(R.drawable.overload_truck);
            }

            // Checks the flags in the order under, normal, over, so only one check is turned on.
            // This restores the choice made on an earlier visit. The other check images are not
            // set INVISIBLE here.
            if(underloadChosen) {
                NewSessionActivity.isOptionSelected = true;
                underloadCheckImage.setVisibility(View.VISIBLE);
            } else if(normalloadChosen) {
                NewSessionActivity.isOptionSelected = true;
                normalloadCheckImage.setVisibility(View.VISIBLE);

            } else if(overloadChosen) {
                NewSessionActivity.isOptionSelected = true;
                overloadCheckImage.setVisibility(View.VISIBLE);
            }



            // each gif plays only once
            RequestBuilder<GifDrawable> underloadRequest
                    = Glide.with(getContext().getApplicationContext())
                    .asGif()
                    .load(drawableIds.get(0));

            // The load callbacks mirror the adapter's: single loop on ready, and false from both
            // callbacks so Glide still sets or fails the target.
            underloadRequest.listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    resource.setLoopCount(1);
                    return false;
                }
            });
            underloadRequest.into(underloadImage);

            RequestBuilder<GifDrawable> normalloadRequest
                    = Glide.with(getContext().getApplicationContext())
                    .asGif()
                    .load(drawableIds.get(1));

            normalloadRequest.listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    resource.setLoopCount(1);
                    return false;
                }
            });
            normalloadRequest.into(normalloadImage);

            RequestBuilder<GifDrawable> overloadRequest
                    = Glide.with(getContext().getApplicationContext())
                    .asGif()
                    .load(drawableIds.get(2));

            overloadRequest.listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    resource.setLoopCount(1);
                    return false;
                }
            });
            overloadRequest.into(overloadImage);



            // Click listeners are attached only in this branch. When a current session exists, the
            // layouts cannot be tapped to change the preselected load.
            underloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each handler clears the other two flags so only one choice is remembered. It
                    // also takes the id from the database list rather than a literal, then shows
                    // only its own check.
                    NewSessionActivity.isOptionSelected = true;
                    underloadChosen = true;
                    normalloadChosen = false;
                    overloadChosen = false;
                    selectedLoadId = filterNames.get(0).getId();
                    underloadCheckImage.setVisibility(View.VISIBLE);
                    normalloadCheckImage.setVisibility(View.INVISIBLE);
                    overloadCheckImage.setVisibility(View.INVISIBLE);
                    logSelectedId();
                }
            });

            normalloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewSessionActivity.isOptionSelected = true;
                    underloadChosen = false;
                    normalloadChosen = true;
                    overloadChosen = false;
                    // Uses the second database row, the one whose name fills normalloadText.
                    selectedLoadId = filterNames.get(1).getId();
                    underloadCheckImage.setVisibility(View.INVISIBLE);
                    normalloadCheckImage.setVisibility(View.VISIBLE);
                    overloadCheckImage.setVisibility(View.INVISIBLE);
                    logSelectedId();
                }
            });

            overloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewSessionActivity.isOptionSelected = true;
                    underloadChosen = false;
                    normalloadChosen = false;
                    overloadChosen = true;
                    selectedLoadId = filterNames.get(2).getId();
                    underloadCheckImage.setVisibility(View.INVISIBLE);
                    normalloadCheckImage.setVisibility(View.INVISIBLE);
                    overloadCheckImage.setVisibility(View.VISIBLE);
                    logSelectedId();
                }
            });

    }
        return rootView;
    }

    /**
     * Does nothing here, because the load choice is handled by the layout click listeners.
     */
    @Override
    public void onItemClick(int position) {


    }
    public final void logSelectedId() {
        // Logs the current id as text under the "idshow" tag after each tap.
        Log.info("idshow", "" + selectedLoadId);
    }
}
