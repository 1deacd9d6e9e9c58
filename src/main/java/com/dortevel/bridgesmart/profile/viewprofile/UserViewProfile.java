/*
 * Activity that shows the signed-in user's name, designation, pin code, email, phone, account id,
 * photo and phone-verification badge. On every resume it asks ViewProfilePresenter for a fresh
 * profile when the network is up; otherwise it fills the screen from values cached in Prefs. The
 * presenter answers through showProfile, which caches some fields and binds the profile, or
 * through showError, which offers a retry. The edit button opens EditProfileActivity with the last
 * fetched profile. Back returns to HomeActivity with the task cleared.
 */
package com.dortevel.bridgesmart.profile.viewprofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.ProfileData;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.home.HomeActivity;
import com.dortevel.bridgesmart.profile.editprofile.EditProfileActivity;
import com.dortevel.bridgesmart.util.Utility;

public class UserViewProfile extends AppCompatActivity implements View.OnClickListener, ViewProfileContract.View {

    public ViewProfilePresenter presenter;
    public TextView userNameText,designationText,zipCodeText,mobileNoText,emailText,accountText,verifiedMobileText;
    public ImageView backArrow,profileImage,verifiedMobileImage;
    public CircularProgressDrawable progressDrawable;
    public Prefs prefs;
    public FloatingActionButton editButton;
    /**
     * Set only by showProfile. It stays null until a fetch succeeds, and that value is what the
     * edit screen receives.
     */
    public ProfileData profileData;
    public FrameLayout progressBarView;
    public Snackbar snackbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots of this screen and keeps it off non-secure displays,
        // since it shows personal details.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_user_view_profile);
        backArrow=findViewById(R.id.profile_back_arrow);
        profileImage=findViewById(R.id.profile_image);
        userNameText=findViewById(R.id.user_name_text);
        designationText=findViewById(R.id.designation_text);
        zipCodeText=findViewById(R.id.zip_code_text);
        mobileNoText=findViewById(R.id.mobile_no_text_view);
        emailText=findViewById(R.id.email_text_view);
        accountText=findViewById(R.id.account_text_view);
        verifiedMobileText=findViewById(R.id.verified_mobile_text);
        progressBarView=findViewById(R.id.progress_bar_view);
        editButton = findViewById(R.id.editButton);
        verifiedMobileImage=findViewById(R.id.verified_mobile_img);


        // The spinner serves as Glide's placeholder while the photo loads. The bind methods stop
        // it when no local image is loaded.
        progressDrawable = new CircularProgressDrawable(this);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(30f);
        progressDrawable.start();
        Bundle extras = new Bundle();

