/*
 * Runs a fuel-cost comparison across a fleet for up to three tyre options and saves the result as
 * a calculator session. Three shared inputs (vehicle count, running kilometres per vehicle per
 * month, fuel price) and one fuel-efficiency field per option feed calculateFirst, calculateSecond
 * and calculateThird through FuelTextWatcher. Each calculation writes its figures both to the
 * screen and to string fields. The save button runs validateInputs, which derives the savings of
 * options 1 and 2 against option 3 from the monthly costs the calculations left behind, and then
 * saveSession, which builds a JSON string from all of these fields. With a network the JSON goes
 * to SaveCalculatorJsonPresenter and the savings dialog is built in showSessionData; without one
 * it is written to the local database and the dialog is shown at once.
 */
package com.dortevel.bridgesmart.home.calculators;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.button.MaterialButton;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.SaveCalcSession.SaveCalcSessionData;
import com.dortevel.bridgesmart.bean.brand.Listingbrand;
import com.dortevel.bridgesmart.bean.brand.Pattern;
import com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveCalculatorsData;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.home.calculatorBottomSheetScreen.BottomDialogViewSavingFuelCalculator;
import com.dortevel.bridgesmart.offlineDataSync.InternetAvailableReciever;
import com.dortevel.bridgesmart.product.ProductList;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Utility;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONObject;

/**
 * Serves as the view of the save-calculator contract and as the click listener for the back button
 * only; the save button has its own anonymous listener.
 */
public class FuelCalculator extends AppCompatActivity implements SaveCalculatrorJsonContract.View, View.OnClickListener {


    /**
     * Created in onCreate only when none exists and attached there; saveSession calls it only when
     * the network is available.
     */
    private SaveCalculatorJsonPresenter presenter;
    /**
     * Supplies the brand and pattern lists in onCreate and stores sessions saved while offline.
     */
    private BridgeSmartDatabaseHandler database;
    /**
     * Stays null until the first offline save registers it, which is why onDestroy checks it.
     */
    private InternetAvailableReciever connectionReceiver;

    TextView fleetNameView;
    TextView vehicleCountView;
    TextView runningKmsView;
    TextView totalKmsView;
    TextView fuelPriceView;
    ImageView backButton;
    TextView player1View, player2View;
    TextView fuelEfficiencyView3, fuelRequiredView3, fuelCostView3, totalFuelCostView3, totalAnnualFuelView3;
    TextView fuelEfficiencyView1, fuelRequiredView1, fuelCostView1, totalFuelCostView1, totalAnnualFuelView1;
    TextView fuelEfficiencyView2, fuelRequiredView2, fuelCostView2, totalFuelCostView2, totalAnnualFuelView2;
    AppCompatSpinner brandSpinner1, brandSpinner2, patternSpinner1, patternSpinner2, patternSpinner3;
    TextView tyreBrandView3;
    MaterialButton saveButton;

    SpinnerBrandAdapter brandAdapter1;
    SpinnerPatternAdapter patternAdapter1;
    SpinnerPatternBrand2Adapter patternAdapter2;
    /**
     * Loaded once from the database in onCreate. A pattern belongs to a brand when its getBid()
     * equals that brand's getBrandId(), and the brand spinners' selected text is parsed as an
     * index into brands.
     */
    List<Pattern> patterns;
    List<Listingbrand> brands;
    BottomDialogViewSavingFuelCalculator savingsDialog;
    Prefs prefs;

    /**
     * Each of these three lists holds exactly one efficiency view; FuelTextWatcher checks
     * membership to choose which calculation to rerun.
     */
    ArrayList<TextView> efficiencyViews3 = new ArrayList<>();
    ArrayList<TextView> efficiencyViews1 = new ArrayList<>();
    ArrayList<TextView> efficiencyViews2 = new ArrayList<>();
    /**
     * The three shared inputs; a change to any of them recalculates all three options.
     */
    ArrayList<TextView> inputViews = new ArrayList<>();
    /**
     * Snapshots of the input texts, taken in saveSession just before the JSON is built.
     */
    private String fleetName = "";
    private String vehicleCountText = "";
    private String fuelPriceText = "";
    private String totalKmsText = "";

    /**
     * Last parsed input values, shared by the three calculate methods. An empty field keeps the
     * previous value instead of resetting it to zero.
     */
    private double runningKms, vehicleCount, fuelPrice;
    /**
     * runningKms times vehicleCount, e.g. 5000 km and 10 vehicles give 50000; sent as
     * total_running_kms_permonth.
     */
    private int totalKmsPerMonth;


    /**
     * Option 3's figures as strings for the JSON. They stay empty, the id included, until
     * calculateThird completes once, and afterwards hold its latest successful result.
     */
    private String id3 = "";
    private String tyreBrand3 = "";
    private String tyrePattern3 = "";
    private String fuelEfficiency3 = "";
    private String totalCostText3 = "";
    private String costPerVehicleText3 = "";
    private String annualFuelText3 = "";
    private String requiredFuelText3 = "";

    /**
     * Option 1's JSON strings, filled by calculateFirst in the same way; brandName1 is also set by
     * the first brand spinner's listener.
     */
    private String id1 = "";
    private String brandName1 = "";
    private String tyrePattern1 = "";
    private String fuelEfficiency1 = "";
    private String totalCostText1 = "";
    private String costPerVehicleText1 = "";
    private String annualFuelText1 = "";
    private String requiredFuelText1 = "";

