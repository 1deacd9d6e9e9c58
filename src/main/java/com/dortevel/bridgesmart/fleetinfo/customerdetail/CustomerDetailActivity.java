/*
 * Shows one customer's contact details, fleets and sessions, loaded through
 * CustomerDetailPresenter. onCreate finds the views and wires the presenter with setView, then
 * initDisposables, then init. Each onResume reads the customer id from the launching intent and,
 * when it is non-empty, asks the presenter to load with the stored bearer token. The presenter
 * answers through the contract's view methods: showProgress, showCustomerDetails, showError with a
 * retry action, or showNoInternet. The first returned record fills the header and two lists, and
 * taps in those lists come back through listener methods that start other screens with the
 * customer id and company name as extras.
 */
package com.dortevel.bridgesmart.fleetinfo.customerdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.FleetInfo;
import com.dortevel.bridgesmart.bean.SessionDetail;
import com.dortevel.bridgesmart.bean.customerdetail.CustomerDetailData;
import com.dortevel.bridgesmart.bean.viewsessionData.SessionData;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.fleetinfo.EditFleetInformationDetailActivity;
import com.dortevel.bridgesmart.fleetinfo.FleetInformationDetailActivity;
import com.dortevel.bridgesmart.fleetinfo.basicInfo.BasicInfoBottomSheetFragment;
import com.dortevel.bridgesmart.fleetinfo.session.NewSessionActivity;
import com.dortevel.bridgesmart.product.feedbackLog.ViewFeedbackLogActivity;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailActivity extends AppCompatActivity implements CustomerDetailContract.View, View.OnClickListener, CustomerDetailFleetsAdapter.FleetItemClickListener, CustomerDetailSessionAdapter.SessionItemClickListener, CustomerDetailSessionAdapter.MeetingLogItemClickListener {
    public CustomerDetailPresenter presenter;
    public ImageView backArrow;
    public FrameLayout progressBarView;
    public TextView customerNameText, mobileNoText, emailText, locationText, basicInfoEditIcon;
    public TextView companyNameText;

    public RecyclerView fleetListRecyclerView;
    public ImageButton fleetFloatingButton;
    public ImageButton sessionFloatingButton;
    /**
     * Rebuilt on every bind, and given fleetFloatingButton as the expand/collapse toggle that all
     * fleet rows share.
     */
    public CustomerDetailFleetsAdapter fleetAdapter;
    /**
     * Holds the last list passed to showCustomerDetails. showBasicInfoSheet reads its first
     * element, so it must hold at least one record before the basic-info icon is used.
     */
    public ArrayList<CustomerDetailData> customerDetails;
    public MaterialButton createSessionButton;
    public RecyclerView sessionListRecyclerView;
    public CustomerDetailSessionAdapter sessionAdapter;
    public Snackbar snackbar;
    /**
     * Stays empty until onResume finds a non-empty customerID extra. It and companyName are then
     * forwarded as extras to the fleet, session and basic-info screens.
     */
    public String customerId = "";
    public String companyName = "";
    /**
     * Static, so it outlives this activity instance and can be reached without a reference to it.
     * onSessionItemClick clears it, then fills it from the tapped session's JSON before starting
     * NewSessionActivity.
     */
    public static SessionData currentSession;
    public Prefs prefs;

    @Override
    public void showNoInternet() {
        // Short snackbar anchored on the customer name view, unlike showError's indefinite one
        // with a retry action.
        Snackbar.make(customerNameText, R.string.internet_not_available, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onFleetItemClick(FleetInfo fleetInfo) {
        Intent intent = new Intent(this, EditFleetInformationDetailActivity.class);
        // With a null fleet the edit screen starts with no extras at all, not even the customer
        // id.
        if (null != fleetInfo) {
            intent.putExtra("FleetInfo", fleetInfo);
            intent.putExtra("customerID", customerId);
        }
        startActivity(intent);
    }

    public final void bindCustomerDetail(CustomerDetailData customerDetail) {
        // First and last names are joined by one space, so an empty last name leaves a trailing
        // space.
        customerNameText.setText(customerDetail.getFirstName() + " " + customerDetail.getLastName());
        mobileNoText.setText(customerDetail.getPhoneNumber());
        emailText.setText(customerDetail.getEmail());
        companyNameText.setText(customerDetail.getCompanyName());
        // The location line is written only for a non-empty city, as city, a comma, a line break,
        // then the state. For example, Nashik and Maharashtra show as "Nashik," with "Maharashtra"
        // on the next line. Otherwise the view keeps whatever text it already has.
        if (!customerDetail.getCity().isEmpty()) {
            locationText.setText(customerDetail.getCity() + ",\n" + customerDetail.getStateName());
        }
        // Real fleets go straight to the adapter. A null or empty list falls to the placeholder
        // branch, so the fleet list always has at least one row.
        if (null != customerDetail.getFleetInfos() && !customerDetail.getFleetInfos().isEmpty()) {
            fleetAdapter = new CustomerDetailFleetsAdapter(customerDetail.getFleetInfos(), this, fleetFloatingButton);
            RecyclerView.LayoutManager verticalLayout = new LinearLayoutManager(this);
            fleetListRecyclerView.setLayoutManager(verticalLayout);
            fleetListRecyclerView.setAdapter(fleetAdapter);
        } else {
            // No fleet yet: show a single empty placeholder entry
            ArrayList<FleetInfo> fleetInfoArrayList = new ArrayList<>();
            // The zero counts and empty strings make the row read 0, 0, 0% and 0%. The empty
            // tyre-size and brand strings fail JSON parsing in the adapter, which leaves both
            // grids empty, and the empty visiting card selects the default card image.
            FleetInfo fleetInfo = new FleetInfo();
            fleetInfo.setId("");
            fleetInfo.setSalesExecutiveId(Prefs.getInstance().getSalesExecutiveId());
            fleetInfo.setAvgTyreDemand("0");
            fleetInfo.setTotalVehicles("0");
            fleetInfo.setRadialCount("0");
            fleetInfo.setBiasCount("0");
            fleetInfo.setCurrentTyreSize("");
            fleetInfo.setBrandInUse("");
            fleetInfo.setCustomerVisitingCard("");
            fleetInfoArrayList.add(fleetInfo);
            fleetAdapter = new CustomerDetailFleetsAdapter(fleetInfoArrayList, this, fleetFloatingButton);
            RecyclerView.LayoutManager verticalLayout = new LinearLayoutManager(this);
            fleetListRecyclerView.setLayoutManager(verticalLayout);
            fleetListRecyclerView.setAdapter(fleetAdapter);
        }
        // Sessions are bound only when present; with none, the session list gets no adapter and
        // stays empty. The activity is passed twice, as the session listener and as the
        // meeting-log listener.
        if (null != customerDetail.getSessionDetails() && !customerDetail.getSessionDetails().isEmpty()) {
            sessionAdapter = new CustomerDetailSessionAdapter(customerDetail.getSessionDetails(), customerDetail, this, sessionFloatingButton, this);
            RecyclerView.LayoutManager verticalLayout = new LinearLayoutManager(this);
            sessionListRecyclerView.setLayoutManager(verticalLayout);
            sessionListRecyclerView.setAdapter(sessionAdapter);
        }
    }

    @Override
    public void showError(String errorMessage) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(customerNameText, errorMessage, Snackbar.LENGTH_INDEFINITE);
        Utility.styleSnackbar(snackbar, this);
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry hands the reload to the presenter, which reports again through the view
                // methods.
                presenter.retryLoad();
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }


    @Override
    public void onMeetingLogItemClick(ArrayList<SessionDetail> sessionDetails, int position) {
        Intent viewFeedbackIntent = new Intent(this, ViewFeedbackLogActivity.class);
        viewFeedbackIntent.putExtra("MeetingLog", sessionDetails.get(position).getLogMessage());
        startActivity(viewFeedbackIntent);

    }

    @Override
    public void showProgress(boolean loading) {
        if (loading) {
            progressBarView.setVisibility(View.VISIBLE);
        } else {
            progressBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCustomerDetails(ArrayList<CustomerDetailData> customerDetails) {
        showProgress(false);
        this.customerDetails = customerDetails;
        if (null != customerDetails) {
            bindCustomerDetail(customerDetails.get(0));
        }

    }


    @Override
    public void onSessionItemClick(ArrayList<SessionDetail> sessionDetails, int position) {

        currentSession = null;
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(sessionDetails.get(position).getDataJson());
            String sessionData = jsonObject.toString();
            sessionData.replaceAll("\\\\", "");
            currentSession = gson.fromJson(sessionData, SessionData.class);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        Intent newSessionIntent = new Intent(this, NewSessionActivity.class);
        newSessionIntent.putExtra("SessionId", sessionDetails.get(position).getSessionId());
        newSessionIntent.putExtra("CustomerID", customerId);
        newSessionIntent.putExtra("CompanyName", companyName);
        startActivity(newSessionIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_detail_back_arrow:
                onBackPressed();
                break;
            // Creating a session goes through the fleet information screen. finish() removes this
            // screen from the back stack, so pressing back there does not return here.
            case R.id.create_session:
                Intent fleetInfoIntent = new Intent(this, FleetInformationDetailActivity.class);
                fleetInfoIntent.putExtra("CustomerID", customerId);
                fleetInfoIntent.putExtra("CompanyName", companyName);
                startActivity(fleetInfoIntent);
                this.finish();
                break;
            case R.id.basic_info_edit_icon:
                showBasicInfoSheet();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots, screen recordings and the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_customer_detail);
        prefs = Prefs.getInstance();
        presenter = new CustomerDetailPresenter();
        backArrow = findViewById(R.id.customer_detail_back_arrow);
        progressBarView = findViewById(R.id.progress_bar_view);
        customerNameText = findViewById(R.id.customer_name_text);
        companyNameText = findViewById(R.id.company_name_text);
        mobileNoText = findViewById(R.id.mobile_no);
        emailText = findViewById(R.id.email);
        locationText = findViewById(R.id.location);
        basicInfoEditIcon = findViewById(R.id.basic_info_edit_icon);
        fleetListRecyclerView = findViewById(R.id.fleet_list_recyclerView);
        fleetFloatingButton = findViewById(R.id.fleet_info_floatingActionButton);
        sessionFloatingButton = findViewById(R.id.sessionFloatingActionButton);
        createSessionButton = findViewById(R.id.create_session);
        sessionListRecyclerView = findViewById(R.id.session_list_recyclerView);
        sessionFloatingButton = findViewById(R.id.sessionFloatingActionButton);
        LinearLayout layoutTwo = findViewById(R.id.layout_two);

        backArrow.setOnClickListener(this);
        createSessionButton.setOnClickListener(this);
        basicInfoEditIcon.setOnClickListener(this);
        // The presenter is wired only after all views are found, because callbacks such as
        // showProgress write to them.
        presenter.setView(this);
        presenter.initDisposables();
        presenter.init();
    }

    @Override
    public void onDestroy() {
        // Dismisses the indefinite error snackbar, then lets the presenter release what
        // initDisposables set up in onCreate.
        super.onDestroy();
        if (snackbar != null) {
            snackbar.dismiss();
        }
        presenter.disposeAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != getIntent().getExtras().getString("customerID") && !getIntent().getExtras().getString("customerID").isEmpty()) {
            customerId = getIntent().getExtras().getString("customerID");
            companyName = getIntent().getExtras().getString("CompanyName");
            Log.info("customeridddd", "00" + customerId);
            loadCustomerDetail();
        }
    }

    public void loadCustomerDetail() {
        // The token comes from the Prefs instance taken in onCreate.
        presenter.loadCustomerDetail(prefs.getBearerToken(), customerId);
    }

    /**
     * Passes the first loaded record as the BasicInfo parcelable, plus the customer id, and shows
     * the sheet under a fixed tag in the support fragment manager.
     */
    public void showBasicInfoSheet() {
        Bundle arguments = new Bundle();
        arguments.putParcelable("BasicInfo", customerDetails.get(0));
        arguments.putString("customerID", customerId);
        BasicInfoBottomSheetFragment bottomSheetFragment = BasicInfoBottomSheetFragment.newInstance();
        bottomSheetFragment.setArguments(arguments);
        bottomSheetFragment.show(getSupportFragmentManager(), "BasicInfoBottomSheetFragmentDialog");
        
    }
}
