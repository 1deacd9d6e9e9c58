/*
 * Shows and edits one customer's fleet record: vehicle count, average tyre demand, a radial/bias
 * split, lists of tyre sizes and brands, and a visiting-card picture. onCreate reads the customer
 * id and an optional message from the launching intent, then fills the form from one of the static
 * customer sources held by AddCustomerActivity: customerList when no message is given,
 * selectedCustomer for "exists", and searchResults for "exists1". A picture goes from the
 * camera/gallery bottom sheet through onPhotoReady to CropActivity, and the crop comes back
 * through the registered CropResultReceiver into onImageCropped. saveFleetInfo validates the
 * fields. When the network is up it hands them to FleetInfoDetailPresenter, whose callbacks
 * (onImageUrlSaved, onSaveSuccess, showError) return here; when it is down it writes them to the
 * local database and moves on to NewSessionActivity.
 */
package com.dortevel.bridgesmart.fleetinfo;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.crop.AspectRatio;
import com.dortevel.bridgesmart.crop.CropActivity;
import com.dortevel.bridgesmart.crop.CropResultReceiver;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;
import com.dortevel.bridgesmart.fleetinfo.session.NewSessionActivity;
import com.dortevel.bridgesmart.home.addcustomer.AddCustomerActivity;
import com.dortevel.bridgesmart.listener.CroppedImageObserver;
import com.dortevel.bridgesmart.offlineDataSync.InternetAvailableReciever;
import com.dortevel.bridgesmart.profile.BottomSheetOpenCameraAndGallery;
import com.dortevel.bridgesmart.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Serves as the view that FleetInfoDetailPresenter reports to, and also as the listener for both
 * seek bars, all six clickable views, the photo bottom sheet, crop results and item clicks from
 * both chip adapters.
 */
