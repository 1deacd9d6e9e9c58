/*
 * Runs the app's launch screen: a splash video plays, and its end or its error calls
 * checkStoragePermission, which either asks for storage access or goes straight to
 * proceedToNextScreen, where a root check gates a jump to login or home depending on whether a
 * user id is saved. Alongside that flow, each resume asks the server for a new token pair and
 * stores it in Prefs, and for a saved user with network it asks whether the cached catalogue must
 * be rebuilt. When it must, handleRelaunch empties the local tables and fetchLaunchData refills
 * them through saveLaunchData, all via the shared databaseHandler. The wasPaused flag links the
 * lifecycle to this flow.
 */
package com.dortevel.bridgesmart.splash;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.Api;
import com.dortevel.bridgesmart.api.BridgeStoneApi;
import com.dortevel.bridgesmart.bean.TokenAuth.Tocken;
import com.dortevel.bridgesmart.bean.launch.DetailStep1;
import com.dortevel.bridgesmart.bean.launch.FilterDataStep4;
import com.dortevel.bridgesmart.bean.launch.FilterDataStep5;
import com.dortevel.bridgesmart.bean.launch.FilterDataStep6;
import com.dortevel.bridgesmart.bean.launch.FilterDataStep7;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep4;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep5;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep6;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep7;
import com.dortevel.bridgesmart.bean.launch.LaunchData;
import com.dortevel.bridgesmart.bean.launch.SubcategoryStep2;
import com.dortevel.bridgesmart.bean.launchsync.ReLaunch;
import com.dortevel.bridgesmart.bean.launchsync.RelaunchResponse;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.home.HomeActivity;
import com.dortevel.bridgesmart.login.LoginActivity;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Utility;
import com.scottyab.rootbeer.RootBeer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen: plays a screen-sized video, then checks storage permission and a device check
 * before opening LoginActivity or HomeActivity. Each resume also refreshes the token and, once
 * getUserUuid is non-empty, the relaunch data.
 */
public class SplashActivity extends AppCompatActivity {

    Handler mHandler = new Handler();
    ProgressBar loaderBar;
    Context context;
    Prefs prefs;
    /**
     * Root check used by proceedToNextScreen; a rooted result replaces navigation with a blocking
     * dialog.
     */
    RootBeer rootBeer;
    AlertDialog.Builder dialogBuilder;
    /**
     * handleRelaunch swaps in a new instance, and saveLaunchData writes through whichever instance
     * the field holds when the launch response arrives.
     */
    private BridgeSmartDatabaseHandler databaseHandler;
    /**
     * Sent with the relaunch request so the server can answer per device as well as per user.
     */
    String deviceId;
    /**
     * Every onPause sets this, and only a permission answer clears it; onResume reads it to decide
     * whether to rerun the permission check and navigation.
     */
    private boolean wasPaused = false;
    /**
     * Starts false and is written only by detectTablet, which can set it to true but never back to
     * false.
     */
    boolean tablet = false;

    private MutedVideoView videoView;
    private Uri videoUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the window's content out of screenshots and off non-secure displays; it is set
        // before setContentView so it applies from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);//FLAG_SECURE
        setContentView(R.layout.activity_splash);
        loaderBar = findViewById(R.id.splash_loader_bar);

        videoView = findViewById(R.id.video_view);
        context = SplashActivity.this;
        prefs = Prefs.getInstance();
        rootBeer = new RootBeer(context);
        dialogBuilder = new AlertDialog.Builder(this);
        deviceId = Utility.getAndroidId();
        databaseHandler = new BridgeSmartDatabaseHandler(this);
        ConstraintLayout videoConstraint = findViewById(R.id.splash_container);

