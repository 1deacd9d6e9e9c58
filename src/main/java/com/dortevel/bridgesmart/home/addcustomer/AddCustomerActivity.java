/*
 * Runs the customer screen for a sales executive, which has two modes. In list mode it shows the
 * executive's customers page by page. In "plus" mode it shows a form for adding a customer, with
 * state and city spinners. Both modes have an auto-complete box that searches all customers.
 * onCreate wires the views, presenters and listeners. In list mode onResume reloads page 1, and
 * the EndlessScrollListener callback onLoadMore fetches later pages. Presenters answer through the
 * View callbacks (onCustomerListLoaded, showCustomers, showStates, showCities, showCustomer,
 * showDuplicate), which fill the shared lists and adapters. The loaded list, the search results,
 * the page number and the last add response are static, so they are shared by every instance of
 * this activity and outlive it.
 */
package com.dortevel.bridgesmart.home.addcustomer;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.City;
import com.dortevel.bridgesmart.bean.State;
import com.dortevel.bridgesmart.bean.addcustomer.Addcustomer;
import com.dortevel.bridgesmart.bean.customerlist.CustomerList;
import com.dortevel.bridgesmart.bean.customerlist.Datum;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.fleetinfo.FleetInformationDetailActivity;
import com.dortevel.bridgesmart.fleetinfo.basicInfo.BasicInfoContract;
import com.dortevel.bridgesmart.fleetinfo.basicInfo.BasicInfoPresenter;
import com.dortevel.bridgesmart.fleetinfo.basicInfo.SpinnerAdapter;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;
import com.dortevel.bridgesmart.home.addcustomer.search.SearchAllCustomerContract;
import com.dortevel.bridgesmart.home.addcustomer.search.SearchAllcustomerPresenter;
import com.dortevel.bridgesmart.offlineDataSync.InternetAvailableReciever;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Rules;
import com.dortevel.bridgesmart.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;

