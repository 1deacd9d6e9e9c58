/*
 * Runs the fifth step of a new or edited session, where the user picks a road condition and a
 * haulage type for the chosen vehicle. onCreateView reads six filter names from the local
 * database. It shows only the options that a stored filter row for the selected subcategory lists
 * together with the load chosen earlier, restores earlier picks from static fields or from the
 * session being edited, and picks bus or truck artwork. A switch flips between the road group and
 * the haulage group. Tapping a road option records it and calls applyHaulageFilters, which narrows
 * the haulage options to those listed with that load and road; tapping a haulage option only
 * records it.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep5;
import com.dortevel.bridgesmart.bean.productlistdata.CategoriesFilter;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as its own switch listener and animation listener, while setSelectionListeners attaches
 * separate anonymous handlers to the option tiles.
 */
public class StepFifthSession extends Fragment implements CompoundButton.OnCheckedChangeListener, Animation.AnimationListener, View.OnClickListener {
    /**
     * Loaded once in onCreateView and started on both the title and the switch, so the two slide
     * in together.
     */
    public Animation slideUpAnimation;

    /* common view */
    public TextView titleText;
    public SwitchCompat preferenceSwitch;
    /**
     * Static, so the chosen road filter id outlives this fragment instance and is still set when
     * the view is rebuilt; it holds an id taken from filterSteps, or 1 to 3 when restored from a
     * saved session, and is 0 until something assigns it.
     */
    public static int selectedRoadType;
    /**
     * Haulage counterpart of selectedRoadType; a restored session sets it to 4, 5 or 6.
     */
    public static int selectedHaulageType;


    /* road view */
    public FrameLayout roadTruckOnLayout;
    public FrameLayout roadTruckOnOffLayout;
    public FrameLayout roadTruckOffLayout;
    public ImageView roadTruckOnCheck;
    public ImageView roadTruckOnOffCheck;
    public ImageView roadTruckOffCheck;
    /**
     * Static flags for the road tile tapped last; each click handler sets one of them true and the
     * other two false, and onCreateView reads them to show that tile's check again.
     */
    public static boolean roadTruckOnSelected;
    public static boolean roadTruckOnOffSelected;
    public static boolean roadTruckOffSelected;
    public ImageView roadTruckImage;

    /* haulage view */
    public FrameLayout shortHaulLayout;
    public FrameLayout mediumHaulLayout;
    public FrameLayout longHaulLayout;
    public ImageView shortHaulOnCheck;
    public ImageView mediumHaulOnCheck;
    public ImageView longHaulOnCheck;
    /**
     * Same scheme as the road flags, for the three haulage tiles.
     */
    public static boolean shortHaulSelected;
    public static boolean mediumHaulSelected;
    public static boolean longHaulSelected;

    public LinearLayout roadLayout;
    public LinearLayout haulageLayout;
    public TextView roadOnText;
    public TextView roadOnOffText;
    public TextView roadOffText;
    public TextView haulageShortText;
    public TextView haulageMediumText;
    public TextView haulageLongText;
    public BridgeSmartDatabaseHandler databaseHandler;
    /**
     * Six filter names from the database; the code treats positions 0 to 2 as the road options and
     * 3 to 5 as the haulage options, so the get calls in onCreateView need at least six entries.
     */
    public List<FilterNameStep5> filterSteps;

    public LinearLayout roadView;
    public LinearLayout haulageView;

    /**
     * Scratch lists reused by every filter check: filterValues holds the trimmed values of one
     * filter row and selectedFilterKeys the ids that row must contain; both are cleared after each
     * row so nothing carries into the next comparison.
     */
    public List<String> selectedFilterKeys = new ArrayList<>();
    public List<String> filterValues = new ArrayList<>();

    /**
     * Each stays 0 unless the matching road option is found in a filter row, and then takes that
     * option's id; the centering checks read these to learn which road tiles are present.
     */
    public int roadOnFilterId = 0;
    public int roadOnOffFilterId = 0;
    public int roadOffFilterId = 0;