        // pick the splash video for a tablet or a phone
        if(detectTablet()){
            // The android.resource URI built from the package name and the raw resource id lets
            // the video view play the bundled file directly.
            videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_tab);
        }else{
            videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_mobiles);
        }

        if (videoView != null) {
            videoView.setVideoURI(videoUri);
            // Puts the video surface above the window so the rest of the layout does not cover it.
            videoView.setZOrderOnTop(true);
            // Normal path: the permission check and navigation start only once the video has
            // played to its end.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    checkStoragePermission();
                }
            });
            // A video that fails to play still leads on to the permission check, so the screen
            // cannot stall on a broken video.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    checkStoragePermission();
                    return false;
                }
            });
            videoView.start();
        }
        else {
            // Without a video view the flow skips playback and starts at once.
            checkStoragePermission();
        }

        // The transfer utility is built only when a network is present and is kept in a static
        // field of Utility.
        if(Utility.isNetworkAvailable()){
            Utility.downloadUtility = Utility.getTransferUtility(this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // This also fires when the permission dialog covers the activity;
        // onRequestPermissionsResult clears the flag again for that case.
        wasPaused = true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 200 is the request code used in checkStoragePermission; results for any other code
            // are ignored here.
            case 200: {
                // If user grants the storage permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                } else {
                    // The message only informs the user; a denial does not block the flow.
                    Snackbar snackbar = Snackbar.make(videoView, getString(R.string.cant_load_image), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                // Cleared before navigating so the onResume that follows the permission dialog
                // does not ask again.
                wasPaused = false;
                // move on whether or not the permission was granted
                proceedToNextScreen();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and is asynchronous, so the token it stores is not ready for
        // requests made later in this same method.
        fetchToken();

        // fetchRelaunchData reads the bearer token right away, so it sends the token saved on an
        // earlier run, not the one just requested.
        if(!Prefs.getInstance().getUserUuid().isEmpty() && Utility.isNetworkAvailable()){
            fetchRelaunchData();
        }

        // wasPaused is false on the first resume after onCreate, when the video callbacks drive
        // the flow. After any pause but the permission prompt's, unless the next screen was
        // already started, the permission check and navigation run again from here.
        if (wasPaused && !isFinishing()) {
            // was paused before, resume
            checkStoragePermission();
        }
    }

    // check if tablet or mobile
    private boolean detectTablet(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixels divided by dots per inch give inches per side. For example, 1080 by 1920 pixels
        // at 420 dpi gives about 2.57 and 4.57 inches, a diagonal near 5.25 inches, so the device
        // counts as a phone.
        double x = dm.widthPixels/dm.xdpi;
        double y = dm.heightPixels/dm.ydpi;
        double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        // a device with screen diagonal below 7 inch can be judged phone
        if(screenInches >= 7.0)
            tablet = true;

        // Returns the field instead of a local, so a result of true stays stored on the activity.
        return tablet;
    }

    // ask for storage read access before moving on
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult under code 200, which then moves
            // on.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
        } else {
            // Access is already granted, so no dialog is shown and navigation happens right away.
            proceedToNextScreen();
        }
    }

    private void proceedToNextScreen() {
        // if the device is NOT rooted
        if(!rootBeer.isRooted()){
            Intent intent;
            // An empty user id means no signed-in user, so login is shown; otherwise the user goes
            // straight to home.
            if(Prefs.getInstance().getUserUuid().isEmpty()){
                intent = new Intent(SplashActivity.this, LoginActivity.class);
            }else{
                intent = new Intent(SplashActivity.this, HomeActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // Finishing removes the splash from the back stack and makes isFinishing true, which
            // stops onResume from running the flow again.
            finish();
        } else{
            // The dialog cannot be cancelled, so its single button, which finishes the activity,
            // is the only way out and no next screen is ever started.
            dialogBuilder.setMessage("This is unacceptable. This app is now going to exit").setCancelable(false).setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

            AlertDialog alert = dialogBuilder.create();
            alert.setTitle("Rooted Device Alert");
            alert.show();
        }
    }

    private void fetchLaunchData() {
        // Sends the stored bearer token and a fixed second argument; a successful body goes to
        // saveLaunchData, while failures are only logged and leave the tables as they are.
        Api.getRetrofit().create(BridgeStoneApi.class).launchData(prefs.getBearerToken(), "123").enqueue(new Callback<LaunchData>() {
            @Override
            public void onResponse(Call<LaunchData> call, Response<LaunchData> response) {
                if (response.isSuccessful()) {
                    saveLaunchData(response.body());
                } else {
                    Log.warning("TAG", "response fail 0: " + response.body());
                }
            }
            @Override
            public void onFailure(Call<LaunchData> call, Throwable t) {
                Log.warning("TAG", "onFailure: " + t.getMessage());
            }
        });
    }

    private void fetchRelaunchData() {
        // Sends the bearer token, the saved user id and the device id; any rebuild is decided in
        // handleRelaunch.
        Api.getRetrofit().create(BridgeStoneApi.class).relaunchData(prefs.getBearerToken(),
                Prefs.getInstance().getUserUuid(), deviceId).enqueue(new Callback<RelaunchResponse>() {
            @Override
            public void onResponse(Call<RelaunchResponse> call, Response<RelaunchResponse> response) {
                if (response.isSuccessful()) {

                    // A null data payload means there is nothing to act on, so the call has no
                    // effect.
                    if(response.body().getData() != null){
                        handleRelaunch(response.body().getData());
                    }
                } else {
                    Log.warning("TAG", "response fail 0: " + response.body());
                }
            }
            @Override
            public void onFailure(Call<RelaunchResponse> call, Throwable t) {
                Log.warning("TAG", "onFailure: " + t.getMessage());
            }
        });
    }

    private void fetchToken() {
        // The fixed arguments are sent as the credentials for the token request.
        Api.getRetrofit().create(BridgeStoneApi.class).requestToken("YOUR_API_KEY", "YOUR_API_KEY").enqueue(new Callback<Tocken>() {
            @Override
            public void onResponse(Call<Tocken> call, Response<Tocken> response) {
                if (response.isSuccessful()) {
                    Tocken tokenResponse = response.body();
                    // Both tokens are saved to Prefs; later requests read the access token back
                    // through getBearerToken.
                    prefs.putRefreshToken(tokenResponse.getRefresh());
                    prefs.putBearerToken(tokenResponse.getAccess());

                } else {
                    Log.warning("TAG", "response fail 0: " + response.body());
                }
            }
            @Override
            public void onFailure(Call<Tocken> call, Throwable t) {
                Log.warning("TAG", "onFailure: " + t.getMessage());
            }
        });
    }

    public void saveLaunchData(LaunchData launchData) {
        Log.info("Login", "LaunchData");

        // Each filter group is dispatched on its level string: "1" goes to the Step4 tables, "2"
        // to Step5, "3" to Step6 and "4" to Step7, and a group with any other level writes no
        // rows. For example, a level "2" group with three filter names inserts one FilterDataStep5
        // row and three FilterNameStep5 rows.
        for (int i = 0; i < launchData.getFilterData().size(); i++){
            if(launchData.getFilterData().get(i).getLevel().equals("3")){

                FilterDataStep6 filterDataStep6 = new FilterDataStep6(launchData.getFilterData().get(i).getId(),
                        launchData.getFilterData().get(i).getName(), launchData.getFilterData().get(i).getDescription(),
                        launchData.getFilterData().get(i).getLevel());
                databaseHandler.insertFilterDataStep6(filterDataStep6);

                for (int j = 0; j < launchData.getFilterData().get(i).getFilterName().size(); j++){
                    FilterNameStep6 filterNameStep6 = new FilterNameStep6(launchData.getFilterData().get(i).getFilterName().get(j).getId(),
                            launchData.getFilterData().get(i).getFilterName().get(j).getFilterGroupId(), launchData.getFilterData().get(i).getFilterName().get(j).getName());
                    databaseHandler.insertFilterNameStep6(filterNameStep6);
                }
            }else if(launchData.getFilterData().get(i).getLevel().equals("1")){
                FilterDataStep4 filterDataStep4 = new FilterDataStep4(launchData.getFilterData().get(i).getId(),
                        launchData.getFilterData().get(i).getName(), launchData.getFilterData().get(i).getDescription(),
                        launchData.getFilterData().get(i).getLevel());
                databaseHandler.insertFilterDataStep4(filterDataStep4);

                for (int j = 0; j < launchData.getFilterData().get(i).getFilterName().size(); j++){
                    FilterNameStep4 filterNameStep4 = new FilterNameStep4(launchData.getFilterData().get(i).getFilterName().get(j).getId(),
                            launchData.getFilterData().get(i).getFilterName().get(j).getFilterGroupId(), launchData.getFilterData().get(i).getFilterName().get(j).getName());
                    databaseHandler.insertFilterNameStep4(filterNameStep4);
                    // Logs each filter name inserted for level "1" groups.
                    Log.info("**productlistmessage", "" + launchData.getFilterData().get(i).getFilterName().get(j).getName());
                }

            }else if(launchData.getFilterData().get(i).getLevel().equals("2")){
                FilterDataStep5 filterDataStep5 = new FilterDataStep5(launchData.getFilterData().get(i).getId(),
                        launchData.getFilterData().get(i).getName(), launchData.getFilterData().get(i).getDescription(),
                        launchData.getFilterData().get(i).getLevel());
                databaseHandler.insertFilterDataStep5(filterDataStep5);

                for (int j = 0; j < launchData.getFilterData().get(i).getFilterName().size(); j++){
                    FilterNameStep5 filterNameStep5 = new FilterNameStep5(launchData.getFilterData().get(i).getFilterName().get(j).getId(),
                            launchData.getFilterData().get(i).getFilterName().get(j).getFilterGroupId(), launchData.getFilterData().get(i).getFilterName().get(j).getName());
                    databaseHandler.insertFilterNameStep5(filterNameStep5);
                }

            }else if(launchData.getFilterData().get(i).getLevel().equals("4")){
                FilterDataStep7 filterDataStep7 = new FilterDataStep7(launchData.getFilterData().get(i).getId(),
                        launchData.getFilterData().get(i).getName(), launchData.getFilterData().get(i).getDescription(),
                        launchData.getFilterData().get(i).getLevel());
                databaseHandler.insertFilterDataStep7(filterDataStep7);

                for (int j = 0; j < launchData.getFilterData().get(i).getFilterName().size(); j++){
                    FilterNameStep7 filterNameStep7 = new FilterNameStep7(launchData.getFilterData().get(i).getFilterName().get(j).getId(),
                            launchData.getFilterData().get(i).getFilterName().get(j).getFilterGroupId(), launchData.getFilterData().get(i).getFilterName().get(j).getName());
                    databaseHandler.insertFilterNameStep7(filterNameStep7);
                }

            }
        }

        // Each detail is inserted before its subcategories. For example, two details with three
        // and zero subcategories give two detail rows and three subcategory rows.
        for (int i = 0; i < launchData.getDetails().size(); i++) {

            DetailStep1 detailStep1 = new DetailStep1(launchData.getDetails().get(i).getId(),
                    launchData.getDetails().get(i).getName(), launchData.getDetails().get(i).getImage(), launchData.getDetails().get(i).isSelected());

            databaseHandler.insertDetail(detailStep1);


            for (int j = 0; j < launchData.getDetails().get(i).getSubcategories().size(); j++) {
                SubcategoryStep2 subcategoryStep2 = new SubcategoryStep2(launchData.getDetails().get(i).getSubcategories().get(j).getId(),
                launchData.getDetails().get(i).getSubcategories().get(j).getName(), launchData.getDetails().get(i).getSubcategories().get(j).getImage(), launchData.getDetails().get(i).getSubcategories().get(j).isSelected());

                databaseHandler.insertSubcategory(subcategoryStep2);
            }
        }
    }


    private void handleRelaunch(ReLaunch reLaunch){
        // The status is compared with "True" ignoring case; any other status leaves the flag and
        // the tables unchanged.
        if(reLaunch.getStatus().equalsIgnoreCase("True")){
            // The pending flag is set before any fetch, so it stays true even when the download
            // fails or no network is present.
            Prefs.getInstance().putProductRefreshPending(true);

            databaseHandler = new BridgeSmartDatabaseHandler(this);
            // With no details stored, the fetch fills the empty tables. Otherwise the filter and
            // detail tables are cleared first so the new rows replace the old ones rather than
            // being added to them. In both branches the fetch runs only when a network is
            // available.
            if(databaseHandler.getDetails().size() == 0){
                if(Utility.isNetworkAvailable()){
                    fetchLaunchData();
                }
            }else{
                databaseHandler.clearFilterAndDetailTables();
                if(Utility.isNetworkAvailable()){
                    fetchLaunchData();
                }
            }
        }
    }
}
