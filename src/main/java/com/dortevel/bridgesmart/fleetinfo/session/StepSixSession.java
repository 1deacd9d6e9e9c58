/*
 * Shows the tyre sizes that fit the choices made in earlier session steps as a tappable grid, and
 * keeps the tapped size in static fields. onCreateView first decides whether to reuse the static
 * filterList or reload it from the database. It then checks each entry against the categories
 * filter for StepTwoTruckSession.selectedSubcategoryCode, using the load, road and haulage values
 * held by the step four and five classes, and hands the kept entries to StepSixTyreSizesAdapter.
 * Taps come back through onItemClick, which records the choice and sets the NewSessionActivity
 * flags that onCreateView reads on the next visit.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep6;
import com.dortevel.bridgesmart.bean.productlistdata.CategoriesFilter;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StepSixSession extends Fragment implements StepSixTyreSizesAdapter.OnItemClickListener, Animation.AnimationListener {
    public View rootView;
    /**
     * Static so the loaded list outlives this fragment; onCreateView reloads it only when no
     * answer is held and the step data has not changed.
     */
    public static List<FilterNameStep6> filterList = new ArrayList<>();
    /**
     * Entries that pass the filter check; the adapter shows this list and onItemClick indexes into
     * it by position.
     */
    public List<FilterNameStep6> tyreSizeItems = new ArrayList<>();
    /**
     * Scratch lists for a single comparison; both are emptied after every check so the next one
     * starts from nothing.
     */
    public List<String> selectedValues = new ArrayList<>();
    public List<String> tyreSizeValues = new ArrayList<>();
    public BridgeSmartDatabaseHandler databaseHandler;
    public RecyclerView tyreSizeRecyclerView;
    public StepSixTyreSizesAdapter tyreSizeAdapter;
    public Animation slideUpAnimation;
    public ImageView tyreImageView;
    public TextView titleTextView;
    /**
     * Empty means no size has been chosen; a non-empty value makes onCreateView keep filterList
     * and the marked row.
     */
    public static String selectedTyreName = "";
    public static int selectedTyreId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_step_six, container, false);
        databaseHandler = new BridgeSmartDatabaseHandler(getActivity());
        titleTextView = rootView.findViewById(R.id.title);
        tyreSizeRecyclerView = rootView.findViewById(R.id.tyre_size_recyclerview);
        tyreImageView = rootView.findViewById(R.id.tyre_ImageView);
        slideUpAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.slide_up_animation);
        slideUpAnimation.setAnimationListener(this);
        Glide.with(tyreImageView.getContext())
                .load(R.drawable.step6)
                .into(tyreImageView);
        // The same Animation instance is started on both views, and its listener callbacks below
        // do nothing.
        titleTextView.startAnimation(slideUpAnimation);
        tyreImageView.startAnimation(slideUpAnimation);
        // Returning to a locked or already answered step keeps the existing list and highlighted
        // row. Otherwise the highlight is reset to NO_POSITION (none marked) and the list is reloaded.
        if (NewSessionActivity.isStepDataChanged || !selectedTyreName.isEmpty()) {
            NewSessionActivity.isOptionSelected = true;
        } else {
            filterList.clear();
            StepSixTyreSizesAdapter.selectedPosition = RecyclerView.NO_POSITION;
            NewSessionActivity.isOptionSelected = false;
            // Reloading happens only after the selection index is reset, so no stale row index is
            // carried onto the fresh list.
            filterList = databaseHandler.getFilterNameStep6s();
        }

        List<CategoriesFilter> categoriesFilterList = databaseHandler.getCategoriesFilters();

        // Keep only the tyre sizes whose filter set for the chosen truck contains the earlier selections
        for (int i = 0; i < filterList.size(); i++) {
            for (int j = 0; j < categoriesFilterList.size(); j++) {
                // Only the categories filter whose id equals the step two subcategory code is
                // used; every other row is skipped.
                if (StepTwoTruckSession.selectedSubcategoryCode == categoriesFilterList.get(j).getId()) {

                    String rawValue = categoriesFilterList.get(j).getFilter();
                    // The stored filter is bracketed list text: brackets are removed, then the
                    // text is split on commas and trimmed, so "[3, 7, 2, 15]" becomes 3, 7, 2 and
                    // 15.
                    rawValue = rawValue.replaceAll("\\[", "").replaceAll("\\]", "");

                    List<String> rawValueList = Arrays.asList(rawValue.split(","));
                    for (int k = 0; k < rawValueList.size(); k++) {
                        tyreSizeValues.add(rawValueList.get(k).trim());
                    }

                    // Load, road type, haulage type and this entry's id must all appear in that
                    // set. With the set above, load 3, road 7 and haulage 2 keep entry 15 and drop
                    // entry 16. containsAll ignores repeats, so equal road and haulage values need
                    // only one match in the set.
                    selectedValues.add(String.valueOf(StepFourSession.selectedLoadId));
                    selectedValues.add(String.valueOf(StepFifthSession.selectedRoadType));
                    selectedValues.add(String.valueOf(StepFifthSession.selectedHaulageType));
                    selectedValues.add(String.valueOf(filterList.get(i).getId()));

                    if (tyreSizeValues.containsAll(selectedValues)) {
                        tyreSizeItems.add(filterList.get(i));
                        tyreSizeValues.clear();
                        selectedValues.clear();
                        // Stops scanning categories filters for this entry once it is kept, so
                        // each entry is added at most once per pass.
                        break;
                    } else {
                        tyreSizeValues.clear();
                        selectedValues.clear();
                    }
                }
            }
        }
        int noOfColumns = Utility.getColumnCount(getActivity().getApplicationContext(), 180.0F);
        // This fragment is passed in as the click listener, so row taps arrive in onItemClick with
        // the adapter position.
        tyreSizeAdapter = new StepSixTyreSizesAdapter(tyreSizeItems, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), noOfColumns);
        tyreSizeRecyclerView.setLayoutManager(gridLayoutManager);
        tyreSizeRecyclerView.setAdapter(tyreSizeAdapter);

        return rootView;
    }

    @Override
    public void onItemClick(int position) {
        // Both flags are set so the step counts as answered and, on the next visit, onCreateView
        // keeps the current list instead of reloading it.
        NewSessionActivity.isOptionSelected = true;
        NewSessionActivity.isStepDataChanged = true;
        // The name and id are static, so they stay available after this fragment is gone; the
        // position must index tyreSizeItems, the list the adapter was given.
        selectedTyreName = tyreSizeItems.get(position).getName();
        selectedTyreId = tyreSizeItems.get(position).getId();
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
}
