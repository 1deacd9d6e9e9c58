/*
 * Compares tyre running costs for two players in one activity. For each player, the landing price
 * per tyre divided by its mileage gives a cost per km, and the shared running kms and average tyre
 * count scale that into monthly and annual figures. Text watchers on six numeric fields rerun a
 * player's calculation, which updates both the on-screen text and the fields that later feed the
 * savings and the saved JSON. The savings button first runs calculateSavings on the stored monthly
 * costs. saveCalculatorData then either sends the JSON through the presenter, whose
 * showSessionData callback opens the savings sheet, or stores it locally and opens the sheet at
 * once.
 */
package com.dortevel.bridgesmart.home.calculators;

import android.annotation.SuppressLint;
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
import com.dortevel.bridgesmart.home.calculatorBottomSheetScreen.BottomDialogViewSavingCPKMCalculator;
import com.dortevel.bridgesmart.offlineDataSync.InternetAvailableReciever;
import com.dortevel.bridgesmart.product.ProductList;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Utility;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Acts as the presenter's view: onCreate creates the presenter if needed and attaches this
 * activity, and results come back through showSessionData, showMessage and setLoading.
 */
public class CPKMCalculator extends AppCompatActivity implements View.OnClickListener, SaveCalculatrorJsonContract.View {

    public ImageView backArrow;
    public AppCompatSpinner brandOneSpinner, patternOneSpinner, patternTwoSpinner;
    public TextView tyreBrandTwoText, player1Text, player2Text;
    public TextView mileageTwoEdit, landingPriceTwoEdit, player2CpkRupees, player2CostPerMonth, player2CostPerAnnum;
    public TextView mileageOneEdit, landingPriceOneEdit, costPerMonthText, costPerAnnumText, player1CpkRupees;

    public TextView fleetNameEdit, noOfVehiclesText, runningKmsEdit, avgNoOfTyresText;
    public MaterialButton viewSavingsButton;

    public List<Listingbrand> brands;
    public List<Pattern> patterns;
    public BottomDialogViewSavingCPKMCalculator savingsDialog;

    public SpinnerBrandAdapter brandAdapter;
    public SpinnerPatternAdapter patternAdapter;
    /**
     * Formatted results of each player's last calculation: cost per km with two decimals, and
     * monthly and annual costs as grouped whole numbers. Each is reset to "" when a recalculation
     * starts, and saveCalculatorData writes them into the JSON as they stand.
     */
    public String cpkValueTwo = "", monthlyCostTwoText = "", annualCostTwoText = "";
    public String cpkValueOne = "", monthlyCostOneText = "", annualCostOneText = "";
    /**
     * Spinner and field text copied in by the calculations for the JSON; player two's brand is
     * always the fixed string set in calculatePlayerTwoCost.
     */
    public String tyreBrandTwo = "", tyreBrandOne = "", tyrePatternTwo = "", tyrePatternOne = "", mileageTwo = "", mileageOne = "", priceTwo = "";
    public String priceOne = "";
    /**
     * runningKms and avgTyreCount are shared by both players, and whichever calculation runs last
     * stores them. monthlyCostOne, monthlyCostTwo and annualCostOne stay 0 until a calculation
     * gets that far, and calculateSavings reads 0 as no figure.
     */
    public double runningKms, monthlyCostTwo, monthlyCostOne, avgTyreCount, annualCostOne;

    public Prefs prefs;
    public BridgeSmartDatabaseHandler dbHandler;

    /**
     * Written only by calculateSavings and read by saveCalculatorData and the savings sheet;
     * percentSaving is a fraction, so 0.25 means 25% and is multiplied by 100 for the JSON.
     */
    public double savingPerVehicle, totalSavings, percentSaving;
    public String companyName = "", sessionId = "", customerId = "", commingFromSteps = "";

    /**
     * False until the first offline save in this activity instance inserts a database row; after
     * that, offline saves update the row instead.
     */
    public boolean offlineSaveDone = false;

