/*
 * Activity that first stores the session JSON built during the session steps and then lists
 * matching products. The JSON in NewSessionActivity.sessionJsonBuffer goes through
 * SaveSessionPresenter when online, or into the local database with a connectivity receiver when
 * offline. Products come from the local database: a listing is kept when a category filter for the
 * selected truck subcategory contains all four selections from the load, road, haulage and tyre
 * steps. Tapping a product opens ProductDetails with the customer, company and a session id.
 */
package com.dortevel.bridgesmart.product;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.SaveSession.SaveSessionData;
import com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveSession;
import com.dortevel.bridgesmart.bean.productlistdata.CategoriesFilter;
import com.dortevel.bridgesmart.bean.productlistdata.Listing;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;
import com.dortevel.bridgesmart.fleetinfo.session.NewSessionActivity;
import com.dortevel.bridgesmart.fleetinfo.session.StepFifthSession;
import com.dortevel.bridgesmart.fleetinfo.session.StepFourSession;
import com.dortevel.bridgesmart.fleetinfo.session.StepSixSession;
import com.dortevel.bridgesmart.fleetinfo.session.StepTwoTruckSession;
import com.dortevel.bridgesmart.offlineDataSync.InternetAvailableReciever;
import com.dortevel.bridgesmart.product.productdetail.ProductDetails;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;

public class ProductList extends AppCompatActivity implements View.OnClickListener, ProductListAdapter.OnItemClickListener, SaveSessionContract.View {
    public RecyclerView recyclerView;
    public ProductListAdapter adapter;
    public ImageView backArrow;
    public BridgeSmartDatabaseHandler dbHandler;
    public FrameLayout progressBar;
    public List<Listing> listings = new ArrayList<>();
    public List<String> selectedFilters = new ArrayList<>();
    public List<String> matchedFilters= new ArrayList<>();
    public SaveSessionPresenter presenter;
    public Prefs prefs;
    public String customerId = "";
    public String sessionId = "";
    public String sessionJson = "";
    public String companyName = "";
    public TextView productFoundText;
    /**
     * Static, so it outlives this activity. It holds the server's session id after a successful
     * online save, or a random 10-character id after an offline save.
     */
    public static String savedSessionId="";


    /**
     * Online, the session id from the intent or NewSessionActivity is passed; offline,
     * savedSessionId is passed instead.
     */
    @Override
    public void onItemClick(int position) {
        Listing listing = listings.get(position);
        Intent intent = new Intent(ProductList.this, ProductDetails.class);
        intent.putExtra("CompanyName", companyName);
        intent.putExtra("SessionId", Utility.isNetworkAvailable()?sessionId:savedSessionId);

        intent.putExtra("ProductDetail", listing);
        intent.putExtra("CustomerID", customerId);
        startActivity(intent);
    }

    @Override
    public void showProgress(boolean flag) {

    }

    @Override
    public void onSessionSaveResponse(String response) {
        Log.info("SucessfulsaveSesionData", "" + response);

    }