public class FleetInformationDetailActivity extends AppCompatActivity
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, BottomSheetOpenCameraAndGallery.CallBackListener, CroppedImageObserver, FleetInfoDetailContract.View, CurrentTyreSizeAdapter.OnItemClickListener, TyreBrandInUseAdapter.OnItemClickListener{

    public Prefs prefs;
    /**
     * A 1:1 ratio passed to CropActivity in onPhotoReady, so the cropped visiting card comes back
     * square.
     */
    public AspectRatio aspectRatio = new AspectRatio(1, 1);

    public ImageView backArrow, uploadPicView;
    public TextView radialPercentageTextView, biasTextView, uploadTextView, skipTextView;
    public EditText totalVehicleEditText, averageTyreDemandEditText, tyreBrandEditText;
    public SeekBar radialSeekBar, biasSeekBar;
    public Spinner tyreSizeSpinner;
    public MaterialButton saveButton;
    public ImageButton tyreAddButton, addBrandButton;
    /**
     * Both lists are static, so they outlive this screen and are shared by every instance;
     * onCreate clears them, so a screen with no stored fleet record starts empty.
     */
    public static ArrayList<String> currentTyreSizes = new ArrayList<>();
    public static ArrayList<String> tyreBrands = new ArrayList<>();
    /**
     * Rebuilt from scratch on each saveFleetInfo call and serialised to strings, such as
     * ["A","B"], before being passed to the presenter or the database.
     */
    public JSONArray tyreSizesJson, tyreBrandsJson;
    public Snackbar snackbar;
    public BridgeSmartDatabaseHandler databaseHandler;
    public FrameLayout progressBarView;
    public RecyclerView tyreSizeRecyclerView, tyreBrandRecyclerView;
    public CurrentTyreSizeAdapter currentTyreSizeAdapter;
    public TyreBrandInUseAdapter tyreBrandAdapter;
    public CropResultReceiver cropResultReceiver;
    public BottomSheetOpenCameraAndGallery bottomSheet;
    public FleetInfoDetailPresenter presenter;
    /**
     * Holds the cropped image's URI string from onImageCropped; a non-empty value tells
     * saveFleetInfo that a new picture must go with the save, and it is set back to null once
     * handed off.
     */
    public String imageUrl;
    /**
     * Card URL taken from the stored fleet record when onCreate finds a non-empty one.
     */
    public String existingImageUrl;
    /**
     * Starts empty and is passed along with every save, online or offline.
     */
    public String fleetId = "";
    public String customerId = "";
    public String companyName = "";
    /**
     * The intent's "Message" extra, which picks the customer source onCreate reads; it is null
     * when the launcher leaves it out, and any value other than "exists" or "exists1" leaves the
     * form empty.
     */
    public String message = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // disable the screen shot
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_fleet_information_detail);


        // Only the offline branch of saveFleetInfo uses this handler, to insert the fleet row
        // locally.
        databaseHandler = new BridgeSmartDatabaseHandler(this);
        presenter = new FleetInfoDetailPresenter();
        // FindViewById Codes Goes here
        progressBarView = findViewById(R.id.progress_bar_view);
        backArrow = findViewById(R.id.fleet_back_arrow);
        totalVehicleEditText = findViewById(R.id.total_no_vehicle_Edittext);
        averageTyreDemandEditText = findViewById(R.id.average_tyre_demand_Edittext);
        radialSeekBar = findViewById(R.id.radial_percentage_SeekBar);
        radialPercentageTextView = findViewById(R.id.radial_percentage_textview);
        biasSeekBar = findViewById(R.id.bias_percentage_SeekBar);
        biasTextView = findViewById(R.id.bias_percentage_textview);
        tyreSizeSpinner = findViewById(R.id.current_tyre_size);
        tyreAddButton = findViewById(R.id.tyre_add_Button);
        tyreSizeRecyclerView = findViewById(R.id.tyre_size_recyclerview);
        tyreBrandEditText = findViewById(R.id.tyre_brand_Edittext);
        addBrandButton = findViewById(R.id.add_brand_Button);
        tyreBrandRecyclerView = findViewById(R.id.tyre_brand_recyclerview);
        uploadPicView = findViewById(R.id.upload_pic_view);
        uploadTextView = findViewById(R.id.upload_TextView);
        saveButton = findViewById(R.id.saveMaterialButton);
        skipTextView = findViewById(R.id.skip_textView);
        // Initialize Click Listeners
        saveButton.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        uploadPicView.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        tyreAddButton.setOnClickListener(this);
        addBrandButton.setOnClickListener(this);
        // Initialize SeekBar
        radialSeekBar.setOnSeekBarChangeListener(this);
        // A maximum of 100 makes progress a percentage; onProgressChanged then keeps the two bars
        // summing to 100.
        radialSeekBar.setMax(100);

        biasSeekBar.setOnSeekBarChangeListener(this);
        biasSeekBar.setMax(100);
        // Image cropping
        cropResultReceiver = CropResultReceiver.getInstance();
        cropResultReceiver.register(this);
        // The view is attached before createDisposables and initialize, so anything the presenter
        // reports while starting up has a screen to reach; disposeAll in onDestroy undoes
        // createDisposables.
        presenter.setView(this);
        presenter.createDisposables();
        presenter.initialize();
        prefs = Prefs.getInstance();
        // The static lists can still hold items from an earlier visit to this screen, so they are
        // emptied before anything is loaded.
        currentTyreSizes.clear();
        tyreBrands.clear();
        // Resets the stored card URL so a save here cannot reuse another customer's card; the
        // branches below set it again only when the record has a card.
        prefs.putVisitingCardUrl("");
        // getString returns null for a missing key, so customerId, companyName and message can all
        // become null when extras exist but lack these keys.
        if(getIntent().getExtras() != null){
            customerId = getIntent().getExtras().getString("CustomerID");
            companyName = getIntent().getExtras().getString("CompanyName");
            getIntent().getExtras().getString("Sales");
            message = getIntent().getExtras().getString("Message");
        }
        // With no message, the code scans customerList for the entry whose id equals customerId
        // and, if that entry has fleet info, uses only its first record (index 0); no match or an
        // empty fleet list leaves the form blank.
        if(message == null) {
            if (AddCustomerActivity.customerList.size() > 0) {
                for (int i = 0; i < AddCustomerActivity.customerList.size(); i++) {
                    if (AddCustomerActivity.customerList.get(i).getId().equals(customerId)) {
                        if(AddCustomerActivity.customerList.get(i).getFleetInfo().size() > 0){
                            currentTyreSizes.clear();
                            tyreBrands.clear();
                            totalVehicleEditText.setText(AddCustomerActivity.customerList.get(i).getFleetInfo().get(0).getTotalNoOfVehicles());
                            averageTyreDemandEditText.setText(AddCustomerActivity.customerList.get(i).getFleetInfo().get(0).getAvgTyreDemand());
                            // Texts are set first, but each setProgress below fires
                            // onProgressChanged, which rewrites both texts and the other bar.
                            // Because the bias call runs last, its value decides the split: stored
                            // radial 60 and bias 30 end as radial 70% and bias 30%.
                            radialPercentageTextView.setText(AddCustomerActivity.customerList.get(i).getFleetInfo().get(0).getNoRadial() + "%");
                            biasTextView.setText(AddCustomerActivity.customerList.get(i).getFleetInfo().get(0).getNoBias() + "%");
                            // Integer.parseInt throws NumberFormatException if the stored
                            // percentage is not a plain integer, for example "65%" or an empty
                            // string.
                            radialSeekBar.setProgress(Integer.parseInt(AddCustomerActivity.customerList.get(i).getFleetInfo().get(0).getNoRadial()));
                            biasSeekBar.setProgress(Integer.parseInt(AddCustomerActivity.customerList.get(i).getFleetInfo().get(0).getNoBias()));
                            // For Set Tyre Size
                            List<String> tyreSizes = Arrays.asList(AddCustomerActivity.customerList.get(i).getFleetInfo().get(0).getCurrentTyreSize().replaceAll("\\[","").replaceAll( "\\]", "").split(","));
                            for(int j = 0; j < tyreSizes.size(); j++){
                                if(!tyreSizes.get(j).replaceAll("\"","").equals("Select Tyre Size")) {
                                    currentTyreSizes.add(tyreSizes.get(j).replaceAll("\"", ""));
                                }
                            }
                            // The grid's column count comes from Utility.getColumnCount for this
                            // context; the same call sizes both chip grids here and in onClick.
                            int noOfColumn = Utility.getColumnCount(getApplicationContext(), 180);
                            currentTyreSizeAdapter = new CurrentTyreSizeAdapter(currentTyreSizes, this);
                            GridLayoutManager layoutManager = new GridLayoutManager(this, noOfColumn);
                            tyreSizeRecyclerView.setLayoutManager(layoutManager);
                            tyreSizeRecyclerView.setAdapter(currentTyreSizeAdapter);

                            // For Set Brand
                            List<String> brand = Arrays.asList(AddCustomerActivity.customerList.get(i).getFleetInfo().get(0).getBrandInUse().replaceAll("\\[","").replaceAll( "\\]", "").split(","));
                            for(int j = 0; j < brand.size(); j++){
                                tyreBrands.add(brand.get(j).replaceAll("\"",""));
                            }
                            int noOfBrandColumn = Utility.getColumnCount(getApplicationContext(), 180);
                            tyreBrandAdapter = new TyreBrandInUseAdapter(tyreBrands, this);
                            GridLayoutManager brandLayoutManager = new GridLayoutManager(this, noOfBrandColumn);
                            tyreBrandRecyclerView.setLayoutManager(brandLayoutManager);
                            tyreBrandRecyclerView.setAdapter(tyreBrandAdapter);
                            // Visiting Card
                            String url = AddCustomerActivity.customerList.get(i).getFleetInfo().get(0).getCustomerVisitingCard();
                            if(url != null && !url.equals("")){
                                existingImageUrl = url;
                                prefs.putVisitingCardUrl(url);
                                uploadTextView.setVisibility(View.GONE);
                                uploadPicView.setPadding(1, 1, 1, 1);
                                // The part after the storage host prefix is the key for the local
                                // file lookup; a URL without that prefix leaves no index 1 and
                                // throws ArrayIndexOutOfBoundsException.
                                String filePath = Utility.getLocalFilePath(url.split("https://cards.storage.example/")[1],getApplicationContext());
                                // When no local copy exists, nothing is loaded into the view; when
                                // a load fails, Glide shows the visiting_card drawable instead.
                                if(filePath != null){
                                    Utility.refreshDownloads();
                                    Glide.with(this)
                                            .load(filePath)
                                            .error(R.drawable.visiting_card)
                                            .transform(new RoundedCorners(30))
                                            .into(uploadPicView);
                                }
                            }else{
                                prefs.putVisitingCardUrl("");
                            }
                        }
                    }
                }
            }
        }else {
            // "exists" reads the single selectedCustomer directly, with no id match, and fills the
            // form with the same steps as the customerList branch.
            if (message.equals("exists")) {
                if (AddCustomerActivity.selectedCustomer.getData().getFleetInfo().size() > 0){
                    currentTyreSizes.clear();
                    tyreBrands.clear();
                    totalVehicleEditText.setText(AddCustomerActivity.selectedCustomer.getData().getFleetInfo().get(0).getTotalNoOfVehicles());
                    averageTyreDemandEditText.setText(AddCustomerActivity.selectedCustomer.getData().getFleetInfo().get(0).getAvgTyreDemand());
                    radialPercentageTextView.setText(AddCustomerActivity.selectedCustomer.getData().getFleetInfo().get(0).getNoRadial() + "%");
                    biasTextView.setText(AddCustomerActivity.selectedCustomer.getData().getFleetInfo().get(0).getNoBias() + "%");
                    radialSeekBar.setProgress(Integer.parseInt(AddCustomerActivity.selectedCustomer.getData().getFleetInfo().get(0).getNoRadial()));
                    biasSeekBar.setProgress(Integer.parseInt(AddCustomerActivity.selectedCustomer.getData().getFleetInfo().get(0).getNoBias()));
                    // For Set Tyre Size
                    List<String> tyreSizes = Arrays.asList(AddCustomerActivity.selectedCustomer.getData().getFleetInfo().get(0).getCurrentTyreSize().replaceAll("\\[","").replaceAll( "\\]", "").split(","));
                    for(int j = 0; j < tyreSizes.size(); j++){
                        if(!tyreSizes.get(j).replaceAll("\"","").equals("Select Tyre Size")){
                            currentTyreSizes.add(tyreSizes.get(j).replaceAll("\"",""));
                        }
                    }
                    int noOfColumn = Utility.getColumnCount(getApplicationContext(), 180);
                    currentTyreSizeAdapter = new CurrentTyreSizeAdapter(currentTyreSizes, this);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, noOfColumn);
                    tyreSizeRecyclerView.setLayoutManager(layoutManager);
                    tyreSizeRecyclerView.setAdapter(currentTyreSizeAdapter);

                    // For Set Brand
                    List<String> brand = Arrays.asList(AddCustomerActivity.selectedCustomer.getData().getFleetInfo().get(0).getBrandInUse().replaceAll("\\[","").replaceAll( "\\]", "").split(","));
                    for(int j = 0; j < brand.size(); j++){
                        tyreBrands.add(brand.get(j).replaceAll("\"",""));
                    }
                    int noOfBrandColumn = Utility.getColumnCount(getApplicationContext(), 180);
                    tyreBrandAdapter = new TyreBrandInUseAdapter(tyreBrands, this);
                    GridLayoutManager brandLayoutManager = new GridLayoutManager(this, noOfBrandColumn);
                    tyreBrandRecyclerView.setLayoutManager(brandLayoutManager);
                    tyreBrandRecyclerView.setAdapter(tyreBrandAdapter);
                    // Visiting Card
                    String url = AddCustomerActivity.selectedCustomer.getData().getFleetInfo().get(0).getCustomerVisitingCard();
                    if(url != null && !url.equals("")){
                        existingImageUrl = url;
                        prefs.putVisitingCardUrl(url);
                        uploadTextView.setVisibility(View.GONE);
                        uploadPicView.setPadding(1, 1, 1, 1);
                        String filePath = Utility.getLocalFilePath(url.split("https://cards.storage.example/")[1],getApplicationContext());
                        if(filePath != null){
                            Utility.refreshDownloads();
                            Glide.with(this)
                                    .load(filePath)
                                    .error(R.drawable.visiting_card)
                                    .transform(new RoundedCorners(30))
                                    .into(uploadPicView);
                        }
                    }else{
                        prefs.putVisitingCardUrl("");
                    }
                }
            } else if (message.equals("exists1")) {
                if (AddCustomerActivity.searchResults.size() > 0) {
                    for (int i = 0; i < AddCustomerActivity.searchResults.size(); i++) {
                        if (AddCustomerActivity.searchResults.get(i).getId().equals(customerId)) {
                            if(AddCustomerActivity.searchResults.get(i).getFleetInfo().size() > 0){
                                currentTyreSizes.clear();
                                tyreBrands.clear();
                                totalVehicleEditText.setText(AddCustomerActivity.searchResults.get(i).getFleetInfo().get(0).getTotalNoOfVehicles());
                                averageTyreDemandEditText.setText(AddCustomerActivity.searchResults.get(i).getFleetInfo().get(0).getAvgTyreDemand());
                                radialPercentageTextView.setText(AddCustomerActivity.searchResults.get(i).getFleetInfo().get(0).getNoRadial() + "%");
                                biasTextView.setText(AddCustomerActivity.searchResults.get(i).getFleetInfo().get(0).getNoBias() + "%");
                                radialSeekBar.setProgress(Integer.parseInt(AddCustomerActivity.searchResults.get(i).getFleetInfo().get(0).getNoRadial()));
                                biasSeekBar.setProgress(Integer.parseInt(AddCustomerActivity.searchResults.get(i).getFleetInfo().get(0).getNoBias()));
                                // For Set Tyre Size
                                List<String> tyreSizes = Arrays.asList(AddCustomerActivity.searchResults.get(i).getFleetInfo().get(0).getCurrentTyreSize().replaceAll("\\[","").replaceAll( "\\]", "").split(","));
                                for(int j = 0; j < tyreSizes.size(); j++){
                                    if(!tyreSizes.get(j).replaceAll("\"","").equals("Select Tyre Size")) {
                                        currentTyreSizes.add(tyreSizes.get(j).replaceAll("\"", ""));
                                    }
                                }
                                int noOfColumn = Utility.getColumnCount(getApplicationContext(), 180);
                                currentTyreSizeAdapter = new CurrentTyreSizeAdapter(currentTyreSizes, this);
                                GridLayoutManager layoutManager = new GridLayoutManager(this, noOfColumn);
                                tyreSizeRecyclerView.setLayoutManager(layoutManager);
                                tyreSizeRecyclerView.setAdapter(currentTyreSizeAdapter);

                                // For Set Brand
                                List<String> brand = Arrays.asList(AddCustomerActivity.searchResults.get(i).getFleetInfo().get(0).getBrandInUse().replaceAll("\\[","").replaceAll( "\\]", "").split(","));
                                for(int j = 0; j < brand.size(); j++){
                                    tyreBrands.add(brand.get(j).replaceAll("\"",""));
                                }
                                int noOfBrandColumn = Utility.getColumnCount(getApplicationContext(), 180);
                                tyreBrandAdapter = new TyreBrandInUseAdapter(tyreBrands, this);
                                GridLayoutManager brandLayoutManager = new GridLayoutManager(this, noOfBrandColumn);
                                tyreBrandRecyclerView.setLayoutManager(brandLayoutManager);
                                tyreBrandRecyclerView.setAdapter(tyreBrandAdapter);
                                // Visiting Card
                                String url = AddCustomerActivity.searchResults.get(i).getFleetInfo().get(0).getCustomerVisitingCard();
                                if(url != null && !url.equals("")){
                                    existingImageUrl = url;
                                    prefs.putVisitingCardUrl(url);
                                    uploadTextView.setVisibility(View.GONE);
                                    uploadPicView.setPadding(1, 1, 1, 1);
                                    String filePath = Utility.getLocalFilePath(url.split("https://cards.storage.example/")[1],getApplicationContext());
                                    if(filePath != null){
                                        Utility.refreshDownloads();
                                        Glide.with(this)
                                                .load(filePath)
                                                .placeholder(R.drawable.visiting_card)
                                                .error(R.drawable.visiting_card)
                                                .transform(new RoundedCorners(30))
                                                .into(uploadPicView);
                                    }
                                }else{
                                    prefs.putVisitingCardUrl("");
                                }
                            }
                        }
                    }
                }
            }
        }

        tyreSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cropResultReceiver != null) {
            cropResultReceiver.unregister(this);
        }
        presenter.disposeAll();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()) {
            case R.id.radial_percentage_SeekBar:
                radialPercentageTextView.setText(progress + "%");
                biasTextView.setText(100 - progress + "%");
                radialSeekBar.setProgress(progress);
                biasSeekBar.setProgress(100 - progress);
                break;
            case R.id.bias_percentage_SeekBar:
                biasTextView.setText(progress + "%");
                radialPercentageTextView.setText(100 - progress + "%");
                radialSeekBar.setProgress(100 -  progress);
                biasSeekBar.setProgress(progress);
                break;

        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed fall through and do nothing.
        switch (v.getId()) {
            // Save Fleet Info
            case R.id.saveMaterialButton:
                saveFleetInfo();
                break;
            // Go to NewSession Activity
            case R.id.skip_textView:
                // Skipping clears the static currentSession so NewSessionActivity opens without a
                // leftover session, then goes there without saving any fleet data.
                CustomerDetailActivity.currentSession = null;
                Intent intent = new Intent(this, NewSessionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("CustomerID",customerId);
                intent.putExtra("CompanyName",companyName);
                startActivity(intent);
                break;
            case R.id.upload_pic_view:
                // The bottom sheet reports back through this activity as its CallBackListener; the
                // chosen photo arrives in onPhotoReady.
                bottomSheet = new BottomSheetOpenCameraAndGallery(this);
                bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
                break;
            // To redirect Add Customer Page
            case R.id.fleet_back_arrow:
                // Back reopens the customer list and closes this screen rather than returning to
                // whatever launched it.
                startActivity(new Intent(this, AddCustomerActivity.class));
                finish();
                break;
            // To add tyre size of car
            case R.id.tyre_add_Button: {
                // Position 0 is the placeholder entry, so it is never added, and a size already in
                // the list is skipped. The adapter and layout manager are rebuilt on each add.
                // Resetting the spinner to 0 matters because saveFleetInfo also appends the
                // current spinner selection, which would otherwise add the same size twice.
                if (!(tyreSizeSpinner.getSelectedItemPosition() == 0)){
                    // Check if iam add the same tyre size means restrict
                    String tyreSize = tyreSizeSpinner.getSelectedItem().toString();
                    if(!currentTyreSizes.contains(tyreSize)) {
                        currentTyreSizes.add(tyreSizeSpinner.getSelectedItem().toString());
                        int noOfColumn = Utility.getColumnCount(getApplicationContext(), 180);
                        currentTyreSizeAdapter = new CurrentTyreSizeAdapter(currentTyreSizes, this);
                        GridLayoutManager layoutManager = new GridLayoutManager(this, noOfColumn);
                        tyreSizeRecyclerView.setLayoutManager(layoutManager);
                        tyreSizeRecyclerView.setAdapter(currentTyreSizeAdapter);
                        tyreSizeSpinner.setSelection(0);
                    }
                }
                break;
            }
            case R.id.add_brand_Button: {
                // Any non-empty text is appended; unlike sizes, brands are not checked for
                // duplicates. The field is cleared so saveFleetInfo, which also appends the
                // field's text, does not add it again.
                if (!tyreBrandEditText.getText().toString().isEmpty()){
                    tyreBrands.add(tyreBrandEditText.getText().toString());
                    int noOfColumn = Utility.getColumnCount(getApplicationContext(), 180);
                    tyreBrandAdapter = new TyreBrandInUseAdapter(tyreBrands, this);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, noOfColumn);
                    tyreBrandRecyclerView.setLayoutManager(layoutManager);
                    tyreBrandRecyclerView.setAdapter(tyreBrandAdapter);
                    tyreBrandEditText.setText("");
                }
                break;
            }

        }

    }

    /**
     * Validate Fleet Info & saves changes
     */
    public final void saveFleetInfo() {
        // Fresh arrays on each call mean a failed or repeated save does not carry over entries
        // from the previous attempt.
        tyreSizesJson = new JSONArray();
        tyreBrandsJson = new JSONArray();
        String totalNoOfVechicle = totalVehicleEditText.getText().toString();
        String averageTyreDemand = averageTyreDemandEditText.getText().toString();
        // The percentages come from the text views with the first "%" removed, so "65%" becomes
        // "65"; onProgressChanged keeps these texts in step with the bars.
        String radialPercentage = radialPercentageTextView.getText().toString().replaceFirst("%", "");
        String biasPercentage = biasTextView.getText().toString().replaceFirst("%", "");

        for (int i = 0; i < currentTyreSizes.size(); i++) {
            tyreSizesJson.put(currentTyreSizes.get(i));
        }
        // For have a allready Tyre Size in collections & below code for checking previously not added tyre size
        if(tyreSizeSpinner.getSelectedItem().toString() != null &&  !tyreSizeSpinner.getSelectedItem().toString().equals("Select Tyre Size")) {
            tyreSizesJson.put(tyreSizeSpinner.getSelectedItem().toString());
        }
        // With sizes 9.00-20 and 10.00-20 this gives ["9.00-20","10.00-20"], the same form that
        // onCreate parses back.
        String tyreSizes = tyreSizesJson.toString();
        for (int i = 0; i < tyreBrands.size(); i++) {
            tyreBrandsJson.put(tyreBrands.get(i));
        }
        // For have a allready Tyre Brand in collections & below code for checking previously not added tyre brand
        if(tyreBrandEditText.getText().toString() != null &&  !tyreBrandEditText.getText().toString().isEmpty()) {
            tyreBrandsJson.put(tyreBrandEditText.getText().toString());
        }
        String brandNames = tyreBrandsJson.toString();

        // Checks run in order and only the first failing field gets a message. Any snackbar
        // already showing is dismissed so only one is ever on screen, and every message is
        // anchored to the vehicle-count field.
        if (totalNoOfVechicle.isEmpty()) {
            if(snackbar != null && snackbar.isShownOrQueued()){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(totalVehicleEditText, R.string.empty_fleetinfo_noof_vehicle, Snackbar.LENGTH_SHORT);
            Utility.styleSnackbar(snackbar, getApplicationContext());
            snackbar.show();
        } else if (averageTyreDemand.isEmpty()) {
            if(snackbar != null && snackbar.isShownOrQueued()){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(totalVehicleEditText, R.string.empty_fleetinfo_avg_tyre_demand, Snackbar.LENGTH_SHORT);
            Utility.styleSnackbar(snackbar, getApplicationContext());
            snackbar.show();
        } else if (radialPercentage.isEmpty()) {
            if(snackbar != null && snackbar.isShownOrQueued()){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(totalVehicleEditText, R.string.empty_fleetinfo_radial_demand, Snackbar.LENGTH_SHORT);
            Utility.styleSnackbar(snackbar, getApplicationContext());
            snackbar.show();
        } else if (currentTyreSizes.size()  < 0) {
            if(snackbar != null && snackbar.isShownOrQueued()){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(totalVehicleEditText, R.string.empty_fleetinfo_select_tyre_size, Snackbar.LENGTH_SHORT);
            Utility.styleSnackbar(snackbar, getApplicationContext());
            snackbar.show();
        } else if (tyreBrands.size() < 0) {
            if(snackbar != null && snackbar.isShownOrQueued()){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(totalVehicleEditText, R.string.empty_fleetinfo_enterbrand_name, Snackbar.LENGTH_SHORT);
            Utility.styleSnackbar(snackbar, getApplicationContext());
            snackbar.show();
        }
        else {
            // Online with a new picture, the presenter uploads the image with the fields and the
            // progress overlay stays up until a callback hides it. imageUrl is cleared so a later
            // save does not upload the same picture again.
            if (Utility.isNetworkAvailable()) {
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    setProgressVisible(true);
                    presenter.uploadCardImage(customerId, totalNoOfVechicle, averageTyreDemand, radialPercentage, biasPercentage, tyreSizes, brandNames, imageUrl,fleetId, Prefs.getInstance().getSalesExecutiveId());
                    imageUrl = null;
                } else {
                    // prefs.getVisitingCardUrl() holds the existing card URL, or "" when there is none,
                    // as set in onCreate or onImageUrlSaved.
                    presenter.updateFleetInfo(prefs.getBearerToken(), customerId,totalNoOfVechicle, averageTyreDemand, radialPercentage, biasPercentage, tyreSizes, brandNames, prefs.getVisitingCardUrl(), fleetId, Prefs.getInstance().getSalesExecutiveId());
                }

            } else {

                // Offline, the row goes to the local database with either the local cropped-image
                // URI or the stored card URL. An InternetAvailableReciever is registered for
                // connectivity broadcasts, and the screen moves straight on to NewSessionActivity
                // without waiting for the presenter.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    databaseHandler.insertFleetInfo(customerId,totalNoOfVechicle, averageTyreDemand, radialPercentage, biasPercentage, tyreSizes, brandNames, imageUrl,fleetId, Prefs.getInstance().getSalesExecutiveId());
                    imageUrl = null;
                } else {
                    databaseHandler.insertFleetInfo(customerId,totalNoOfVechicle, averageTyreDemand, radialPercentage, biasPercentage, tyreSizes, brandNames, prefs.getVisitingCardUrl(),fleetId, Prefs.getInstance().getSalesExecutiveId());
                }
                Toast.makeText(getApplicationContext(),"Add Business profile in db ",Toast.LENGTH_SHORT).show();
                this.registerReceiver(new InternetAvailableReciever(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                // Go to NewSession Activity
                Intent intent = new Intent(this, NewSessionActivity.class);
                intent.putExtra("CustomerID",customerId);
                intent.putExtra("CompanyName",companyName);
                startActivity(intent);
                finish();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 12: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int storagePermissionResult = grantResults[1];
                }
            }
        }
    }

    @Override
    public void onPhotoReady(File file) {

        setProgressVisible(false);
        // After taking the picture, send it for cropping
        Intent iCrop = new Intent(getApplicationContext(), CropActivity.class);
        iCrop.putExtra("image", String.valueOf(Uri.fromFile(file)));
        iCrop.putExtra("aspect_ratio", aspectRatio);
        startActivity(iCrop);
        bottomSheet.dismiss();

    }

    @Override
    public void onImageCropped(Uri uri) {

        setProgressVisible(false);
        bottomSheet.dismiss();
        if (uri != null) {
            imageUrl = String.valueOf(uri);
            loadImage(imageUrl);
            uploadTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCropError(String cropOperationError) {
        setProgressVisible(false);
        bottomSheet.dismiss();
    }

    /**
     * A remote card URL is first mapped to its local file through the same storage-prefix split as
     * in onCreate; a local URI is loaded as it is. If the lookup finds no local file, the view
     * keeps its current image.
     */
    public final void loadImage(String filePath) {
        if (!filePath.isEmpty() && filePath != null) {
            uploadTextView.setVisibility(View.GONE);
            uploadPicView.setPadding(1, 1, 1, 1);

            if (filePath.contains("https://cards.storage.example/")) {
                filePath = Utility.getLocalFilePath(filePath.split("https://cards.storage.example/")[1], getApplicationContext());

            }
            if(filePath != null) {
                Utility.refreshDownloads();
                Glide.with(this)
                        .load(filePath).transform(new RoundedCorners(30))
                        .into(uploadPicView);
            }
        }

    }
    @Override
    public void setProgressVisible(boolean visible) {
        // The progress view is a full overlay toggled between VISIBLE and GONE; both error
        // callbacks and the success callbacks hide it.
        progressBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNoInternet() {

    }

    @Override
    public void showError(String errorMsg) {
        setProgressVisible(false);
        if (snackbar != null){
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(totalVehicleEditText, errorMsg, Snackbar.LENGTH_SHORT);
        Utility.styleSnackbar(snackbar, this);
        snackbar.setDuration(3000);
        snackbar.show();
    }

    @Override
    public void showErrorWithRetry(String errorMsg) {

        if (snackbar != null){
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(totalVehicleEditText, errorMsg, Snackbar.LENGTH_INDEFINITE);
        Utility.styleSnackbar(snackbar, this);
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.retryRequest();
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    @Override
    public void onItemClick(int position) {

        tyreBrandEditText.setText(tyreBrands.get(position));
    }

    @Override
    public void onSaveSuccess(String message) {
        setProgressVisible(false);
        Intent intent = new Intent(this, NewSessionActivity.class);
        intent.putExtra("CustomerID",this.customerId);
        intent.putExtra("CompanyName",companyName);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTyreSizeItemClick(int position) {

    }

    @Override
    public void onImageUrlSaved(String imageUrl) {

        imageUrl = imageUrl;
        // Storing the uploaded card URL in prefs means a later save with no new picture sends this
        // URL through updateFleetInfo.
        prefs.putVisitingCardUrl(imageUrl);
        setProgressVisible(false);
    }
}
