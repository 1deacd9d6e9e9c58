/*
 * Shows a bottom sheet for editing a customer's basic details: name, company, phone, email, state
 * and city. onCreateView wires the views and a BasicInfoPresenter, fills the text fields from the
 * "BasicInfo" argument and asks the presenter for states. States and cities come back through the
 * View callbacks, which fill label lists shown in two spinners with a placeholder at position 0.
 * Until the first city list arrives, initialDataLoaded is false and the callbacks preselect the
 * customer's saved state and city; after that, picking a state loads its cities. The proceed
 * button validates the form, copies the values into customerData and hands them to the presenter,
 * whose success closes the sheet and reloads the host activity's details.
 */
package com.dortevel.bridgesmart.fleetinfo.basicInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.City;
import com.dortevel.bridgesmart.bean.State;
import com.dortevel.bridgesmart.bean.customerdetail.CustomerDetailData;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;
import com.dortevel.bridgesmart.util.Rules;
import com.dortevel.bridgesmart.util.Utility;

import java.util.ArrayList;

public class BasicInfoBottomSheetFragment extends BottomSheetDialogFragment implements BasicInfoContract.View, View.OnClickListener {

    public View             rootView;
    public EditText         nameEdit;
    public EditText         phoneEdit;
    public EditText         emailEdit;
    public AppCompatSpinner citySpinner;
    public AppCompatSpinner stateSpinner;
    public MaterialButton   proceedButton;
    public EditText         companyNameEdit;
    /**
     * False until the first city list has been shown. While false, showStates and showCities
     * preselect the customer's saved ids, and a state change does not request cities.
     */
    public boolean          initialDataLoaded = false;
    public CustomerDetailData customerData;
    /**
     * These are spinner positions, not list indexes: position 0 is the placeholder, so position p
     * maps to index p - 1. Both start at 0, so the spinner's first selection callback at position
     * 0 is ignored.
     */
    public int    selectedStateIndex = 0;
    public int    selectedCityIndex  = 0;
    public State  selectedState;
    public City   selectedCity;
    /**
     * Stays empty unless the arguments supply "customerID"; it is passed unchanged to the
     * presenter's submit.
     */
    public String customerId = "";
    /**
     * Set only when a city is selected at submit time, so otherwise it keeps the last selected
     * city's name.
     */
    public String cityName   = "";
    public Prefs  prefs;

    /**
     * Model lists parallel to the label lists minus the placeholder: cities.get(i) is labelled by
     * cityLabels.get(i + 1).
     */
    public ArrayList<City> cities;
    public ArrayList<State> states;

    public BasicInfoPresenter presenter;
    public FrameLayout        progressBarView;
    public Snackbar           snackbar;

    public ArrayList<String> stateLabels;
    public ArrayList<String> cityLabels;

    public SpinnerAdapter stateAdapter;
    public SpinnerAdapter cityAdapter;

    public static BasicInfoBottomSheetFragment newInstance() {
        return new BasicInfoBottomSheetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is rebuilt on every onCreateView. createDisposables must come before any
        // load, and init must run before loadStates because it creates the network client and
        // prefs that loadStates uses.
        presenter = new BasicInfoPresenter();
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_basic_info_bottom_sheet, container, false);
        prefs = Prefs.getInstance();
        nameEdit = rootView.findViewById(R.id.basic_info_name_edit_txt);
        companyNameEdit = rootView.findViewById(R.id.basic_info_company_name_edit_txt);
        phoneEdit = rootView.findViewById(R.id.phone_number_edit_txt);
        emailEdit = rootView.findViewById(R.id.basic_info_email_edit_txt);
        citySpinner = rootView.findViewById(R.id.basic_info_city);
        stateSpinner = rootView.findViewById(R.id.basic_info_state);
        proceedButton = rootView.findViewById(R.id.proceed_button);
        progressBarView = rootView.findViewById(R.id.progress_bar_view);
        proceedButton.setOnClickListener(this);
        presenter.createDisposables();
        presenter.setView(this);
        presenter.init();

        // Only the first creation with arguments loads data; customerData then stays set and this
        // block is skipped. The state id is given to the presenter before loadStates so that, once
        // states arrive, it can load that state's cities.
        if (customerData == null && getArguments() != null) {
            customerData = getArguments().getParcelable("BasicInfo");
            customerId = getArguments().getString("customerID");
            populateSpinners();
            populateFields(customerData);
            presenter.setStateId(customerData.getStateId());
            presenter.loadStates();
        }

