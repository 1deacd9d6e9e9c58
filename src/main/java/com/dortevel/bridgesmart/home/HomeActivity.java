/*
 * Runs the home dashboard: a two-column grid of four feature tiles, a profile header, customer
 * counts and a ring chart. Each resume refreshes the profile from the server when online and
 * stores it in Prefs. It also downloads the product catalogue into the local database when that
 * database is empty or a refresh is flagged. The header and rings are then drawn from those stored
 * Prefs values, so the same drawing code also works offline. The "more" tab opens
 * BottomSheetOpenMoreFragment.
 */
package com.dortevel.bridgesmart.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.Api;
import com.dortevel.bridgesmart.api.BridgeStoneApi;
import com.dortevel.bridgesmart.bean.ProfileData;
import com.dortevel.bridgesmart.bean.ProfileResponse;
import com.dortevel.bridgesmart.bean.productlistdata.AppChart;
import com.dortevel.bridgesmart.bean.productlistdata.AvailableTyre;
import com.dortevel.bridgesmart.bean.productlistdata.Benefit;
import com.dortevel.bridgesmart.bean.productlistdata.CategoriesFilter;
import com.dortevel.bridgesmart.bean.productlistdata.Data;
import com.dortevel.bridgesmart.bean.productlistdata.Feature;
import com.dortevel.bridgesmart.bean.productlistdata.Listing;
import com.dortevel.bridgesmart.bean.productlistdata.ProductImage;
import com.dortevel.bridgesmart.bean.productlistdata.ProductList;
import com.dortevel.bridgesmart.bean.productlistdata.Technicaldata;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.home.addcustomer.AddCustomerActivity;
import com.dortevel.bridgesmart.home.calculators.calculatorlist.CalculatorListActivity;
import com.dortevel.bridgesmart.home.session.SessionActivity;
import com.dortevel.bridgesmart.profile.viewprofile.UserViewProfile;
import com.dortevel.bridgesmart.ringlibrary.Ring;
import com.dortevel.bridgesmart.ringlibrary.RingProgress;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Utility;
import com.squareup.picasso.Transformation;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity implements HomeListAdapter.HomeAdapterClickListener{

    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public HomeListAdapter adapter;
    /**
     * Parallel to menuIcons. Index i here is the adapter position that onItemClick maps to a
     * screen, so reordering one array means reordering the others and the position checks.
     */
    public String[] menuTitles = {"Customers", "Repository", "Session History", "TCO Savings Calculator"};
    public int[] menuIcons = {R.drawable.ic_customer, R.drawable.ic_tbr__repository, R.drawable.ic_session, R.drawable.ic_calculator};
    public LinearLayout homeLayout, moreLayout;
    public ImageView userImage;
    public FloatingActionButton addButton;
    public CircularProgressDrawable progressDrawable;
    public TextView nameHeading, designationHeading, totalCustomerText, totalCustomerNumberText, thisWeekNumberText, thisMonthNumberText;
    public Prefs prefs;
    public BottomSheetOpenMoreFragment moreFragment;
    public BridgeSmartDatabaseHandler database;
    public RingProgress ringProgress;
    public List<Ring> rings = new ArrayList<>();
    /**
     * Sent as the "plus" extra when AddCustomerActivity is opened from the floating add button,
     * not from the grid tile.
     */
    public String plusValue = "plus";
    public boolean firstRun = false;
    /**
     * Default progress for the five rings. updateRings overwrites indexes 0, 2 and 4, so only
     * rings 1 and 3 show these numbers (40 and 30).
     */
    public int []ringValues={50,40,90,30,70};




    /**
     * Writes one parsed catalogue into the database. For each listing it inserts the listing row,
     * then its chart, filter, tyre size, feature and benefit rows, one technical-data row and its
     * image rows. Every child row carries the listing's product id as its link. Image and PDF
     * values go through String.valueOf, so a null becomes the text "null".
     */
    public void saveProductList(Data data) {
        Log.info("Login", "ProductList");
        // Walks the listings in order. Any listing whose child lists or technical data are null
        // throws here and stops the rest of the save.
        for (int i = 0; i < data.getListing().size(); i++) {
            database.insertListing(new Listing(data.getListing().get(i).getProductId(),
                    data.getListing().get(i).getModel(),
                    data.getListing().get(i).getQuantity(),
                    String.valueOf(data.getListing().get(i).getImage()),
                    data.getListing().get(i).getManufacturerId(),
                    data.getListing().get(i).getPrice(),
                    data.getListing().get(i).getCurrency(),
                    data.getListing().get(i).getProductName(),
                    data.getListing().get(i).getProductDescription(),
                    String.valueOf(data.getListing().get(i).getProductPdf())));

            // The chart, filter, tyre and feature loops below all copy id plus payload and attach
            // getProductId() from the parent listing.
            for (int j = 0; j < data.getListing().get(i).getAppChart().size(); j++) {
                database.insertAppChart(new AppChart(data.getListing().get(i).getAppChart().get(j).getId(),
                        data.getListing().get(i).getAppChart().get(j).getImage(), data.getListing().get(i).getProductId()));

            }

            for (int j = 0; j < data.getListing().get(i).getCategoriesFilter().size(); j++) {
                database.insertCategoriesFilter(new CategoriesFilter(data.getListing().get(i).getCategoriesFilter().get(j).getId(),
                        data.getListing().get(i).getCategoriesFilter().get(j).getFilter(), data.getListing().get(i).getProductId()));
            }

            for (int j = 0; j < data.getListing().get(i).getAvailableTyre().size(); j++) {
                database.insertAvailableTyre(new AvailableTyre(data.getListing().get(i).getAvailableTyre().get(j).getId(),
                        data.getListing().get(i).getAvailableTyre().get(j).getSize(), data.getListing().get(i).getProductId()));
                // Logs every tyre size as it is stored.
                Log.info("productlistmessage", ""+data.getListing().get(i).getAvailableTyre().get(j).getSize());

            }

            for (int j = 0; j < data.getListing().get(i).getFeature().size(); j++) {
                database.insertFeature(new Feature(data.getListing().get(i).getFeature().get(j).getId(),
                        data.getListing().get(i).getFeature().get(j).getBenefit(),
                        data.getListing().get(i).getFeature().get(j).getImage(),
                        data.getListing().get(i).getFeature().get(j).getDesc(), data.getListing().get(i).getProductId()));


            }


            for (int j = 0; j < data.getListing().get(i).getBenefits().size(); j++) {
                database.insertBenefit(new Benefit(data.getListing().get(i).getBenefits().get(j).getId(),
                        data.getListing().get(i).getBenefits().get(j).getBenefit(), data.getListing().get(i).getProductId()));

            }
                // Technical data is one object per listing, not a list, so exactly one row is
                // inserted per product.
                database.insertTechnicalData(new Technicaldata(data.getListing().get(i).getTechnicaldata().getSize(),
                        data.getListing().get(i).getTechnicaldata().getLoadIndex(),
                        data.getListing().get(i).getTechnicaldata().getSpeedSymbol(),
                        data.getListing().get(i).getTechnicaldata().getOtd(),
                        data.getListing().get(i).getTechnicaldata().getStandardInflatonPressure(), data.getListing().get(i).getProductId()));


            // The last child table filled for each listing.
            for (int j = 0; j < data.getListing().get(i).getProductImages().size(); j++) {
                database.insertProductImage(new ProductImage(data.getListing().get(i).getProductImages().get(j).getId(),
                        data.getListing().get(i).getProductImages().get(j).getImage(), data.getListing().get(i).getProductId()));


            }

        }


    }






    @Override
    public void onItemClick(int position) {
        Intent intent = null;
        if (position == 0) {
            intent = new Intent(this, AddCustomerActivity.class);
        } else if (position == 1) {
            intent = new Intent(this, TBRActivity.class);
        } else if (position == 2) {
            intent = new Intent(this, SessionActivity.class);
        } else if (position == 3) {
            intent = new Intent(this, CalculatorListActivity.class);
        } else {
            // Any other position returns before startActivity, so intent is never null there.
            return;
        }
        startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_home);
        recyclerView = findViewById(R.id.homeRecyclerView);
        prefs = Prefs.getInstance();
        database = new BridgeSmartDatabaseHandler(this);
        nameHeading = findViewById(R.id.mr_john_doe_heading_text);
        designationHeading = findViewById(R.id.sales_executive_heading_text);
        ringProgress = findViewById(R.id.lv_ringp);
        userImage = findViewById(R.id.home_user_image);
        ImageView homeHomeImage = findViewById(R.id.home_home_image);
        ImageView homeMoreImage = findViewById(R.id.home_more_image);
        TextView homeHomeText = findViewById(R.id.home_home_text);
        TextView homeMoreText = findViewById(R.id.home_more_text);
        homeLayout = findViewById(R.id.home_home_layout);
        moreLayout = findViewById(R.id.home_more_layout);
        addButton = findViewById(R.id.add_home_button);
        FrameLayout progressBarView = findViewById(R.id.progress_bar_view);
        totalCustomerText = findViewById(R.id.home_total_customer_text);
        totalCustomerNumberText = findViewById(R.id.home_total_customer_number_text);
        thisWeekNumberText = findViewById(R.id.home_this_week_number_text);
        thisMonthNumberText = findViewById(R.id.home_this_month_number_text);


        // Serves as the Glide placeholder for the profile picture. It spins from here until a load
        // finishes or the code finds no image to load.
        progressDrawable = new CircularProgressDrawable(this);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(30f);
        progressDrawable.start();

        // Two columns, so the four tiles form two rows.
        gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new HomeListAdapter(this, menuTitles, menuIcons, this);
        recyclerView.setAdapter(adapter);

        // The ring view is styled once here. Its data is supplied later by updateRings.
        ringProgress.setRingWidthScale(0.35f);
        ringProgress.setRotateAngle(90);
        ringProgress.setSweepAngle(360);

        // Background track off; the grey is passed along with the false flag.
        ringProgress.setDrawBg(false, Color.rgb(168, 168, 168));
        ringProgress.setCorner(true);


       userImage.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               startActivity(new Intent(HomeActivity.this, UserViewProfile.class));
           }
       });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, AddCustomerActivity.class);
                intent.putExtra("plus", plusValue);
                startActivity(intent);

            }
        });


        // Reads FIRST_RUN (default false) and then sets it to true. The field therefore holds
        // false only on the very first launch after install or data clear.
        firstRun = getSharedPreferences("PREFS_NAME", MODE_PRIVATE).getBoolean("FIRST_RUN", false);
        if (!firstRun) {
            SharedPreferences.Editor editor = getSharedPreferences("PREFS_NAME", MODE_PRIVATE).edit();
            editor.putBoolean("FIRST_RUN", true);
            editor.commit();
        }
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `this` here is the anonymous click listener, not the activity.
                moreFragment = new BottomSheetOpenMoreFragment(this);
                moreFragment.show(getSupportFragmentManager(), moreFragment.getTag());
            }
        });

        // Offline, the header is drawn from values stored by an earlier fetchProfile. Online, only
        // the rings are drawn now, because onResume's fetchProfile fills the header when it
        // answers.
        if(!Utility.isNetworkAvailable()){
            loadProfileHeader();
        }else {
            updateRings();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the counts shown stay current while online.
        if (Utility.isNetworkAvailable()) {
            fetchProfile();
        }

        // Replaces the handler made in onCreate each time the screen resumes.
        database = new BridgeSmartDatabaseHandler(this);
        // An empty categories-filter table is taken to mean no catalogue is stored yet. Offline,
        // nothing happens and the check repeats on the next resume.
        if (database.getCategoriesFilters().size() == 0) {
            if (Utility.isNetworkAvailable()) {
                fetchProductList();
            }
        }
        else if (Prefs.getInstance().getProductRefreshPending()) {
            Prefs.getInstance().putProductRefreshPending(false);
            database.clearProductTables();
            if (Utility.isNetworkAvailable()) {
                fetchProductList();
            }
        }
    }

    public final void fetchProfile() {
        // Authenticated with the stored bearer token for the stored user uuid.
        Call<ProfileResponse> call = Api.getRetrofit().create(BridgeStoneApi.class).getProfile(prefs.getBearerToken(),Prefs.getInstance().getUserUuid());
        call.enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                if (response.isSuccessful()) {
                    // A successful response is assumed to have a body; a null profile inside it is
                    // simply ignored.
                    final ProfileData profile = response.body().getProfileData();
                    if (profile != null) {
                        // Every profile field is stored in Prefs first, because updateRings and
                        // the offline loadProfileHeader read only from Prefs.
                        Prefs.getInstance().putThisMonth(profile.getThisMonth());
                        Prefs.getInstance().putThisWeek(profile.getThisWeek());
                        Prefs.getInstance().putTotalCustomer(profile.getTotalCustomer());
                        Prefs.getInstance().putUserImage(profile.getUserImage());
                        Prefs.getInstance().putFirstName(profile.getFirstName());
                        Prefs.getInstance().putLastName(profile.getLastName());
                        Prefs.getInstance().putGender(profile.getGender());
                        Prefs.getInstance().putUserDesignation(profile.getUserDesignation());
                        Prefs.getInstance().putEmail(profile.getEmail());
                        Prefs.getInstance().putTelephone(profile.getTelephone());
                        Prefs.getInstance().putPhoneVerify(profile.getPhoneVerify());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (profile.getUserImage() != null && !profile.getUserImage().isEmpty()) {
                                    // Takes the part of the image URL after the media host prefix
                                    // and looks up a local file for it. A null result means there
                                    // is no local copy, and the spinner is just stopped.
                                    String attatchmentFile = Utility.getLocalFilePath(profile.getUserImage().split("https://media.example/")[1], getApplicationContext());
                                    if (attatchmentFile != null) {
                                        Utility.refreshDownloads();
                                        RequestBuilder<Drawable> requestBuilder = Glide
                                                .with(getApplicationContext())
                                                .load(attatchmentFile)
                                                .error(R.drawable.profile_bg)
                                                .placeholder(progressDrawable).circleCrop();

                                        // Both callbacks only stop the spinner and return false,
                                        // so Glide still sets the loaded image or the profile_bg
                                        // error drawable itself.
                                        requestBuilder.listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                progressDrawable.stop();
                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                progressDrawable.stop();
                                                return false;
                                            }
                                        });
                                        requestBuilder.into(userImage);
                                    } else {
                                        progressDrawable.stop();
                                    }
                                } else {
                                    progressDrawable.stop();
                                }

                                // Produces "First Last," with a trailing comma.
                                nameHeading.setText(profile.getFirstName() + " " + profile.getLastName() + ",");
                                designationHeading.setText(profile.getUserDesignation());

                                // The total goes into both the label text and the number text.
                                totalCustomerText.setText(profile.getTotalCustomer());
                                totalCustomerNumberText.setText(profile.getTotalCustomer());
                                thisWeekNumberText.setText(profile.getThisWeek());
                                thisMonthNumberText.setText(profile.getThisMonth());
                                // Called after the Prefs writes above, so the rings use the counts
                                // just received.
                                updateRings();
                            }
                        });

                    }

                } else {
                    Log.warning("ViewProfile", "response fail 0: " + String.valueOf(response.body()));
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                Log.warning("ViewProfile", "onFailure: " + t.getMessage());
            }
        });

    }

    public final void fetchProductList() {
        // Any successful body is passed straight to saveProductList; failures are only logged.
        Call<ProductList> call = Api.getRetrofit().create(BridgeStoneApi.class).getProductList(prefs.getBearerToken(),"123");
        call.enqueue(new Callback<ProductList>() {
            @Override
            public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                if (response.isSuccessful()) {
                    Log.warning("TAG", "onResponse 0: " + response.body().toString());
                    Data data = response.body().getData();

                        saveProductList(data);

                } else {
                    Log.warning("TAG", "response fail 0: " + String.valueOf(response.body()));
                }
            }

            @Override
            public void onFailure(Call<ProductList> call, Throwable t) {
                Log.warning("TAG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Rebuilds all five rings from ringValues and redraws them. Ring 0 shows this month's
     * customers as a percentage of the total, ring 2 this week's, and ring 4 is always full. All
     * three read the counts as strings from Prefs.
     */
    public final void updateRings() {

        rings.clear();
        for (int i = 0; i < ringValues.length; i++) {

            Ring ring = new Ring();
            ring.setProgress(ringValues[i]);

            if (i == 0) {
                ring.setStartColor(Color.rgb(0, 159, 204));
                ring.setEndColor(Color.rgb(0, 159, 204));
                ring.setProgress(0);
                // Empty strings leave the progress at 0 instead of reaching parseInt. A total of 0
                // also leaves it at 0, which avoids dividing by zero.
                if (!prefs.getTotalCustomer().isEmpty() && !prefs.getThisMonth().isEmpty()) {
                    if (Integer.parseInt(prefs.getTotalCustomer()) != 0) {
                        // Integer percentage: thisMonth "12" and total "48" give 1200 / 48 = 25. A
                        // remainder is dropped, so 1 of 3 gives 33.
                        ring.setProgress((Integer.parseInt(prefs.getThisMonth()) * 100) / Integer.parseInt(prefs.getTotalCustomer()));
                    }
                }
            }
            if (i == 2) {
                ring.setStartColor(Color.rgb(243, 168, 83));
                ring.setEndColor(Color.rgb(243, 168, 83));
                ring.setProgress(0);
                if (!prefs.getTotalCustomer().isEmpty() && !prefs.getThisWeek().isEmpty()) {
                    if (Integer.parseInt(prefs.getTotalCustomer()) != 0) {
                        // Same rule for the week: thisWeek "5" and total "40" give 500 / 40 = 12.
                        ring.setProgress((Integer.parseInt(prefs.getThisWeek()) * 100) / Integer.parseInt(prefs.getTotalCustomer()));
                    }
                }

            }
            if (i == 4) {
                ring.setStartColor(Color.rgb(229, 84, 115));
                ring.setEndColor(Color.rgb(229, 84, 115));
                // Fixed at 100 whatever its ringValues entry (70) is.
                ring.setProgress(100);
            }

            rings.add(ring);
        }
        // Hands the rebuilt list to the view. rings is cleared at the top, so repeated calls never
        // stack old rings.
        ringProgress.setData(rings, 500);
    }


    /**
     * Draws the header from values saved in Prefs by a previous fetchProfile, for use when there
     * is no network. The image lookup follows the same rules as in fetchProfile, and the method
     * ends by redrawing the rings.
     */
    public final void loadProfileHeader() {
        if (prefs.getUserImage() != null && !prefs.getUserImage().isEmpty()) {
            String attatchmentFile = Utility.getLocalFilePath(prefs.getUserImage().split("https://media.example/")[1], getApplicationContext());
            if (attatchmentFile != null) {
                Utility.refreshDownloads();

                RequestBuilder<Drawable> requestBuilder = Glide
                        .with(HomeActivity.this)
                        .load(attatchmentFile)
                        .error(R.drawable.profile_bg)
                        .placeholder(progressDrawable).circleCrop();

                // No request listener is attached on this path.
                requestBuilder.into(userImage);

            } else {
                progressDrawable.stop();
            }
        } else {
            progressDrawable.stop();
        }

        nameHeading.setText(prefs.getFirstName() + " " + prefs.getLastName() + ",");
        designationHeading.setText(prefs.getUserDesignation());
        totalCustomerText.setText(prefs.getTotalCustomer());
        totalCustomerNumberText.setText(prefs.getTotalCustomer());
        thisWeekNumberText.setText(prefs.getThisWeek());
        thisMonthNumberText.setText(prefs.getThisMonth());
        updateRings();
    }


    /**
     * A Picasso Transformation that returns the bitmap unchanged. "circle" is the key Picasso uses
     * to tell this transformation apart in its cache keys.
     */
    public class CircleTransform implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            return source;
        }

        @Override
        public String key() {
            return "circle";
        }
    }

}
