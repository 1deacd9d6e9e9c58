/*
 * Shows the user's profile for editing, filled from the ProfileData in the intent when online or
 * from Prefs when offline, and sends changes through EditProfilePresenter, which answers through
 * the EditViewProfileContract.View methods. A new photo passes through a chain: a tap opens
 * BottomSheetOpenCameraAndGallery, its onPhotoReady starts CropActivity, and CropResultReceiver
 * later calls onImageCropped with the cropped URI, which waits in pendingImageUri until save.
 * saveProfile validates the fields, chooses an upload with image or a plain update, and writes the
 * typed values into profileData and Prefs. Mobile verification opens
 * ProfileMobileOtpVerificationFragment depending on the phone-verify flag.
 */
package com.dortevel.bridgesmart.profile.editprofile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.ProfileData;
import com.dortevel.bridgesmart.crop.AspectRatio;
import com.dortevel.bridgesmart.crop.CropActivity;
import com.dortevel.bridgesmart.crop.CropResultReceiver;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.listener.CroppedImageObserver;
import com.dortevel.bridgesmart.profile.BottomSheetOpenCameraAndGallery;
import com.dortevel.bridgesmart.profile.verifywithmobileotp.ProfileMobileOtpVerificationFragment;
import com.dortevel.bridgesmart.util.Rules;
import com.dortevel.bridgesmart.util.Utility;