    /**
     * Position 0 of each list holds the placeholder "Choose Pattern", so a spinner position maps
     * directly onto the list index. patternListOne feeds patternOneSpinner and patternListTwo
     * feeds patternTwoSpinner.
     */
    public List<String> patternListOne = new ArrayList<>();
    public List<String> patternListTwo = new ArrayList<>();

    public SaveCalculatorJsonPresenter presenter;
    /**
     * Null until the first offline save registers it; onDestroy unregisters it only when set,
     * because unregistering a receiver that was never registered throws.
     */
    public InternetAvailableReciever connectionReceiver;

    @Override
    public void onClick(View view) {
        // Only the back arrow is routed here; the savings button has its own listener set in
        // onCreate.
        switch (view.getId()) {
            case R.id.cpkm_back_arrow:
                finish();
                break;
        }
    }

    @SuppressLint({"SetTextI18n", "WrongViewCast", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_calculator_cpkm);

        // The presenter is set up only when none exists, and attachView then lets its callbacks
        // reach this activity.
        if (presenter == null) {
            presenter = new SaveCalculatorJsonPresenter();
            presenter.createDisposables();
            presenter.initDependencies();
        }
        presenter.attachView(this);

        prefs = Prefs.getInstance();
        dbHandler = new BridgeSmartDatabaseHandler(CPKMCalculator.this);

        backArrow = findViewById(R.id.cpkm_back_arrow);
        viewSavingsButton = findViewById(R.id.cpkm_view_savinge_btn);

        fleetNameEdit = findViewById(R.id.fleet_name_edit_text);
        noOfVehiclesText = findViewById(R.id.no_of_vehicles_text);
        runningKmsEdit = findViewById(R.id.running_kms_edit_text);
        avgNoOfTyresText = findViewById(R.id.avg_no_of_tyres_text);
        player1Text = findViewById(R.id.player1_text_view);
        player2Text = findViewById(R.id.player2_text_view);

        // Any missing extra makes getString return null; the company name also prefills the fleet
        // name field.
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("CompanyName");
            sessionId = getIntent().getExtras().getString("SessionId");
            customerId = getIntent().getExtras().getString("CustomerId");
            commingFromSteps = getIntent().getExtras().getString("CommingFromSteps");
            fleetNameEdit.setText(companyName);
        }

        if (commingFromSteps != null) {
            // For a new session the id is taken from ProductList.savedSessionId rather than from the intent.
            if (commingFromSteps.equals("NewSession")) {
                sessionId = ProductList.savedSessionId;
            }
        }

        tyreBrandTwoText = findViewById(R.id.tyre_brand_two_text);
        // Player two's brand cannot be edited here; calculatePlayerTwoCost sets it.
        tyreBrandTwoText.setEnabled(false);
        patternTwoSpinner = findViewById(R.id.tyre_pattern_two_spineer);
        mileageTwoEdit = findViewById(R.id.mlileage_two_edit_text);
        landingPriceTwoEdit = findViewById(R.id.initial_landing_price_tyre_two_edit_text);
        player2CpkRupees = findViewById(R.id.player2_cpk_rupees_textview);
        player2CostPerMonth = findViewById(R.id.player2_cost_per_month_rupees);
        player2CostPerAnnum = findViewById(R.id.player2_cost_per_annum_rupees_text);

        brandOneSpinner = findViewById(R.id.cpcm_brand1_spineer);
        patternOneSpinner = findViewById(R.id.tyre_pattern_one_spineer);
        TextView tyrePatternOneText = findViewById(R.id.tyre_pattern_one_edit_text);
        mileageOneEdit = findViewById(R.id.mlileage_one_edit_text);
        landingPriceOneEdit = findViewById(R.id.initial_landing_price_tyre_one_edit_text);
        player1CpkRupees = findViewById(R.id.player1_cpk_rupees_textview);
        costPerMonthText = findViewById(R.id.cost_per_month_rupees_text);
        costPerAnnumText = findViewById(R.id.cost_per_annum_rupees_text);

