/*
 * Shows one product passed in through the launching intent. onCreate binds the views, then
 * populateListing loads benefits, features, application charts, technical data and images from the
 * local database by product id. It fills two grids, a size list and two pagers that advance on
 * their own. The PDF button asks for storage permission and then runs PdfDownloadTask, which
 * queues the file with the system download manager, and a broadcast receiver offers to share the
 * file once a download completes. A product-view analytics call is sent when the network is
 * available, and the proceed button passes company, session and customer values to the
 * paid-services screen.
 */
package com.dortevel.bridgesmart.product.productdetail;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.Api;
import com.dortevel.bridgesmart.api.BridgeStoneApi;
import com.dortevel.bridgesmart.bean.productlistdata.AppChart;
import com.dortevel.bridgesmart.bean.productlistdata.Benefit;
import com.dortevel.bridgesmart.bean.productlistdata.Feature;
import com.dortevel.bridgesmart.bean.productlistdata.Listing;
import com.dortevel.bridgesmart.bean.productlistdata.ProductImage;
import com.dortevel.bridgesmart.bean.productlistdata.ProductList;
import com.dortevel.bridgesmart.bean.productlistdata.Technicaldata;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.fleetinfo.session.StepSevenSession;
import com.dortevel.bridgesmart.product.paidServices.PaidServicesActivity;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Permissions;
import com.dortevel.bridgesmart.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views, lists and timers are public fields shared between the UI thread, the Timer threads and
 * the AsyncTask, so all view changes from those other threads go through runOnUiThread.
 */
public class ProductDetails extends AppCompatActivity implements View.OnClickListener {

    public RecyclerView sizesRecyclerView,
            benefitRecyclerView;
    /**
     * The five parallel lists are filled from the same technical-data row, so position i in each
     * list describes the same size entry for the sizes adapter, provided the stored JSON arrays
     * have matching order and length.
     */
    public ArrayList<String> sizes = new ArrayList<>();
    public ArrayList<String> indexes = new ArrayList<>();
    public ArrayList<String> speeds = new ArrayList<>();
    public ArrayList<String> standards = new ArrayList<>();
    public ArrayList<String> otds = new ArrayList<>();
    public ProductAvailableSizesAdapter sizesAdapter;
    public ImageView backImageView;
    public ProductBenefitAdapter benefitAdapter;
    public RecyclerView featureRecyclerView;
    public ProductFeatureAdapter featureAdapter;
    public TextView tyreNameText;
    public BridgeSmartDatabaseHandler dbHandler;
    public List<Benefit> benefits;
    public List<Feature> features;
    public List<AppChart> appCharts;
    public ViewPager appChartPager;
    public ProductAppChartPagerAdapter appChartAdapter;
    public TabLayout appChartTabs, productImageTabs;
    public TextView tensionAreaText, driveText;
    public List<Technicaldata> technicalData;
    public ProgressDialog progressDialog;
    public FrameLayout progressBarView;
    public DownloadManager downloadManager;
    /**
     * Set from the completion broadcast's extra and used to look up the content URI of the
     * finished file.
     */
    public long downloadId;
    public MaterialButton pdfDownloadButton;
    /**
     * Stays empty until populateListing finds a non-empty product PDF link.
     */
    public String pdfUrl = "";
    public String fileName = "";
    public ViewPager productImagePager;
    public List<ProductImage> productImages;
    public ProductDetailPagerAdapter productImagePagerAdapter;
    public Prefs prefs;
    public MaterialButton proceedButton;
    /**
     * These three are read from the launching intent and forwarded unchanged to the analytics call
     * and the paid-services screen.
     */
    public String companyName = "";
    public String sessionId = "";
    public String customerId = "";
    public Listing listing;
    /**
     * Created in populateListing only when the matching list is non-null, and cancelled in
     * onDestroy.
     */
    public Timer swipeTimer, imageDetailSwipeTimer;

