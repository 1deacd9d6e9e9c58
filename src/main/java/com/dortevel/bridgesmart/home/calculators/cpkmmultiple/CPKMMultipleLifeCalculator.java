/*
 * Compares the tyre cost per kilometre of two options side by side and turns the difference into
 * fleet savings. Each input change recalculates one or both options from the shared running kms
 * and average tyre count, shows cost per km, per month and per year, and stores the raw inputs and
 * formatted results in fields. The view savings button then runs computeSavings, which reads those
 * fields, and saveSession, which builds a JSON string. When the network is up, the presenter saves
 * it and showSessionData later opens the savings sheet. Offline, the JSON goes to the local
 * database and the sheet opens at once.
 */
package com.dortevel.bridgesmart.home.calculators.cpkmmultiple;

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
import com.dortevel.bridgesmart.home.calculators.SaveCalculatorJsonPresenter;
import com.dortevel.bridgesmart.home.calculators.SaveCalculatrorJsonContract;
import com.dortevel.bridgesmart.home.calculators.SpinnerBrandAdapter;
import com.dortevel.bridgesmart.home.calculators.SpinnerPatternAdapter;
import com.dortevel.bridgesmart.offlineDataSync.InternetAvailableReciever;
import com.dortevel.bridgesmart.product.ProductList;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Utility;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;

public class CPKMMultipleLifeCalculator extends AppCompatActivity implements View.OnClickListener, SaveCalculatrorJsonContract.View {

    private AppCompatSpinner brandOneSpinner, patternOneSpinner, patternTwoSpinner;
    private ImageView backArrow;
    private TextView fleetNameText, vehicleCountText, runningKmsText, avgTyreCountText,
            tyreBrandTwoText, mileageTwoEditText, initialLandingPriceTwoText, cpkTwoText, player2CostPerMonthText,
            player2CostPerAnnumText, costOfFirstTwoText, firstRetreadLifeTwoText, costOfSecondRetreadTwoText,
            secondRetreadLifeTwoText, resaleValueTwoText, cpkOneText, costPerMonthOneText, costPerAnnumOneText,
            mileageOneText, initialLandingPriceOneText,
            costOfFirstOneText, firstRetreadLifeOneText,
            costOfSecondRetreadOneText, secondRetreadLifeOneText, resaleValueOneText;

    /**
     * TextChangeWatcher picks the calculation by membership in these lists, checked in the order
     * two, one, shared, so a new input field has to be added to one of them after its findViewById
     * or it triggers nothing.
     */
    private ArrayList<TextView> twoInputViews = new ArrayList<>();
    private ArrayList<TextView> oneInputViews = new ArrayList<>();
    private ArrayList<TextView> sharedInputViews = new ArrayList<>();


    /**
     * runningKms and avgTyreCount are overwritten by whichever calculate method runs and used by
     * both. monthlyCostOne, monthlyCostTwo and annualCostOne stay 0 until their option is
     * calculated, which computeSavings relies on. The three savings values are set by
     * computeSavings and read by saveSession and the savings sheet.
     */
    private double runningKms, avgTyreCount, monthlyCostTwo, annualCostOne, monthlyCostOne,
            percentSaving, savingPerVehiclePerYear, totalSavingsPerYear;

    /**
     * Copies of the input text and the formatted outputs that the calculate methods leave for
     * saveSession. They all start empty, so an option that was never calculated is saved with
     * empty values.
     */
    private String cpkTwoResult = "", monthlyCostTwoResult = "", annualCostTwoResult = "",
            cpkOneResult = "", monthlyCostOneResult = "", annualCostOneResult = "",
            tyreBrandTwo = "", tyrePatternTwo = "", mileageTwo = "", tyrePriceTwo = "", firstRetreadCostTwo = ""
            , firstRetreadLifeTwo = "", secondRetreadCostTwo = "", resaleValueTwo = "", secondRetreadLifeTwo = "",
            tyreBrandOne = "", tyrePatternOne = "", mileageOne = "", tyrePriceOne = "", firstRetreadCostOne = ""
            , firstRetreadLifeOne = "", secondRetreadCostOne = "", resaleValueOne = "", secondRetreadLifeOne = "",
            companyName = "", customerId = "", comingFromSteps = "", sessionId = "";
    private MaterialButton viewSavingsButton;
    public List<Listingbrand> brands;