        // The watcher below compares the changed field with positions 0 to 5 of this list, so the
        // order of these adds decides which calculation each field triggers.
        ArrayList<TextView> inputFields = new ArrayList<>();

        inputFields.add(mileageTwoEdit);
        inputFields.add(landingPriceTwoEdit);
        inputFields.add(mileageOneEdit);
        inputFields.add(landingPriceOneEdit);
        inputFields.add(runningKmsEdit);
        inputFields.add(avgNoOfTyresText);

        // Both start at 0, so a cost computed before those two fields are filled comes out as 0.
        runningKms = 0;
        avgTyreCount = 0;

        // A player's cost is recalculated only once the other field of its mileage/price pair is filled in too.
        for (final TextView field : inputFields) {
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // An empty field that reaches a calculation makes Integer.valueOf throw;
                        // the catch below swallows it, and that player's results stay cleared.
                        if (field == inputFields.get(0)) {
                            String LandingPriceTwo = landingPriceTwoEdit.getText().toString();
                            if (!LandingPriceTwo.isEmpty()) {
                                calculatePlayerTwoCost();
                            }
                        }
                        if (field == inputFields.get(1)) {
                            String MileageTwo = mileageTwoEdit.getText().toString();
                            if (!MileageTwo.isEmpty()) {
                                calculatePlayerTwoCost();
                            }
                        }
                        if (field == inputFields.get(2)) {
                            String LandingPriceOne = landingPriceOneEdit.getText().toString();
                            if (!LandingPriceOne.isEmpty()) {
                                calculatePlayerOneCost();
                            }
                        }
                        if (field == inputFields.get(3)) {
                            String MileageOne = mileageOneEdit.getText().toString();
                            if (!MileageOne.isEmpty()) {
                                calculatePlayerOneCost();
                            }
                        }
                        // Running kms and tyre count affect both players, so each player whose
                        // mileage and price are both filled is recalculated.
                        if ((field == inputFields.get(4)) || (field == inputFields.get(5))) {
                            String MileageOne = mileageOneEdit.getText().toString();
                            String LandingPriceOne = landingPriceOneEdit.getText().toString();
                            String MileageTwo = mileageTwoEdit.getText().toString();
                            String LandingPriceTwo = landingPriceTwoEdit.getText().toString();
                            if (!MileageOne.isEmpty() && !LandingPriceOne.isEmpty()) {
                                calculatePlayerOneCost();
                            }
                            if (!MileageTwo.isEmpty() && !LandingPriceTwo.isEmpty()) {
                                calculatePlayerTwoCost();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        backArrow.setOnClickListener(CPKMCalculator.this);

        // Data is saved and the sheet shown only when calculateSavings returns true; a missing
        // vehicle count returns false, so nothing is saved.
        viewSavingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculateSavings()) {
                    saveCalculatorData();
                }
            }
        });

        // Brands and patterns are read from the local database; a pattern belongs to a brand when
        // its getBid equals the brand's getBrandId.
        brands = dbHandler.getListingBrands();
        patterns = dbHandler.getPatterns();

        brandAdapter = new SpinnerBrandAdapter(brands);
        brandOneSpinner.setAdapter(brandAdapter);

        // Player one's spinner starts with only the placeholder until a brand is picked. Player
        // two's list gets its placeholder here, but its spinner receives an adapter only when
        // brand position 0 is selected.
        patternListOne.add("Choose Pattern");
        patternAdapter = new SpinnerPatternAdapter(patternListOne);
        patternOneSpinner.setAdapter(patternAdapter);

        patternListTwo.add("Choose Pattern");