    /**
     * Option 2's JSON strings, filled by calculateSecond; brandName2 is also set by the second
     * brand spinner's listener.
     */
    private String id2 = "";
    private String brandName2 = "";
    private String tyrePattern2 = "";
    private String fuelEfficiency2 = "";
    private String totalCostText2 = "";
    private String costPerVehicleText2 = "";
    private String annualFuelText2 = "";
    private String requiredFuelText2 = "";

    private String downloadUrl = "";
    /**
     * These defaults are replaced before every use by brandName1 and brandName2, or by "Not
     * Provided" when a name is empty or contains "Select".
     */
    private String brandLabel1 = "Brand 1";
    private String brandLabel2 = "Brand 2";
    private String companyName = "";

    /**
     * Per-vehicle monthly costs and annual fleet costs, truncated to int by the calculate methods.
     * validateInputs treats 0 as not yet calculated.
     */
    private int monthlyCost3;
    private int monthlyCost1, annualFuelCost1;
    private int monthlyCost2, annualFuelCost2;
    /**
     * Besides the extras and ProductList, this is replaced by the server's id in showSessionData,
     * or by a random id on an offline save while it is still null.
     */
    private String sessionId = "";
    private String customerId = "";
    private String commingFromSteps = "";
    /**
     * False until the first offline save inserts a record; after that, offline saves update
     * instead of inserting.
     */
    private boolean offlineSaved = false;
    /**
     * Set by validateInputs: yearly saving per vehicle, yearly saving for the whole fleet, and
     * that saving as a fraction of option 1's (or option 2's) annual fleet cost.
     */
    private double savingPerVehicle1, fleetSaving1, percentSaving1;
    private double savingPerVehicle2, fleetSaving2, percentSaving2;

    /**
     * Pattern names backing the three pattern spinners, each starting with "Choose Pattern". The
     * calculate methods parse the selected item as an index into the same list, so a list must
     * match the adapter built from it.
     */
    List<String> patterns1 = new ArrayList<>();
    List<String> patterns2 = new ArrayList<>();
    List<String> patterns3 = new ArrayList<>();