    /**
     * Must run after onCreate has bound every view, because it writes to them directly. It issues
     * five database lookups keyed by the product id as a string, builds each section only for a
     * non-null result, and ends by hiding the progress overlay shown in onCreate.
     */
    public final void populateListing(Listing listing) {
        String tyreName = listing.getProductName();
        String driveName = listing.getProductDescription();
        tyreNameText.setText(tyreName);
        driveText.setText(driveName);
        // The tension-area text comes from a static session field rather than from the listing
        // itself.
        tensionAreaText.setText(StepSevenSession.selectedTyreNames);
        benefits = dbHandler.getBenefits(String.valueOf(listing.getProductId()));
        features = dbHandler.getFeatures(String.valueOf(listing.getProductId()));
        appCharts = dbHandler.getAppCharts(String.valueOf(listing.getProductId()));
        technicalData = dbHandler.getTechnicalData(String.valueOf(listing.getProductId()));
        productImages = dbHandler.getProductImages(String.valueOf(listing.getProductId()));

        if (benefits != null) {
            benefitAdapter = new ProductBenefitAdapter(benefits);
            // Benefits use a four-column staggered grid, while features below use two columns.
            StaggeredGridLayoutManager benefitLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            benefitRecyclerView.setLayoutManager(benefitLayoutManager);
            benefitRecyclerView.setAdapter(benefitAdapter);
        }

        if (features != null) {
            featureAdapter = new ProductFeatureAdapter(features);
            StaggeredGridLayoutManager featureLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            featureRecyclerView.setLayoutManager(featureLayoutManager);
            featureRecyclerView.setAdapter(featureAdapter);
        }

        if (appCharts != null) {
            appChartAdapter = new ProductAppChartPagerAdapter(appChartPager.getContext(), appCharts);
            appChartPager.setAdapter(appChartAdapter);
            appChartTabs.setupWithViewPager(appChartPager, true);

            // Auto start of viewpager
            swipeTimer = new Timer();
            // The first advance comes after 2000 ms and then every 2000 ms, on the Timer's own
            // thread.
            swipeTimer.scheduleAtFixedRate(new AppChartAutoScrollTask(), 2000, 2000);

        }
        // Only the first technical-data row is read; with none the five lists stay empty.
        // Each field holds a JSON array string that fills one of the five lists.
        if (!technicalData.isEmpty()) {
            parseSizes(technicalData.get(0).getSize());
            parseIndexes(technicalData.get(0).getLoadIndex());
            parseSpeeds(technicalData.get(0).getSpeedSymbol());
            parseOtds(technicalData.get(0).getOtd());
            parseStandards(technicalData.get(0).getStandardInflatonPressure());
        }

        // The adapter gets the five lists by reference, so what the parse calls above left in them
        // is what it shows.
        if (sizes != null) {
            sizesAdapter = new ProductAvailableSizesAdapter(sizes, indexes, speeds, otds, standards);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            sizesRecyclerView.setLayoutManager(manager);
            sizesRecyclerView.setAdapter(sizesAdapter);
        }

        if (productImages != null) {
            productImagePagerAdapter = new ProductDetailPagerAdapter(productImagePager.getContext(), productImages);
            productImagePager.setAdapter(productImagePagerAdapter);
            productImageTabs.setupWithViewPager(productImagePager, true);

            // Auto start of viewpager
            imageDetailSwipeTimer = new Timer();
            imageDetailSwipeTimer.scheduleAtFixedRate(new ProductImageAutoScrollTask(), 2000, 2000);
        }

        if (listing.getProductPdf() != null && !listing.getProductPdf().isEmpty()) {
            // Only a non-empty link is trimmed and stored; a null or empty one leaves pdfUrl as
            // the empty string.
            pdfUrl = listing.getProductPdf().trim();
        }
        // The overlay is hidden only here, so it stays visible when the intent carried no
        // ProductDetail.
        progressBarView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pagers' timers would otherwise keep running and hold this activity.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        if (imageDetailSwipeTimer != null) {
            imageDetailSwipeTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pdf_download_btn:
                // Both permissions use request code 0, and the && skips the second request when
                // the first call returns false. The download starts here only when both calls
                // return true; otherwise onRequestPermissionsResult may start it.
                if (Permissions.getInstance().requestPermission(ProductDetails.this, 0, Manifest.permission.READ_EXTERNAL_STORAGE) && Permissions.getInstance().requestPermission(ProductDetails.this, 0, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    new PdfDownloadTask().execute();
                break;

            case R.id.proceed_button:
                // Outgoing extra keys are CompanyName, SessionId and CustomerId.
                Intent proceedIntent = new Intent(ProductDetails.this, PaidServicesActivity.class);
                proceedIntent.putExtra("CompanyName", companyName);
                proceedIntent.putExtra("SessionId", sessionId);
                proceedIntent.putExtra("CustomerId", customerId);
                startActivity(proceedIntent);
                break;

            case R.id.product_detail_back_image_view:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and hides the screen content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_product_detail);
        prefs = Prefs.getInstance();

        dbHandler = new BridgeSmartDatabaseHandler(ProductDetails.this);
        sizesRecyclerView = findViewById(R.id.sizes_recyclerView);
        backImageView = findViewById(R.id.product_detail_back_image_view);
        featureRecyclerView = findViewById(R.id.product_feature_recyclerView);
        productImagePager = findViewById(R.id.product_detail_image_view_pager);
        productImageTabs = findViewById(R.id.indicatorImage);
        pdfDownloadButton = findViewById(R.id.pdf_download_btn);
        tensionAreaText = findViewById(R.id.show_tension_area);
        driveText = findViewById(R.id.drive_text);
        progressBarView = findViewById(R.id.progress_bar_view);
        tyreNameText = findViewById(R.id.tyre_name_text);
        benefitRecyclerView = findViewById(R.id.product_benefit_recyclerView);
        appChartPager = findViewById(R.id.app_chart_viewPager);
        TextView driveNameView = findViewById(R.id.drive_text);
        appChartTabs = findViewById(R.id.app_chart_indecator_image);
        sizesRecyclerView = findViewById(R.id.sizes_recyclerView);
        proceedButton = findViewById(R.id.proceed_button);

        pdfDownloadButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);

        progressBarView.setVisibility(View.VISIBLE);

        // The listing and the three intent strings are read only when a ProductDetail parcelable
        // is present; otherwise listing stays null.
        if (getIntent().getParcelableExtra("ProductDetail") != null) {
            listing = getIntent().getParcelableExtra("ProductDetail");
            companyName = getIntent().getExtras().getString("CompanyName");
            sessionId = getIntent().getExtras().getString("SessionId");
            customerId = getIntent().getExtras().getString("CustomerID");
            populateListing(listing);
        }

        // trackProductView reads the product id from listing, so it depends on the ProductDetail
        // extra having been present.
        if (Utility.isNetworkAvailable())
            trackProductView();

    }