//  CPCM Brand select spinner
        brandOneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every selection rebuilds patternListOne from the placeholder. Position 0 instead
                // fills patternListTwo with the patterns of brands.get(0) and sets that list on
                // player two's spinner. Any other position fills player one's list; for example,
                // position 3 adds every pattern whose bid equals brands.get(3).getBrandId(). A new
                // adapter is created each time.
                patternListOne.clear();
                patternListOne.add("Choose Pattern");
                if (i == 0) {
                    patternListTwo.clear();
                    patternListTwo.add("Choose Pattern");
                    for (int j = 0; j < patterns.size(); j++) {
                        if (patterns.get(j).getBid().equals(brands.get(i).getBrandId())) {
                            patternListTwo.add(patterns.get(j).getName());
                        }
                    }
                    patternAdapter = new SpinnerPatternAdapter(patternListTwo);
                    patternTwoSpinner.setAdapter(patternAdapter);
                } else {
                    for (int j = 0; j < patterns.size(); j++) {
                        if (patterns.get(j).getBid().equals(brands.get(i).getBrandId())) {
                            patternListOne.add(patterns.get(j).getName());
                        }
                    }
                    patternAdapter = new SpinnerPatternAdapter(patternListOne);
                    patternOneSpinner.setAdapter(patternAdapter);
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
        if (connectionReceiver != null) unregisterReceiver(connectionReceiver);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showSessionData(SaveCalcSessionData saveCalcSessionData) {
        // The presenter calls this after an online save. The server's session id replaces the
        // current one, so later saves send it, and the sheet then gets the same figures as on the
        // offline path.
        Log.debug("saveCalculatorjsonData", "ssssss" + saveCalcSessionData.getResponse().getData().getSessionId());
        sessionId = saveCalcSessionData.getResponse().getData().getSessionId();
        savingsDialog = new BottomDialogViewSavingCPKMCalculator();
        savingsDialog.showSavings(sessionId, customerId, prefs.getSalesExecutiveId(), "1", percentSaving, savingPerVehicle, totalSavings, tyreBrandOne, companyName);
        savingsDialog.show(getSupportFragmentManager(), savingsDialog.getTag());
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    /**
     * Reads player one's brand, pattern and field text, then computes cost per km = price /
     * mileage, monthly = runningKms × cost per km × tyre count, and annual = monthly × 12. For
     * example, price 20000, mileage 100000, running kms 10000 and 6 tyres give 0.20/KM,
     * 12,000/Month and 144000 a year, shown as 1.44Lacs/Year. Parse exceptions propagate to the
     * caller.
     */
    public final void calculatePlayerOneCost() {
        // The selected item's text is parsed as a position into brands; position 0 leaves
        // tyreBrandOne unchanged.
        if (brandOneSpinner.getSelectedItem().toString() != null && (!brandOneSpinner.getSelectedItem().toString().equals("Select brand"))) {
            int selectedItemPosition = Integer.parseInt(brandOneSpinner.getSelectedItem().toString());
            if (selectedItemPosition != 0)
                tyreBrandOne = brands.get(selectedItemPosition).getName();
        }
        // The parsed position indexes patternListOne, which lines up with the spinner because of
        // the placeholder at 0.
        if (patternOneSpinner.getSelectedItem().toString() != null && (!patternOneSpinner.getSelectedItem().toString().equals("Choose Pattern"))) {
            int selectedItemPosition = Integer.parseInt(patternOneSpinner.getSelectedItem().toString());
            tyrePatternOne = patternListOne.get(selectedItemPosition);
        }
        mileageOne = mileageOneEdit.getText().toString();
        priceOne = landingPriceOneEdit.getText().toString();
        player1Text.setText(tyreBrandOne);

        String runningKMsOne = runningKmsEdit.getText().toString();
        String noTyresOne = avgNoOfTyresText.getText().toString();

        // An empty field keeps the stored value, so a cleared running kms or tyre count field
        // still uses its previous number.
        if (!runningKMsOne.isEmpty()) {
            runningKms = Integer.valueOf(runningKMsOne);
        }
        if (!noTyresOne.isEmpty()) {
            avgTyreCount = Integer.valueOf(noTyresOne);
        }

        String mileageText = mileageOneEdit.getText().toString();
        String initLandingPrice = landingPriceOneEdit.getText().toString();
        String cpkPlayerOne;
        // Cleared before parsing, so that an empty field leaves no earlier figures to show or save.
        monthlyCostOne = annualCostOne = 0;
        cpkValueOne = monthlyCostOneText = annualCostOneText = "";
        player1CpkRupees.setText("");
        costPerMonthText.setText("");
        costPerAnnumText.setText("");

        // This local mileageOne hides the String field of the same name, which keeps the raw text
        // for the JSON. The division is done in double, so a zero mileage gives Infinity or NaN
        // rather than an exception.
        double mileageOne = Integer.valueOf(mileageText);
        double landingPrice = Integer.valueOf(initLandingPrice);
        cpkPlayerOne = String.format("%.2f", landingPrice / mileageOne);
        monthlyCostOne = runningKms * (landingPrice / mileageOne) * avgTyreCount;
        annualCostOne = monthlyCostOne * 12;

        // The cast truncates toward zero before grouping, so 12000.9 is shown as 12,000 in the
        // default locale's format.
        String costPerMonthOne = NumberFormat.getInstance().format((int) monthlyCostOne);
        String costPerAnnumOne;

        // From 100000 a year upward, the display switches to lakhs with two decimals, so 144000
        // becomes 1.44Lacs/Year; below that, the grouped whole number is shown.
        if (annualCostOne >= 100000) {
            costPerAnnumOne = String.format("%.2f", annualCostOne / 100000);
            costPerAnnumText.setText("₹ " + costPerAnnumOne + "Lacs/Year");
        } else {
            costPerAnnumOne = NumberFormat.getInstance().format((int) annualCostOne);
            costPerAnnumText.setText("₹ " + costPerAnnumOne + "/Year");
        }

        player1CpkRupees.setText("₹ " + cpkPlayerOne + "/KM");
        costPerMonthText.setText("₹ " + costPerMonthOne + "/Month");


        // The stored annual text is always the grouped whole number, not the lakh form shown on
        // screen, so the JSON gets 144,000 in the example above.
        costPerAnnumOne = NumberFormat.getInstance().format((int) annualCostOne);
        cpkValueOne = cpkPlayerOne;
        monthlyCostOneText = costPerMonthOne;
        annualCostOneText = costPerAnnumOne;
    }


    /**
     * Runs the same steps as calculatePlayerOneCost on player two's fields and spinner, with a
     * fixed brand string. Its annual cost stays local, so only monthlyCostTwo and the text fields
     * remain after it returns.
     */
    public final void calculatePlayerTwoCost() {
        tyreBrandTwo = "Acme Tyres";

        // The parsed position indexes patternListTwo, which is filled only when brand position 0
        // is chosen.
        if (patternTwoSpinner.getSelectedItem().toString() != null && (!patternTwoSpinner.getSelectedItem().toString().equals("Choose Pattern"))) {
            int selectedItemPosition = Integer.parseInt(patternTwoSpinner.getSelectedItem().toString());
            tyrePatternTwo = patternListTwo.get(selectedItemPosition);
        }
        mileageTwo = mileageTwoEdit.getText().toString();
        priceTwo = landingPriceTwoEdit.getText().toString();
        player2Text.setText(tyreBrandTwo);

        String runningKMsTwo = runningKmsEdit.getText().toString();
        String noTyresTwo = avgNoOfTyresText.getText().toString();

        // These write the same shared fields as player one's calculation.
        if (!runningKMsTwo.isEmpty()) {
            runningKms = Integer.valueOf(runningKMsTwo);
        }
        if (!noTyresTwo.isEmpty()) {
            avgTyreCount = Integer.valueOf(noTyresTwo);
        }

        String mileageText = mileageTwoEdit.getText().toString();
        String initLandingPrice = landingPriceTwoEdit.getText().toString();
        String cpkPlayerTwo;
        // Cleared before parsing, so that an empty field leaves no earlier figures to show or save.
        monthlyCostTwo = 0;
        cpkValueTwo = monthlyCostTwoText = annualCostTwoText = "";
        player2CpkRupees.setText("");
        player2CostPerMonth.setText("");
        player2CostPerAnnum.setText("");

        double mileageTwo = Integer.valueOf(mileageText);
        double landingPrice = Integer.valueOf(initLandingPrice);
        cpkPlayerTwo = String.format("%.2f", landingPrice / mileageTwo);
        monthlyCostTwo = runningKms * (landingPrice / mileageTwo) * avgTyreCount;
        double annualCostTwo = monthlyCostTwo * 12;

        String costPerMonthTwo = NumberFormat.getInstance().format((int) monthlyCostTwo);
        String costPerAnnumTwo;

        // Uses the same lakh threshold and formats as player one.
        if (annualCostTwo >= 100000) {
            costPerAnnumTwo = String.format("%.2f", annualCostTwo / 100000);
            player2CostPerAnnum.setText("₹ " + costPerAnnumTwo + "Lacs/Year");
        } else {
            costPerAnnumTwo = NumberFormat.getInstance().format((int) annualCostTwo);
            player2CostPerAnnum.setText("₹ " + costPerAnnumTwo + "/Year");
        }

        player2CpkRupees.setText("₹ " + cpkPlayerTwo + "/KM");
        player2CostPerMonth.setText("₹ " + costPerMonthTwo + "/Month");


        costPerAnnumTwo = NumberFormat.getInstance().format((int) annualCostTwo);
        cpkValueTwo = cpkPlayerTwo;
        monthlyCostTwoText = costPerMonthTwo;
        annualCostTwoText = costPerAnnumTwo;
    }

    /**
     * Turns the stored monthly costs into yearly savings. Per vehicle = (monthlyCostOne −
     * monthlyCostTwo) × 12, total = per vehicle × vehicle count, and percent = per vehicle /
     * annualCostOne. For example, 12000 and 9000 a month give 36000 per vehicle, 180000 for 5
     * vehicles and 0.25. A negative result means player two costs more. It returns false only for
     * an empty vehicle count or a parse failure, and by then savingPerVehicle has already been
     * overwritten.
     */
    public final boolean calculateSavings() {
        String no_of_vehicles = noOfVehiclesText.getText().toString();

        // If either monthly cost is 0, the savings are 0 and true is returned.
        if (!(monthlyCostTwo == 0) && !(monthlyCostOne == 0)) {
            try {
                savingPerVehicle = (monthlyCostOne - monthlyCostTwo) * 12;
                if (no_of_vehicles.isEmpty()) {
                    Toast.makeText(CPKMCalculator.this, "Please enter number of vehicles", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // Integer.valueOf throws for text that is not a whole number, such as "2.5",
                    // and the catch turns that into a false return.
                    totalSavings = (savingPerVehicle * Integer.valueOf(no_of_vehicles));
                }
                if (!(annualCostOne == 0)) {
                    percentSaving = savingPerVehicle / annualCostOne;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            savingPerVehicle = totalSavings = percentSaving = 0;
        }
        return true;
    }

    /**
     * Serialises the savings, the fleet inputs and both players' stored values into one JSON
     * string. Online, the presenter sends it with the bearer token. Offline, it goes to the local
     * database and the savings sheet opens at once. Any exception is printed and the save is
     * dropped.
     */
    public final void saveCalculatorData() {
        StringBuffer calculatorJson = new StringBuffer();
        String salesExecutiveId = prefs.getSalesExecutiveId();
        String no_of_vehicles = noOfVehiclesText.getText().toString();
        String running_kms = runningKmsEdit.getText().toString();
        String avg_tyre_no = avgNoOfTyresText.getText().toString();
        // Free text goes into a hand-built JSON string, so quotes and backslashes are escaped.
        String fleetName = fleetNameEdit.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"");

        try {
            // The savings block holds percentSaving × 100 with two decimals and both savings
            // amounts truncated and grouped, all as strings, for example "25.00", "36,000" and
            // "180,000".
            calculatorJson.append("{").append("\"savings\":{").append("\"percent_saving\":\"").append(String.format("%.2f", (percentSaving * 100))).append("\",").append("\"per_vehicle_per_year\":\"").append(NumberFormat.getInstance().format((int) savingPerVehicle)).append("\",").append("\"total_savings_per_year\":\"").append(NumberFormat.getInstance().format((int) totalSavings)).append("\"").append("},");

            // Fleet count, running kms and tyre count go in as the raw field text, written as JSON
            // strings even when empty.
            calculatorJson.append("\"fleetname\":\"").append(fleetName).append("\", ").append("\"avg_tyre_no\": \"").append(avg_tyre_no).append("\",").append("\"running_kms\": \"").append(running_kms).append("\", ").append("\"no_of_vehicle\": \"").append(no_of_vehicles).append("\", ");

            // Player id "1" carries player two's values with the fixed brand, and id "2" carries
            // player one's. Each output block uses the stored text fields, so a player whose last
            // calculation stopped early has empty cpk and cost strings.
            calculatorJson.append("\"player_data\": [{" + "\"id\": \"1\", " + "\"output\": { " + "\"cpk\": \"").append(cpkValueTwo).append("\", " + "\"cost_per_annum\": \"").append(annualCostTwoText).append("\", " + "\"cost_per_month\":\"").append(monthlyCostTwoText).append("\" " + "}, " + "\"mileage\": \"").append(mileageTwo).append("\", ").append("\"tyre_brand\": \"").append(tyreBrandTwo).append("\",").append("\"tyre_pattern\": \"").append(tyrePatternTwo).append("\", ").append("\"price_per_tyre\": \"").append(priceTwo).append("\" " + "}, " + "{" + "\"id\": \"2\",").append("\n " + "\"output\": { " + "\"cpk\": \"").append(cpkValueOne).append("\", " + "\"cost_per_annum\": \"").append(annualCostOneText).append("\"").append(",").append("\"cost_per_month\": \"").append(monthlyCostOneText).append("\"").append("}, " + "\"mileage\": \"").append(mileageOne).append("\"").append(",").append("\"tyre_brand\": \"").append(tyreBrandOne).append("\"").append(",").append(" " + " \"tyre_pattern\": \"").append(tyrePatternOne).append("\", ").append("\"price_per_tyre\": \"").append(priceOne).append("\"").append("}").append("]").append("}");

            String calculatorData = String.valueOf(calculatorJson);

            Log.debug("saveCalculator", "" + calculatorJson);

            // When online, nothing is written locally, and the sheet waits for showSessionData.
            if (Utility.isNetworkAvailable()) {
                presenter.saveCalculatorSession(prefs.getBearerToken(), customerId, salesExecutiveId, sessionId, String.valueOf(calculatorJson), "1");

            } else {
                // The first offline save in this activity inserts a row; later ones update that
                // row keyed by customer, sales executive and session.
                if (offlineSaveDone == false) {
                    dbHandler.insertCalculatorsData(new OfflineSaveCalculatorsData(customerId, salesExecutiveId, sessionId, calculatorData, "1"));
                    offlineSaveDone = true;
                } else {
                    dbHandler.updateCalculatorsData(customerId, salesExecutiveId, sessionId, calculatorData, "1");
                }

                savingsDialog = new BottomDialogViewSavingCPKMCalculator();
                // When there is no session id and the network is still unavailable, a random
                // 10-character alphanumeric id is created for the sheet.
                if (sessionId == null) {
                    if (!Utility.isNetworkAvailable()) {
                        sessionId = RandomStringUtils.randomAlphanumeric(10);
                    }
                }
                savingsDialog.showSavings(sessionId, customerId, prefs.getSalesExecutiveId(), "1", percentSaving, savingPerVehicle, totalSavings, tyreBrandOne, companyName);
                savingsDialog.show(getSupportFragmentManager(), savingsDialog.getTag());
                Toast.makeText(getApplicationContext(), "Add view savings data offline", Toast.LENGTH_SHORT).show();

                // The first offline save registers the receiver for CONNECTIVITY_ACTION; onDestroy releases it.
                if (connectionReceiver == null)
                    registerReceiver(connectionReceiver = new InternetAvailableReciever(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