        // On a fresh start, the presenter's initialized flag is set from initialDataLoaded, which
        // keeps the automatic city load after states enabled.
        if (savedInstanceState == null) {
            presenter.setInitialized(initialDataLoaded);
        }

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Acts only on a real change of position. Example: with states [A, B, C], picking
                // position 2 selects B. Cities are fetched only after initial loading, and the
                // city spinner is reset either way, which drops any selected city.
                if (selectedStateIndex != i) {
                    selectedStateIndex = i;
                    // position 0 is the "select state" placeholder
                    if (i > 0) {
                        selectedState = states.get(i - 1);
                        if (initialDataLoaded) {
                            presenter.loadCities(String.valueOf(selectedState.getId()));
                        }
                    } else {
                        selectedState = null;
                    }
                    resetCityAdapter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (selectedCityIndex != i) {
                    selectedCityIndex = i;
                    // Position 0 clears the selection; otherwise the city is the matching entry of
                    // the list last given to showCities.
                    selectedCity = i > 0 ? cities.get(i - 1) : null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return rootView;

    }

    /**
     * The lists and their placeholder are created only when absent, so a second call keeps loaded
     * data. The adapters are rebuilt around the existing label lists. A saved selection is
     * restored at its list index + 1; if it is not in the list, indexOf gives -1 and the
     * placeholder is selected.
     */
    public final void populateSpinners() {
        if (states == null) {
            states = new ArrayList<>();
            stateLabels = new ArrayList<>();
            stateLabels.add(getString(R.string.select_state));
        }

        stateAdapter = new SpinnerAdapter(stateLabels);
        stateSpinner.setAdapter(stateAdapter);

        if (cities == null) {
            cities = new ArrayList<>();
            cityLabels = new ArrayList<>();
            cityLabels.add(getString(R.string.select_city));
        }

        cityAdapter = new SpinnerAdapter(cityLabels);
        citySpinner.setAdapter(cityAdapter);

        if (selectedState != null) {
            stateSpinner.setSelection(states.indexOf(selectedState) + 1);
        }
        if (selectedCity != null) {
            citySpinner.setSelection(cities.indexOf(selectedCity) + 1);
        }
    }

    /**
     * Writes first and last name, joined by one space, into the single name field; submitForm
     * splits them again at the first space.
     */
    public final void populateFields(CustomerDetailData customerData) {
        nameEdit.setText(customerData.getFirstName() + " " + customerData.getLastName());
        companyNameEdit.setText(customerData.getCompanyName());
        emailEdit.setText(customerData.getEmail());
        phoneEdit.setText(customerData.getPhoneNumber());
    }

    /**
     * The host context is cast to CustomerDetailActivity, so the sheet must be shown from that
     * activity. Every dismissal through this method reloads that activity's customer details.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ((CustomerDetailActivity) getContext()).loadCustomerDetail();
    }

    @Override
    public void onDestroyView() {
        // Dismisses an open snackbar and disposes the presenter's subscriptions once the views are
        // gone.
        super.onDestroyView();
        if (snackbar != null) {
            snackbar.dismiss();
        }
        presenter.clearDisposables();
    }

    @Override
    public void showError(String msg) {
        // Only one error snackbar is kept: a visible or queued one is dismissed before the new one
        // is built. It stays until Retry is pressed, which reruns whatever request the presenter
        // last recorded.
        if (snackbar != null && snackbar.isShownOrQueued()) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(emailEdit, msg, Snackbar.LENGTH_INDEFINITE);
        Utility.styleSnackbar(snackbar, getContext());
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
                presenter.retryPendingAction();
            }
        });
        snackbar.show();
    }

    @Override
    public void showProgress(boolean loading) {
        progressBarView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String msg) {
        showProgress(false);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showStates(ArrayList<State> states) {
        this.states = states;
        stateLabels.clear();
        stateLabels.add(getString(R.string.select_state));
        for (int i = 0; i < this.states.size(); i++) {
            stateLabels.add(i + 1, states.get(i).getName());
        }
        stateAdapter.notifyDataSetChanged();
        if (!initialDataLoaded) {
            for (int i = 0; i < this.states.size(); i++) {
                if (this.states.get(i).getId().equals(customerData.getStateId())) {
                    stateSpinner.setSelection(i + 1);
                    break;
                }
            }
        } else {
            // Once initial loading is done, the spinner goes back to the placeholder.
            initialDataLoaded = true;
            stateSpinner.setSelection(0);
        }
    }

    @Override
    public void showCities(ArrayList<City> cities) {
        this.cities = cities;
        cityLabels.clear();
        cityLabels.add(getString(R.string.select_city));
        for (int i = 0; i < this.cities.size(); i++) {
            cityLabels.add(i + 1, this.cities.get(i).getName());
        }
        cityAdapter.notifyDataSetChanged();

        if (!initialDataLoaded) {
            for (int i = 0; i < this.cities.size(); i++) {
                if (this.cities.get(i).getId().equals(customerData.getCityId())) {
                    citySpinner.setSelection(i + 1);
                    break;
                }

            }
            showProgress(false);
            initialDataLoaded = true;
            presenter.setInitialized(initialDataLoaded);
        } else {
            citySpinner.setSelection(0);
        }
    }


    @Override
    public void showMessageAndDismiss(String msg) {
        showProgress(false);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    /**
     * Empties the city list in place and leaves only the placeholder, so a city from the previous
     * state cannot be submitted after the state changes.
     */
    public final void resetCityAdapter() {
        selectedCity = null;
        cities.clear();
        cityLabels.clear();
        cityLabels.add("Select City");
        cityAdapter.notifyDataSetChanged();
        citySpinner.setSelection(0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.proceed_button){
            submitForm();
        }
    }

    /**
     * Name, phone and email are format-checked only when not empty, and the first failure wins.
     * Required fields are checked afterwards, against the typed name and email and the values just
     * written into customerData.
     */
    public final void submitForm() {
        // Only the name is trimmed; phone, email and company are used as typed.
        String fullName = nameEdit.getText().toString().trim();
        String number = phoneEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String company = companyNameEdit.getText().toString();

        String errorMessage = null;

        if (!fullName.isEmpty() && !Rules.isValidName(fullName)) {
            errorMessage = getString(R.string.invalid_name);
        }  else if
                (!number.isEmpty() && !Rules.isValidPhoneNumber(number)) {
            errorMessage = getString(R.string.invalid_number);
        } else if
                (!email.isEmpty() && !Rules.isValidEmail(email)) {
            errorMessage = getString(R.string.invalid_email);
        }else {
            // A missing state or city is stored as an empty id, which the required-field check
            // below rejects.
            if (selectedState == null) {
                customerData.setStateId("");
            } else {
                customerData.setStateId(String.valueOf(selectedState.getId()));
            }
            if (selectedCity == null) {
                customerData.setCityId("");
            } else {
                customerData.setCityId(String.valueOf(selectedCity.getId()));
                cityName = selectedCity.getName();
            }
            // split the full name at the first space into first and last name
            int index = fullName.indexOf(" ");
            // Example: "Ana Maria Lopez" gives index 3, first name "Ana" and last name "Maria
            // Lopez" once the leading space is trimmed; "Ana" alone sets only the first name and
            // leaves the last name as it was.
            if (index != -1) {
                String first = fullName.substring(0, index);
                String last = fullName.substring(index).trim();
                customerData.setFirstName(first);
                customerData.setLastName(last);
            } else {
                customerData.setFirstName(fullName);
            }
            // customerData is changed even when the submit is then refused for missing fields.
            customerData.setUserId(Prefs.getInstance().getSalesExecutiveId());
            customerData.setPhoneNumber(number);

            // Company is the only optional field. The full name, not the split parts, is sent
            // along with the city name captured above; on success the method returns without a
            // toast.
            if (!fullName.isEmpty() && !customerData.getPhoneNumber().isEmpty() && !email.isEmpty() && !customerData.getCityId().isEmpty() && !customerData.getStateId().isEmpty()) {
                presenter.submitCustomer(prefs.getBearerToken(), fullName,customerData.getPhoneNumber(),cityName,email,company, customerData.getCityId(), customerData.getStateId(), customerId);
                return;
            } else {
                errorMessage = "Please fill required fields.";
            }
        }
        // Reached for any format error or missing required field.
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

}