import java.io.File;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener, BottomSheetOpenCameraAndGallery.CallBackListener, CroppedImageObserver, EditViewProfileContract.View {

    public ImageView backArrow,profileImage,arrowView;
    public TextView verifiedMobileText;
    public ImageView verifiedMobileImage;
    public EditText nameEditText, designationEditText, zipcodeEditText, contactEditText, emailEditText,accountIdEditText;
    public Snackbar snackbar;
    public LinearLayout cameraLayout;
    public MaterialButton saveButton;
    /**
     * A 1:1 ratio passed to CropActivity, so the cropped profile picture is square.
     */
    public AspectRatio aspectRatio = new AspectRatio(1, 1);
    public CropResultReceiver cropResultReceiver;
    /**
     * The sheet shown last, either created in onClick or re-attached by the system; the photo and
     * crop callbacks dismiss it.
     */
    public BottomSheetOpenCameraAndGallery bottomSheet;
    public CircularProgressDrawable progressDrawable;
    /**
     * String form of the cropped image URI; while it is non-empty, saving uploads the image, and
     * it is cleared after that upload is requested.
     */
    public String pendingImageUri;
    public FrameLayout progressBarView;
    public EditProfilePresenter presenter;
    public Prefs prefs;
    public String firstName = "",lastName = "";
    /**
     * Never null once onCreate has finished, because it is replaced with an empty ProfileData when
     * nothing was loaded.
     */
    public ProfileData profileData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the screen contents in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_edit_profile);

        progressBarView = findViewById(R.id.progress_bar_view);
        backArrow = findViewById(R.id.profile_back_arrow);
        profileImage = findViewById(R.id.profile_image);
        nameEditText = findViewById(R.id.name_edit_text);
        designationEditText = findViewById(R.id.designation_edit_text);
        zipcodeEditText = findViewById(R.id.zipcode_edit_text);
        contactEditText = findViewById(R.id.contact_edit_text);
        emailEditText = findViewById(R.id.email_edit_text);
        accountIdEditText = findViewById(R.id.account_id_edit_text);
        verifiedMobileText = findViewById(R.id.verified_mobile_text);
        cameraLayout = findViewById(R.id.camera_layout);
        saveButton = findViewById(R.id.save_button);
        arrowView = findViewById(R.id.arrow);
        verifiedMobileImage = findViewById(R.id.verified_mobile_img);


        // The view is set before the init calls, so the presenter can report back as soon as it
        // starts work.
        presenter = new EditProfilePresenter();
        presenter.setView(this);
        presenter.initDisposables();
        presenter.initDependencies();

        cameraLayout.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        verifiedMobileText.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        // Used as the Glide placeholder while the profile image loads; it is stopped on every path
        // that loads no image.
        progressDrawable = new CircularProgressDrawable(this);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(30f);
        progressDrawable.start();
        // Registering lets onImageCropped and onCropError reach this activity; onDestroy
        // unregisters it again.
        cropResultReceiver = CropResultReceiver.getInstance();
        cropResultReceiver.register(this);
        prefs = Prefs.getInstance();

        // The extra is read under the key "profileDate"; a sender using any other key leaves
        // profileData empty.
        if(getIntent().getParcelableExtra("profileDate") != null) {
            profileData = getIntent().getParcelableExtra("profileDate");
        }
        // When online, populateProfile is called even with a null profileData; it then sets
        // nothing, and the check below supplies an empty object.
        if (Utility.isNetworkAvailable()) {
            populateProfile(profileData);
        }else {
            loadProfileFromPrefs();
        }
        if (profileData == null) {
            profileData = new ProfileData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cropResultReceiver != null) {
            cropResultReceiver.unregister(this);
        }

        // Clearing the disposables ends presenter work that would otherwise call back into a
        // destroyed activity.
        presenter.clearDisposables();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A photo sheet that the system made again is the one that the photo callbacks dismiss.
        if (fragment instanceof BottomSheetOpenCameraAndGallery) {
            bottomSheet = (BottomSheetOpenCameraAndGallery) fragment;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 12) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                }
            }
        }
    }

    public final void loadProfileFromPrefs(){
        if (Prefs.getInstance().getUserImage() != null  && !Prefs.getInstance().getUserImage().isEmpty()) {
            // The stored image URL is split on the media URL prefix and the part after it is
            // turned into a local file path; a null path stops the spinner instead of loading.
            String imagePath = Utility.getLocalFilePath(Prefs.getInstance().getUserImage().split("https://media.example/")[1],getApplicationContext());
            if (imagePath != null) {
                Glide.with(EditProfileActivity.this).load(imagePath).placeholder(progressDrawable).circleCrop().into(profileImage);
            } else {
                progressDrawable.stop();
            }
        } else {
            progressDrawable.stop();
        }

        // Shown as first and last name joined by one space, which saveProfile splits again at the
        // first space.
        nameEditText.setText(Prefs.getInstance().getFirstName() + " " + Prefs.getInstance().getLastName());
        designationEditText.setText(Prefs.getInstance().getUserDesignation());
        zipcodeEditText.setText(Prefs.getInstance().getPincode());
        emailEditText.setText(Prefs.getInstance().getEmail());
        contactEditText.setText(Prefs.getInstance().getTelephone());
        accountIdEditText.setText(Prefs.getInstance().getUserUuid());
        if(Prefs.getInstance().getPhoneVerify() != null && !Prefs.getInstance().getPhoneVerify().isEmpty()) {
            // Unlike populateProfile, this offline path leaves the arrow's visibility unchanged.
            if (Prefs.getInstance().getPhoneVerify().contains("1")) {
                verifiedMobileText.setText("Verified");
                verifiedMobileImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_verified));
                verifiedMobileImage.setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);
            } else {
                verifiedMobileText.setText("Verify");
                verifiedMobileImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_non_verified));
                verifiedMobileImage.setColorFilter(ContextCompat.getColor(this, R.color.full_app_red_bg_color), PorterDuff.Mode.SRC_IN);
            }
        }

    }

    public final void populateProfile(ProfileData profileData) {
        // Replaces the activity's profileData even when the argument is null.
        this.profileData = profileData;
        if(profileData != null) {
            if (profileData.getUserImage() != null  && !profileData.getUserImage().isEmpty()) {
                String imagePath = Utility.getLocalFilePath(profileData.getUserImage().split("https://media.example/")[1],getApplicationContext());
                if (imagePath != null) {
                    Glide.with(EditProfileActivity.this).load(imagePath).placeholder(progressDrawable).circleCrop().into(profileImage);
                } else {
                    progressDrawable.stop();
                }
            } else {
                progressDrawable.stop();
            }

            nameEditText.setText(profileData.getFirstName() + " " + profileData.getLastName());
            designationEditText.setText(profileData.getUserDesignation());
            zipcodeEditText.setText(profileData.getPincode());
            emailEditText.setText(profileData.getEmail());
            contactEditText.setText(profileData.getTelephone());
            accountIdEditText.setText(profileData.getUserUuid());
            if(profileData.getPhoneVerify() != null && !profileData.getPhoneVerify().isEmpty()) {
                // "1" marks a verified mobile number
                if (profileData.getPhoneVerify().contains("1")) {
                    verifiedMobileText.setText("Verified");
                    // The arrow that opens verification is hidden once the number is verified and
                    // shown otherwise.
                    arrowView.setVisibility(View.GONE);
                    verifiedMobileImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_verified));
                    verifiedMobileImage.setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);
                } else {
                    verifiedMobileText.setText("Verify");
                    arrowView.setVisibility(View.VISIBLE);
                    verifiedMobileImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_non_verified));
                    verifiedMobileImage.setColorFilter(ContextCompat.getColor(this, R.color.full_app_red_bg_color), PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    @Override
    public void onImageCropped(Uri uri) {
        // bottomSheet comes from onClick or onAttachFragment, so a sheet must have been shown
        // before a crop result arrives.
        showProgress(false);
        bottomSheet.dismiss();
        if (uri != null) {
            // Only stored and previewed here; the upload happens when the user saves.
            pendingImageUri = String.valueOf(uri);
            loadProfileImage(pendingImageUri);
        }
    }

    @Override
    public void onPhotoReady(File file) {
        showProgress(false);
        Intent intent = new Intent(getApplicationContext(), CropActivity.class);
        // Uri.fromFile gives a file URI, passed as a string under "image" together with the aspect
        // ratio for CropActivity.
        Uri uri = Uri.fromFile(file);
        intent.putExtra("image", String.valueOf(uri));
        intent.putExtra("aspect_ratio", aspectRatio);
        startActivity(intent);
        bottomSheet.dismiss();
    }

    @Override
    public void onCropError(String imagePath) {
        showProgress(false);
        bottomSheet.dismiss();
    }

    public final void loadProfileImage(String imagePath) {
        if (!imagePath.isEmpty() && imagePath != null) {
            profileImage.setPadding(1, 1, 1, 1);
            // A server URL is mapped to its local copy in the same way as in loadProfileFromPrefs;
            // any other string, such as the cropped URI, goes to Glide as it is.
            if(imagePath.contains("https://media.example/")) {
                imagePath = Utility.getLocalFilePath(imagePath.split("https://media.example/")[1], getApplicationContext());
            }
            if (imagePath != null) {
                Glide.with(EditProfileActivity.this).load(imagePath).placeholder(progressDrawable).circleCrop().into(profileImage);
            }
        } else {
            progressDrawable.stop();
        }
    }

    public void openMobileVerification(){
        Bundle bundle = new Bundle();

        // Sends the number currently typed in the field, which may differ from the saved one.
        bundle.putString("MobileNo",contactEditText.getText().toString());

        ProfileMobileOtpVerificationFragment fragment = ProfileMobileOtpVerificationFragment.newInstance();
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(),"ProfileMobileOtpVerificationFragmentDialog");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_layout:
                // Each tap makes a new sheet and replaces the field, so the callbacks dismiss the
                // latest one.
                bottomSheet = new BottomSheetOpenCameraAndGallery(this);
                bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
                break;
            case R.id.profile_image:
                bottomSheet = new BottomSheetOpenCameraAndGallery(this);
                bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
                break;
            case R.id.save_button:
                Utility.hideKeyboard(this);
                if (Utility.isNetworkAvailable()) {
                    saveProfile();
                } else {
                    showNoInternet();
                }
                break;
            case R.id.arrow:
                if (Utility.isNetworkAvailable()) {
                    // The arrow opens verification when the flag is set and lacks "1"; the text
                    // below needs the flag to contain "0". For the flag "0" both open, and for "1"
                    // neither does.
                    if(profileData.getPhoneVerify() != null && !profileData.getPhoneVerify().isEmpty() && !profileData.getPhoneVerify().contains("1")){
                        openMobileVerification();
                    }
                } else {
                    showNoInternet();
                }
                break;
            case R.id.verified_mobile_text:
                if (Utility.isNetworkAvailable()) {
                    if (profileData.getPhoneVerify() != null && !profileData.getPhoneVerify().isEmpty() && profileData.getPhoneVerify().contains("0")) {
                        openMobileVerification();
                    }
                } else {
                    showNoInternet();
                }
                break;
            case R.id.profile_back_arrow:
                finish();
                break;
        }
    }

    public final void saveProfile(){
        String name = nameEditText.getText().toString();
        // Splits at the first space: "Jane Ann Doe" gives firstName "Jane" and lastName "Ann Doe".
        int indexSpace = name.indexOf(" ");
        if(indexSpace != -1){
            firstName = name.substring(0,indexSpace);
            lastName = name.substring(indexSpace).trim();
        }else {
            firstName = name;
        }
        String pincode = zipcodeEditText.getText().toString();
        String number = contactEditText.getText().toString();
        String email = emailEditText.getText().toString();

        // Checks run in order name, pincode (only when filled in), number; the first failure shows
        // its message and returns before anything is sent or stored.
        if(name.isEmpty() || !Rules.isValidName(name)){
            showErrorMessage(getString(R.string.invalid_name));
            return;
        }else if(!pincode.isEmpty() && !Rules.hasDigit(pincode)){
            showErrorMessage(getString(R.string.invalid_pincode));
            return;
        }else if(number.isEmpty() || !Rules.hasDigit(number)){
            showErrorMessage(getString(R.string.invalid_number));
            return;
        }else if(pendingImageUri != null && !pendingImageUri.isEmpty()) {
            showProgress(true);
            presenter.uploadProfileImage(prefs.getUserUuid(),firstName,lastName,pendingImageUri,pincode,number,email);
            // Cleared so the next save does not upload the same image again.
            pendingImageUri = null;
        }else {
            presenter.updateProfile(prefs.getUserUuid(),firstName,lastName,profileData.getUserImage(),pincode,number,email);
        }

        // These lines run once the input is valid, so profileData and Prefs take the typed
        // values.
        profileData.setFirstName(firstName);
        profileData.setLastName(lastName);
        profileData.setPincode(pincode);
        profileData.setTelephone(number);
        profileData.setEmail(email);

        saveProfileToPrefs(profileData);
    }

    public final void saveProfileToPrefs(ProfileData profileData){
        prefs.putFirstName(profileData.getFirstName());
        prefs.putLastName(profileData.getLastName());
        // The image is stored only when non-empty, so an empty value does not overwrite the cached
        // image URL.
        if(profileData.getUserImage() != null && !profileData.getUserImage().isEmpty()) {
            prefs.putUserImage(profileData.getUserImage());
        }
        prefs.putTelephone(profileData.getTelephone());
        prefs.putEmail(profileData.getEmail());
        prefs.putPincode(profileData.getPincode());
    }

    @Override
    public void showMessage(String message) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // An indefinite snackbar with a retry action replaces any one shown before; retry asks the
        // presenter to repeat its last request.
        snackbar = Snackbar.make(nameEditText, message, BaseTransientBottomBar.LENGTH_INDEFINITE);
        Utility.styleSnackbar(snackbar, this);
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.retryLastRequest();
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    @Override
    public void showErrorMessage(String message) {
        // Hides the progress view so a failed request does not leave it showing.
        showProgress(false);
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(nameEditText, message, BaseTransientBottomBar.LENGTH_SHORT);
        Utility.styleSnackbar(snackbar, this);
        snackbar.show();
    }

    @Override
    public void showProgress(boolean value) {
        progressBarView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showImageUrl(String imageUrl) {
        // Only hides the progress view; the received URL is not used here.
        showProgress(false);
    }

    @Override
    public void showNoInternet() {
        Snackbar.make(nameEditText, R.string.internet_not_available, BaseTransientBottomBar.LENGTH_SHORT).show();
    }

    @Override
    public void showProfile(String response) {
        showProgress(false);
        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
        // The response text is shown as a toast, and the screen then returns to the previous one.
        onBackPressed();
    }
}
