/*
 * Shows the "more" bottom sheet with links to the account, terms and contact screens, a logout
 * action and the app version. When its view is created it copies the app's SQLite file into the
 * private files directory, wires every link to the same click handler and fills in the version
 * label. Navigation clears the task stack and finishes the host activity. Logout also wipes the
 * stored preferences and the product tables before going to login.
 */
package com.dortevel.bridgesmart.home;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.contactus.ContactUsActivity;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.login.LoginActivity;
import com.dortevel.bridgesmart.profile.viewprofile.UserViewProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class BottomSheetOpenMoreFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    public View rootView;
    public Prefs prefs;
    /**
     * Bound in onCreateView; onClick tells the rows apart by view id, not by these fields.
     */
    public TextView myAccountText, termsText, contactUsText, logoutText, appVersionText;
    public BridgeSmartDatabaseHandler dbHandler;


    public BottomSheetOpenMoreFragment(View.OnClickListener listener) {
    }

    public BottomSheetOpenMoreFragment() {
    }


    /**
     * Makes a copy of the database file named contents.db in getFilesDir(). It does nothing if
     * that directory is missing or not writable, or if the source file does not exist. Any I/O
     * error is printed and swallowed, so opening the sheet never fails because of it.
     */
    public void exportDatabase() {
        try {
            File sd = getActivity().getFilesDir();
            File data = Environment.getDataDirectory();
            if (sd != null && sd.canWrite()) {
                // java.io.File collapses the doubled slashes, so this resolves to the databases
                // folder of this package under Environment.getDataDirectory().
                String currentDBPath = "//data//" + getActivity().getPackageName() + "//databases//" + "contents.db";
                String backupDBPath = "contents.db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // Copies src.size() bytes from position 0 in a single call.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads versionName from this package's own PackageInfo. A NameNotFoundException is only
     * printed and leaves the label unchanged.
     */
    public final void showAppVersion() {
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            appVersionText.setText("App Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_bottom_sheet_open_more, container, false);
        prefs = Prefs.getInstance();
        myAccountText = rootView.findViewById(R.id.my_account_more);
        termsText = rootView.findViewById(R.id.term_and_condition_more);
        contactUsText = rootView.findViewById(R.id.contact_us_more);
        logoutText = rootView.findViewById(R.id.logout_more);
        appVersionText = rootView.findViewById(R.id.app_version_more);
        // Kept in a field because the logout branch of onClick uses it to clear tables.
        dbHandler = new BridgeSmartDatabaseHandler(getActivity());
        // Runs on every opening of the sheet, so each opening overwrites the previous copy.
        exportDatabase();
        logoutText.setOnClickListener(this);
        contactUsText.setOnClickListener(this);
        myAccountText.setOnClickListener(this);
        termsText.setOnClickListener(this);
        // Must run after appVersionText is bound above, or setText would hit a null field.
        showAppVersion();

        return rootView;
    }

    @Override
    public void onClick(View view) {

        Intent i;
        // Each navigation branch sets CLEAR_TOP|CLEAR_TASK and then finishes the hosting activity,
        // so the home screen is not kept underneath.
        switch (view.getId()) {
            case R.id.my_account_more:
                 i = new Intent(getActivity(), UserViewProfile.class);
                 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                getActivity().finish();
                break;
            case R.id.term_and_condition_more:
                 i = new Intent(getActivity(), TermAndConditionActivity.class);
                 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                getActivity().finish();
                break;
            case R.id.contact_us_more:
                i = new Intent(getActivity(), ContactUsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                getActivity().finish();
                break;
            case R.id.logout_more:
                // Session data is dropped first: preferences and stored keys, then the cached
                // filter, detail and product tables. The login screen is started only after that.
                prefs.clearAll();
                prefs.removeStoredKeys();
                dbHandler.clearFilterAndDetailTables();
                dbHandler.clearProductTables();
                // setFlags replaces the CLEAR_TOP added just before, so the intent carries only
                // NEW_TASK|CLEAR_TASK, and login starts in a fresh task.
                i = new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    public interface CallBackListener {

    }

}
