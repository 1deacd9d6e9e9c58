/*
 * Lets a user pick an existing customer or enter a new one, then opens one of three calculator
 * screens, chosen by the "CalculatorOpen" extra, passing CompanyName and CustomerId extras. Each
 * change in the search box sends a search to the search presenter while online, and showCustomers
 * fills the autocomplete dropdown; picking an entry opens the calculator for that customer. The
 * manual form checks its fields in a fixed order, then either sends the customer through the
 * add-customer presenter, whose showCustomer callback opens the calculator, or, when offline,
 * stores it in the local database under a random six-digit id and opens the calculator at once.
 * States and cities come from the basic info presenter when online or from the database when
 * offline, and both spinners keep a prompt row at position 0, so a list index is always the
 * spinner position minus one.
 */
package com.dortevel.bridgesmart.home.calculators;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.City;
import com.dortevel.bridgesmart.bean.State;
import com.dortevel.bridgesmart.bean.addcustomer.Addcustomer;
import com.dortevel.bridgesmart.bean.customerlist.CustomerList;
import com.dortevel.bridgesmart.bean.customerlist.Datum;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.fleetinfo.basicInfo.BasicInfoContract;
import com.dortevel.bridgesmart.fleetinfo.basicInfo.BasicInfoPresenter;
import com.dortevel.bridgesmart.fleetinfo.basicInfo.SpinnerAdapter;
import com.dortevel.bridgesmart.home.addcustomer.AddcustomerContract;
import com.dortevel.bridgesmart.home.addcustomer.AddcustomerPresenter;
import com.dortevel.bridgesmart.home.addcustomer.AutoSuggestAdapter;
import com.dortevel.bridgesmart.home.addcustomer.search.SearchAllCustomerContract;
import com.dortevel.bridgesmart.home.addcustomer.search.SearchAllcustomerPresenter;
import com.dortevel.bridgesmart.home.calculators.cpkmmultiple.CPKMMultipleLifeCalculator;
import com.dortevel.bridgesmart.offlineDataSync.InternetAvailableReciever;
import com.dortevel.bridgesmart.util.Rules;
import com.dortevel.bridgesmart.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Acts as the view for three presenters, which report back through the show* methods below; the
 * spinner listeners and the proceed button read and write the public fields declared here.
 */