        // The overlay starts hidden; the presenter turns it on when a fetch begins.
        setLoading(false);
        // initListeners also sets the prefs field, which saveProfileToPrefs needs before the first
        // showProfile arrives.
        initListeners();
        initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // Disposing the presenter's subscriptions keeps late network results from reaching this
        // destroyed activity's views.
        presenter.disposeAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs when the user comes back from the edit screen, so changes are fetched
        // again. Offline, the cached Prefs values are shown instead.
        if (Utility.isNetworkAvailable())
            presenter.fetchProfile();
        else
            bindPrefsProfile();
        Utility.refreshDownloads();
    }

    /**
     * Creates the presenter only once, attaching the view and creating disposables and
     * dependencies before any fetch can use them. The view is attached again on every call.
     */
    public final void initPresenter() {
        if (presenter == null) {
            presenter = new ViewProfilePresenter();
            presenter.attachView(this);
            presenter.initDisposables();
            presenter.initDependencies();
        }
        presenter.attachView(this);
    }


    /**
     * Fills the screen from Prefs. The photo is loaded only if Utility finds a local file for it.
     * The text fields are always set. The badge changes only when the stored flag is non-empty, so
     * a null or empty flag leaves it as the layout defines it.
     */
    public final void bindPrefsProfile() {
        if (Prefs.getInstance().getUserImage() != null && !Prefs.getInstance().getUserImage().isEmpty()) {
            String[] imageUrlSplitArray = Prefs.getInstance().getUserImage().split("https://media.example/");
            String localFilePath = Utility.getLocalFilePath(imageUrlSplitArray[1], getApplicationContext());
            if (localFilePath != null) {
                Glide.with(this)
                        .load(localFilePath)
                        .placeholder(progressDrawable)
                        .circleCrop()
                        .into(profileImage);
            } else {
                progressDrawable.stop();
            }
        } else {
            progressDrawable.stop();
        }

            // Missing names come out as "null"; for example a null last name with first name "Ann"
            // gives "Ann null".
            userNameText.setText(Prefs.getInstance().getFirstName() + " "+ Prefs.getInstance().getLastName());
            designationText.setText(Prefs.getInstance().getUserDesignation());
            zipCodeText.setText(Prefs.getInstance().getPincode());
            emailText.setText(Prefs.getInstance().getEmail());
            mobileNoText.setText(Prefs.getInstance().getTelephone());
            accountText.setText(Prefs.getInstance().getUserUuid());

            if(Prefs.getInstance().getPhoneVerify()!=null && !Prefs.getInstance().getPhoneVerify().isEmpty()) {
                // contains, not equals, so any flag with a "1" in it, such as "1" or "10", shows
                // Verified. Any other non-empty value shows the red Verify state.
                if (Prefs.getInstance().getPhoneVerify().contains("1")){
                    verifiedMobileText.setText("Verified");
                    verifiedMobileImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_verified));
                    verifiedMobileImage.setColorFilter(ContextCompat.getColor(this, R.color.green), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                else {
                    verifiedMobileText.setText("Verify");
                    verifiedMobileImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_non_verified));
                    verifiedMobileImage.setColorFilter(ContextCompat.getColor(this, R.color.full_app_red_bg_color), android.graphics.PorterDuff.Mode.SRC_IN);
                }

            }
    }



    public final void initListeners() {
        prefs = Prefs.getInstance();
        editButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);
    }

    @Override
    public void showProfile(ProfileData profileData) {
        setLoading(false);
        this.profileData = profileData;
        if (profileData != null)
            saveProfileToPrefs();
    }

    @Override
    public void showError(String error) {
        // Dismisses any earlier snackbar so only one is on screen. LENGTH_INDEFINITE keeps the new
        // one up until Retry is pressed or it is dismissed.
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(userNameText, error, Snackbar.LENGTH_INDEFINITE);
        Utility.styleSnackbar(snackbar, this);
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the presenter's fetch, so the network check and loading overlay
                // apply again.
                presenter.retryFetchProfile();
                snackbar.dismiss();
            }
        });
        snackbar.show();

    }

    @Override
    public void setLoading(boolean loading) {
        if (loading)
            progressBarView.setVisibility(View.VISIBLE);
        else
            progressBarView.setVisibility(View.GONE);
    }

    /**
     * This stores the three count values and the phone verification flag. The other fields that
     * bindPrefsProfile reads are not written here.
     */
    public final void saveProfileToPrefs() {
        if (profileData != null) {

            prefs.putTotalCustomer(profileData.getTotalCustomer());
            prefs.putThisWeek(profileData.getThisWeek());
            prefs.putThisMonth(profileData.getThisMonth());
            prefs.putPhoneVerify(profileData.getPhoneVerify());
            // Rebinding happens after the prefs writes, so the cached values already match what is
            // shown.
            bindProfile(profileData);
        }
    }

    /**
     * Same binding as bindPrefsProfile but from the fetched object. Here the spinner is stopped
     * after the Glide load is started, whether or not a local file was found.
     */
    public final void bindProfile(ProfileData profileData) {
        if (profileData.getUserImage() != null && !profileData.getUserImage().isEmpty()) {
            String[] imageUrlSplitArray = profileData.getUserImage().split("https://media.example/");
            String localFilePath = Utility.getLocalFilePath(imageUrlSplitArray[1], getApplicationContext());
            if (localFilePath != null) {
                Glide.with(this)
                        .load(localFilePath)
                        .placeholder(progressDrawable)
                        .circleCrop()
                        .into(profileImage);
            }
        }
        progressDrawable.stop();

        userNameText.setText(profileData.getFirstName() + " "+ profileData.getLastName());
        designationText.setText(profileData.getUserDesignation());
        zipCodeText.setText(profileData.getPincode());
        emailText.setText(profileData.getEmail());
        mobileNoText.setText(profileData.getTelephone());
        accountText.setText(profileData.getUserUuid());
        if(profileData.getPhoneVerify()!=null && !profileData.getPhoneVerify().isEmpty()) {
            if (profileData.getPhoneVerify().contains("1")){
                verifiedMobileText.setText("Verified");
                verifiedMobileImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_verified));
                verifiedMobileImage.setColorFilter(ContextCompat.getColor(this, R.color.green), android.graphics.PorterDuff.Mode.SRC_IN);
            }

            else {
                verifiedMobileText.setText("Verify");
                verifiedMobileImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_non_verified));
                verifiedMobileImage.setColorFilter(ContextCompat.getColor(this, R.color.full_app_red_bg_color), android.graphics.PorterDuff.Mode.SRC_IN);
            }

        }

    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Instead of only leaving this screen, the back press launches HomeActivity with clear
        // flags and then finishes this activity.
        Intent intent = new Intent(UserViewProfile.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_back_arrow:
                onBackPressed();
                break;
            case R.id.editButton:
                Intent intent = new Intent(UserViewProfile.this, EditProfileActivity.class);
                // The key "profileDate" must match what EditProfileActivity reads. Before a
                // successful fetch the extra is null.
                intent.putExtra("profileDate", profileData);
                startActivity(intent);
                break;
        }
    }


}
