/*
 * Collects step-seven pain points in two groups, business and tyre, and a switch shows one group
 * at a time. The filter names come from the database, and filter group "8" goes to the business
 * items while every other row goes to the tyre items. Each group shows in a two-column grid with
 * fixed drawables. Adapter callbacks record checked ids in static per-id fields and tyre names in
 * a joined string. Free-text concerns live in two static lists shown in their own grids; when
 * CustomerDetailActivity has a current session, those lists are loaded from the session's stored
 * values and the inputs are disabled.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.Item;
import com.dortevel.bridgesmart.bean.ItemTyreseven;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep7;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;
import com.dortevel.bridgesmart.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as listener for all four adapters. onItemChecked indexes businessItems and
 * onSelectionChanged indexes tyreItems by adapter position, so those lists must stay in the order
 * the adapters were given.
 */
public class StepSevenSession extends Fragment implements CompoundButton.OnCheckedChangeListener, Animation.AnimationListener, TyreSevenAdapter.OnItemClickListener, BusinessConcernSevenAdapter.OnItemClickListener, BusinessSevenAdapter.OnItemClickListener, OtherConcernSevenAdapter.OnItemClickListener {
    public View rootView;
    public RecyclerView tyrePainRecycler, businessPainRecycler, businessConcernRecycler, tyreConcernRecycler;
    /**
     * Fixed drawable lists, nine for tyre and five for business, passed to the adapters along with
     * the item lists.
     */
    public ArrayList<Integer> tyreImages = new ArrayList<>();
    public ArrayList<Integer> businessImages = new ArrayList<>();
    public ArrayList<Item> businessItems = new ArrayList<>();
    public ArrayList<ItemTyreseven> tyreItems = new ArrayList<>();
    /**
     * Static, so typed concerns persist across instances of this fragment until a load method
     * or a new session clears them.
     */
    public static ArrayList<String> businessConcerns = new ArrayList<>();
    public static ArrayList<String> tyreConcerns = new ArrayList<>();
    /**
     * Each field holds its own id while that item is checked and 0 otherwise. For example,
     * selectedTyre42 is 42 or 0. Because they are static, values survive new instances; in this
     * class only an uncheck callback sets one back to 0.
     */
    public static int selectedBusiness46, selectedBusiness47, selectedBusiness48, selectedBusiness49, selectedBusiness50, selectedTyre13, selectedTyre14, selectedTyre15,
            selectedTyre16, selectedTyre17, selectedTyre42, selectedTyre43, selectedTyre44, selectedTyre45;
    /**
     * Names joined with ", " as tyre items are checked. Unchecking removes nothing, and it is only
     * written on API 26 and above.
     */
    public static String selectedTyreNames = "";
    public TextView businessPainHint, titleText, currentTyreSizeText;
    public LinearLayout businessConcernLayout, tyreConcernLayout;
    public SwitchCompat preferenceSwitch;
    public EditText businessConcernInput, tyreConcernInput;
    public ImageView businessAddButton, tyreAddButton;
    public BusinessConcernSevenAdapter businessConcernAdapter;
    public BusinessSevenAdapter businessAdapter;
    public OtherConcernSevenAdapter tyreConcernAdapter;
    public TyreSevenAdapter tyreAdapter;
    public List<FilterNameStep7> filterNames;
    public BridgeSmartDatabaseHandler databaseHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.layout_step_seven, container, false);
        titleText = rootView.findViewById(R.id.title);
        databaseHandler = new BridgeSmartDatabaseHandler(getActivity());
        // Every step-seven filter row, split below into the two groups.
        filterNames = databaseHandler.getFilterNameStep7s();
        // The lists are fields, and the view can be created again on the same fragment.
        businessItems.clear();
        tyreItems.clear();
        for (int i = 0; i < filterNames.size(); i++) {
            // The group id is a String compared with equals. For example, "8" goes to
            // businessItems, while "9", "08" or any other value goes to tyreItems.
            if (filterNames.get(i).getFilterGroupId().equals("8")) {
                businessItems.add(new Item(filterNames.get(i).getName(), filterNames.get(i).getId()));
            } else {
                tyreItems.add(new ItemTyreseven(filterNames.get(i).getName(), filterNames.get(i).getId()));
            }
        }
        tyrePainRecycler = rootView.findViewById(R.id.tyre_painpoint_recyclerview);
        businessPainRecycler = rootView.findViewById(R.id.business_painpoint_recyclerview);
        businessConcernRecycler = rootView.findViewById(R.id.business_concern_recyclerview);
        tyreConcernRecycler = rootView.findViewById(R.id.tyre_concern_recyclerview);
        currentTyreSizeText = rootView.findViewById(R.id.current_tyre_size_text);
        businessConcernInput = rootView.findViewById(R.id.business_tyre_concern_edittext);
        tyreConcernInput = rootView.findViewById(R.id.tyre_concern_edittext);
        preferenceSwitch = rootView.findViewById(R.id.choose_stepseven_preference);
        businessAddButton = rootView.findViewById(R.id.add_button_business);
        tyreAddButton = rootView.findViewById(R.id.add_button_tyre);
        businessConcernLayout = rootView.findViewById(R.id.layout_business_concern);
        tyreConcernLayout = rootView.findViewById(R.id.layout_tyre_concern);
        businessPainHint = rootView.findViewById(R.id.show_view_business);
        businessAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBusinessConcern();
            }
        });
        tyreAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTyreConcern();
            }
        });
        // Cleared before refilling so a rebuilt view does not grow the lists past nine and five
        // entries.
        tyreImages.clear();
        businessImages.clear();
        tyreImages.add(R.drawable.tyre1);
        tyreImages.add(R.drawable.tyre2);
        tyreImages.add(R.drawable.tyre3);
        tyreImages.add(R.drawable.tyre4);
        tyreImages.add(R.drawable.tyre5);
        tyreImages.add(R.drawable.tyre6);
        tyreImages.add(R.drawable.tyre7);
        tyreImages.add(R.drawable.tyre8);
        tyreImages.add(R.drawable.tyre9);
        businessImages.add(R.drawable.business1);
        businessImages.add(R.drawable.business2);
        businessImages.add(R.drawable.business3);
        businessImages.add(R.drawable.business4);
        businessImages.add(R.drawable.business5);
        // Passes this as listener, so checks in the grid reach onSelectionChanged or onItemChecked
        // below.
        tyreAdapter = new TyreSevenAdapter(tyreImages, tyreItems, this);
        GridLayoutManager tyrePainLayoutManager = new GridLayoutManager(getContext(), 2);
        tyrePainRecycler.setLayoutManager(tyrePainLayoutManager);
        tyrePainRecycler.setAdapter(tyreAdapter);
        businessAdapter = new BusinessSevenAdapter(businessItems, businessImages, this, getActivity());
        GridLayoutManager businessPainLayoutManager = new GridLayoutManager(getContext(), 2);
        businessPainRecycler.setLayoutManager(businessPainLayoutManager);
        businessPainRecycler.setAdapter(businessAdapter);
        // For an existing session, each concern grid gets an adapter only when the stored list is
        // non-null and non-empty. Otherwise that adapter field may stay null, which is why
        // onCheckedChanged checks before notifying.
        if (CustomerDetailActivity.currentSession != null) {
            businessConcernInput.setEnabled(false);
            tyreConcernInput.setEnabled(false);
            if ((CustomerDetailActivity.currentSession.getOtherBusinessConcerns() != null) && (!CustomerDetailActivity.currentSession.getOtherBusinessConcerns().isEmpty())) {
                // The stored collection is written out as JSON text, and loadBusinessConcerns
                // parses it back into the static list. For example, a stored ["Cost","Downtime"]
                // leaves businessConcerns as [Cost, Downtime].
                loadBusinessConcerns(new JSONArray(CustomerDetailActivity.currentSession.getOtherBusinessConcerns()).toString());
                businessConcernAdapter = new BusinessConcernSevenAdapter(businessConcerns, this);
                GridLayoutManager businessConcernLayoutManager = new GridLayoutManager(getContext(), 2);
                businessConcernRecycler.setLayoutManager(businessConcernLayoutManager);
                businessConcernRecycler.setAdapter(businessConcernAdapter);

            }
            if ((CustomerDetailActivity.currentSession.getOtherTyreConcerns() != null) && (!CustomerDetailActivity.currentSession.getOtherTyreConcerns().isEmpty())) {
                loadTyreConcerns(new JSONArray(CustomerDetailActivity.currentSession.getOtherTyreConcerns()).toString());
                tyreConcernAdapter = new OtherConcernSevenAdapter(tyreConcerns, this);
                GridLayoutManager tyreConcernLayoutManager = new GridLayoutManager(getContext(), 2);
                tyreConcernRecycler.setLayoutManager(tyreConcernLayoutManager);
                tyreConcernRecycler.setAdapter(tyreConcernAdapter);
            }
        } else {
            // A new session binds both grids to the static lists as they stand, so concerns typed
            // in an earlier instance of this fragment still show.
            businessConcernAdapter = new BusinessConcernSevenAdapter(businessConcerns, this);
            GridLayoutManager businessConcernLayoutManager = new GridLayoutManager(getContext(), 2);
            businessConcernRecycler.setLayoutManager(businessConcernLayoutManager);
            businessConcernRecycler.setAdapter(businessConcernAdapter);
            tyreConcernAdapter = new OtherConcernSevenAdapter(tyreConcerns, this);
            GridLayoutManager tyreConcernLayoutManager = new GridLayoutManager(getContext(), 2);
            tyreConcernRecycler.setLayoutManager(tyreConcernLayoutManager);
            tyreConcernRecycler.setAdapter(tyreConcernAdapter);
        }
        // The listener is attached last and is not called here, so until the first toggle the
        // layout's own visibility and texts apply.
        preferenceSwitch.setTrackDrawable(new SwitchTrackTextDrawable(getActivity().getApplicationContext(), "Business", "Tyre"));
        preferenceSwitch.setOnCheckedChangeListener(this);
        return rootView;
    }

    /**
     * Clears first, so the list holds only the parsed strings. If parsing fails partway, the
     * entries added before the failure remain and the error is only printed.
     */
    private void loadBusinessConcerns(String json) {
        businessConcerns.clear();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                businessConcerns.add(i, array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadBusinessConcerns, but it fills tyreConcerns.
     */
    private void loadTyreConcerns(String json) {
        tyreConcerns.clear();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                tyreConcerns.add(i, array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof StepOneSession.OnItemClickListener) {
            StepOneSession.OnItemClickListener listener = (StepOneSession.OnItemClickListener) context;
        }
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

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked shows the tyre side: the tyre grid and tyre concern input are visible, and the
        // business grid and input are hidden. Unchecked reverses all of these.
        if (compoundButton.getId() == R.id.choose_stepseven_preference) {
            if (isChecked) {
                currentTyreSizeText.setText("Other Challenges during Tyre Management");
                tyrePainRecycler.setVisibility(View.VISIBLE);
                businessPainRecycler.setVisibility(View.GONE);
                businessPainHint.setText(R.string.pain_point_sub_txt_tyre);
                businessConcernLayout.setVisibility(View.GONE);
                tyreConcernLayout.setVisibility(View.VISIBLE);
                // May be null for an existing session with no stored tyre concerns. The notify
                // refreshes the grid from the static list, which may have changed since the
                // adapter was built.
                if (tyreConcernAdapter != null) {
                    tyreConcernAdapter.notifyDataSetChanged();
                }
                titleText.setText(R.string.select_tyre_pain_points);
            } else {
                currentTyreSizeText.setText("Other Business Challenges");
                tyrePainRecycler.setVisibility(View.GONE);
                businessPainRecycler.setVisibility(View.VISIBLE);
                businessPainHint.setText(R.string.pain_point_sub_txt_op);
                businessConcernLayout.setVisibility(View.VISIBLE);
                tyreConcernLayout.setVisibility(View.GONE);
                if (businessConcernAdapter != null) {
                    businessConcernAdapter.notifyDataSetChanged();
                }
                titleText.setText(R.string.select_business_pain_points);
            }
        }
    }

    private void addBusinessConcern() {
        // Empty input is ignored, but whitespace-only text is not empty and is added as a concern.
        if (!businessConcernInput.getText().toString().isEmpty()) {
            businessConcerns.add(businessConcernInput.getText().toString());
            // A new adapter and layout manager are built on each add instead of notifying the old
            // adapter. For example, typing "Fuel" appends it, rebinds the grid and clears the
            // field.
            businessConcernAdapter = new BusinessConcernSevenAdapter(businessConcerns, this);
            GridLayoutManager businessConcernLayoutManager = new GridLayoutManager(getContext(), 2);
            businessConcernRecycler.setLayoutManager(businessConcernLayoutManager);
            businessConcernRecycler.setAdapter(businessConcernAdapter);
            businessConcernInput.setText("");
        }
    }

    private void addTyreConcern() {
        if (!tyreConcernInput.getText().toString().isEmpty()) {
            // Same steps as addBusinessConcern, but for tyreConcerns and the tyre grid.
            tyreConcerns.add(tyreConcernInput.getText().toString());
            tyreConcernAdapter = new OtherConcernSevenAdapter(tyreConcerns, this);
            GridLayoutManager tyreConcernLayoutManager = new GridLayoutManager(getContext(), 2);
            tyreConcernRecycler.setLayoutManager(tyreConcernLayoutManager);
            tyreConcernRecycler.setAdapter(tyreConcernAdapter);
            tyreConcernInput.setText("");
        }
    }


    @Override
    public void onItemChecked(boolean isChecked, int adapterPosition) {
        // Follows only the latest callback, so unchecking any business item sets it false even
        // while other business items stay checked.
        NewSessionActivity.isOptionSelected = isChecked;
        // getId returns the item id: checking the item with id 47 sets selectedBusiness47 to 47,
        // and unchecking it sets the field back to 0.
        if (isChecked && (businessItems.get(adapterPosition).getId() == 46)) {
            selectedBusiness46 = (businessItems.get(adapterPosition).getId());
        } else if (!isChecked && (businessItems.get(adapterPosition).getId() == 46)) {
            selectedBusiness46 = 0;
        }
        if (isChecked && (businessItems.get(adapterPosition).getId() == 47)) {
            selectedBusiness47 = (businessItems.get(adapterPosition).getId());
        } else if (!isChecked && (businessItems.get(adapterPosition).getId() == 47)) {
            selectedBusiness47 = 0;
        }
        if (isChecked && (businessItems.get(adapterPosition).getId() == 48)) {
            selectedBusiness48 = (businessItems.get(adapterPosition).getId());
        } else if (!isChecked && (businessItems.get(adapterPosition).getId() == 48)) {
            selectedBusiness48 = 0;
        }
        if (isChecked && (businessItems.get(adapterPosition).getId() == 49)) {
            selectedBusiness49 = (businessItems.get(adapterPosition).getId());
        } else if (!isChecked && (businessItems.get(adapterPosition).getId() == 49)) {
            selectedBusiness49 = 0;
        }
        if (isChecked && (businessItems.get(adapterPosition).getId() == 50)) {
            selectedBusiness50 = (businessItems.get(adapterPosition).getId());
        } else if (!isChecked && (businessItems.get(adapterPosition).getId() == 50)) {
            selectedBusiness50 = 0;
        }
        // Ids outside 46 to 50 reach only these log lines and change no field.
        Log.info("businessposition", businessItems.get(adapterPosition).getId() + businessItems.get(adapterPosition).getName());
        Log.info("businessposition", NewSessionActivity.isOptionSelected + "");
    }

    @Override
    public void onItemClick(int adapterPosition) {

    }

    @Override
    public void onSelectionChanged(boolean isChecked, int adapterPosition) {
        // Same pattern as onItemChecked for tyre ids 13 to 17 and 42 to 45, but isOptionSelected
        // is not touched here. For example, checking id 43 sets selectedTyre43 to 43.
        if (isChecked && (tyreItems.get(adapterPosition).getId() == 13)) {
            selectedTyre13 = (tyreItems.get(adapterPosition).getId());
        } else if (!isChecked && (tyreItems.get(adapterPosition).getId() == 13)) {
            selectedTyre13 = 0;
        }
        if (isChecked && (tyreItems.get(adapterPosition).getId() == 14)) {
            selectedTyre14 = (tyreItems.get(adapterPosition).getId());
        } else if (!isChecked && (tyreItems.get(adapterPosition).getId() == 14)) {
            selectedTyre14 = 0;
        }
        if (isChecked && (tyreItems.get(adapterPosition).getId() == 15)) {
            selectedTyre15 = (tyreItems.get(adapterPosition).getId());
        } else if (!isChecked && (tyreItems.get(adapterPosition).getId() == 15)) {
            selectedTyre15 = 0;
        }
        if (isChecked && (tyreItems.get(adapterPosition).getId() == 16)) {
            selectedTyre16 = (tyreItems.get(adapterPosition).getId());
        } else if (!isChecked && (tyreItems.get(adapterPosition).getId() == 16)) {
            selectedTyre16 = 0;
        }
        if (isChecked && (tyreItems.get(adapterPosition).getId() == 17)) {
            selectedTyre17 = (tyreItems.get(adapterPosition).getId());
        } else if (!isChecked && (tyreItems.get(adapterPosition).getId() == 17)) {
            selectedTyre17 = 0;
        }
        if (isChecked && (tyreItems.get(adapterPosition).getId() == 42)) {
            selectedTyre42 = (tyreItems.get(adapterPosition).getId());
        } else if (!isChecked && (tyreItems.get(adapterPosition).getId() == 42)) {
            selectedTyre42 = 0;
        }
        if (isChecked && (tyreItems.get(adapterPosition).getId() == 43)) {
            selectedTyre43 = (tyreItems.get(adapterPosition).getId());
        } else if (!isChecked && (tyreItems.get(adapterPosition).getId() == 43)) {
            selectedTyre43 = 0;
        }
        if (isChecked && (tyreItems.get(adapterPosition).getId() == 44)) {
            selectedTyre44 = (tyreItems.get(adapterPosition).getId());
        } else if (!isChecked && (tyreItems.get(adapterPosition).getId() == 44)) {
            selectedTyre44 = 0;
        }
        if (isChecked && (tyreItems.get(adapterPosition).getId() == 45)) {
            selectedTyre45 = (tyreItems.get(adapterPosition).getId());
        } else if (!isChecked && (tyreItems.get(adapterPosition).getId() == 45)) {
            selectedTyre45 = 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The first check sets the string and later checks append with ", ". For example,
            // checking "Wear" and then "Puncture" gives "Wear, Puncture". Below API 26 the string
            // is left as it was.
            if (isChecked && selectedTyreNames.isEmpty()) {
                selectedTyreNames = tyreItems.get(adapterPosition).getName();
            } else if (isChecked) {
                selectedTyreNames = selectedTyreNames + ", " + tyreItems.get(adapterPosition).getName();
            }
        }
        Log.info("tyreposition", tyreItems.get(adapterPosition).getName());
    }
}