public class AddCustomerCalculatorActivity extends AppCompatActivity implements BasicInfoContract.View, AddcustomerContract.View, SearchAllCustomerContract.View {
    public Spinner stateSpinner, citySpinner;
    public State selectedState;                                              // Holds the currently selected state selected in the spinner
    public City selectedCity;                                       // Holds the currently selected city selected in the spinner
    /**
     * Both start at 0, the prompt row, so the listeners ignore the spinner's first selection of
     * position 0.
     */
    public int stateIndex = 0, cityIndex = 0;                                // Tracks the index of the currently selected spinner item
    /**
     * An empty string means nothing is chosen yet, and the proceed checks reject it.
     */
    public String stateName = "", cityName = "";                             // The selected state and city names.
    public String stateId = "", cityId = "";                                 // The selected state and city id
    public boolean loadOnCreate = false;                                     // Flag passed to the basic info presenter on first start.
    public ArrayList<State> states;                                          // List of all states
    public ArrayList<City> cities;                                           // List of all cities
    public BasicInfoPresenter basicInfoPresenter;                            // presenter to deal with the spinners in the view
    public SpinnerAdapter stateAdapter;                                      // Adapter to show states in spinner
    public SpinnerAdapter cityAdapter;
    public ArrayList<String> stateNames;
    public ArrayList<String> cityNames;
    public AutoCompleteTextView customerSearchView;
    public AutoSuggestAdapter suggestAdapter;
    public AddcustomerPresenter addCustomerPresenter;
    public SearchAllcustomerPresenter searchPresenter;
    public String companyName;
    public CustomerList customerList;
    public EditText nameEditText, companyNameEditText, phoneEditText, emailEditText;
    public MaterialButton proceedButton;
    public FrameLayout progressBarView;
    public ImageView backButton;
    public List<String> suggestions = new ArrayList<>();
    public String noCustomerLabel = "No Customer";
    public String userId = "";
    public String calculatorType = "";
    /**
     * Static, so it is shared by every instance of this activity; showCustomers replaces it with
     * each non-empty search result.
     */
    public static List<Datum> customerData = new ArrayList<>();
    public Prefs prefs;
    public Snackbar snackbar;
    public BridgeSmartDatabaseHandler databaseHandler;
    public String customerId = "";
    /**
     * Stays null until the first offline insert, and the null check doubles as the "registered"
     * flag used by onDestroy.
     */
    public InternetAvailableReciever reciever;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and shows the window blank in the recent apps list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_add_customer_calculator);

        prefs = Prefs.getInstance();
        userId = prefs.getSalesExecutiveId();
        databaseHandler = new BridgeSmartDatabaseHandler(AddCustomerCalculatorActivity.this);
        TextView searchHeadingText = findViewById(R.id.add_customer_search_add_heading_text);
        TextView addCustomerHeadingText = findViewById(R.id.add_customer_search_add_customer_heading_text);
        ImageView searchImage = findViewById(R.id.searchicon_visibility);
        customerSearchView = findViewById(R.id.autocompletetextview);
        nameEditText = findViewById(R.id.add_customer_name_edit_txt);
        companyNameEditText = findViewById(R.id.add_customer_companyname_edit_txt);
        phoneEditText = findViewById(R.id.add_customer_phone_number_edit_txt);
        emailEditText = findViewById(R.id.add_customer_email_edit_txt);
        stateSpinner = findViewById(R.id.add_customer_state_spinner);
        citySpinner = findViewById(R.id.add_customer_city_spinner);
        proceedButton = findViewById(R.id.addcustomer_proceed_button);
        progressBarView = findViewById(R.id.progress_bar_view);
        backButton = findViewById(R.id.add_customer_back_btn);
        // Must run after the spinner views are found and before showStates, which fills stateNames
        // and notifies stateAdapter, both created here.
        initSpinners();

        if (getIntent().getExtras() != null) {
            // "01" opens CPKMCalculator, "02" opens CPKMMultipleLifeCalculator, and any other
            // value opens FuelCalculator; with no extras the value stays an empty string and the
            // fuel calculator is used.
            calculatorType = getIntent().getExtras().getString("CalculatorOpen");
        }

        basicInfoPresenter = new BasicInfoPresenter();
        basicInfoPresenter.createDisposables();
        basicInfoPresenter.setView(this);                                          // Set the view
        basicInfoPresenter.init();
        // Online, the states arrive later through the showStates callback; offline, they are read
        // from the database and shown at once.
        if (Utility.isNetworkAvailable()){
            basicInfoPresenter.loadStates();
        }else {
            states = databaseHandler.getStates();
            showStates(states);
        }
        // Runs only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null)
            basicInfoPresenter.setInitialized(loadOnCreate);

        // The presenter is created and given its disposables and dependencies before the view is
        // attached.
        if (addCustomerPresenter == null){
            addCustomerPresenter = new AddcustomerPresenter();
            addCustomerPresenter.initDisposables();
            addCustomerPresenter.initDependencies();
        }
        addCustomerPresenter.setView(this);

        if (searchPresenter == null){
            searchPresenter = new SearchAllcustomerPresenter();
            searchPresenter.initDisposables();
            searchPresenter.init();
        }
        searchPresenter.setView(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        suggestAdapter = new AutoSuggestAdapter(AddCustomerCalculatorActivity.this, android.R.layout.simple_dropdown_item_1line);
        // A threshold of 1 lets the dropdown open after a single typed character.
        customerSearchView.setThreshold(1);
        customerSearchView.setAdapter(suggestAdapter);
        customerSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the CPKM, CPKM multiple life or fuel calculator screen, depending on calculatorType
                if (suggestAdapter.getSuggestionAt(position).equals(noCustomerLabel)){
                    // The "No Customer" placeholder row only clears the text. For any other row
                    // the position indexes customerList.getData() directly, because showCustomers
                    // builds one suggestion per customer in the same order.
                    customerSearchView.setText("");
                }else {
                    companyName = customerList.getData().get(position).getCompanyName();
                    // This local customerId shadows the field of the same name; only the local
                    // value goes into the intent.
                    String customerId = customerList.getData().get(position).getId();
                    Intent calculatorIntent;
                    if (calculatorType.equals("01")){
                        calculatorIntent = new Intent(AddCustomerCalculatorActivity.this, CPKMCalculator.class);
                    }else if (calculatorType.equals("02")){
                        calculatorIntent = new Intent(AddCustomerCalculatorActivity.this, CPKMMultipleLifeCalculator.class);
                    } else {
                        calculatorIntent = new Intent(AddCustomerCalculatorActivity.this, FuelCalculator.class);
                    }
                    calculatorIntent.putExtra("CompanyName", companyName);
                    calculatorIntent.putExtra("CustomerId", customerId);
                    startActivity(calculatorIntent);
                }
            }
        });

        customerSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Utility.isNetworkAvailable()) {
                    // Each text change sends the full current text as a new search; s + "" turns
                    // the CharSequence into a String.
                    searchPresenter.search(prefs.getBearerToken(), userId, s + "");
                } else {
                    // Offline there is no search, so only the progress view is hidden.
                    progressBarView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and company name are trimmed, but phone and email are checked and sent
                // exactly as typed.
                String name = nameEditText.getText().toString().trim();
                companyName = companyNameEditText.getText().toString().trim();
                String phone = phoneEditText.getText().toString();
                String email = emailEditText.getText().toString();
                // The customer is sent with the logged-in sales executive's id.
                String salesExecutiveId = prefs.getSalesExecutiveId();

                // The checks run in a fixed order and only the first failure is reported. Each
                // branch dismisses any snackbar still shown or queued before building a new one,
                // and the shared code at the end styles and shows it.
                if (name.isEmpty()) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(nameEditText, R.string.empty_customername, Snackbar.LENGTH_SHORT);
                } else if (!Rules.isValidName(name)) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(nameEditText, R.string.empty_validcustomername, Snackbar.LENGTH_SHORT);
                } else if (companyName.isEmpty()) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(companyNameEditText, R.string.empty_companyname, Snackbar.LENGTH_SHORT);
                } else if (phone.isEmpty()) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(phoneEditText, R.string.empty_phonenumber, Snackbar.LENGTH_SHORT);
                } else if (!Rules.isValidPhoneNumber(phone)) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(phoneEditText, R.string.empty_valid_number, Snackbar.LENGTH_SHORT);
                } else if (email.isEmpty()) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(emailEditText, R.string.empty_email, Snackbar.LENGTH_SHORT);
                } else if (!Rules.isValidEmail(email)) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(emailEditText, R.string.invalid_email, Snackbar.LENGTH_SHORT);
                } else if (stateName.isEmpty()) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(stateSpinner, R.string.empty_state, Snackbar.LENGTH_SHORT);
                } else if (cityName.isEmpty()) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(citySpinner, R.string.empty_city, Snackbar.LENGTH_SHORT);
                } else {
                    if (Utility.isNetworkAvailable()){
                        // The server result comes back through showCustomer, which opens the
                        // calculator with the id the server returns.
                        addCustomerPresenter.addCustomer(prefs.getBearerToken(), name, phone, cityName, email, salesExecutiveId, companyName, cityId, stateId);
                    }else {
                        showLoading(true);

                        // randomNumeric(6) gives six digits, e.g. "042917"; because the id is a
                        // String, leading zeros are kept.
                        customerId = RandomStringUtils.randomNumeric(6);
                        databaseHandler.insertOfflineCustomer(customerId, name, phone, cityName, email, salesExecutiveId, companyName, cityId, stateId);
                        Toast.makeText(getApplicationContext(), getString(R.string.add_customer_to_db), Toast.LENGTH_SHORT).show();
                        // A receiver for connectivity changes is registered after the first offline
                        // insert; onDestroy releases it.
                        if (reciever == null)
                            registerReceiver(reciever = new InternetAvailableReciever(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                        System.gc();
                        showLoading(false);
                        //navigate to the selected calculator screen
                        Intent calculatorIntent;
                        if (calculatorType.equals("01")){
                            calculatorIntent = new Intent(AddCustomerCalculatorActivity.this, CPKMCalculator.class);
                        }else if (calculatorType.equals("02")){
                            calculatorIntent = new Intent(AddCustomerCalculatorActivity.this, CPKMMultipleLifeCalculator.class);
                        } else {
                            calculatorIntent = new Intent(AddCustomerCalculatorActivity.this, FuelCalculator.class);
                        }
                        calculatorIntent.putExtra("CompanyName", companyName);
                        calculatorIntent.putExtra("CustomerId", customerId);
                        startActivity(calculatorIntent);
                    }
                    // Leaves before the snackbar code below, which is meant only for a failed
                    // check.
                    return;
                }
                // Reached only from a failed check, so snackbar has just been built.
                Utility.styleSnackbar(snackbar,getApplicationContext());
                snackbar.show();
            }
        });

        // Control the behaviors of the state selection spinner
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Re-selecting the current position, or the first selection of position 0, changes
                // nothing.
                if (stateIndex != position) {                           //if a different item is selected
                    stateIndex = position;
                    if (position > 0) {
                        // Position 3 maps to states.get(2) because the prompt row sits at position
                        // 0.
                        stateName = states.get(position - 1).getName();         //get selected state name
                        stateId = states.get(position - 1).getId();           //get selected state id
                        selectedState = states.get(position - 1);
                        if (Utility.isNetworkAvailable()) {
                            // Online, the cities arrive later through the showCities callback.
                            basicInfoPresenter.loadCities(String.valueOf(selectedState.getId()));  //load cities for the selected state
                        }
                    }
                    // Clears the city list and moves the city spinner back to its prompt row
                    // whenever the state changes.
                    resetCitySpinner();
                    if (!Utility.isNetworkAvailable()) {
                        cities.clear();
                        // Offline, the cities for the selected state are read straight from the
                        // database and shown at once.
                        cities = databaseHandler.getCitiesByState(String.valueOf(selectedState.getId()));  //load cities for the selected state
                        showCities(cities);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Control the behaviors of the city selection spinner
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cityIndex != position) {                              //if a different item is selected
                    cityIndex = position;
                    // Cleared first, so choosing the prompt row at position 0 leaves no city
                    // selected.
                    selectedCity = null;
                    if (position > 0) {
                        cityName = cities.get(position - 1).getName();            //get selected city name
                        cityId = cities.get(position - 1).getId();              //get selected city id
                        selectedCity = cities.get(position - 1);
                    } else {
                        cityName = "";
                        cityId = "";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was registered after an offline insert.
        if (reciever != null) unregisterReceiver(reciever);
    }

    /*
    Definition the interfacce methods
     */

    @Override
    public void showCustomers(CustomerList customerList) {
        // Builds one "companyName,firstName" suggestion per customer in data order, which lets
        // onItemClick map a dropdown position back to customerList.getData(). An empty result
        // shows the single noCustomerLabel row instead. Any exception, for example from null data,
        // is caught and printed, so the dropdown keeps its old contents.
        showProgress(false);
        progressBarView.setVisibility(View.GONE);
        this.customerList = customerList;
        try {
            if (customerList.getData().size() > 0) {
                customerData.clear();
                suggestions.clear();
                for (int i = 0; i < customerList.getData().size(); i++) {
                    suggestions.add(customerList.getData().get(i).getCompanyName() + "," + customerList.getData().get(i).getFirstName());
                }
                suggestAdapter.setSuggestions(suggestions);
                // customerData now points at the response's own list, so a later clear() acts on
                // that list.
                customerData = customerList.getData();
                suggestAdapter.notifyDataSetChanged();
                customerSearchView.invalidate();
            } else {
                customerData.clear();
                suggestions.clear();
                suggestions.add(noCustomerLabel);
                suggestAdapter.setSuggestions(suggestions);
                suggestAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showStates(ArrayList<State> states) {
        // Rebuilds stateNames in place with the prompt first, so state i sits at position i + 1;
        // add(i + 1, …) here always appends. The adapter is then notified of the change.
        this.states = states;
        stateNames.clear();
        stateNames.add(getString(R.string.select_state));
        for (int i = 0; i < this.states.size(); i++)
            stateNames.add(i + 1, this.states.get(i).getName());

        stateAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCities(ArrayList<City> cities) {
        // Rebuilds cityNames in the same way: prompt at position 0, city i at position i + 1.
        this.cities = cities;
        cityNames.clear();
        cityNames.add(getString(R.string.select_city));
        for (int i = 0; i < this.cities.size(); i++)
            cityNames.add(i + 1, this.cities.get(i).getName());

        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress(boolean value) {
        // Uses the same progress view as showLoading, so both calls show or hide one overlay.
        progressBarView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading(boolean value) {
        progressBarView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void setLoading(boolean value) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showDuplicate(Addcustomer addcustomer) {

    }

    @Override
    public void showCustomer(Addcustomer addcustomer) {
        showLoading(false);
        // The company name is read again from the field without trimming, unlike the value checked
        // on proceed.
        String company = companyNameEditText.getText().toString();
        // The customer id comes from the server response, not from the random id used offline.
        String customer = addcustomer.getData().getCustomerId();
        Intent calculatorIntent;
        if (calculatorType.equals("01")){
            calculatorIntent = new Intent(AddCustomerCalculatorActivity.this, CPKMCalculator.class);
        }else if (calculatorType.equals("02")){
            calculatorIntent = new Intent(AddCustomerCalculatorActivity.this, CPKMMultipleLifeCalculator.class);
        } else {
            calculatorIntent = new Intent(AddCustomerCalculatorActivity.this, FuelCalculator.class);
        }
        calculatorIntent.putExtra("CompanyName", company);
        calculatorIntent.putExtra("CustomerId", customer);
        startActivity(calculatorIntent);
    }

    @Override
    public void showMessageAndDismiss(String error) {
    }

    /*
    helper methods
     */

    // sets up the spinners
    public final void initSpinners() {
        //If there are no saved states
        if (states == null) {
            states = new ArrayList<>();
            stateNames = new ArrayList<>();
            stateNames.add(getString(R.string.select_state));
        }

        // Setup the state spinner
        stateAdapter = new SpinnerAdapter(stateNames);
        stateSpinner.setAdapter(stateAdapter);

        if (cities == null) {
            cities = new ArrayList<>();
            cityNames = new ArrayList<>();
            cityNames.add(getString(R.string.select_city));
        }

        // Setup the city spinner
        cityAdapter = new SpinnerAdapter(cityNames);
        citySpinner.setAdapter(cityAdapter);
    }

    // resets the city spinner
    public final void resetCitySpinner() {
        cities.clear();
        cityNames.clear();
        // The prompt row is put back at position 0 so the position-minus-one mapping stays
        // correct.
        cityNames.add("Select City");
        cityAdapter.notifyDataSetChanged();
        // If cityIndex was not 0, the city listener treats this as a change and clears cityName
        // and cityId.
        citySpinner.setSelection(0);
    }
}