public class AddCustomerActivity extends AppCompatActivity implements AddcustomerContract.View, AddCustomersearchAdapter.AddcustomerAdapterClickListener,
        CustomerSearchContract.View, SearchAllCustomerContract.View, BasicInfoContract.View, EndlessScrollListener.LoadMoreListener {


    /**
     * Customers loaded so far across pages. onResume clears it, onCustomerListLoaded replaces or
     * extends it, and onItemClick and onLoadMore read it by position.
     */
    public static List<Datum> customerList = new ArrayList<>();

    public Prefs prefs;
    /**
     * Next page to request. It is reset to 1 in onCreate and onResume because the static value
     * could still hold a previous instance's page, and onLoadMore increments it.
     */
    public static int pageNumber = 1;
    /**
     * Results of the latest search-all query. Auto-complete click positions index into it, so it
     * must stay in the same order as searchSuggestions.
     */
    public static List<Datum> searchResults = new ArrayList<>();
    /**
     * Holds the full duplicate response from showDuplicate. It is static, so it is still readable
     * after this activity has started the next screen.
     */
    public static Addcustomer selectedCustomer;
    /**
     * Last response message from an online add. It is forwarded as the "Message" extra, and the
     * offline path forwards whatever value it last held.
     */
    public static String customerMessage = "";
    public AddcustomerPresenter addCustomerPresenter;

    public RecyclerView customerRecyclerView;
    public LinearLayoutManager layoutManager;
    public AddCustomersearchAdapter customerSearchAdapter;
    public FloatingActionButton addButton;
    public ConstraintLayout addCustomerLayout;
    public ImageView backButton;
    public TextView headingText;
    public TextView customerHeadingText;

    public Spinner stateSpinner, citySpinner;
    public ArrayList<String> stateNames, cityNames;
    public ArrayList<State> states;
    public ArrayList<City> cities;
    public State selectedState;
    public City selectedCity;
    public BasicInfoPresenter basicInfoPresenter;
    public BridgeSmartDatabaseHandler databaseHandler;

    private Handler mHandler = new Handler();

    public SpinnerAdapter stateAdapter;
    public SpinnerAdapter cityAdapter;
    /**
     * Passed to basicInfoPresenter.setInitialized on a fresh start. Nothing in this class changes
     * it from false.
     */
    public boolean isFirstLoad = false;

    public LinearLayout noCustomerView;
    public AutoCompleteTextView searchTextView;
    public AutoSuggestAdapter autoSuggestAdapter;
    public SearchcustomerPresenter searchCustomerPresenter;
    public SearchAllcustomerPresenter searchAllCustomerPresenter;
    public ConstraintLayout noInternetView;
    public MaterialButton tryAgainButton;
    public EditText nameEditText, companyNameEditText, phoneEditText, emailEditText;
    public MaterialButton proceedButton;
    public FrameLayout progressBarView;
    public Snackbar snackbar;
    /**
     * Name and id of the chosen state and city. An empty string means nothing has been chosen,
     * which the proceed validation checks before submitting.
     */
    public String stateName = "";
    public String cityName = "";
    public String stateId = "";
    public String cityId = "";
    public String salesId = "";
    /**
     * Last spinner positions seen. The listeners act only when the position differs, so
     * re-selecting the same entry is ignored. Starting at 0 also ignores the initial callback for
     * the placeholder entry.
     */
    public int stateIndex = 0;
    public int cityIndex = 0;
    /**
     * Totals come back from the server as strings. onLoadMore parses totalCount as an int, so it
     * needs a loaded page first.
     */
    public String totalPages = "";
    public String totalCount = "";
    /**
     * The value "plus" selects add/search mode; any other value, including null, selects list
     * mode. Both the auto-complete click handler and onResume branch on it.
     */
    public String launchMode = "";
    public List<String> searchSuggestions = new ArrayList<>();
    /**
     * Single suggestion shown when a search finds nothing. Clicking it clears the box instead of
     * opening a customer.
     */
    public String noCustomerLabel = "No Customer";
    public String selectedCustomerId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);      //This call is used to hide Secret content from recent apps screen
        setContentView(R.layout.activity_add_customer);

        //initializing Prefs Class
        prefs = Prefs.getInstance();

        // Resets the static page counter, which may still hold a value from an earlier instance.
        pageNumber = 1;
        //initialize Presenter
        basicInfoPresenter = new BasicInfoPresenter();
        // Local database used when offline to supply states and cities and to store new customers.
        databaseHandler = new BridgeSmartDatabaseHandler(this);

        //getting salesId
        salesId = prefs.getSalesExecutiveId();

        noCustomerView = findViewById(R.id.no_customer_found);
        headingText = findViewById(R.id.add_customer_search_add_heading_text);            //heading of customer layout
        customerHeadingText = findViewById(R.id.add_customer_search_add_customer_heading_text);
        ImageView searchClickView = findViewById(R.id.searchicon_visibility);
        searchTextView = findViewById(R.id.autocompletetextview);
        noInternetView = findViewById(R.id.no_internet_view_container);
        tryAgainButton = findViewById(R.id.try_again_button);

        //Add Customer Layout
        nameEditText = findViewById(R.id.add_customer_name_edit_txt);
        companyNameEditText = findViewById(R.id.add_customer_companyname_edit_txt);
        phoneEditText = findViewById(R.id.add_customer_phone_number_edit_txt);
        emailEditText = findViewById(R.id.add_customer_email_edit_txt);
        proceedButton = findViewById(R.id.addcustomer_proceed_button);

        customerRecyclerView = findViewById(R.id.addcustomer_recyclerview);
        progressBarView = findViewById(R.id.progress_bar_view);
        addButton = findViewById(R.id.add_customer_button);
        addCustomerLayout = findViewById(R.id.add_customer_layout);
        backButton = findViewById(R.id.add_customer_back_btn);
        stateSpinner = findViewById(R.id.add_customer_state_spinner);
        citySpinner = findViewById(R.id.add_customer_city_spinner);

        // A threshold of 1 makes the drop-down appear after the first typed character.
        autoSuggestAdapter = new AutoSuggestAdapter(this,
                android.R.layout.simple_dropdown_item_1line);
        searchTextView.setThreshold(1);
        searchTextView.setAdapter(autoSuggestAdapter);
        searchTextView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String item = autoSuggestAdapter.getSuggestionAt(position);
                        // The placeholder has no matching entry in searchResults, so it must be
                        // caught before any index lookup.
                        if (item.equals(noCustomerLabel)) {
                            searchTextView.setText("");
                        } else {
                            if (launchMode != null && launchMode.equals("plus")) {
                                // The suggestion position equals the index in searchResults
                                // because showCustomers builds both from the same response in the
                                // same order.
                                selectedCustomerId = searchResults.get(position).getId();
                                String companyName = searchResults.get(position).getCompanyName();
                                // "exists1" when the customer already has fleet info entries and
                                // "success" otherwise; FleetInformationDetailActivity receives it
                                // as the "Message" extra.
                                String message = searchResults.get(position).getFleetInfo().size() > 0 ? "exists1" : "success";
                                Intent intent = new Intent(AddCustomerActivity.this, FleetInformationDetailActivity.class);
                                intent.putExtra("CustomerID", selectedCustomerId);
                                intent.putExtra("CompanyName", companyName);
                                intent.putExtra("Sales", salesId);
                                intent.putExtra("Message", message);
                                startActivity(intent);
                            } else {
                                selectedCustomerId = searchResults.get(position).getId();
                                Intent intent = new Intent(AddCustomerActivity.this, CustomerDetailActivity.class);
                                intent.putExtra("customerID", selectedCustomerId);
                                startActivity(intent);
                            }
                        }
                    }
                });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-requests the current pageNumber of the customer list; the "2" argument
                // is passed exactly as onResume and onLoadMore pass it.
                if (Utility.isNetworkAvailable()) {
                    noInternetView.setVisibility(View.GONE);
                    searchCustomerPresenter.search(prefs.getBearerToken(), "2", salesId, String.valueOf(pageNumber));       //search api call
                } else {
                    setProgressVisible(false);
                    noInternetView.setVisibility(View.VISIBLE);
                }
            }
        });

        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Utility.isNetworkAvailable()) {
                    // Every text change sends the whole current text to the search-all API, and
                    // the results arrive in showCustomers. The presenter is created just below,
                    // before any user typing can fire this.
                    searchAllCustomerPresenter.search(prefs.getBearerToken(), salesId, s + "");
                } else {
                    progressBarView.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The presenter is created only once, but setView runs every time so callbacks reach this
        // activity.
        if (searchAllCustomerPresenter == null) {
            searchAllCustomerPresenter = new SearchAllcustomerPresenter();
            searchAllCustomerPresenter.initDisposables();
            searchAllCustomerPresenter.init();
        }
        searchAllCustomerPresenter.setView(this);

        //Binding view to basicInfoPresenter
        basicInfoPresenter.createDisposables();
        basicInfoPresenter.setView(this);
        basicInfoPresenter.init();

        //initialise Spinners
        initSpinners();

        initAddCustomerPresenter();


        // Online, the states arrive later through showStates. Offline, they are read from the
        // database and shown at once.
        if (Utility.isNetworkAvailable()) {
            //load States list from the server
            basicInfoPresenter.loadStates();
        } else {
            // load States from the database when internet is not available
            states = databaseHandler.getStates();
            showStates(states);
        }

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        customerRecyclerView.setLayoutManager(layoutManager);

        customerSearchAdapter = new AddCustomersearchAdapter(this);
        customerRecyclerView.setAdapter(customerSearchAdapter);

        // Only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            basicInfoPresenter.setInitialized(isFirstLoad);
        }

        // The extra is read with the key "plus" and compared with the value "plus". With no extras
        // at all, the views keep the visibility set in the layout.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            launchMode = bundle.getString("plus");
            if (launchMode != null && launchMode.equals("plus")) {
                headingText.setText("Search/Add");
                customerHeadingText.setText(" Customer");
                customerRecyclerView.setVisibility(View.GONE);
                addCustomerLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            } else {
                headingText.setText("Customer");
                customerHeadingText.setText(" list");
                customerRecyclerView.setVisibility(View.VISIBLE);
                addCustomerLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
        }


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the no-customer view is showing, so it is hidden to keep it
                // from covering the form.
                if (customerList.size() <= 0) {
                    noCustomerView.setVisibility(View.GONE);
                }
                // Switching to "plus" also changes what an auto-complete pick does and stops
                // onResume from reloading the list.
                launchMode = "plus";

                customerRecyclerView.setVisibility(View.GONE);
                addCustomerLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and company are trimmed but phone and email are not, so surrounding spaces
                // reach their validators.
                String name = nameEditText.getText().toString().trim();
                String companyName = companyNameEditText.getText().toString().trim();
                String phone = phoneEditText.getText().toString();
                String email = emailEditText.getText().toString();
                // This local salesId shadows the field; the offline intent below uses
                // AddCustomerActivity.this.salesId explicitly.
                String salesId = prefs.getSalesExecutiveId();


                // Checks run in order (name, name format, company, phone, phone format, email,
                // email format, state, city), and only the first failure is reported. Each branch
                // dismisses any visible snackbar first, so only one message shows at a time.
                if (name.isEmpty()) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(nameEditText, R.string.empty_customername, Snackbar.LENGTH_SHORT);
                    Utility.styleSnackbar(snackbar, getApplicationContext());
                    snackbar.show();
                } else if (!Rules.isValidName(name)) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(nameEditText, R.string.empty_validcustomername, Snackbar.LENGTH_SHORT);
                    Utility.styleSnackbar(snackbar, getApplicationContext());
                    snackbar.show();
                } else if (companyName.isEmpty()) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(companyNameEditText, R.string.empty_companyname, Snackbar.LENGTH_SHORT);
                    Utility.styleSnackbar(snackbar, getApplicationContext());
                    snackbar.show();
                } else if (phone.isEmpty()) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(phoneEditText, R.string.empty_phonenumber, Snackbar.LENGTH_SHORT);
                    Utility.styleSnackbar(snackbar, getApplicationContext());
                    snackbar.show();
                } else if (!Rules.isValidPhoneNumber(phone)) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(phoneEditText, R.string.empty_valid_number, Snackbar.LENGTH_SHORT);
                    Utility.styleSnackbar(snackbar, getApplicationContext());
                    snackbar.show();
                } else if (email.isEmpty()) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(emailEditText, R.string.empty_email, Snackbar.LENGTH_SHORT);
                    Utility.styleSnackbar(snackbar, getApplicationContext());
                    snackbar.show();
                } else if (!Rules.isValidEmail(email)) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(emailEditText, R.string.invalid_email, Snackbar.LENGTH_SHORT);
                    Utility.styleSnackbar(snackbar, getApplicationContext());
                    snackbar.show();
                } else if (stateName.isEmpty()) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(stateSpinner, R.string.empty_state, Snackbar.LENGTH_SHORT);
                    Utility.styleSnackbar(snackbar, getApplicationContext());
                    snackbar.show();
                } else if (cityName.isEmpty()) {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(citySpinner, R.string.empty_city, Snackbar.LENGTH_SHORT);
                    Utility.styleSnackbar(snackbar, getApplicationContext());
                    snackbar.show();
                } else {
                    // The online result arrives in showCustomer for a new customer or in
                    // showDuplicate for an existing one.
                    if (Utility.isNetworkAvailable()) {
                        addCustomerPresenter.addCustomer(prefs.getBearerToken(), name, phone, cityName, email, salesId, companyName,
                                cityId, stateId);     //call to add customer api
                    } else {
                        showLoading(true);
                        // The offline customer gets an id of six random digits, for example
                        // "048213", which is passed on as CustomerID.
                        selectedCustomerId = RandomStringUtils.randomNumeric(6);
                        long insertResult = databaseHandler.insertOfflineCustomer(selectedCustomerId, name, phone, cityName, email, salesId, companyName,
                                cityId, stateId);
                        // Navigation continues only when the insert result is not -1.
                        if (insertResult != -1) {
                            Toast.makeText(getApplicationContext(), getString(R.string.add_customer_to_db), Toast.LENGTH_SHORT).show();
                            // Registers InternetAvailableReciever for connectivity-change
                            // broadcasts after a customer has been stored offline.
                            registerReceiver(new InternetAvailableReciever(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                            System.gc();
                            showLoading(false);
                            Intent intent = new Intent(AddCustomerActivity.this, FleetInformationDetailActivity.class);
                            intent.putExtra("CustomerID", selectedCustomerId);
                            intent.putExtra("CompanyName", companyName);
                            intent.putExtra("Sales", AddCustomerActivity.this.salesId);
                            intent.putExtra("Message", customerMessage);
                            startActivity(intent);
                        }
                    }

                }
            }
        });


        // Created after the listeners that use it, which is fine because onResume and later
        // callbacks run only after onCreate returns.
        if (searchCustomerPresenter == null) {
            searchCustomerPresenter = new SearchcustomerPresenter();
            searchCustomerPresenter.initDisposables();
            searchCustomerPresenter.init();
        }
        searchCustomerPresenter.setView(this);

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the "Select State" placeholder, so position i maps to states.get(i
                // - 1); for example, position 3 selects states.get(2).
                if (stateIndex != i) {
                    stateIndex = i;
                    if (i > 0) {
                        stateName = states.get(i - 1).getName();
                        stateId = states.get(i - 1).getId();
                        selectedState = states.get(i - 1);
                        if (Utility.isNetworkAvailable()) {
                            // Online, the cities for the chosen state arrive later through
                            // showCities.
                            basicInfoPresenter.loadCities(String.valueOf(selectedState.getId()));
                        }
                    }
                    // Any state change clears the city choice, including a change back to the
                    // placeholder. Offline, the city list is then read for selectedState from the
                    // database.
                    resetCities();
                    if (!Utility.isNetworkAvailable()) {
                        cities.clear();
                        cities = databaseHandler.getCitiesByState(String.valueOf(selectedState.getId()));
                        showCities(cities);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (cityIndex != i) {
                    cityIndex = i;
                    // Position i maps to cities.get(i - 1), the same offset showCities uses.
                    // Position 0 clears only selectedCity; cityName and cityId are cleared by
                    // resetCities.
                    if (i > 0) {
                        cityName = cities.get(i - 1).getName();
                        cityId = cities.get(i - 1).getId();
                        selectedCity = cities.get(i - 1);
                    }else {
                        selectedCity = null;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // List mode only: each resume clears the list and reloads from page 1, so returning from a
        // detail screen shows fresh data.
        if (launchMode == null || !launchMode.equals("plus")) {
            customerList.clear();
            pageNumber = 1;

            // Clearing first keeps repeated resumes from stacking several scroll listeners that
            // would each trigger onLoadMore.
            customerRecyclerView.clearOnScrollListeners();
            customerRecyclerView.addOnScrollListener(new EndlessScrollListener(this));

            if (Utility.isNetworkAvailable()) {
                searchCustomerPresenter.search(prefs.getBearerToken(), "2", salesId, String.valueOf(pageNumber));
            } else {
                setProgressVisible(false);
                noInternetView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Creates the add presenter lazily and always rebinds it to this activity. Its results come
     * back through showCustomer and showDuplicate.
     */
    public final void initAddCustomerPresenter() {
        if (addCustomerPresenter == null) {
            addCustomerPresenter = new AddcustomerPresenter();
            addCustomerPresenter.initDisposables();
            addCustomerPresenter.initDependencies();
        }
        addCustomerPresenter.setView(this);
    }

    /**
     * Each name list starts with its placeholder at index 0, which is why the spinner listeners
     * subtract 1. showStates and showCities later edit these same lists and notify these adapters.
     */
    public final void initSpinners() {
        if (states == null) {
            states = new ArrayList<>();
            stateNames = new ArrayList<>();
            stateNames.add(getString(R.string.select_state));
        }

        stateAdapter = new SpinnerAdapter(stateNames);
        stateSpinner.setAdapter(stateAdapter);

        if (cities == null) {
            cities = new ArrayList<>();
            cityNames = new ArrayList<>();
            cityNames.add(getString(R.string.select_city));
        }

        cityAdapter = new SpinnerAdapter(cityNames);
        citySpinner.setAdapter(cityAdapter);
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showLoading(boolean loading) {
        setProgressVisibility(false);
    }

    @Override
    public void setLoading(boolean loading) {
        // setLoading, setProgressVisible, setProgressVisibility and showProgress all toggle the
        // same overlay between VISIBLE and GONE.
        progressBarView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void setProgressVisible(boolean visible) {
        progressBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setProgressVisibility(boolean visible) {
        progressBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(int position) {
        // Position indexes the static customerList, which is the list last given to the adapter
        // through setCustomers.
        selectedCustomerId = customerList.get(position).getId();
        Intent intent = new Intent(AddCustomerActivity.this, CustomerDetailActivity.class);
        Log.info("customeriddd", "000" + customerList.get(position).getId());
        Log.info("customeriddd", "000" + customerList.get(position).getCompanyName());
        Log.info("customeriddd", "000" + customerList.get(position).getFirstName());
        intent.putExtra("customerID", customerList.get(position).getId());
        intent.putExtra("CompanyName", customerList.get(position).getCompanyName());
        startActivity(intent);
    }

    @Override
    public void onCustomerListLoaded(CustomerList customerListItem) {
        progressBarView.setVisibility(View.GONE);
        noInternetView.setVisibility(View.GONE);
        // An empty page shows the no-customer view even if earlier pages are already loaded.
        if (customerListItem.getData().size() > 0) {
            noCustomerView.setVisibility(View.GONE);
        } else {
            noCustomerView.setVisibility(View.VISIBLE);
        }
        // Stored for onLoadMore, which compares the loaded count with totalCount.
        totalPages = customerListItem.getResponse().getTotalPages();
        totalCount = customerListItem.getResponse().getTotalCount();
        if (customerListItem.getData().size() > 0) {
            customerRecyclerView.setVisibility(View.VISIBLE);
            // Later pages are appended; when nothing is loaded yet, the response list itself
            // becomes customerList. For example, page 1 with 10 items sets the list, and page 2
            // with 10 more makes 20.
            if (customerList.size() > 0) {
                customerList.addAll(customerListItem.getData());
                customerSearchAdapter.setCustomers(customerList);
            } else {
                customerList = customerListItem.getData();
                customerSearchAdapter.setCustomers(customerListItem.getData());
            }
        } else {
            // The recycler is hidden only if no customers are loaded at all.
            if (customerList.size() == 0) {
                customerRecyclerView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void showMessageAndDismiss(String error) {

    }

    public void onSuccessMessage(String message) {

    }

    public void onStatusMessage(String message) {
    }

    @Override
    public void showCustomer(Addcustomer addcustomer) {

        // The company name is read back from the form, not from the response.
        String companyName = companyNameEditText.getText().toString();
        // Server-assigned id of the new customer, passed to the fleet-information screen together
        // with the response message.
        selectedCustomerId = addcustomer.getData().getCustomerId();
        customerMessage = addcustomer.getResponse().getMessage();
        Intent intent = new Intent(AddCustomerActivity.this, FleetInformationDetailActivity.class);
        intent.putExtra("CustomerID", selectedCustomerId);
        intent.putExtra("CompanyName", companyName);
        intent.putExtra("Sales", salesId);
        intent.putExtra("Message", customerMessage);
        startActivity(intent);

    }

    @Override
    public void showCustomers(final CustomerList list) {

        showProgress(false);
        progressBarView.setVisibility(View.GONE);
        noInternetView.setVisibility(View.GONE);

        try {
            // One suggestion is built per result as company name and first name joined by a comma,
            // in the same order as the data, so click positions map straight back to
            // searchResults.
            if (list.getData().size() > 0) {
                searchResults.clear();
                searchSuggestions.clear();
                for (int i = 0; i < list.getData().size(); i++) {
                    searchSuggestions.add(list.getData().get(i).getCompanyName() + "," + list.getData().get(i).getFirstName());
                }
                autoSuggestAdapter.setSuggestions(searchSuggestions);
                // searchResults is replaced by the response list itself, after the clear above.
                searchResults = list.getData();
            } else {
                searchResults.clear();
                searchSuggestions.clear();
                // No results leaves searchResults empty and a single placeholder suggestion, which
                // the click handler checks before any index lookup.
                searchSuggestions.add(noCustomerLabel);
                autoSuggestAdapter.setSuggestions(searchSuggestions);
                autoSuggestAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Navigates like showCustomer, using the existing customer's id, and also keeps the whole
     * response in the static selectedCustomer.
     */
    @Override
    public void showDuplicate(Addcustomer customer) {

        String companyName = companyNameEditText.getText().toString();
        selectedCustomer = null;
        selectedCustomer = customer;//store data in the globlar variable
        selectedCustomerId = customer.getData().getCustomerId();

        customerMessage = customer.getResponse().getMessage();
        Intent intent = new Intent(AddCustomerActivity.this, FleetInformationDetailActivity.class);
        intent.putExtra("CustomerID", selectedCustomerId);
        intent.putExtra("CompanyName", companyName);
        intent.putExtra("Sales", salesId);
        intent.putExtra("Message", customerMessage);
        startActivity(intent);
    }

    @Override
    public void showProgress(boolean show) {
        progressBarView.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showStates(ArrayList<State> states) {
        // Rebuilds the names with the placeholder at 0 and state i at i + 1. For example, two
        // states give ["Select State", A, B], matching the i - 1 lookup in the listener.
        this.states = states;

        stateNames.clear();
        stateNames.add(getString(R.string.select_state));

        for (int i = 0; i < this.states.size(); i++) {
            stateNames.add(i + 1, this.states.get(i).getName());
        }
        stateAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCities(ArrayList<City> cities) {
        // Same layout as the states: placeholder at 0, city i at i + 1.
        this.cities = cities;

        cityNames.clear();
        cityNames.add(getString(R.string.select_city));
        for (int i = 0; i < this.cities.size(); i++) {
            cityNames.add(i + 1, this.cities.get(i).getName());
        }
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Stops once the loaded count equals totalCount. For example, with 40 of 45 loaded and
        // pageNumber 4, page 5 is requested. totalCount must already hold a number from
        // onCustomerListLoaded.
        if (customerList.size() != Integer.parseInt(totalCount)) {
            pageNumber++;
            Integer.parseInt(totalPages);
            if (Utility.isNetworkAvailable()) {
                searchCustomerPresenter.search(prefs.getBearerToken(), "2", salesId, String.valueOf(pageNumber));
            } else {
                setProgressVisible(false);
                noInternetView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Clears the city choice and list, leaving only the "Select City" placeholder, and moves the
     * spinner back to position 0.
     */
    public final void resetCities() {
        cityName = "";
        cityId = "";
        cities.clear();
        cityNames.clear();
        cityNames.add("Select City");
        cityAdapter.notifyDataSetChanged();
        citySpinner.setSelection(0);
    }
}