    /**
     * Haulage counterparts of the road ids above, read by the haulage centering checks.
     */
    public int shortHaulFilterId = 0;
    public int mediumHaulFilterId = 0;
    public int longHaulFilterId = 0;

    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_step_five, container,false);
        titleText = rootView.findViewById(R.id.title);
        preferenceSwitch = rootView.findViewById(R.id.choose_step_preference);
        roadTruckImage = rootView.findViewById(R.id.road_truck_ImageView);
        roadOnText = rootView.findViewById(R.id.road_on_text);
        roadOnOffText = rootView.findViewById(R.id.road_onoff_text);
        roadOffText = rootView.findViewById(R.id.road_severeoff_text);
        haulageShortText = rootView.findViewById(R.id.haulage_short_text);
        haulageMediumText = rootView.findViewById(R.id.haulage_medium_text);
        haulageLongText = rootView.findViewById(R.id.haulage_long_text);
        roadTruckOnLayout = rootView.findViewById(R.id.road_truck_on_ImageView);
        roadTruckOnOffLayout = rootView.findViewById(R.id.road_truck_onoff_ImageView);
        roadTruckOffLayout = rootView.findViewById(R.id.road_truck_off_ImageView);
        roadLayout = rootView.findViewById(R.id.road_five_layout);
        haulageLayout = rootView.findViewById(R.id.haulage_five_layout);
        shortHaulLayout = rootView.findViewById(R.id.short_haul_imageView);
        mediumHaulLayout = rootView.findViewById(R.id.medium_haul_mageView);
        longHaulLayout = rootView.findViewById(R.id.long_haul_ImageView);
        roadTruckOnCheck = rootView.findViewById(R.id.road_truck_on_check);
        roadTruckOnOffCheck = rootView.findViewById(R.id.road_truck_onoff_check);
        roadTruckOffCheck = rootView.findViewById(R.id.road_truck_off_check);
        shortHaulOnCheck = rootView.findViewById(R.id.shorthaul_on_check);
        mediumHaulOnCheck = rootView.findViewById(R.id.mediumhaul_on_check);
        longHaulOnCheck = rootView.findViewById(R.id.longhaul_on_check);
        // Kept in a field because applyHaulageFilters queries the filter table again each time a
        // road option is tapped.
        databaseHandler = new BridgeSmartDatabaseHandler(getActivity());
        filterSteps = databaseHandler.getFilterNameStep5s();
        roadView = rootView.findViewById(R.id.road_view_laout);
        haulageView = rootView.findViewById(R.id.haulage_view_laout);
        // Labels come from fixed positions: entries 0 to 2 name the road tiles and 3 to 5 the
        // haulage tiles.
        roadOnText.setText(filterSteps.get(0).getName());
        roadOnOffText.setText(filterSteps.get(1).getName());
        roadOffText.setText(filterSteps.get(2).getName());
        haulageShortText.setText(filterSteps.get(3).getName());
        haulageMediumText.setText(filterSteps.get(4).getName());
        haulageLongText.setText(filterSteps.get(5).getName());

        // Restores the check marks from an earlier visit; with else-if only the first true flag in
        // each group is shown, and any restored pick marks the step as answered.
        if(roadTruckOnSelected) {
            NewSessionActivity.isOptionSelected = true;
            roadTruckOnCheck.setVisibility(View.VISIBLE);
        }
        else if(roadTruckOnOffSelected) {
            NewSessionActivity.isOptionSelected = true;
            roadTruckOnOffCheck.setVisibility(View.VISIBLE);
        }
        else if(roadTruckOffSelected) {
            NewSessionActivity.isOptionSelected = true;
            roadTruckOffCheck.setVisibility(View.VISIBLE);
        }

        // Haulage is restored separately from road, so one road check and one haulage check can
        // both show.
        if(shortHaulSelected) {
            NewSessionActivity.isOptionSelected = true;
            shortHaulOnCheck.setVisibility(View.VISIBLE);
        }
        else if(mediumHaulSelected) {
            NewSessionActivity.isOptionSelected = true;
            mediumHaulOnCheck.setVisibility(View.VISIBLE);
        }
        else if(longHaulSelected) {
            NewSessionActivity.isOptionSelected = true;
            longHaulOnCheck.setVisibility(View.VISIBLE);
        }


        // For each of the six options, scans every filter row whose id equals the subcategory
        // picked in step two, and shows the option if that row lists both the load id from step
        // four and the option's id. Example: row "[3, 2, 4]" loses its brackets to become "3, 2,
        // 4", splits into "3", " 2", " 4" and trims to 3, 2, 4; with load 3 and option id 4 both
        // keys are present, so short haul is shown. This loop only makes options visible and never
        // hides one.
        List<CategoriesFilter> categoriesFilters = databaseHandler.getCategoriesFilters();
        for (int i = 0; i < filterSteps.size(); i++) {
            for (CategoriesFilter categoriesFilter : categoriesFilters) {
                if(StepTwoTruckSession.selectedSubcategoryCode == categoriesFilter.getId()) {
                   //* first we have to extract the actual filter from whole string

                    String[] values = categoriesFilter.getFilter().replaceAll("\\[", "").replaceAll("\\]","").split(",");
                    //* convert array to array list and compare it with added ids.
                    List<String> filterList = Arrays.asList(values);
                    for (int arrayIndex = 0; arrayIndex < filterList.size(); arrayIndex++) {
                        filterValues.add(filterList.get(arrayIndex).trim() );
                    }
                    selectedFilterKeys.add(String.valueOf(StepFourSession.selectedLoadId));
                    selectedFilterKeys.add(String.valueOf(filterSteps.get(i).getId()));
                    // containsAll ignores order and repeats, so if the load id equals the option
                    // id, one matching value satisfies both keys.
                    if(filterValues.containsAll(selectedFilterKeys)){
                        // The option's id, not its position i, decides which tile is revealed; the
                        // matching id field is set as a marker for the centering checks below.
                        if (filterSteps.get(i).getId() == 1){
                            roadOnText.setVisibility(View.VISIBLE);
                            roadTruckOnLayout.setVisibility(View.VISIBLE);
                            roadOnFilterId = filterSteps.get(i).getId();
                        }
                        else if (filterSteps.get(i).getId() == 2){
                            roadOnOffText.setVisibility(View.VISIBLE);
                            roadTruckOnOffLayout.setVisibility(View.VISIBLE);
                            roadOnOffFilterId = filterSteps.get(i).getId();
                        }
                        else if (filterSteps.get(i).getId() == 3){
                            roadOffText.setVisibility(View.VISIBLE);
                            roadTruckOffLayout.setVisibility(View.VISIBLE);
                            roadOffFilterId = filterSteps.get(i).getId();
                        }

                        else if (filterSteps.get(i).getId() == 4){
                            haulageShortText.setVisibility(View.VISIBLE);
                            shortHaulLayout.setVisibility(View.VISIBLE);
                            shortHaulFilterId = filterSteps.get(i).getId();
                        }
                        else if (filterSteps.get(i).getId() == 5){
                            haulageMediumText.setVisibility(View.VISIBLE);
                            mediumHaulLayout.setVisibility(View.VISIBLE);
                            mediumHaulFilterId = filterSteps.get(i).getId();
                        }
                        else if (filterSteps.get(i).getId() == 6){
                            haulageLongText.setVisibility(View.VISIBLE);
                            longHaulLayout.setVisibility(View.VISIBLE);
                            longHaulFilterId = filterSteps.get(i).getId();
                        }
                    }
                    // Cleared inside the match branch, the only place the lists are filled, so
                    // each matching row starts from empty lists.
                    filterValues.clear();
                    selectedFilterKeys.clear();
                }
            }

        }

        //* center the linearlayout when only some of the options are present on screen.
        if (roadOnFilterId == 1 && roadOnOffFilterId == 2  && roadOffFilterId == 0){
            // Reached for three road mixes only: on plus on/off, on/off plus off, or on/off alone;
            // with ids 1, 2 and 0 this first branch matches. The new params replace the inflated
            // ones entirely, and any other mix keeps the params the view was inflated with.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            roadView.setLayoutParams(params);
        }
        else if(roadOnFilterId == 0 && roadOnOffFilterId == 2 && roadOffFilterId == 3){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            roadView.setLayoutParams(params);
        }
        else if(roadOnFilterId == 0 && roadOnOffFilterId == 2  && roadOffFilterId == 0){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            roadView.setLayoutParams(params);
        }


        // Same idea for haulage: short plus medium, medium plus long, or medium alone get
        // centered; for example ids 0, 5 and 6 match the second branch.
        if (shortHaulFilterId == 4 && mediumHaulFilterId == 5  && longHaulFilterId == 0){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            haulageView.setLayoutParams(params);
        }
        else if(mediumHaulFilterId == 5 && longHaulFilterId == 6  && shortHaulFilterId == 0){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            haulageView.setLayoutParams(params);
        }
        else if(mediumHaulFilterId == 5 && shortHaulFilterId == 0 && longHaulFilterId == 0){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            haulageView.setLayoutParams(params);
        }
        // The track drawable shows both labels; unchecked means the road group and checked the
        // haulage group, as onCheckedChanged handles it.
        preferenceSwitch.setTrackDrawable(new SwitchTrackTextDrawable(getActivity().getApplicationContext(), "Road", "Haulage"));
        preferenceSwitch.setOnCheckedChangeListener(this);
        // One Animation object drives both views, so they start and move in step.
        slideUpAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.slide_up_animation);
        slideUpAnimation.setAnimationListener(this);
        titleText.startAnimation(slideUpAnimation);
        preferenceSwitch.startAnimation(slideUpAnimation);


        // A non-null current session means an existing session is being edited: the artwork
        // follows the session name, and the saved road and haulage filters override any picks
        // restored above. isOptionSelected is reset first, so the step counts as answered only if
        // the saved data holds a road or haulage entry.
        if (CustomerDetailActivity.currentSession != null){
            boolean isBus = CustomerDetailActivity.currentSession.getName().equals("Bus");
            NewSessionActivity.isOptionSelected = false;
            // Only the exact name "Bus" gets bus artwork; any other session name gets the truck
            // set.
            if (isBus){
                roadTruckOnLayout.setBackgroundResource(R.drawable.bus_on);
                roadTruckOffLayout.setBackgroundResource(R.drawable.bus_off);
                roadTruckOnOffLayout.setBackgroundResource(R.drawable.bus_on_off);
                // The GIF plays once: setLoopCount(1) in onResourceReady stops it after one pass,
                // and returning false from both callbacks lets Glide go on setting the drawable,
                // or handling the failure, on the target as usual.
                Glide.with(getContext().getApplicationContext()).asGif().load(R.drawable.step5_bus).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        resource.setLoopCount(1);
                        return false;
                    }
                }).into(roadTruckImage);

            }
            else {
                roadTruckOnLayout.setBackgroundResource(R.drawable.on);
                roadTruckOffLayout.setBackgroundResource(R.drawable.off);
                roadTruckOnOffLayout.setBackgroundResource(R.drawable.on_off);

                // Same one-pass GIF handling as the bus branch, with the truck artwork.
                Glide.with(getContext().getApplicationContext()).asGif().load(R.drawable.step5_truck).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        resource.setLoopCount(1);
                        return false;
                    }
                }).into(roadTruckImage);

            }
            // Reads only the first subcategory's filter data; for each entry named Road Condition
            // or Haulage Condition, the trimmed id of its first filter name picks the tile. Road
            // "1" and "2" map to on and on/off, and any other value falls to off (3); haulage "4"
            // and "5" map to short and medium, and anything else to long (6).
            for (int i = 0; i < CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().size(); i++) {
                if (CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getName().equals("Road Condition")){
                        NewSessionActivity.isOptionSelected = true;
                        if (CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getFilterNames().get(0).getId().trim().equals("1")) {
                            selectedRoadType = 1;
                            roadTruckOnCheck.setVisibility(View.VISIBLE);
                            roadTruckOnOffCheck.setVisibility(View.INVISIBLE);
                            roadTruckOffCheck.setVisibility(View.INVISIBLE);

                        }
                        else if (CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getFilterNames().get(0).getId().trim().equals("2")) {
                            selectedRoadType = 2;
                            roadTruckOnCheck.setVisibility(View.INVISIBLE);
                            roadTruckOnOffCheck.setVisibility(View.VISIBLE);
                            roadTruckOffCheck.setVisibility(View.INVISIBLE);
                        }
                        else {
                            selectedRoadType = 3;
                            roadTruckOnCheck.setVisibility(View.INVISIBLE);
                            roadTruckOnOffCheck.setVisibility(View.INVISIBLE);
                            roadTruckOffCheck.setVisibility(View.VISIBLE);
                        }
                    }
                // A separate if rather than else-if, so each entry is tested against both names;
                // since the names differ, an entry can match at most one.
                if (CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getName().equals("Haulage Condition")){
                        NewSessionActivity.isOptionSelected = true;
                        if (CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getFilterNames().get(0).getId().trim().equals("4")){
                            selectedHaulageType = 4;
                            shortHaulOnCheck.setVisibility(View.VISIBLE);
                            mediumHaulOnCheck.setVisibility(View.INVISIBLE);
                            longHaulOnCheck.setVisibility(View.INVISIBLE);
                        }
                        else if (CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getFilterNames().get(0).getId().trim().equals("5")){
                            selectedHaulageType = 5;
                            shortHaulOnCheck.setVisibility(View.INVISIBLE);
                            mediumHaulOnCheck.setVisibility(View.VISIBLE);
                            longHaulOnCheck.setVisibility(View.INVISIBLE);
                        }
                        else {
                            selectedHaulageType = 6;
                            shortHaulOnCheck.setVisibility(View.INVISIBLE);
                            mediumHaulOnCheck.setVisibility(View.INVISIBLE);
                            longHaulOnCheck.setVisibility(View.VISIBLE);
                        }
                    }
            }

        }
        else {
            // New session: the vehicle comes from step one, where entry 0 is checked for a
            // selected Bus and entry 1 for a selected Truck. If neither holds, no GIF is loaded
            // and the road tiles keep their inflated backgrounds.
            if (StepOneSession.detailSteps.get(0).getName().equals("Bus") && StepOneSession.detailSteps.get(0).isSelected()){
                Glide.with(getContext().getApplicationContext()).asGif().load(R.drawable.step5_bus).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        resource.setLoopCount(1);
                        return false;
                    }
                }).into(roadTruckImage);
            }
            else if (StepOneSession.detailSteps.get(1).getName().equals("Truck") && StepOneSession.detailSteps.get(1).isSelected()) {
                Glide.with(getContext().getApplicationContext()).asGif().load(R.drawable.step5_truck).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        resource.setLoopCount(1);
                        return false;
                    }
                }).into(roadTruckImage);
            }

            // Tile backgrounds follow the same bus-or-truck test as the GIF above.
            if (StepOneSession.detailSteps.get(0).getName().equals("Bus") && StepOneSession.detailSteps.get(0).isSelected()){
                roadTruckOnLayout.setBackgroundResource(R.drawable.bus_on);
                roadTruckOffLayout.setBackgroundResource(R.drawable.bus_off);
                roadTruckOnOffLayout.setBackgroundResource(R.drawable.bus_on_off);
            }
            else if (StepOneSession.detailSteps.get(1).getName().equals("Truck") && StepOneSession.detailSteps.get(1).isSelected()){
                roadTruckOnLayout.setBackgroundResource(R.drawable.on);
                roadTruckOffLayout.setBackgroundResource(R.drawable.off);
                roadTruckOnOffLayout.setBackgroundResource(R.drawable.on_off);
            }

            // Listeners are attached here and again below; the second call replaces these with the
            // same handlers.
            setSelectionListeners();
        }

            // Haulage tiles look the same for bus and truck, so these backgrounds and the listener
            // setup run on both paths; for an edited session this call is the only one that makes
            // the tiles respond to taps.
            shortHaulLayout.setBackgroundResource(R.drawable.short_haul);
            mediumHaulLayout.setBackgroundResource(R.drawable.medium_haul);
            longHaulLayout.setBackgroundResource(R.drawable.long_haul);
            setSelectionListeners();

        return rootView;
    }

    /**
     * Attaches one click handler per tile. Each handler marks the step answered, stores the tapped
     * option's id from filterSteps, shows only that tile's check and updates the static flags. The
     * road handlers then call applyHaulageFilters, because the haulage options allowed depend on
     * the road.
     */
    public final void setSelectionListeners() {
        roadTruckOnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewSessionActivity.isOptionSelected = true;
                // The id comes from filterSteps, so it is the same value the filter rows are
                // matched against in applyHaulageFilters.
                selectedRoadType = filterSteps.get(0).getId();
                roadTruckOnCheck.setVisibility(View.VISIBLE);
                roadTruckOnOffCheck.setVisibility(View.INVISIBLE);
                roadTruckOffCheck.setVisibility(View.INVISIBLE);
                roadTruckOnSelected = true;
                roadTruckOnOffSelected = false;
                roadTruckOffSelected = false;
                // Runs after selectedRoadType is set, since applyHaulageFilters uses it as one of
                // its keys.
                applyHaulageFilters();
            }
        });

        roadTruckOnOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewSessionActivity.isOptionSelected = true;
                selectedRoadType = filterSteps.get(1).getId();
                roadTruckOnCheck.setVisibility(View.INVISIBLE);
                roadTruckOnOffCheck.setVisibility(View.VISIBLE);
                roadTruckOffCheck.setVisibility(View.INVISIBLE);
                roadTruckOnSelected = false;
                roadTruckOnOffSelected = true;
                roadTruckOffSelected = false;
                applyHaulageFilters();
            }
        });

        roadTruckOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewSessionActivity.isOptionSelected = true;
                selectedRoadType = filterSteps.get(2).getId();
                roadTruckOnCheck.setVisibility(View.INVISIBLE);
                roadTruckOnOffCheck.setVisibility(View.INVISIBLE);
                roadTruckOffCheck.setVisibility(View.VISIBLE);
                roadTruckOnSelected = false;
                roadTruckOnOffSelected = false;
                roadTruckOffSelected = true;
                applyHaulageFilters();
            }
        });


        shortHaulLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewSessionActivity.isOptionSelected = true;
                // A haulage pick stores its id and check state only; it does not re-filter the
                // road options.
                selectedHaulageType = filterSteps.get(3).getId();
                shortHaulOnCheck.setVisibility(View.VISIBLE);
                mediumHaulOnCheck.setVisibility(View.INVISIBLE);
                longHaulOnCheck.setVisibility(View.INVISIBLE);
                shortHaulSelected = true;
                mediumHaulSelected = false;
                longHaulSelected = false;
            }
        });
        mediumHaulLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewSessionActivity.isOptionSelected = true;
                selectedHaulageType = filterSteps.get(4).getId();
                shortHaulOnCheck.setVisibility(View.INVISIBLE);
                mediumHaulOnCheck.setVisibility(View.VISIBLE);
                longHaulOnCheck.setVisibility(View.INVISIBLE);
                shortHaulSelected = false;
                mediumHaulSelected = true;
                longHaulSelected = false;
            }
        });
        longHaulLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewSessionActivity.isOptionSelected = true;
                selectedHaulageType = filterSteps.get(5).getId();
                shortHaulOnCheck.setVisibility(View.INVISIBLE);
                mediumHaulOnCheck.setVisibility(View.INVISIBLE);
                longHaulOnCheck.setVisibility(View.VISIBLE);
                shortHaulSelected = false;
                mediumHaulSelected = false;
                longHaulSelected = true;
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {


    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Toggles between the two groups: GONE rather than INVISIBLE takes the hidden group out of the
     * layout so the shown one takes its place, and the title changes to match.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The id check limits this to the preference switch, the only view onCreateView gives this
        // listener.
        if (compoundButton.getId() == R.id.choose_step_preference) {
                if(isChecked) {
                    roadLayout.setVisibility(View.GONE);
                    haulageLayout.setVisibility(View.VISIBLE);
                    titleText.setText(R.string.select_the_type_of_haulage);
                }
                else {
                    roadLayout.setVisibility(View.VISIBLE);
                    haulageLayout.setVisibility(View.GONE);
                    titleText.setText(R.string.select_the_type_of_road);
                }
        }
    }

    /**
     * Re-runs the haulage check with the chosen road type as a third key, so a haulage option is
     * shown only if one filter for the truck lists the load, the road and the haulage id together.
     * For example, "[2, 1, 5]" with load 2 and road 1 shows medium haul only. The haulage options
     * are hidden first, so one that the chosen road rules out does not stay shown.
     */
    public final void applyHaulageFilters() {
        // Fetched again on each call, so each road tap is matched against the table's current
        // rows.
        List<CategoriesFilter> categoriesFilters = databaseHandler.getCategoriesFilters();
        haulageShortText.setVisibility(View.GONE);
        shortHaulLayout.setVisibility(View.GONE);
        haulageMediumText.setVisibility(View.GONE);
        mediumHaulLayout.setVisibility(View.GONE);
        haulageLongText.setVisibility(View.GONE);
        longHaulLayout.setVisibility(View.GONE);
        // Positions 3 to 5 are the haulage entries; the road options stay as onCreateView left
        // them.
        for (int i = 3; i < 6; i++) {
            for (CategoriesFilter categoriesFilter : categoriesFilters) {
                if(StepTwoTruckSession.selectedSubcategoryCode == categoriesFilter.getId()) {
                    //* first we have to extract the actual filter from whole string

                    String[] values = categoriesFilter.getFilter().replaceAll("\\[", "").replaceAll("\\]","").split(",");
                    //* convert array to array list and compare it with added ids.
                    List<String> filterList = Arrays.asList(values);
                    for (int arrayIndex = 0; arrayIndex < filterList.size(); arrayIndex++) {
                        filterValues.add(filterList.get(arrayIndex).trim() );
                    }
                    selectedFilterKeys.add(String.valueOf(StepFourSession.selectedLoadId));
                    // The road id as a third key makes this check stricter than the one in
                    // onCreateView: a row must list load, road and haulage id together to reveal a
                    // haulage tile.
                    selectedFilterKeys.add(String.valueOf(selectedRoadType));
                    selectedFilterKeys.add(String.valueOf(filterSteps.get(i).getId()));
                    // Unlike onCreateView, this sets neither the haulage id fields nor the haulage
                    // group's centering, so both stay as first computed.
                    if(filterValues.containsAll(selectedFilterKeys)){
                        if (filterSteps.get(i).getId() == 4){
                            haulageShortText.setVisibility(View.VISIBLE);
                            shortHaulLayout.setVisibility(View.VISIBLE);

                        }
                        else if (filterSteps.get(i).getId() == 5){
                            haulageMediumText.setVisibility(View.VISIBLE);
                            mediumHaulLayout.setVisibility(View.VISIBLE);
                        }
                        else if (filterSteps.get(i).getId() == 6){
                            haulageLongText.setVisibility(View.VISIBLE);
                            longHaulLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Cleared per matching row, as in onCreateView, so the next row's check starts
                    // from empty lists.
                    filterValues.clear();
                    selectedFilterKeys.clear();
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
    }
}