    /**
     * Wires the views, reads the intent extras, attaches the text watchers and fills the spinners.
     * Watchers go only on the efficiency and input fields, so the setText calls inside the
     * calculations never start another calculation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_fuel_calculator);
        // The presenter is built and prepared only when none exists; attachView then runs on every
        // onCreate.
        if (presenter == null) {
            presenter = new SaveCalculatorJsonPresenter();
            presenter.createDisposables();
            presenter.initDependencies();
        }
        presenter.attachView(this);
        prefs = Prefs.getInstance();
        database = new BridgeSmartDatabaseHandler(this);

        saveButton = findViewById(R.id.fuel_calculator_view_savinge_btn);
        fleetNameView = findViewById(R.id.fleet_name_edit_text);
        vehicleCountView = findViewById(R.id.no_of_vehicles_text);
        runningKmsView = findViewById(R.id.running_kms_edit_text);
        totalKmsView = findViewById(R.id.total_kms_per_month);
        fuelPriceView = findViewById(R.id.fuel_price_text);
        backButton = findViewById(R.id.fuel_calculator_back_btn);

        player1View = findViewById(R.id.player1_text_fuel_calculator);
        player2View = findViewById(R.id.player2_text_fuel_calculator);
        backButton.setOnClickListener(this);
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("CompanyName");
            sessionId = getIntent().getExtras().getString("SessionId");
            customerId = getIntent().getExtras().getString("CustomerId");
            commingFromSteps = getIntent().getExtras().getString("CommingFromSteps");
            // The company name is prefilled as the fleet name and is also passed to the savings
            // dialog later.
            fleetNameView.setText(companyName);
        }

        // Bundle.getString returns null for a missing key. That is why this is null-checked, and
        // why sessionId and customerId can also be null from here on. "NewSession" replaces the
        // session id from the extras with ProductList.savedSessionId.
        if (commingFromSteps != null) {
            if (commingFromSteps.equals("NewSession")) {
                sessionId = ProductList.savedSessionId;
            }
        }

        brandSpinner1 = findViewById(R.id.fuel_brand1_spineer);
        patternSpinner1 = findViewById(R.id.tyrepattern1_fuel_calulartor);

        fuelEfficiencyView1 = findViewById(R.id.fuelefficiency1_fuel_calulartor);
        fuelRequiredView1 = findViewById(R.id.fuel_required_per_month_vehicle1);
        fuelCostView1 = findViewById(R.id.fuel_cost_per_month_vehicle1);
        totalFuelCostView1 = findViewById(R.id.total_fuel_cost_month_1);
        totalAnnualFuelView1 = findViewById(R.id.total_estimated_fuel_annum_1);

        brandSpinner2 = findViewById(R.id.fuel_brand2_spineer);
        patternSpinner2 = findViewById(R.id.tyrepattern2_fuel_calulartor);

        fuelEfficiencyView2 = findViewById(R.id.fuelefficiency2_fuel_calulartor);
        fuelRequiredView2 = findViewById(R.id.fuel_required_per_month_vehicle2);
        fuelCostView2 = findViewById(R.id.fuel_cost_per_month_vehicle2);
        totalFuelCostView2 = findViewById(R.id.total_fuel_cost_month_2);
        totalAnnualFuelView2 = findViewById(R.id.total_estimated_fuel_annum_2);

        tyreBrandView3 = findViewById(R.id.tyrebrand3_fuel_calulartor);
        // Option 3's brand is shown but cannot be edited; its pattern list is filled from position
        // 0 of the first brand spinner.
        tyreBrandView3.setEnabled(false);
        patternSpinner3 = findViewById(R.id.tyrepattern3_fuel_calulartor);
        fuelEfficiencyView3 = findViewById(R.id.fuelefficiency3_fuel_calulartor);
        fuelRequiredView3 = findViewById(R.id.fuel_required_per_month_vehicle3);
        fuelCostView3 = findViewById(R.id.fuel_cost_per_month_vehicle3);
        totalFuelCostView3 = findViewById(R.id.total_fuel_cost_month_3);
        totalAnnualFuelView3 = findViewById(R.id.total_estimated_fuel_annum_3);

        efficiencyViews3.add(fuelEfficiencyView3);
        efficiencyViews1.add(fuelEfficiencyView1);
        efficiencyViews2.add(fuelEfficiencyView2);
        inputViews.add(vehicleCountView);
        inputViews.add(runningKmsView);
        inputViews.add(fuelPriceView);

        runningKms = 0;
        totalKmsPerMonth = 0;
        fuelPrice = 0d;

        for (TextView view : efficiencyViews3) {
            view.addTextChangedListener(new FuelTextWatcher(view));
        }

        for (TextView view : efficiencyViews1) {
            view.addTextChangedListener(new FuelTextWatcher(view));
        }

        for (TextView view : efficiencyViews2) {
            view.addTextChangedListener(new FuelTextWatcher(view));
        }

        for (TextView view : inputViews) {
            view.addTextChangedListener(new FuelTextWatcher(view));
        }


        // Saving goes ahead only when validateInputs returns true, and validateInputs also
        // computes the savings, so they are current before the JSON is built.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs())
                    saveSession();
            }
        });

        brands = database.getListingBrands();
        patterns = database.getPatterns();

        brandAdapter1 = new SpinnerBrandAdapter(brands);
        brandSpinner1.setAdapter(brandAdapter1);
        brandSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               // Position 0 loads the patterns of brands.get(0) into option 3's pattern spinner,
               // and any other position loads that brand's patterns into option 1's. A spinner's
               // first selection is position 0, so this is how option 3's list first gets filled.
               // patterns1 is cleared on every call, but it is refilled only for a non-zero
               // position.
               patterns1.clear();
                patterns1.add("Choose Pattern");
                if (i == 0) {
                    patterns3.clear();
                    patterns3.add("Choose Pattern");
                    for (int j = 0; j < patterns.size(); j++) {
                        if (patterns.get(j).getBid().equals(brands.get(i).getBrandId())) {
                            Log.info("hellllllllllllle", "" + patterns.get(j).getName());
                            patterns3.add(patterns.get(j).getName());
                        }
                    }
                    patternAdapter1 = new SpinnerPatternAdapter(patterns3);
                    patternSpinner3.setAdapter(patternAdapter1);
                } else {
                    for (int j = 0; j < patterns.size(); j++) {
                        if (patterns.get(j).getBid().equals(brands.get(i).getBrandId())) {
                            Log.info("hellllllllllllle", "" + patterns.get(j).getName());
                            patterns1.add(patterns.get(j).getName());
                        }
                    }
                    patternAdapter1 = new SpinnerPatternAdapter(patterns1);
                    patternSpinner1.setAdapter(patternAdapter1);
                }
                // The selected text is parsed as an index into brands. Index 0 leaves brandName1
                // and the label unchanged, and "Select Brand" shows "Not Provided".
                if (!brandSpinner1.getSelectedItem().toString().equals("Select Brand")) {
                    int brandPosition = Integer.parseInt(brandSpinner1.getSelectedItem().toString());
                    if (brandPosition == 0)
                        return;
                    brandName1 = brands.get(brandPosition).getName();
                    player1View.setText(brandName1);
                }
                else
                {
                    player1View.setText("Not Provided");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The second brand spinner gets its own adapter over the same brands list; from here on,
        // brandAdapter1 refers to this one.
        brandAdapter1 = new SpinnerBrandAdapter(brands);
        brandSpinner2.setAdapter(brandAdapter1);
        brandSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 leaves patterns2 and patternSpinner2 as they were; any other
                    // position reloads them with that brand's patterns.
                    if(i!=0) {
                        patterns2.clear();
                        patterns2.add("Choose Pattern");
                        for (int j = 0; j < patterns.size(); j++) {
                            if (patterns.get(j).getBid().equals(brands.get(i).getBrandId())) {
                                Log.info("hellllllllllllle", "" + patterns.get(j).getName());
                                patterns2.add(patterns.get(j).getName());
                            }
                        }
                        patternAdapter2 = new SpinnerPatternBrand2Adapter(patterns2);
                        patternSpinner2.setAdapter(patternAdapter2);
                    }
                    if (!brandSpinner2.getSelectedItem().toString().equals("Select Brand")) {
                        int brandPosition = Integer.parseInt(brandSpinner2.getSelectedItem().toString());
                        if (brandPosition == 0)
                            return;
                        brandName2 = brands.get(brandPosition).getName();
                        player2View.setText(brandName2);
                    }
                    else
                    {
                        player2View.setText("Not Provided");
                    }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that was never registered, and
        // connectionReceiver is set only by an offline save.
        if (connectionReceiver != null) unregisterReceiver(connectionReceiver);
    }

    @Override
    public void setLoading(boolean active) {

    }

    /**
     * Handles the presenter's save response. The returned session id replaces the current one, so
     * later saves reuse it, and the dialog shows the savings that validateInputs computed just
     * before the save.
     */
    @Override
    public void showSessionData(SaveCalcSessionData data) {
        Log.info("saveCalculatorjsonData", "ssssss");
        sessionId = data.getResponse().getData().getSessionId();
        String salesExecutiveId = prefs.getSalesExecutiveId();
        // A brand name that is empty or still contains "Select" is shown as "Not Provided".
        brandLabel1 = brandName1;
        if (brandLabel1.isEmpty() || brandLabel1.contains("Select"))
            brandLabel1 = "Not Provided";
        brandLabel2 = brandName2;
        if (brandLabel2.isEmpty() || brandLabel2.contains("Select"))
            brandLabel2 = "Not Provided";
        savingsDialog = new BottomDialogViewSavingFuelCalculator();
        savingsDialog.setSessionDetails(sessionId, customerId, salesExecutiveId, "3", companyName);
        savingsDialog.setSavingsValuesWithLabel(percentSaving1, savingPerVehicle1, fleetSaving1, downloadUrl, brandLabel1);
        savingsDialog.setSavingsValues(percentSaving2, savingPerVehicle2, fleetSaving2, brandLabel2);
        savingsDialog.show(getSupportFragmentManager(), savingsDialog.getTag());

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.fuel_calculator_back_btn:
                finish();
                break;
        }
    }

    /**
     * Acts only after a change, routing by the watched view's list: an efficiency field reruns its
     * own option, and a shared input reruns all three.
     */
    private class FuelTextWatcher implements TextWatcher {

        private TextView viewBeingWatched;

        public FuelTextWatcher(TextView view) {
            this.viewBeingWatched = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(efficiencyViews3.contains(viewBeingWatched)) {
                updateThird(viewBeingWatched);
            }
            else if(efficiencyViews1.contains(viewBeingWatched)){
            updateFirst(viewBeingWatched);
        }
            else if(efficiencyViews2.contains(viewBeingWatched)){
                updateSecond(viewBeingWatched);
            }
            else if(inputViews.contains(viewBeingWatched)) {
                updateAll(viewBeingWatched);
            }
        }

    }

    private void updateFirst(TextView view) {
       calculateFirst();
    }

    private void updateSecond(TextView view) {
       calculateSecond();
    }

    private void updateThird(TextView view) {
       calculateThird();
    }

    /**
     * Each calculation reparses the same shared inputs, so running option 3 first, then 1 and 2,
     * gives the same results as any other order.
     */
    private void updateAll(TextView view) {
        calculateThird();
        calculateFirst();
        calculateSecond();
    }

    /**
     * Recomputes option 1 from the shared inputs and its efficiency field. Any exception, such as
     * a non-integer kilometre count, is printed and stops the update at that point, so earlier
     * outputs and fields stay as they were.
     */
    private void calculateFirst() {
        try {
            String rKms = runningKmsView.getText().toString();
            String fuelP = fuelPriceView.getText().toString();
            String fleetCount = vehicleCountView.getText().toString();

            // Kilometres and vehicle count must also be whole numbers, since Integer.valueOf
            // parses them; only efficiency may have decimals.
            if (!rKms.isEmpty()) {
                runningKms = Integer.valueOf(rKms);
            }
            if (!fuelP.isEmpty()) {
                // The price must be typed as a whole number.
                fuelPrice = Integer.valueOf(fuelP);
            }
            if (!fleetCount.isEmpty()) {
                vehicleCount = Integer.valueOf(fleetCount);
            }


            // The fleet total is shown only when both values are nonzero; otherwise the last shown
            // total stays.
            if (runningKms != 0 && vehicleCount != 0d) {
                totalKmsPerMonth = (int) (runningKms * (int) vehicleCount);
                totalKmsView.setText(totalKmsPerMonth + "  KMs/M");
            }

            String effStr = fuelEfficiencyView1.getText().toString();
            double eff = 0;
            if (!effStr.isEmpty()) {
                eff = Double.valueOf(effStr);
            }

            // Nothing below runs unless efficiency, price and vehicle count are all positive, so
            // monthlyCost1 keeps its last value, 0 at first. Running kilometres are not checked,
            // and 0 yields zero costs.
            if (eff > 0 && fuelPrice > 0 && vehicleCount > 0) {
                // Litres are truncated before pricing. Example: 5000 km at 4.5 km/L is 1111.1,
                // kept as 1111 L; at a price of 90 that is 99,990 per vehicle, 999,900 a month for
                // 10 vehicles and 11,998,800 a year.
                int requiredPerVehicle = (int) (runningKms / eff);
                double costPerVehicle = requiredPerVehicle * fuelPrice;
                double totalCostMonth = vehicleCount * costPerVehicle;
                double totalCostAnnum = totalCostMonth * 12;
                // A double beyond int range casts to Integer.MAX_VALUE, so very large fleets clamp
                // these stored costs.
                monthlyCost1 = (int) costPerVehicle;
                annualFuelCost1 = (int) totalCostAnnum;
                String reqStr = String.format("%d", requiredPerVehicle);
                // NumberFormat.getInstance uses the device's default locale, so grouping
                // separators follow it.
                String costPerVehicleStr = NumberFormat.getInstance().format((int) (costPerVehicle));
                String totalCostPerMonthStr = NumberFormat.getInstance().format((int) (totalCostMonth));

                String totalCostPerAnn = "";
                // Above 100,000 the annual figure is shown in lakhs with two decimals, and
                // otherwise as a grouped whole number. The JSON always gets the full grouped
                // number from annualCostStr.
                if (totalCostAnnum > 100000) {
                    // With the example's 11,998,800 this shows 119.99 lacs/year, while
                    // annualCostStr holds 11,998,800 in an English locale.
                    totalCostPerAnn = String.format("%.2f", (float) (totalCostAnnum / 100000));
                    totalCostPerAnn += " lacs/year";
                } else {
                    totalCostPerAnn = NumberFormat.getInstance().format((int) (totalCostAnnum));
                    totalCostPerAnn += " /year";
                }
                totalAnnualFuelView1.setText("\u20B9 " + totalCostPerAnn);
                String annualCostStr = NumberFormat.getInstance().format((int) (totalCostAnnum));

                fuelRequiredView1.setText(reqStr + "L");
                fuelCostView1.setText("\u20B9 " + costPerVehicleStr + " /month");
                totalFuelCostView1.setText("\u20B9 " + totalCostPerMonthStr + " /month");

                // A non-empty id marks option 1 as calculated in the JSON.
                id1 = "1";
                // Position 0 keeps the previous brandName1, so an earlier choice survives until
                // another brand is picked.
                if (brandSpinner1.getSelectedItem().toString() != null && !brandSpinner1.getSelectedItem().toString().equals("Select brand")) {
                    int brandPosition = Integer.parseInt(brandSpinner1.getSelectedItem().toString());
                    if (brandPosition != 0)
                        brandName1 = brands.get(brandPosition).getName();
                }

                // The selected text is parsed as an index into patterns1, whose entry 0 is the
                // "Choose Pattern" placeholder.
                if (patternSpinner1.getSelectedItem() != null && !patternSpinner1.getSelectedItem().toString().equals("Choose Pattern")) {
                    int patternPosition = Integer.parseInt(patternSpinner1.getSelectedItem().toString());
                    tyrePattern1 = patterns1.get(patternPosition);
                }

                // saveSession sends these strings, so they describe the last successful
                // calculation, not necessarily the text now on screen.
                fuelEfficiency1 = fuelEfficiencyView1.getText().toString();
                totalCostText1 = totalCostPerMonthStr;
                costPerVehicleText1 = costPerVehicleStr;
                annualFuelText1 = annualCostStr;
                requiredFuelText1 = reqStr;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same computation as calculateFirst for option 2, writing option 2's views and fields and
     * reading patterns2.
     */
    private void calculateSecond() {
        try {
            String rKms = runningKmsView.getText().toString();
            String fuelP = fuelPriceView.getText().toString();
            String fleetCount = vehicleCountView.getText().toString();

            if (!rKms.isEmpty()) {
                runningKms = Integer.valueOf(rKms);
            }
            if (!fuelP.isEmpty()) {
                fuelPrice = Integer.valueOf(fuelP);
            }
            if (!fleetCount.isEmpty()) {
                vehicleCount = Integer.valueOf(fleetCount);
            }


            if (runningKms != 0 && vehicleCount != 0d) {
                totalKmsPerMonth = (int) (runningKms * (int) vehicleCount);
                totalKmsView.setText(totalKmsPerMonth + "  KMs/M");
            }

            String effStr = fuelEfficiencyView2.getText().toString();
            double eff = 0;
            if (!effStr.isEmpty()) {
                eff = Double.valueOf(effStr);
            }

            if (!effStr.isEmpty()) {
                eff = Double.valueOf(effStr);
            }


            if (eff > 0 && fuelPrice > 0 && vehicleCount > 0) {
                int requiredPerVehicle = (int) (runningKms / eff);
                double costPerVehicle = requiredPerVehicle * fuelPrice;
                double totalCostMonth = vehicleCount * costPerVehicle;
                double totalCostAnnum = totalCostMonth * 12;

                monthlyCost2 = (int) costPerVehicle;
                annualFuelCost2 = (int) totalCostAnnum;
                String reqStr = String.format("%d", requiredPerVehicle);
                String costPerVehicleStr = NumberFormat.getInstance().format((int) (costPerVehicle));
                String totalCostPerMonthStr = NumberFormat.getInstance().format((int) (totalCostMonth));

                String totalCostPerAnn = "";
                if (totalCostAnnum > 100000) {
                    totalCostPerAnn = String.format("%.2f", (float) (totalCostAnnum / 100000));
                    totalCostPerAnn += " lacs/year";
                } else {
                    totalCostPerAnn = NumberFormat.getInstance().format((int) (totalCostAnnum));
                    totalCostPerAnn += " /year";
                }
                totalAnnualFuelView2.setText("\u20B9 " + totalCostPerAnn);
                String annualCostStr = NumberFormat.getInstance().format((int) (totalCostAnnum));

                fuelRequiredView2.setText(reqStr + "L");
                fuelCostView2.setText("\u20B9 " + costPerVehicleStr + " /month");
                totalFuelCostView2.setText("\u20B9 " + totalCostPerMonthStr + " /month");

                id2 = "2";
                if (brandSpinner2.getSelectedItem().toString() != null && !brandSpinner2.getSelectedItem().toString().equals("Select brand")) {
                    int brandPosition = Integer.parseInt(brandSpinner2.getSelectedItem().toString());
                    if (brandPosition != 0)
                        brandName2 = brands.get(brandPosition).getName();
                }

                if (patternSpinner2.getSelectedItem() != null && !patternSpinner2.getSelectedItem().toString().equals("Choose Pattern")) {
                    int patternPosition = Integer.parseInt(patternSpinner2.getSelectedItem().toString());
                    tyrePattern2 = patterns2.get(patternPosition);
                }

                fuelEfficiency2 = fuelEfficiencyView2.getText().toString();
                totalCostText2 = totalCostPerMonthStr;
                costPerVehicleText2 = costPerVehicleStr;
                annualFuelText2 = annualCostStr;
                requiredFuelText2 = reqStr;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same computation for option 3, except that the annual cost is truncated to int before the
     * lakh test and the brand comes from the read-only tyreBrandView3. Its monthlyCost3 is the
     * baseline that validateInputs compares options 1 and 2 against.
     */
    private void calculateThird() {
        try {
            String rKms = runningKmsView.getText().toString();
            String fuelP = fuelPriceView.getText().toString();
            String fleetCount = vehicleCountView.getText().toString();

            if (!rKms.isEmpty()) {
                runningKms = Integer.valueOf(rKms);
            }
            if (!fuelP.isEmpty()) {
                fuelPrice = Integer.valueOf(fuelP);
            }
            if (!fleetCount.isEmpty()) {
                vehicleCount = Integer.valueOf(fleetCount);
            }


            if (runningKms != 0 && vehicleCount != 0d) {
                totalKmsPerMonth = (int) (runningKms * (int) vehicleCount);
                totalKmsView.setText(totalKmsPerMonth + "  KMs/M");
            }

            String effStr = fuelEfficiencyView3.getText().toString();
            double eff = 0;
            if (!effStr.isEmpty()) {
                eff = Double.valueOf(effStr);
            }

            if (eff > 0 && fuelPrice > 0 && vehicleCount > 0) {
                int requiredPerVehicle = (int) (runningKms / eff);
                double costPerVehicle = requiredPerVehicle * fuelPrice;
                double totalCostMonth = vehicleCount * costPerVehicle;
                double totalCostAnnum = totalCostMonth * 12;

                monthlyCost3 = (int) costPerVehicle;
                int annualFuelCost3 = (int) totalCostAnnum;
                String reqStr = String.format("%d", requiredPerVehicle);
                String costPerVehicleStr = NumberFormat.getInstance().format((int) (costPerVehicle));
                String totalCostPerMonthStr = NumberFormat.getInstance().format((int) (totalCostMonth));

                String totalCostPerAnn = "";
                if (annualFuelCost3 > 100000) {
                    totalCostPerAnn = String.format("%.2f", annualFuelCost3 / 100000f);
                    totalCostPerAnn += " lacs/year";
                } else {
                    totalCostPerAnn = NumberFormat.getInstance().format(annualFuelCost3);
                    totalCostPerAnn += " /year";
                }
                totalAnnualFuelView3.setText("\u20B9 " + totalCostPerAnn);
                String annualCostStr = NumberFormat.getInstance().format(annualFuelCost3);

                fuelRequiredView3.setText(reqStr + "L");
                fuelCostView3.setText("\u20B9 " + costPerVehicleStr + " /month");
                totalFuelCostView3.setText("\u20B9 " + totalCostPerMonthStr + " /month");

                id3 = "3";
                tyreBrand3 = tyreBrandView3.getText().toString();
                // The index is looked up in patterns3, which the first brand spinner fills from
                // brands.get(0).
                if (patternSpinner3.getSelectedItem().toString() != null && !patternSpinner3.getSelectedItem().toString().equals("Choose Pattern")) {
                    int patternPosition = Integer.parseInt(patternSpinner3.getSelectedItem().toString());
                    tyrePattern3 = patterns3.get(patternPosition);
                }

                fuelEfficiency3 = fuelEfficiencyView3.getText().toString();
                totalCostText3 = totalCostPerMonthStr;
                costPerVehicleText3 = costPerVehicleStr;
                annualFuelText3 = annualCostStr;
                requiredFuelText3 = reqStr;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the savings of options 1 and 2 against option 3. It returns false only when a
     * comparison is possible but the vehicle count field is empty. A comparison needs both monthly
     * costs to be nonzero; otherwise that option's saving fields keep their previous values, 0 at
     * first.
     */
    private boolean validateInputs() {
        String vCount = vehicleCountView.getText().toString();

        if (monthlyCost3 != 0 && monthlyCost1 != 0) {
            // Example: option 1 at 99,990 and option 3 at 90,000 a month give 9,990 × 12 = 119,880
            // a year per vehicle. For 10 vehicles that is 1,198,800, or 0.0999 of option 1's
            // 11,998,800 annual cost. A cheaper option 1 gives negative savings.
            savingPerVehicle1 = (double) (monthlyCost1 - monthlyCost3) * 12;
            if (!vCount.isEmpty()) {
                fleetSaving1 = savingPerVehicle1 * Integer.valueOf(vCount);
                // Skipping the division when the annual cost is 0 keeps an infinite or NaN
                // fraction out of the percentage.
                if (annualFuelCost1 != 0)
                    percentSaving1 = fleetSaving1 / annualFuelCost1;
            } else {
                Toast.makeText(FuelCalculator.this, "Please enter number of vehicles", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (monthlyCost3 != 0 && monthlyCost2 != 0) {
            savingPerVehicle2 = (double) (monthlyCost2 - monthlyCost3) * 12;
            if (!vCount.isEmpty()) {
                fleetSaving2 = savingPerVehicle2 * Integer.valueOf(vCount);
                if (annualFuelCost2 != 0)
                    percentSaving2 = fleetSaving2 / annualFuelCost2;
            } else {
                Toast.makeText(FuelCalculator.this, "Please enter number of vehicles", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }


    /**
     * Builds the session JSON from the fields left by the calculations and validateInputs, then
     * sends it or stores it offline. player_data lists option 3 first, then options 1 and 2, and
     * savings holds the comparisons for options 1 and 2 in that order.
     */
    private void saveSession() {

        fleetName = fleetNameView.getText().toString();
        vehicleCountText = vehicleCountView.getText().toString();
        fuelPriceText = fuelPriceView.getText().toString();
        totalKmsText = Integer.toString(totalKmsPerMonth);

        // Re-reads both brand spinners so the names match the current selection; position 0 keeps
        // the earlier names.
        if (brandSpinner1.getSelectedItem().toString() != null && !brandSpinner1.getSelectedItem().toString().equals("Select brand")) {
            int brandPosition = Integer.parseInt(brandSpinner1.getSelectedItem().toString());
            if (brandPosition == 0) {

            } else
                brandName1 = brands.get(brandPosition).getName();
        }

        if (brandSpinner2.getSelectedItem().toString() != null && !brandSpinner2.getSelectedItem().toString().equals("Select brand")) {
            int brandPosition = Integer.parseInt(brandSpinner2.getSelectedItem().toString());
            if (brandPosition == 0) {

            } else
                brandName2 = brands.get(brandPosition).getName();
        }

        brandLabel1 = brandName1;
        if (brandLabel1.isEmpty() || brandLabel1.contains("Select"))
            brandLabel1 = "Not Provided";
        brandLabel2 = brandName2;
        if (brandLabel2.isEmpty() || brandLabel2.contains("Select"))
            brandLabel2 = "Not Provided";
        // Option 3's brand in the JSON is always this fixed name, overriding what calculateThird
        // read from tyreBrandView3.
        tyreBrand3 = "Acme Tyres";
        StringBuffer calculatorJson = new StringBuffer();
        String salesExecutiveId = prefs.getSalesExecutiveId();
        String savePerVehicle1 = NumberFormat.getInstance().format((int) (savingPerVehicle1));
        String fleetSavingText1 = NumberFormat.getInstance().format((int) (fleetSaving1));
        String savePerVehicle2 = NumberFormat.getInstance().format((int) (savingPerVehicle2));
        String fleetSavingText2 = NumberFormat.getInstance().format((int) (fleetSaving2));
        // The fractions become percentages with two decimals, e.g. 0.09991 becomes "9.99".
        String percentageSaving1 = String.format("%.2f", (percentSaving1 * 100));
        String percentageSaving2 = String.format("%.2f", (percentSaving2 * 100));


        // the fleet name is typed by the user, so it is escaped as a JSON string
        String jsonText = "{\"fleetname\": " + JSONObject.quote(fleetName) + "," +
                "\"fuel_price\": \"" + fuelPriceText + "\", " +
                "\"no_of_vehicle\": \"" + vehicleCountText + "\"" + ", " +
                "\"total_running_kms_permonth\":" + "\"" + totalKmsText + "\", " +
                "\"running_kms_permonth_pervehicle\": " + "\"" + runningKmsView.getText().toString() + "\"" + "," +
                "\"savings\": [{ \"percent_saving\": " + "\"" + percentageSaving1 + "\", " +
                "\"per_vehicle_per_year\": " + "\"" + savePerVehicle1 + "\"" + ","
                + "\"estimated_fuel_saving_byfleet\": " + "\"" + fleetSavingText1 + "\"" + " }, { \"percent_saving\": " + "\"" + percentageSaving2 + "\", " +
                "\"per_vehicle_per_year\": " + "\"" + savePerVehicle2 + "\"" + ","
                + "\"estimated_fuel_saving_byfleet\": " + "\"" + fleetSavingText2 + "\"" + " } ], " +
                "\"player_data\": [{ \"id\": " + "\"" + id3 + "\"" + "," +
                "\"total_fuel_cost_perfleet_permonth\":" + "\"" + totalCostText3 + "\"" + ", " +
                "\"fuel_cost_permonth_pervehicle\": " + "\"" + costPerVehicleText3 + "\"" + ", " +
                " " + " \"total_fuel_estimated_perannum\":" + "\"" + annualFuelText3 + "\"" + "," +
                "\"fuel_required_permonth_pervehicle\": " + "\"" + requiredFuelText3 + "\"" + "," +
                "\"tyre_brand\": " + "\"" + tyreBrand3 + "\"" + ", " +
                "\"tyre_pattern\": " + "\"" + tyrePattern3 + "\"" + ", " +
                "\"fuel_efficiency\": " + "\"" + fuelEfficiency3 + "\"" +
                "}" +
                ", {" +
                "\"id\": " + "\"" + id1 + "\"" + "," +
                "\"total_fuel_cost_perfleet_permonth\": " + "\"" + totalCostText1 + "\"" + ", " +
                "\"fuel_cost_permonth_pervehicle\": " + "\"" + costPerVehicleText1 + "\"" + ", " +
                " " + " \"total_fuel_estimated_perannum\": " + "\"" + annualFuelText1 + "\"" + ", " +
                "\"fuel_required_permonth_pervehicle\": " + "\"" + requiredFuelText1 + "\"" + ", " +
                "\"tyre_brand\": " + "\"" + brandLabel1 + "\"" + ", " +
                "\"tyre_pattern\": " + "\"" + tyrePattern1 + "\"" + "," +
                "\"fuel_efficiency\": " + "\"" + fuelEfficiency1 + "\"" +
                "}, { " +
                "\"id\": " + "\"" + id2 + "\"" + ", " +
                "\"total_fuel_cost_perfleet_permonth\": " + "\"" + totalCostText2 + "\"" + ", " +
                "\"fuel_cost_permonth_pervehicle\": " + "\"" + costPerVehicleText2 + "\"" + ", " +
                " \"total_fuel_estimated_perannum\":" + "\"" + annualFuelText2 + "\"" + "," +
                "\"fuel_required_permonth_pervehicle\": " + "\"" + requiredFuelText2 + "\"" + ", " +
                "\"tyre_brand\": " + "\"" + brandLabel2 + "\"" + ", " +
                "\"tyre_pattern\": " + "\"" + tyrePattern2 + "\"" + ", " +
                "\"fuel_efficiency\": " + "\"" + fuelEfficiency2 + "\"" +
                "}] }";

        // Apart from the fleet name, values go between the quotes as they are. An option that was
        // never calculated contributes empty strings, its id included.
        calculatorJson.append(jsonText);

        String inputSaveCalculatorJsonData = String.valueOf(calculatorJson);
        Log.info("saveCalculator", "" + calculatorJson);
        // With a network the presenter sends the JSON and nothing else happens here; the dialog is
        // shown only from showSessionData.
        if (Utility.isNetworkAvailable()) {
            presenter.saveCalculatorSession(prefs.getBearerToken(), customerId, salesExecutiveId, sessionId, inputSaveCalculatorJsonData, "3");

        } else {
            // updating calculator Data
            if (!offlineSaved) {
                // The first offline save on this screen inserts a record; later ones call
                // updateCalculatorsData with the current ids instead.
                database.insertCalculatorsData(new OfflineSaveCalculatorsData(customerId, salesExecutiveId, sessionId, inputSaveCalculatorJsonData, "3"));
                offlineSaved = true;
            } else {
                database.updateCalculatorsData(customerId, salesExecutiveId, sessionId, inputSaveCalculatorJsonData, "3");
            }

            brandLabel1 = brandName1;
            if (brandLabel1.isEmpty() || brandLabel1.contains("Select"))
                brandLabel1 = "Not Provided";
            brandLabel2 = brandName2;
            if (brandLabel2.isEmpty() || brandLabel2.contains("Select"))
                brandLabel2 = "Not Provided";
            savingsDialog = new BottomDialogViewSavingFuelCalculator();

            // A null session id is replaced by a random 10-character alphanumeric string, and the
            // field keeps it for later saves.
            if(sessionId == null && !Utility.isNetworkAvailable()){
                sessionId = RandomStringUtils.randomAlphanumeric(10);
            }
            savingsDialog.setSessionDetails(sessionId, customerId, salesExecutiveId, "3", companyName);
            savingsDialog.setSavingsValuesWithLabel(percentSaving1, savingPerVehicle1, fleetSaving1, downloadUrl, brandLabel1);
            savingsDialog.setSavingsValues(percentSaving2, savingPerVehicle2, fleetSaving2, brandLabel2);

            savingsDialog.show(getSupportFragmentManager(), savingsDialog.getTag());

            Toast.makeText(getApplicationContext(), "Add view savings data offline", Toast.LENGTH_SHORT).show();
            // The first offline save registers an InternetAvailableReciever for connectivity
            // broadcasts; onDestroy releases it.
            if (connectionReceiver == null)
                registerReceiver(connectionReceiver = new InternetAvailableReciever(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

    }

}