    private List<String> patternNamesOne = new ArrayList<String>();
    private List<String> patternNamesTwo = new ArrayList<String>();
    private List<Pattern> patterns;
    private SpinnerBrandAdapter brandAdapter;
    private SpinnerPatternAdapter patternAdapter;
    private BridgeSmartDatabaseHandler databaseHandler;
    private BottomDialogViewSavingCPKMCalculator savingDialog;
    private SaveCalculatorJsonPresenter presenter;
    private Prefs prefs;
    /**
     * Becomes true after the first offline insert, so later offline saves from this activity
     * update that row instead of adding another.
     */
    private boolean savedOffline = false;
    /**
     * Stays null until the first offline save registers it, which tells onDestroy whether there is
     * anything to unregister.
     */
    private InternetAvailableReciever connectionReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE marks the window as secure, so its content is kept out of screenshots and
        // shown only on secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_calculator_cpkm_multiple);

        if (presenter == null) {
            presenter = new SaveCalculatorJsonPresenter();
            presenter.createDisposables();
            presenter.initDependencies();
        }
        // Attaching this activity as the view is what routes the presenter's result to
        // showSessionData after an online save.
        presenter.attachView(this);

        prefs = Prefs.getInstance();
        databaseHandler = new BridgeSmartDatabaseHandler(this);

