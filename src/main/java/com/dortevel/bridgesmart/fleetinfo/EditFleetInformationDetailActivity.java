/*
 * Edits one fleet record. onCreate binds the views, clears the shared size and brand lists and,
 * when the intent carries a FleetInfo, fills the form from it. The user adds tyre sizes from a
 * spinner and brands from a text field into static lists shown by two grid adapters. Two paired
 * seek bars keep the radial and bias percentages summing to 100, and the user may pick and crop a
 * visiting card image. Save builds JSON arrays and passes the form to FleetInfoDetailPresenter:
 * through the image upload when a new crop exists, otherwise straight to the update. Results come
 * back through the FleetInfoDetailContract.View callbacks.
 */
package com.dortevel.bridgesmart.fleetinfo;

import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.FleetInfo;
import com.dortevel.bridgesmart.crop.AspectRatio;
import com.dortevel.bridgesmart.crop.CropActivity;
import com.dortevel.bridgesmart.crop.CropResultReceiver;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.listener.CroppedImageObserver;
import com.dortevel.bridgesmart.profile.BottomSheetOpenCameraAndGallery;
import com.dortevel.bridgesmart.util.Utility;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class EditFleetInformationDetailActivity extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        BottomSheetOpenCameraAndGallery.CallBackListener, CroppedImageObserver,
        FleetInfoDetailContract.View,CurrentTyreSizeAdapter.OnItemClickListener,TyreBrandInUseAdapter.OnItemClickListener {

    public ImageView backArrow, uploadPicView;
    public ImageButton tyreAddButton, addBrandButton;
    public RecyclerView tyreSizeRecyclerView, tyreBrandRecyclerView;
    public MaterialButton saveButton;
    public EditText totalVehiclesEdit, averageDemandEdit, tyreBrandEdit;
    public TextView uploadTextView,radialPercentageText,biasPercentageText;
    public SeekBar radialSeekBar,biasSeekBar;
    /**
     * Sent to CropActivity under "aspect_ratio" with every crop started here.
     */
    public AspectRatio aspectRatio = new AspectRatio(1, 1);
    /**
     * Static, but onCreate empties it, so only a crop made on this screen is uploaded. A non-null
     * value sends the save through the image upload.
     */
    public static String croppedImageUrl;
    /**
     * Obtained from CropResultReceiver.getInstance in onCreate, where this screen registers with
     * it; onDestroy unregisters it.
     */
    public CropResultReceiver cropResultReceiver;
    public BottomSheetOpenCameraAndGallery bottomSheet;
    public FrameLayout progressBarView;
    public Snackbar snackbar;
    public FleetInfoDetailPresenter presenter;
    /**
     * Static and handed to the adapters as-is, so adapter deletes, loads and adds all change this
     * one list. onCreate clears them, so a record without sizes or brands starts empty.
     */
    public static ArrayList<String> selectedTyreSizes=new ArrayList<>();
    public static ArrayList<String> selectedTyreBrands=new ArrayList<>();
    public CurrentTyreSizeAdapter tyreSizeAdapter;
    public TyreBrandInUseAdapter tyreBrandAdapter;
    public AppCompatSpinner tyreSizeSpinner;
    /**
     * These stay empty strings when the activity starts without intent extras, and are sent as
     * they are on save.
     */
    public String fleetId="",salesExecutiveId="",customerId="";
    public FleetInfo fleetInfo ;
    public Prefs prefs;
    /**
     * Both arrays are rebuilt from scratch on every save, so no entries carry over between saves.
     */
    public JSONArray tyreSizesJson;
    public JSONArray tyreBrandsJson;


    @Override
    public void showNoInternet() {
        Snackbar.make(totalVehiclesEdit, R.string.internet_not_available, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onPhotoReady(File outputFile) {
        setProgressVisible(false);
        Intent intent = new Intent(getApplicationContext(), CropActivity.class);
        intent.putExtra("image", String.valueOf(Uri.fromFile(outputFile)));
        intent.putExtra("aspect_ratio",aspectRatio);
        startActivity(intent);
        bottomSheet.dismiss();
    }

    @Override
    public void onCropError(String errorMessage) {
        // bottomSheet is assigned only when the upload view is tapped, so this and onImageCropped
        // need the sheet to have been opened from that tap.
        setProgressVisible(false);
        bottomSheet.dismiss();
    }

    @Override
    public void onImageCropped(Uri croppedImageUri) {
        setProgressVisible(false);
        bottomSheet.dismiss();
        // A null URI leaves the image already shown and croppedImageUrl untouched.
        if(croppedImageUri!=null){
            croppedImageUrl= String.valueOf(croppedImageUri);
            showUploadedImage(croppedImageUrl);
            uploadTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
        progressBarView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String errorMessage) {
        // Any earlier snackbar is dismissed first, so at most one message shows at a time.
        // onSaveSuccess also routes its message through here.
        setProgressVisible(false);
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(totalVehiclesEdit, errorMessage, Snackbar.LENGTH_SHORT);
        Utility.styleSnackbar(snackbar, this);
        snackbar.show();
    }

    @Override
    public void showErrorWithRetry(String errorMessage) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(totalVehiclesEdit, errorMessage, Snackbar.LENGTH_INDEFINITE);
        Utility.styleSnackbar(snackbar, this);
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.retryRequest();
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    @Override
    public void onImageUrlSaved(String imageUrl) {
        // Storing the uploaded URL means a later save without a new crop sends it through
        // prefs.getVisitingCardUrl().
        prefs.putVisitingCardUrl(imageUrl);
        setProgressVisible(false);
    }

    @Override
    public void onSaveSuccess(String message) {
        // Shows the message in showError's snackbar, then closes the screen.
        setProgressVisible(false);
        showError(message);
        finish();
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes selectedTyreBrands, the same list the brand adapter shows.
        tyreBrandEdit.setText(selectedTyreBrands.get(position));
    }

    @Override
    public void onTyreSizeItemClick(int position) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upload_pic_view:
                bottomSheet = new BottomSheetOpenCameraAndGallery(this);
                bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
                break;

            case R.id.fleet_back_arrow:
                onBackPressed();
                break;

            case R.id.saveMaterialButton:
                submitFleetInfo();
                break;

            // Spinner index 0 counts as no choice, and a size already in the list is ignored. Each
            // add builds a new adapter and grid over the same static list. Resetting the spinner
            // to 0 keeps submitFleetInfo from sending the just-added size a second time.
            case R.id.tyre_add_Button:
                if(tyreSizeSpinner.getSelectedItemPosition()!=0){
                    String value=tyreSizeSpinner.getSelectedItem().toString();
                    if(!selectedTyreSizes.contains(value)){
                        selectedTyreSizes.add(tyreSizeSpinner.getSelectedItem().toString());
                        // Every grid on this screen gets its column count from
                        // Utility.getColumnCount with the same 180.0F.
                        int columnCount = Utility.getColumnCount(getApplicationContext(), 180.0F);
                        tyreSizeAdapter = new CurrentTyreSizeAdapter(selectedTyreSizes,EditFleetInformationDetailActivity.this);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columnCount);
                        tyreSizeRecyclerView.setLayoutManager(gridLayoutManager);
                        tyreSizeRecyclerView.setAdapter(tyreSizeAdapter);
                        tyreSizeSpinner.setSelection(0);
                    }
                }
                break;
            case R.id.add_brand_Button:
                // Any non-empty text is appended, a repeat included. The field is then cleared so
                // submitFleetInfo does not add the same brand again.
                if(!tyreBrandEdit.getText().toString().isEmpty()){
                    selectedTyreBrands.add(tyreBrandEdit.getText().toString());
                    int columnCount = Utility.getColumnCount(getApplicationContext(), 180.0F);
                    tyreBrandAdapter = new TyreBrandInUseAdapter(selectedTyreBrands,EditFleetInformationDetailActivity.this);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columnCount);
                    tyreBrandRecyclerView.setLayoutManager(gridLayoutManager);
                    tyreBrandRecyclerView.setAdapter(tyreBrandAdapter);
                    tyreBrandEdit.setText("");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_edit_fleet_information_detail);

        presenter =new FleetInfoDetailPresenter();
        progressBarView=findViewById(R.id.progress_bar_view);

        backArrow=findViewById(R.id.fleet_back_arrow);
        totalVehiclesEdit = findViewById(R.id.total_no_vehicle_Edittext);
        averageDemandEdit = findViewById(R.id.average_tyre_demand_Edittext);
        radialSeekBar = findViewById(R.id.radial_percentage_SeekBar);
        radialPercentageText = findViewById(R.id.radial_percentage_textview);
        biasSeekBar = findViewById(R.id.bias_percentage_SeekBar);
        biasPercentageText = findViewById(R.id.bias_percentage_textview);
        tyreSizeSpinner = findViewById(R.id.current_tyre_size);
        tyreAddButton = findViewById(R.id.tyre_add_Button);
        tyreSizeRecyclerView = findViewById(R.id.tyre_size_recyclerview);
        tyreBrandEdit = findViewById(R.id.tyre_brand_Edittext);
        addBrandButton = findViewById(R.id.add_brand_Button);
        tyreBrandRecyclerView = findViewById(R.id.tyre_brand_recyclerview);
        uploadPicView = findViewById(R.id.upload_pic_view);
        uploadTextView = findViewById(R.id.upload_TextView);
        saveButton = findViewById(R.id.saveMaterialButton);

        saveButton.setOnClickListener(this);
        uploadPicView.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        tyreAddButton.setOnClickListener(this);
        addBrandButton.setOnClickListener(this);

        // These listeners are attached before bindFleetInfo runs. Loading saved percentages
        // therefore fires onProgressChanged and moves the paired bar too.
        radialSeekBar.setOnSeekBarChangeListener(this);
        radialSeekBar.setMax(100);
        biasSeekBar.setOnSeekBarChangeListener(this);
        biasSeekBar.setMax(100);

        cropResultReceiver=CropResultReceiver.getInstance();
        cropResultReceiver.register(this);
        // setView runs before createDisposables and initialize, so the presenter has its view when
        // its setup starts.
        presenter.setView(this);
        presenter.createDisposables();
        presenter.initialize();
        prefs =Prefs.getInstance();
        selectedTyreSizes.clear();
        selectedTyreBrands.clear();
        croppedImageUrl = null;

        // get the data from the intent and bind with view
        if(getIntent().getExtras()!=null){
            // The record arrives as a Parcelable under "FleetInfo" and the customer id under
            // "customerID". Once any extras exist, FleetInfo must be among them, because it is
            // used without a null check.
            fleetInfo = getIntent().getExtras().getParcelable("FleetInfo");
            bindFleetInfo(fleetInfo);
            fleetId =fleetInfo.getId();
            salesExecutiveId = fleetInfo.getSalesExecutiveId();
            customerId=getIntent().getExtras().getString("customerID");

        }

        tyreSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters from the crop receiver and has the presenter dispose its subscriptions.
        super.onDestroy();
        if (cropResultReceiver != null) {
            cropResultReceiver.unregister(this);
        }
        presenter.disposeAll();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps the two bars summing to 100. Example: dragging bias to 30 sets the bias text to
        // 30%, the radial text to 70% and the radial bar to 70. That change calls back into the
        // radial case, which sets bias to 30 again. A bar set to its current value does not call
        // back, so the pair settles after one round.
        switch (seekBar.getId()) {

            case R.id.bias_percentage_SeekBar:
                biasPercentageText.setText(progress + "%");
                radialPercentageText.setText(100 - progress + "%");
                radialSeekBar.setProgress(100 - progress);
                biasSeekBar.setProgress(progress);
                break;
            case R.id.radial_percentage_SeekBar:
                radialPercentageText.setText(progress + "%");
                biasPercentageText.setText(100 - progress + "%");
                radialSeekBar.setProgress(progress);
                biasSeekBar.setProgress(100 - progress);
                break;

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    public final void submitFleetInfo() {

        tyreSizesJson = new JSONArray();
        tyreBrandsJson=new JSONArray();
        String totalNoOfVehicles = totalVehiclesEdit.getText().toString();
        String averageTyreDemand = averageDemandEdit.getText().toString();
        // Only the first "%" is stripped, so "70%" becomes "70". A text that bindFleetInfo set
        // without a sign passes through unchanged.
        String radialRatio = radialPercentageText.getText().toString().replaceFirst("%", "");
        String biasRatio = biasPercentageText.getText().toString().replaceFirst("%", "");

        for (int i = 0; i < selectedTyreSizes.size(); i++) {
            String size = selectedTyreSizes.get(i);
            tyreSizesJson.put(size);
        }
        // A size still chosen in the spinner but never added is sent as well, unless it is the
        // "Select Tyre Size" placeholder. With list [A, B] and the spinner on C, currentTyreSize
        // becomes ["A","B","C"].
        if (tyreSizeSpinner.getSelectedItem().toString() != null && (!tyreSizeSpinner.getSelectedItem().toString().equals("Select Tyre Size"))) {
            tyreSizesJson.put(tyreSizeSpinner.getSelectedItem().toString());
        }
        String currentTyreSize = tyreSizesJson.toString();

        // ADD A BRAND NAME
        for (int i = 0; i < selectedTyreBrands.size(); i++) {
            String brand = selectedTyreBrands.get(i);
            tyreBrandsJson.put(brand);
        }
        // Text left in the brand field is saved as a final brand even if the add button was never
        // tapped.
        if (tyreBrandEdit.getText().toString() != null && (!tyreBrandEdit.getText().toString().isEmpty()))
            tyreBrandsJson.put(tyreBrandEdit.getText().toString());

        String brandInUse = tyreBrandsJson.toString();

        // if image not upload then upload image and then upload fleet info
        if(croppedImageUrl!=null && !croppedImageUrl.isEmpty()) {
            // Only this branch shows the progress bar. The local crop URI goes to uploadCardImage
            // with the whole form, and no bearer token is passed here.
            setProgressVisible(true);
            presenter.uploadCardImage(customerId, totalNoOfVehicles, averageTyreDemand, radialRatio,
                    biasRatio, currentTyreSize, brandInUse, croppedImageUrl, fleetId, salesExecutiveId);
            // set null to uploaded image url so that again upload image call does not occur
            croppedImageUrl=null;
        }
        else {  // when image is not present than image api is not called
            // Sends the bearer token and the card URL held in prefs, last stored by bindFleetInfo
            // or onImageUrlSaved.
            presenter.updateFleetInfo(prefs.getBearerToken(),customerId, totalNoOfVehicles, averageTyreDemand, radialRatio,
                    biasRatio, currentTyreSize, brandInUse, prefs.getVisitingCardUrl(), fleetId, salesExecutiveId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 12 && grantResults.length > 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }
    // method to bind data
    public final void bindFleetInfo(FleetInfo fleetInfo) {

        // The form is filled from a saved record. The radial and bias counts must parse as
        // numbers; a value such as "60.5" puts the bar at 60, because the float is truncated to
        // int.
        totalVehiclesEdit.setText(fleetInfo.getTotalVehicles());
        averageDemandEdit.setText(fleetInfo.getAvgTyreDemand());

        float progressRadial = Float.parseFloat(fleetInfo.getRadialCount());
        float progressBias = Float.parseFloat(fleetInfo.getBiasCount());
        // Each setProgress also fires onProgressChanged, which moves the other bar and rewrites
        // both texts with a "%" sign. The two setText calls below then replace those texts with
        // the stored strings as they are.
        radialSeekBar.setProgress((int) progressRadial);
        biasSeekBar.setProgress((int)progressBias);
        radialPercentageText.setText(fleetInfo.getRadialCount());
        biasPercentageText.setText(fleetInfo.getBiasCount());

        // A list loads only from a non-empty string. Otherwise it stays as onCreate cleared it,
        // and no adapter is attached to that grid.
        if(fleetInfo.getCurrentTyreSize()!=null && !fleetInfo.getCurrentTyreSize().isEmpty()) {
            loadTyreSizes(fleetInfo.getCurrentTyreSize());
            int columnCount = Utility.getColumnCount(getApplicationContext(), 180.0F);
            tyreSizeAdapter = new CurrentTyreSizeAdapter(selectedTyreSizes,this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columnCount);
            tyreSizeRecyclerView.setLayoutManager(gridLayoutManager);
            tyreSizeRecyclerView.setAdapter(tyreSizeAdapter);
        }
        if(fleetInfo.getBrandInUse()!=null && !fleetInfo.getBrandInUse().isEmpty()) {
            loadTyreBrands(fleetInfo.getBrandInUse());
            int columnCount = Utility.getColumnCount(getApplicationContext(), 180.0F);
            tyreBrandAdapter = new TyreBrandInUseAdapter(selectedTyreBrands,this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columnCount);
            tyreBrandRecyclerView.setLayoutManager(gridLayoutManager);
            tyreBrandRecyclerView.setAdapter(tyreBrandAdapter);
        }

        // The stored card URL goes to prefs, so a save without a new crop sends it back.
        // showUploadedImage skips a null or empty URL.
        prefs.putVisitingCardUrl(fleetInfo.getCustomerVisitingCard());
        showUploadedImage(fleetInfo.getCustomerVisitingCard());
    }

    public final void loadTyreSizes(String tyreSizes) {
        // Replaces the shared list with the strings of a JSON array; for example, ["A","B"] gives
        // [A, B]. Since the list starts empty, add at index i is the same as appending. A parse
        // failure is only logged, and whatever was added before the failure stays.
        selectedTyreSizes.clear();
        try {
            JSONArray array = new JSONArray(tyreSizes);
            for (int i = 0; i < array.length(); i++) {
                String val = array.getString(i);
                selectedTyreSizes.add(i, val);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void loadTyreBrands(String brands) {
        // Parses the same way as loadTyreSizes, but fills selectedTyreBrands.
        selectedTyreBrands.clear();
        try {
            JSONArray array = new JSONArray(brands);
            for (int i = 0; i < array.length(); i++) {
                String brand = array.getString(i);

                selectedTyreBrands.add(i,brand);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // method to show image
    public final void showUploadedImage(String imageUrl) {
        // A null or empty URL changes nothing, so the upload prompt stays visible.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            uploadTextView.setVisibility(View.GONE);
            uploadPicView.setPadding(1, 1, 1, 1);

            // modify image url
            if (imageUrl.contains("https://cards.storage.example/")) {
                // A URL under the card storage prefix is swapped for the local file path that
                // Utility.getLocalFilePath returns for the part after the prefix. If that path is
                // null, nothing is loaded.
                String[] splitUrl = imageUrl.split("https://cards.storage.example/");
                imageUrl = Utility.getLocalFilePath(splitUrl[1], getApplicationContext());
            }
            if (imageUrl != null) {

                // Glide loads the image into the upload view with a rounded-corner radius of 30
                // pixels.
                Glide.with(this)
                        .load(imageUrl)
                        .transform(new RoundedCorners(30))
                        .into(uploadPicView);
            }
        }
    }

}