    // Starts the PDF download once the storage permission is granted
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                // Only the first entry of grantResults is checked. An empty array, as when the
                // request is interrupted, falls through to the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new PdfDownloadTask().execute();
                } else
                    Toast.makeText(this, getString(R.string.cant_load_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registered in PdfDownloadTask.doInBackground each time a download is queued. It reacts to
     * every ACTION_DOWNLOAD_COMPLETE broadcast it receives.
     */
    public BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        /**
         * Shares the downloaded PDF once a download completes
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // progressDialog already exists here, because onPreExecute creates it before
            // doInBackground registers this receiver.
            progressDialog.dismiss();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // Falls back to id 0 when the broadcast carries no download id.
                downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("application/pdf");
                share.setAction(Intent.ACTION_SEND);
                // The download manager's URI for the finished file is attached as the stream that
                // the chosen app receives.
                share.putExtra(Intent.EXTRA_STREAM, downloadManager.getUriForDownloadedFile(downloadId));
                context.startActivity(Intent.createChooser(share, "Share PDF Using"));

            }

        }
    };

    /**
     * Sends the product view asynchronously with the bearer token, product id, sales executive id,
     * customer id and session id. The response body is ignored, and an unsuccessful status or a
     * failure is only logged.
     */
    public final void trackProductView() {
        BridgeStoneApi bridgeStoneApi = Api.getRetrofit().create(BridgeStoneApi.class);
        Call<ProductList> analyticsCall = bridgeStoneApi.updateProductViews(prefs.getBearerToken(),
                String.valueOf(listing.getProductId()),
                Prefs.getInstance().getSalesExecutiveId(),
                customerId,
                sessionId);

        // enqueue runs the request off the UI thread, so onCreate is not blocked by the network.
        analyticsCall.enqueue(new Callback<ProductList>() {
            @Override
            public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                if (!response.isSuccessful()) {
                    Log.warning("Analytics Call", "response fail 0: " + String.valueOf(response.code()));
                    return;
                }

            }

            @Override
            public void onFailure(Call<ProductList> call, Throwable t) {
                Log.warning("Analytics Call", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Clears the list first, so a repeat call replaces the contents instead of appending. For
     * example, the string ["91","95"] gives the list [91, 95]. A null value or one that is not a
     * JSON array throws inside the try block and leaves the list empty.
     */
    public final void parseIndexes(String indexesValue) {
        indexes.clear();

        try {
            JSONArray jsonArray = new JSONArray(indexesValue);
            for (int i = 0; i < jsonArray.length(); i++) {
                String obj = jsonArray.getString(i);
                // Inserting at index i is the same as appending, because the list was just
                // cleared.
                indexes.add(i, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same clear, parse and fill steps as parseIndexes, feeding the otds list given to
     * the sizes adapter.
     */
    public final void parseOtds(String otdsValue) {
        otds.clear();

        try {
            JSONArray jsonArray = new JSONArray(otdsValue);
            for (int i = 0; i < jsonArray.length(); i++) {
                String obj = jsonArray.getString(i);
                otds.add(i, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills sizes, which should line up element by element with the other four lists.
     */
    public final void parseSizes(String sizeValue) {
        sizes.clear();

        try {
            JSONArray jsonArray = new JSONArray(sizeValue);
            for (int i = 0; i < jsonArray.length(); i++) {
                String obj = jsonArray.getString(i);
                sizes.add(i, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills speeds in the same way; an unparsable value leaves only this list empty while the
     * others keep their contents.
     */
    public final void parseSpeeds(String speedValue) {
        speeds.clear();
        
        try {
            JSONArray jsonArray = new JSONArray(speedValue);
            for (int i = 0; i < jsonArray.length(); i++) {
                String obj = jsonArray.getString(i);
                speeds.add(i, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills standards from the inflation-pressure field in the same way.
     */
    public final void parseStandards(String standardsValue) {
        standards.clear();
        
        try {
            JSONArray jsonArray = new JSONArray(standardsValue);
            for (int i = 0; i < jsonArray.length(); i++) {
                String obj = jsonArray.getString(i);
                standards.add(i, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // PDF Download Task
    public class PdfDownloadTask extends AsyncTask<Void, Void, DownloadManager> {
        /**
         * Runs on the UI thread before doInBackground. The dialog cannot be cancelled, so it stays
         * until the completion receiver or the error path dismisses it.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ProductDetails.this);
            progressDialog.setMessage("Downloading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public DownloadManager doInBackground(Void... voids) {

            try {
                // For a link ending in /docs/tyre.pdf, lastIndexOf finds the final slash and
                // fileName becomes "/tyre.pdf". An empty link gives index -1, so substring throws
                // and control goes to the catch block.
                fileName = pdfUrl.substring(pdfUrl.lastIndexOf('/'), pdfUrl.length());

                // Removing the slash leaves tyre.pdf, which serves as both the notification title
                // and the saved file name.
                String title = fileName.replace("/", "");

                downloadManager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);

                Uri uri = Uri.parse(pdfUrl);
                // The receiver is registered before enqueue so that the completion broadcast
                // cannot arrive unheard.
                registerReceiver(downloadCompleteReceiver,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                DownloadManager.Request request =
                        new DownloadManager.Request(uri)
                                .setTitle(title)// Title of the Download Notification
                                .setDestinationInExternalPublicDir(
                                        Environment.DIRECTORY_DOWNLOADS, title)
                                .setNotificationVisibility(
                                        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);// Visibility of the download Notification

                Log.warning("Download1", String.valueOf(request));

                // Enqueue a new download
                downloadManager.enqueue(request);
            } catch (Exception e) {
                e.printStackTrace();
                // Without a PDF URL, or when the request fails, the dialog closes and says so.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(ProductDetails.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;

        }

    }

    /**
     * Runs on the Timer thread, so it posts the pager change to the UI thread where views may be
     * touched.
     */
    public class AppChartAutoScrollTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // The pager wraps around: with three charts the items go 0, 1, 2, then back to
                    // 0. The size is read at each tick.
                    if (appChartPager.getCurrentItem() < appCharts.size() - 1) {
                        appChartPager.setCurrentItem(appChartPager.getCurrentItem() + 1);
                    } else {
                        appChartPager.setCurrentItem(0);
                    }
                }
            });

        }
    }

    public class ProductImageAutoScrollTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Uses the same wrap-around as the chart pager, but over productImages.
                    if (productImagePager.getCurrentItem() < productImages.size() - 1) {
                        productImagePager.setCurrentItem(productImagePager.getCurrentItem() + 1);
                    } else {
                        productImagePager.setCurrentItem(0);
                    }
                }
            });

        }
    }

}