        backArrow = findViewById(R.id.cpkm_back_arrow);
        viewSavingsButton = findViewById(R.id.cpkm_view_savinge_btn);
        fleetNameText = findViewById(R.id.fleet_name_edit_text);
        vehicleCountText = findViewById(R.id.no_of_vehicles_text);
        runningKmsText = findViewById(R.id.running_kms_edit_text);
        avgTyreCountText = findViewById(R.id.avg_no_of_tyres_text);
        // getString yields null for a missing key, so any of these four fields can be null after
        // this block. A "NewSession" value below then swaps the passed session id for the one kept
        // in ProductList.
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("CompanyName");
            sessionId = getIntent().getExtras().getString("SessionId");
            customerId = getIntent().getExtras().getString("CustomerId");
            comingFromSteps = getIntent().getExtras().getString("CommingFromSteps");
            fleetNameText.setText(companyName);
        }
        if (comingFromSteps != null) {
            if (comingFromSteps.equals("NewSession")) {
                sessionId = ProductList.savedSessionId;
            }
        }

        tyreBrandTwoText = findViewById(R.id.tyre_brand_two_text);
        tyreBrandTwoText.setEnabled(false);
        patternTwoSpinner = findViewById(R.id.tyre_pattern_two_edit_text);
        mileageTwoEditText = findViewById(R.id.mlileage_two_edit_text);
        initialLandingPriceTwoText = findViewById(R.id.initial_landing_price_tyre_two_edit_text);
        cpkTwoText = findViewById(R.id.player2_cpk_rupees_textview);
        player2CostPerMonthText = findViewById(R.id.player2_cost_per_month_rupees);
        player2CostPerAnnumText = findViewById(R.id.player2_cost_per_annum_rupees_text);
        costOfFirstTwoText = findViewById(R.id.cost_of_first_two_edit_text);
        firstRetreadLifeTwoText = findViewById(R.id.first_retread_life_two_edit_text);
        costOfSecondRetreadTwoText = findViewById(R.id.cost_of_second_retread_two_edit_text);
        secondRetreadLifeTwoText = findViewById(R.id.second_retread_life_two_edit_text);
        resaleValueTwoText = findViewById(R.id.resale_vale_of_two_edit_text);

        brandOneSpinner = findViewById(R.id.cpcm_multi_brand1_spineer);
        patternOneSpinner = findViewById(R.id.tyre_pattern_one_edit_text);
        mileageOneText = findViewById(R.id.mlileage_one_edit_text);
        initialLandingPriceOneText = findViewById(R.id.initial_landing_price_tyre_one_edit_text);
        cpkOneText = findViewById(R.id.player1_cpk_rupees_textview);
        costPerMonthOneText = findViewById(R.id.cost_per_month_rupees_text);
        costPerAnnumOneText = findViewById(R.id.cost_per_annum_rupees_text);
        costOfFirstOneText = findViewById(R.id.cost_of_first_one_edit_text);
        firstRetreadLifeOneText = findViewById(R.id.first_retread_life_one_edit_text);
        costOfSecondRetreadOneText = findViewById(R.id.cost_of_second_retread_one_edit_text);
        secondRetreadLifeOneText = findViewById(R.id.second_retread_life_one_edit_text);
        resaleValueOneText = findViewById(R.id.resale_vale_of_one_edit_text);

        // The order inside each list has no effect on results; each list only marks which option a
        // field belongs to.
        twoInputViews.add(mileageTwoEditText);
        twoInputViews.add(initialLandingPriceTwoText);
        twoInputViews.add(costOfFirstTwoText);
        twoInputViews.add(firstRetreadLifeTwoText);
        twoInputViews.add(costOfSecondRetreadTwoText);
        twoInputViews.add(secondRetreadLifeTwoText);
        twoInputViews.add(resaleValueTwoText);

        oneInputViews.add(mileageOneText);

        oneInputViews.add(initialLandingPriceOneText);
        oneInputViews.add(costOfFirstOneText);
        oneInputViews.add(firstRetreadLifeOneText);
        oneInputViews.add(costOfSecondRetreadOneText);
        oneInputViews.add(secondRetreadLifeOneText);
        oneInputViews.add(resaleValueOneText);

        sharedInputViews.add(runningKmsText);
        sharedInputViews.add(avgTyreCountText);

        // Both shared values start at 0, so an option calculated before they are parsed gets zero
        // monthly and annual costs.
        runningKms = 0;
        avgTyreCount = 0;
        for (TextView textView : twoInputViews) {
            textView.addTextChangedListener(new TextChangeWatcher(textView));
        }
        for (TextView textView : oneInputViews) {
            textView.addTextChangedListener(new TextChangeWatcher(textView));
        }

        for (TextView textView : sharedInputViews) {
            textView.addTextChangedListener(new TextChangeWatcher(textView));
        }

        backArrow.setOnClickListener(this);
        // When computeSavings returns false (the vehicle count is empty), nothing is saved and no
        // savings sheet is shown.
        viewSavingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (computeSavings()) {
                    saveSession();
                }
            }
        });
        // Brands and patterns are read once from the local database, and both pattern spinners are
        // filled by filtering this one pattern list.
        brands = databaseHandler.getListingBrands();
        patterns = databaseHandler.getPatterns();
        // spinner brands
        brandAdapter = new SpinnerBrandAdapter(brands);
        brandOneSpinner.setAdapter(brandAdapter);
        brandOneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Every selection resets the first option's pattern names to the placeholder, even
                // at position 0, where only the second option's list is rebuilt and given a new
                // adapter.
                patternNamesOne.clear();
                patternNamesOne.add("Choose Pattern");
                // position 0 fills the second player's patterns, any other position the first player's
                if (position == 0) {
                    patternNamesTwo.clear();
                    patternNamesTwo.add("Choose Pattern");
                    for (int i = 0; i < patterns.size(); i++) {
                        // A pattern belongs to a brand when its getBid value equals that brand's
                        // getBrandId. The placeholder stays at index 0, so pattern names start at
                        // index 1.
                        if (patterns.get(i).getBid().equals(brands.get(position).getBrandId())) {
                            patternNamesTwo.add(patterns.get(i).getName());
                        }
                    }
                    patternAdapter = new SpinnerPatternAdapter(patternNamesTwo);
                    patternTwoSpinner.setAdapter(patternAdapter);
                } else {
                    for (int i = 0; i < patterns.size(); i++) {
                        if (patterns.get(i).getBid().equals(brands.get(position).getBrandId())) {
                            patternNamesOne.add(patterns.get(i).getName());
                        }
                    }
                    patternAdapter = new SpinnerPatternAdapter(patternNamesOne);
                    patternOneSpinner.setAdapter(patternAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * One watcher per input field, bound to that field so afterTextChanged knows which list the
     * edited view belongs to.
     */
    class TextChangeWatcher implements TextWatcher {

        private TextView view;

        TextChangeWatcher(TextView view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any exception while reading or parsing a field ends that recalculation at that
            // point, and the outputs keep their previous text. For example, a half-typed value
            // that is not an integer stops the update until the input parses again.
            try {
                if (twoInputViews.contains(view)) {
                    recalcTwo(view);
                } else if (oneInputViews.contains(view)) {
                    recalcOne(view);
                } else if (sharedInputViews.contains(view)) {
                    recalcBoth(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs only when both running kms and average tyre count hold text. The second option is
     * calculated before the first, so an exception in calculatePlayerTwo leaves the first option's
     * outputs unchanged as well.
     */
    private void recalcBoth(TextView view) {
        String runningKmsString = runningKmsText.getText().toString();
        String avgTyreCountString = avgTyreCountText.getText().toString();
        if (!runningKmsString.isEmpty() && !avgTyreCountString.isEmpty()) {
            calculatePlayerTwo();
            calculatePlayerOne();
        }
    }

    /**
     * Recalculates only the second option, under the same gate on the two shared fields as
     * recalcBoth.
     */
    private void recalcTwo(TextView view) {
        String runningKmsString = runningKmsText.getText().toString();
        String avgTyreCountString = avgTyreCountText.getText().toString();
        if (!runningKmsString.isEmpty() && !avgTyreCountString.isEmpty()) {
            calculatePlayerTwo();
        }
    }

    /**
     * Recalculates only the first option, under the same gate on the two shared fields.
     */
    private void recalcOne(TextView view) {
        String runningKmsString = runningKmsText.getText().toString();
        String avgTyreCountString = avgTyreCountText.getText().toString();
        if (!runningKmsString.isEmpty() && !avgTyreCountString.isEmpty()) {
            calculatePlayerOne();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is routed through this listener; the view savings button has its own
        // listener set in onCreate.
        switch (v.getId()) {
            case R.id.cpkm_back_arrow:
                finish();
                break;
        }
    }

    private void calculatePlayerOne() {
        // The selected item's text is parsed as an index into brands. Index 0 leaves tyreBrandOne
        // at its previous value, and a parse failure here ends the whole calculation through the
        // watcher's catch.
        if (!brandOneSpinner.getSelectedItem().toString().equals(null)) {
            if (!brandOneSpinner.getSelectedItem().toString().equals("Select brand")) {
                int brandNamePosition = Integer.parseInt(brandOneSpinner.getSelectedItem().toString());

                if (brandNamePosition != 0) {
                    tyreBrandOne = brands.get(brandNamePosition).getName();
                }
            }
        }

        // This pattern lookup has its own try, so a failure here leaves tyrePatternOne unchanged
        // but the cost calculation still runs.
        try {
            if (patternOneSpinner.getSelectedItem().toString() != null && !(patternOneSpinner.getSelectedItem().toString().equals("Choose Pattern"))) {
                int position = Integer.parseInt(patternOneSpinner.getSelectedItem().toString());
                tyrePatternOne = patternNamesOne.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mileageOne = mileageOneText.getText().toString();
        tyrePriceOne = initialLandingPriceOneText.getText().toString();
        String runningKmsTextString = runningKmsText.getText().toString();
        String avgTyreCountTextString = avgTyreCountText.getText().toString();
        // The shared values are parsed again on every calculation, so the latest shared input
        // always wins for both options.
        if (!runningKmsTextString.isEmpty()) {
            runningKms = Integer.valueOf(runningKmsTextString);
        }
        if (!avgTyreCountTextString.isEmpty()) {
            avgTyreCount = Integer.valueOf(avgTyreCountTextString);
        }

        String mileageOneString = mileageOneText.getText().toString();
        String initialLandingPriceString = initialLandingPriceOneText.getText().toString();
        String costOfFirstString = costOfFirstOneText.getText().toString();
        String firstRetreadLifeString = firstRetreadLifeOneText.getText().toString();
        String costOfSecondRetreadString = costOfSecondRetreadOneText.getText().toString();
        String secondRetreadLifeString = secondRetreadLifeOneText.getText().toString();
        String resaleValueString = resaleValueOneText.getText().toString();

        firstRetreadCostOne = costOfFirstOneText.getText().toString();
        firstRetreadLifeOne = firstRetreadLifeOneText.getText().toString();
        secondRetreadCostOne = costOfSecondRetreadOneText.getText().toString();
        secondRetreadLifeOne = secondRetreadLifeOneText.getText().toString();
        resaleValueOne = resaleValueOneText.getText().toString();

        // These locals hide the string fields of the same name. The fields keep the raw text for
        // the JSON, while the locals carry the parsed numbers for this method.
        double mileageOne = 0, tyrePriceOne = 0, firstRetreadCost = 0, firstRetreadLife = 0
                , secondRetreadCost = 0, secondRetreadLife = 0, resaleValue = 0;

        // Integer.valueOf accepts whole numbers only, so a value like "12.5" throws and the
        // watcher stops the update. An empty field counts as 0.
        if (!mileageOneString.isEmpty())
            mileageOne = Integer.valueOf(mileageOneString);
        if (!initialLandingPriceString.isEmpty())
            tyrePriceOne = Integer.valueOf(initialLandingPriceString);
        if (!costOfFirstString.isEmpty())
            firstRetreadCost = Integer.valueOf(costOfFirstString);
        if (!firstRetreadLifeString.isEmpty())
            firstRetreadLife = Integer.valueOf(firstRetreadLifeString);
        if (!costOfSecondRetreadString.isEmpty())
            secondRetreadCost = Integer.valueOf(costOfSecondRetreadString);
        if (!secondRetreadLifeString.isEmpty())
            secondRetreadLife = Integer.valueOf(secondRetreadLifeString);
        if (!resaleValueString.isEmpty())
            resaleValue = Integer.valueOf(resaleValueString);

        // Total kilometres over the tyre's first life and both retreads. If all three are empty or
        // zero, the guard below leaves cpk at 0.
        double totalLife = mileageOne + firstRetreadLife + secondRetreadLife;

        double cpkOne = 0;
        // When every mileage and life field is empty or zero, totalLife is 0 and cpk stays 0 rather than
        // dividing by zero. cpk goes negative if the resale value exceeds the total cost.
        if (totalLife > 0) {
            // For example, price 20000, retreads 5000 and 4000, resale 1000, and lives 60000 +
            // 30000 + 20000 give 28000 / 110000 ≈ 0.2545, shown as "0.25".
            cpkOne = (tyrePriceOne + firstRetreadCost + secondRetreadCost - resaleValue) / totalLife;
        }
        // Uses the unrounded cpk. With running kms 5000 and 10 tyres, 0.2545 × 5000 × 10 ≈
        // 12727.27, which is truncated and grouped by the default locale, for example "12,727".
        monthlyCostOne = cpkOne * runningKms * avgTyreCount;
        annualCostOne = monthlyCostOne * 12;
        String cpkFormated = String.format("%.2f", cpkOne);
        String monthlyFormated = NumberFormat.getInstance().format((int) monthlyCostOne);
        // Annual costs of 100000 or more are shown in lakhs with two decimals: 12727.27 × 12 ≈
        // 152727.27 is shown as "1.53Lacs/Year". Smaller totals are shown as whole grouped
        // numbers.
        if (annualCostOne >= 100000) {
            String formattedAnnualOne = String.format("%.2f", annualCostOne / 100000);
            costPerAnnumOneText.setText("₹ " + formattedAnnualOne + "Lacs/Year");
        } else {
            String formattedAnnualOne = NumberFormat.getInstance().format((int) annualCostOne);
            costPerAnnumOneText.setText("₹ " + formattedAnnualOne + "/Year");
        }
        // The saved annual result is always the truncated whole number with grouping, whatever
        // form the display used above.
        String annualFormated = NumberFormat.getInstance().format((int) annualCostOne);
        cpkOneText.setText("₹ " + cpkFormated + "/KM");
        costPerMonthOneText.setText("₹ " + monthlyFormated + "/Month");
        cpkOneResult = cpkFormated;
        monthlyCostOneResult = monthlyFormated;
        annualCostOneResult = annualFormated;

    }

    private void calculatePlayerTwo() {
        // The second option's brand is always this fixed name, so its only brand choice is fixed
        // and only its pattern comes from a spinner.
        tyreBrandTwo = "Acme Tyres";
        // Unlike the first option, this lookup has no local try, so a failure here ends
        // calculatePlayerTwo before any outputs are updated.
        if (patternTwoSpinner.getSelectedItem().toString() != null && !(patternTwoSpinner.getSelectedItem().toString().equals("Choose Pattern"))) {
            int position = Integer.parseInt(patternTwoSpinner.getSelectedItem().toString());
            tyrePatternTwo = patternNamesTwo.get(position);
        }
        mileageTwo = mileageTwoEditText.getText().toString();
        tyrePriceTwo = initialLandingPriceTwoText.getText().toString();
        firstRetreadCostTwo = costOfFirstTwoText.getText().toString();
        firstRetreadLifeTwo = firstRetreadLifeTwoText.getText().toString();
        secondRetreadCostTwo = costOfSecondRetreadTwoText.getText().toString();
        secondRetreadLifeTwo = secondRetreadLifeTwoText.getText().toString();
        resaleValueTwo = resaleValueTwoText.getText().toString();
        String runningKmsInputString = runningKmsText.getText().toString();
        String avgTyreCountInputString = avgTyreCountText.getText().toString();

        if (!runningKmsInputString.isEmpty()) {
            runningKms = Integer.parseInt(runningKmsInputString);
        }
        if (!avgTyreCountInputString.isEmpty()) {
            avgTyreCount = Integer.parseInt(avgTyreCountInputString);
        }

        String mileageTwoString = mileageTwoEditText.getText().toString();
        String initialLandingPriceString = initialLandingPriceTwoText.getText().toString();
        String costFirstTwoString = costOfFirstTwoText.getText().toString();
        String firstRetreadLifeString = firstRetreadLifeTwoText.getText().toString();
        String costOfSecondRetreadString = costOfSecondRetreadTwoText.getText().toString();
        String secondRetreadLifeString = secondRetreadLifeTwoText.getText().toString();
        String resaleValueTwoString = resaleValueTwoText.getText().toString();

        double mileageTwo = 0, initialLandingPriceTwo = 0, costOfFirstTwo = 0,
                firstRetreadLifeTwo = 0, costOfSecondRetread = 0, secondRetreadLifeTwo = 0, resaleValueTwo = 0;

        if (!mileageTwoString.isEmpty())
            mileageTwo = Integer.valueOf(mileageTwoString);
        if (!initialLandingPriceString.isEmpty())
            initialLandingPriceTwo = Integer.valueOf(initialLandingPriceString);
        if (!costFirstTwoString.isEmpty())
            costOfFirstTwo = Integer.valueOf(costFirstTwoString);

        if (!firstRetreadLifeString.isEmpty())
            firstRetreadLifeTwo = Integer.valueOf(firstRetreadLifeString);
        if (!costOfSecondRetreadString.isEmpty())
            costOfSecondRetread = Integer.valueOf(costOfSecondRetreadString);
        if (!secondRetreadLifeString.isEmpty())
            secondRetreadLifeTwo = Integer.valueOf(secondRetreadLifeString);
        if (!resaleValueTwoString.isEmpty())
            resaleValueTwo = Integer.valueOf(resaleValueTwoString);

        double totalLife = mileageTwo + firstRetreadLifeTwo + secondRetreadLifeTwo;
        double cpkTwo = 0;
        if (totalLife > 0) {
            cpkTwo = (initialLandingPriceTwo + costOfFirstTwo + costOfSecondRetread - resaleValueTwo) / totalLife;
        }
        // monthlyCostTwo is kept in a field for computeSavings, while the annual cost stays local
        // because only annualCostOne is used for the percentage.
        monthlyCostTwo = cpkTwo * runningKms * avgTyreCount;
        double annualCostTwo = monthlyCostTwo * 12;

        String cpkFormated = String.format("%.2f", cpkTwo);
        String monthlyFormated = NumberFormat.getInstance().format((int) monthlyCostTwo);
        if (annualCostTwo >= 100000) {
            String formattedAnnualTwo = String.format("%.2f", annualCostTwo / 100000);
            player2CostPerAnnumText.setText("₹ " + formattedAnnualTwo + "Lacs/Year");
        } else {
            String formattedAnnualTwo = NumberFormat.getInstance().format((int) annualCostTwo);
            player2CostPerAnnumText.setText("₹ " + formattedAnnualTwo + "/Year");
        }
        String annualFormated = NumberFormat.getInstance().format((int) annualCostTwo);
        cpkTwoText.setText("₹ " + cpkFormated + "/KM");
        player2CostPerMonthText.setText("₹ " + monthlyFormated + "/Month");
        cpkTwoResult = cpkFormated;
        monthlyCostTwoResult = monthlyFormated;
        annualCostTwoResult = annualFormated;

    }

    private boolean computeSavings() {
        String vehicleCountString = vehicleCountText.getText().toString();
        // Savings are computed only when both options have a non-zero monthly cost. Otherwise the
        // method returns true and the savings fields keep their earlier values, which start at 0.
        if (monthlyCostTwo != 0 && monthlyCostOne != 0) {
            // Savings are positive when the first option costs more per month. For example, 15000
            // − 12727.27 = 2272.73 a month gives about 27272.73 per vehicle per year, and 10
            // vehicles give about 272727.3.
            savingPerVehiclePerYear = (monthlyCostOne - monthlyCostTwo) * 12;
            if (!vehicleCountString.isEmpty()) {
                totalSavingsPerYear = savingPerVehiclePerYear * Integer.valueOf(vehicleCountString);
                if (annualCostOne != 0) {
                    // This is a fraction, not a percentage: 27272.73 / 180000 ≈ 0.1515.
                    // saveSession multiplies it by 100.
                    percentSaving = savingPerVehiclePerYear / annualCostOne;
                }
            } else {
                Toast.makeText(CPKMMultipleLifeCalculator.this, "Please enter number of vehicles", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only on an offline save, so this null check covers sessions
        // that never went offline.
        if (connectionReceiver != null) unregisterReceiver(connectionReceiver);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void showSessionData(SaveCalcSessionData data) {
        Log.info("saveCalculatorjsonData", "ssssss" + data.getResponse().getData().getSessionId());
        // The session id from the server replaces the local one, so a later save from this screen
        // sends the server's id.
        sessionId = data.getResponse().getData().getSessionId();
        String salesExecutiveId = prefs.getSalesExecutiveId();
        savingDialog = new BottomDialogViewSavingCPKMCalculator();
        // The savings sheet shows the values computed by computeSavings before the save, with the
        // first option's brand and the company name from the intent.
        savingDialog.showSavings(sessionId, customerId, salesExecutiveId, "2", percentSaving, savingPerVehiclePerYear, totalSavingsPerYear, tyreBrandOne, companyName);
        savingDialog.show(getSupportFragmentManager(), savingDialog.getTag());
    }

    private void saveSession() {
        StringBuffer stringBuffer = new StringBuffer();
        String salesExecutiveId = prefs.getSalesExecutiveId();
        // Above 1 the percentage is truncated to a whole number (15.15 becomes "15"); otherwise
        // two decimals are kept (0.8 becomes "0.80").
        double savingPercentageDouble = percentSaving * 100;
        String savingPercentage = "";
        if (savingPercentageDouble > 1) {
            savingPercentage = String.format("%d", (int)savingPercentageDouble);
        } else {
            savingPercentage = String.format("%.2f", savingPercentageDouble);
        }
        // The JSON is built by plain string concatenation, so each value is inserted exactly as
        // typed or formatted. The three pieces only form a complete object when appended in the
        // order used below.
        String savings = "{\"savings\":{\"percent_saving\":\"" + savingPercentage + "\"," +
                "\"per_vehicle_per_year\":\"" + NumberFormat.getInstance().format((int) savingPerVehiclePerYear) +
                "\",\"total_savings_per_year\":\"" + NumberFormat.getInstance().format((int) totalSavingsPerYear) + "\"},";
        String basicDetails = "\"fleetname\":\"" + fleetNameText.getText().toString() + "\", \"avg_tyre_no\": \"" +
                avgTyreCountText.getText().toString() + "\",\"running_kms\": \"" +
                runningKmsText.getText().toString() + "\", \"no_of_vehicle\": \"" + vehicleCountText.getText().toString() + "\", ";
        // The entry with id "1" carries the second option's fields and the entry with id "2"
        // carries the first's. The mileage and other input values here are the string fields
        // filled by the calculate methods.
        String playerData = "\"player_data\": [{\"id\": \"1\", \"output\": { \"cpk\": \"" + cpkTwoResult + "\", \"cost_per_annum\": \"" +
                annualCostTwoResult + "\", \"cost_per_month\":\"" + monthlyCostTwoResult + "\" }, \"mileage\": \"" + mileageTwo + "\", \"tyre_brand\": \"" + tyreBrandTwo + "\"," +
                "\"tyre_pattern\": \"" + tyrePatternTwo + "\", \"price_per_tyre\": \"" + tyrePriceTwo + "\",\"cost_first_retread\": \"" +
                firstRetreadCostTwo + "\", \"first_retread_life\": \"" + firstRetreadLifeTwo + "\",\"cost_second_retread\": \"" + secondRetreadCostTwo + "\"," +
                "\"resale_value_casing\": \"" + resaleValueTwo + "\",\"second_retread_life\": \"" + secondRetreadLifeTwo + "\" }," +
                "{\"id\": \"2\",\n" +
                " \"output\": { \"cpk\": \"" + cpkOneResult + "\", \"cost_per_annum\": \"" + annualCostOneResult + "\"," +
                "\"cost_per_month\": \"" + monthlyCostOneResult
                + "\"}, \"mileage\": \"" + mileageOne + "\",\"tyre_brand\": \"" + tyreBrandOne + "\","
                + "  \"tyre_pattern\": \"" + tyrePatternOne + "\", \"price_per_tyre\": \"" + tyrePriceOne + "\",\"cost_first_retread\": \"" + firstRetreadCostOne + "\"," +
                " \"first_retread_life\": \"" + firstRetreadLifeOne + "\",\"cost_second_retread\": \"" + secondRetreadCostOne + "\",\"resale_value_casing\": \"" +
                resaleValueOne + "\",\"second_retread_life\": \"" + secondRetreadLifeOne + "\"}]}";

        stringBuffer.append(savings);
        stringBuffer.append(basicDetails);
        stringBuffer.append(playerData);
        String calculatorData = String.valueOf(stringBuffer);
        Log.info("saveCalculator", stringBuffer + "");
        // Online, the presenter posts the JSON and the savings sheet waits for showSessionData.
        // Offline, the sheet opens here with the savings computed locally.
        if (Utility.isNetworkAvailable()) {
            presenter.saveCalculatorSession(prefs.getBearerToken(), customerId, salesExecutiveId, sessionId, calculatorData, "2");
        } else {
            // Offline saves are keyed by customer, sales executive and session id. The first one
            // inserts a row and later ones rewrite it with the newest JSON.
            if (!savedOffline) {
                databaseHandler.insertCalculatorsData(new OfflineSaveCalculatorsData(customerId, salesExecutiveId, sessionId, calculatorData, "2"));
                savedOffline = true;
            } else {
                databaseHandler.updateCalculatorsData(customerId, salesExecutiveId, sessionId, calculatorData, "2");
            }

            savingDialog = new BottomDialogViewSavingCPKMCalculator();
            // Only when no session id came from the intent and the network is still down does the
            // sheet get a random 10-character id. This happens after the database call above.
            if (sessionId == null && !Utility.isNetworkAvailable()) {
                sessionId = RandomStringUtils.randomAlphanumeric(10);
            }
            savingDialog.showSavings(sessionId, customerId, salesExecutiveId, "2", percentSaving, savingPerVehiclePerYear, totalSavingsPerYear, tyreBrandOne, companyName);
            savingDialog.show(getSupportFragmentManager(), savingDialog.getTag());

            Toast.makeText(getApplicationContext(), "Add view savings data offline", Toast.LENGTH_SHORT).show();
            // The receiver listens for connectivity changes and is registered against this
            // activity on the first offline save; onDestroy releases it.
            if (connectionReceiver == null)
                registerReceiver(connectionReceiver = new InternetAvailableReciever(),new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        }
    }
}