    @Override
    public void onSaveFailed(String errorMessage) {
        // A save that fails online is queued like an offline one, to be sent later.
        if (presenter.pendingAction == 0) {
            // The queued row holds the same customer, executive, session id and JSON that onCreate
            // passed to saveSession.
            dbHandler.insertSession(new OfflineSaveSession(customerId,prefs.getSalesExecutiveId(),sessionId,sessionJson));
            Toast.makeText(getApplicationContext(), "Save session data offline", Toast.LENGTH_SHORT).show();
            registerReceiver(new InternetAvailableReciever(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_list_back_arrow:
                finish();
                break;
        }
    }

    /**
     * Both calls empty the shared StringBuilder, so the next session starts with no JSON; the id
     * returned by the server becomes savedSessionId.
     */
    @Override
    public void onSessionSaved(SaveSessionData saveSessionResponse) {
        NewSessionActivity.sessionJsonBuffer.delete(0, NewSessionActivity.sessionJsonBuffer.length());
        NewSessionActivity.sessionJsonBuffer.setLength(0);
        savedSessionId=saveSessionResponse.getResponse().getData().getSessionId();
        Log.info("SucessfulsaveSesionData", "" + saveSessionResponse.getResponse().getData().getSessionId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this screen out of screenshots and screen recordings and blanks it in
        // the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_product_list);
        prefs = Prefs.getInstance();
        dbHandler = new BridgeSmartDatabaseHandler(ProductList.this);
        progressBar = findViewById(R.id.progress_bar_view);
        recyclerView = findViewById(R.id.product_list_RecyclerView);
        productFoundText = findViewById(R.id.product_found_text);
        backArrow = findViewById(R.id.product_list_back_arrow);
        backArrow.setOnClickListener(this);

        progressBar.setVisibility(View.VISIBLE);

        // With extras, all three values come from the intent. Without extras, only sessionId is
        // set, from NewSessionActivity, and customerId and companyName stay empty strings.
        if (getIntent().getExtras() != null) {
            sessionId = getIntent().getExtras().getString("SessionId");
            customerId = getIntent().getExtras().getString("CustomerID");
            companyName = getIntent().getExtras().getString("CompanyName");
        } else {
            sessionId = NewSessionActivity.savedSessionId;
        }


        // The presenter is built once per activity instance and prepared before this view is
        // attached, so its callbacks reach this activity.
        if (presenter == null) {
            presenter = new SaveSessionPresenter();
            presenter.resetDisposables();
            presenter.initialize();
        }
        presenter.setView(this);

        // The JSON is saved only when CustomerDetailActivity has no current session; otherwise the
        // list is shown without saving.
        if (CustomerDetailActivity.currentSession == null) {
            // for saving session data
            sessionJson = String.valueOf(NewSessionActivity.sessionJsonBuffer);
            Log.info("allstepjson", "" + NewSessionActivity.sessionJsonBuffer);
            if (Utility.isNetworkAvailable()) {
                // The outcome comes back through the SaveSessionContract.View callbacks;
                // onSessionSaved empties the buffer once the server accepts it.
                presenter.saveSession(prefs.getBearerToken(), customerId, prefs.getSalesExecutiveId(), sessionId, sessionJson);
            }
            else {
                // Offline path: the JSON is kept as a database row and a receiver for connectivity
                // changes is registered. The buffer is emptied at once because its content now
                // lives in that row. A random 10-character alphanumeric id goes into
                // savedSessionId, which onItemClick passes while offline.
                dbHandler.insertSession(new OfflineSaveSession(customerId,prefs.getSalesExecutiveId(),sessionId,sessionJson));
                Toast.makeText(getApplicationContext(), "Save session data offline", Toast.LENGTH_SHORT).show();
                InternetAvailableReciever connectivityChange = new InternetAvailableReciever();
                 registerReceiver(connectivityChange, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                NewSessionActivity.sessionJsonBuffer.delete(0, NewSessionActivity.sessionJsonBuffer.length());
                NewSessionActivity.sessionJsonBuffer.setLength(0);
                savedSessionId= RandomStringUtils.randomAlphanumeric(10);
            }
        }

        // These lists are fields, so they are emptied before being rebuilt. The four selections
        // become strings through String.valueOf so they can equal the trimmed strings parsed from
        // each filter.
        selectedFilters.clear();
        listings.clear();
        matchedFilters.clear();
        selectedFilters.add(String.valueOf(StepFourSession.selectedLoadId));
        selectedFilters.add(String.valueOf(StepFifthSession.selectedRoadType));
        selectedFilters.add(String.valueOf(StepFifthSession.selectedHaulageType));
        selectedFilters.add(String.valueOf(StepSixSession.selectedTyreId));

        for (int j=0;j<selectedFilters.size();j++){
            Log.info("Alex","matchall"+selectedFilters.get(j));
        }
        List<CategoriesFilter> categoriesFilters = dbHandler.getCategoriesFilters();
        List<Listing> listingList = dbHandler.getListings();
        if (listingList!=null) {
            for (int i = 0; i < listingList.size(); i++) {

                for (int j = 0; j < categoriesFilters.size(); j++) {
                    if (listingList.get(i).getProductId() == categoriesFilters.get(j).getProductId() && StepTwoTruckSession.selectedSubcategoryCode == categoriesFilters.get(j).getId()) {
                        // The stored filter is a bracketed list: the brackets are stripped, the
                        // rest is split on commas and each part is trimmed. Example: "[3, 7, 12,
                        // 5]" gives 3, 7, 12 and 5, so selections 3, 7, 12 and 5 keep the listing
                        // in any order, while a 9 in place of the 5 drops it.
                        List<String> filterValue= Arrays.asList(categoriesFilters.get(j).getFilter().replaceAll("\\[", "").replaceAll("\\]","").split(","));

                        for (String fv:filterValue) {
                            matchedFilters.add(fv.trim());
                        }

                        if(matchedFilters.containsAll(selectedFilters)) {
                            listings.add(listingList.get(i));
                        }
                        // Emptied after each filter row so that values from one row never count
                        // toward the next.
                        matchedFilters.clear();
                    }
                }
            }
        }
        if (listings != null) {
            // Shows, for example, "4 products found" when four listings passed, then lays the
            // products out in a two-column grid.
            productFoundText.setText(String.valueOf(listings.size()) + " products found");
            adapter = new ProductListAdapter(ProductList.this, listings,ProductList.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
        }
        progressBar.setVisibility(View.GONE);

    }

}
