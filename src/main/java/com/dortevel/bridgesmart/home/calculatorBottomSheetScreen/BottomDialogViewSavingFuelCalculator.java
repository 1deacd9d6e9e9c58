/*
 * Shows a bottom sheet comparing fuel savings for two players, then downloads and shares a PDF
 * report. A caller first fills the display strings through setSavingsValues and
 * setSavingsValuesWithLabel and the ids through setSessionDetails, and onCreateView reads them
 * once to fill the text views. The share button checks storage permissions and then has
 * SavingsJsonPresenter fetch the report. The presenter calls back saveAndDownloadReport with a
 * file path, which starts DownloadPdfTask. That task queues the file with DownloadManager, and a
 * receiver opens a share chooser for the finished PDF.
 */
package com.dortevel.bridgesmart.home.calculatorBottomSheetScreen;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.customfont.CustomTextView;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.home.calculators.calculatorlist.CalculatorListActivity;
import com.dortevel.bridgesmart.product.feedbackLog.FeedbackLogActivity;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Permissions;

import java.text.NumberFormat;

public class BottomDialogViewSavingFuelCalculator extends BottomSheetDialogFragment implements SavingsJsonContract.View {

    public View rootView;
    /**
     * Ids sent with the report request and forwarded as intent extras when leaving the sheet;
     * setSessionDetails sets them.
     */
    public String sessionId, customerId, salesExecutiveId,calculatorId,companyName;
    public Prefs prefs;
    /**
     * Preformatted display strings. setSavingsValues sets the player2 ones and
     * setSavingsValuesWithLabel sets the player1 ones, and both must run before onCreateView reads
     * them.
     */
    public String player2BrandLabel;
    public String player2SavingPercent;
    public String player2Price;
    public String player2PriceTotal;
    public String player1BrandLabel;
    public CustomTextView player1SavingLabel;
    public CustomTextView player2SavingLabel;
    public MaterialButton gotoDashboardButton;
    public MaterialButton shareReportButton;
    public MaterialButton gotoCalcListButton;
    public String player1SavingPercent;
    public String player1Price;
    public String player1PriceTotal;
    public TextView player1SavingPercentView;
    public TextView player1PriceView;
    public TextView player1PriceTotalView;
    public TextView player2SavingPercentView;
    public TextView player2PriceView;
    public TextView player2PriceTotalView;
    public SavingsJsonPresenter savingsPresenter;
    /**
     * Set by setSavingsValuesWithLabel, then overwritten with the trimmed reportUrl when the
     * download task runs.
     */
    public String downloadUrl = "";
    public String fileName= "";
    /**
     * Shared between doInBackground, which enqueues the request, and the receiver, which resolves
     * the finished file's URI through it.
     */
    public DownloadManager downloadManager;
    public long downloadId;
    /**
     * Shown in onPreExecute and dismissed either by the receiver or by the catch in
     * doInBackground.
     */
    public ProgressDialog progressDialog;
    /**
     * Path received from the presenter, kept here because DownloadPdfTask takes no parameters and
     * reads it from this field.
     */
    public String reportUrl;

    public BottomDialogViewSavingFuelCalculator() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the bottom sheet dialog attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_bottom_dialog_view_saving_fuel_calculator, container, false);
        prefs = Prefs.getInstance();

        player1SavingLabel=rootView.findViewById(R.id.player1_view_saving_text);
        player2SavingLabel=rootView.findViewById(R.id.player2_view_saving_text);
        gotoCalcListButton = rootView.findViewById(R.id.button_goto_calc_list);
        gotoDashboardButton = rootView.findViewById(R.id.button_goto_dashboard);
        player1SavingPercentView=rootView.findViewById(R.id.player1_saving_percent_view_saving_text);
        player1PriceView=rootView.findViewById(R.id.player1_price_view_saving_text);
        player1PriceTotalView=rootView.findViewById(R.id.player1_pricetotal_view_saving_text);
        player2SavingPercentView=rootView.findViewById(R.id.player2_saving_percent_view_saving_text);
        player2PriceView=rootView.findViewById(R.id.player2_price_view_saving_text);
        player2PriceTotalView=rootView.findViewById(R.id.player2_pricetotal_view_saving_text);

        // The fields are copied into the views only once, here, so values set after the view
        // exists do not show. Percent strings get a trailing "% " and amounts a rupee sign prefix.
        player1SavingLabel.setText(player1BrandLabel);
        player2SavingLabel.setText(player2BrandLabel);
        player1SavingPercentView.setText(player1SavingPercent+"% ");
        player1PriceView.setText("₹ "+player1Price);
        player1PriceTotalView.setText("₹ "+player1PriceTotal);
        player2SavingPercentView.setText(player2SavingPercent+"% ");
        player2PriceView.setText("₹ "+player2Price);
        player2PriceTotalView.setText("₹ "+player2PriceTotal);

        gotoCalcListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CalculatorListActivity.class);
                intent.putExtra("CompanyName", companyName);
                intent.putExtra("SessionId", sessionId);
                intent.putExtra("CustomerId", customerId);
                startActivity(intent);
                // Finishing the host activity after starting the next one takes it off the back
                // stack, so Back does not return to this sheet.
                getActivity().finish();
            }
        });
        gotoDashboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedbackLogActivity.class);
                intent.putExtra("CustomerId", customerId);
                intent.putExtra("SessionId", sessionId);
                startActivity(intent);
                getActivity().finish();
            }
        });

        shareReportButton = rootView.findViewById(R.id.button_share_report);
        shareReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The report is fetched at once only when both permission calls return true;
                // otherwise the fetch waits for onRequestPermissionsResult with request code 0.
                if (Permissions.getInstance().requestPermission(BottomDialogViewSavingFuelCalculator.this, 0, Manifest.permission.READ_EXTERNAL_STORAGE) && Permissions.getInstance().requestPermission(BottomDialogViewSavingFuelCalculator.this, 0, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    savingsPresenter.fetchSavingsReport(prefs.getBearerToken(), customerId, salesExecutiveId, sessionId,calculatorId);

                }
            }
        });
        // Runs after the listeners are set, so the presenter exists and has this view attached
        // before any click can reach it.
        initPresenter();
        return rootView;
    }

    /**
     * Creates the presenter only once per fragment instance, so a recreated view reuses its
     * network client and disposables; attachView runs on every call so callbacks reach this
     * fragment.
     */
    public final void initPresenter() {
        if (savingsPresenter == null) {
            savingsPresenter = new SavingsJsonPresenter();
            savingsPresenter.initDisposables();
            savingsPresenter.initNetwork();
        }
        savingsPresenter.attachView(this);
    }

    public void setSavingsValues(double player2SavingPercentage, double player2PriceVal, double player2PriceTotal, String player2BrandLabel) {

        // The ratio is scaled to a percent with two decimals in the default locale, for example
        // 0.1234 becomes "12.34".
        this.player2SavingPercent = String.format("%.2f", player2SavingPercentage * 100);
        // Amounts above one lakh are shown in Lacs
        if (player2PriceTotal > 100000){
            // For example 250000 becomes "2.50 Lacs"; exactly 100000 is not above the limit and
            // takes the else branch.
            this.player2PriceTotal  = String.format("%.2f",(player2PriceTotal/100000))+" Lacs";
        }else {
            // Smaller amounts lose their fraction through the int cast and get locale grouping, so
            // 85000.7 shows as 85,000 in a locale that groups with commas.
            this.player2PriceTotal = NumberFormat.getInstance().format(((int) player2PriceTotal));
        }
        if (player2PriceVal > 100000){
            this.player2Price=String.format("%.2f",(player2PriceVal /100000))+" Lacs";
        }else {
            player2Price = NumberFormat.getInstance().format(((int) player2PriceVal));
        }

        this.player2BrandLabel = player2BrandLabel;

    }

    /**
     * Applies the same formatting as setSavingsValues to the first player, and also stores the
     * report URL in downloadUrl.
     */
    public void setSavingsValuesWithLabel(double player1SavingPercentage, double player1PriceVal, double player1PriceTotal,String downloadUrl, String player1BrandLabel) {
        this.downloadUrl=downloadUrl;
        this.player1SavingPercent = String.format("%.2f", player1SavingPercentage * 100);
        // Amounts above one lakh are shown in Lacs
        if (player1PriceTotal > 100000){
            this.player1PriceTotal = String.format("%.2f",(player1PriceTotal/100000))+" Lacs";
        }else {
            this.player1PriceTotal = NumberFormat.getInstance().format(((int) player1PriceTotal));
        }
        if (player1PriceVal > 100000){
            this.player1Price=String.format("%.2f",(player1PriceVal/100000))+" Lacs";
        }else{
            player1Price = NumberFormat.getInstance().format(((int) player1PriceVal));
        }
        this.player1BrandLabel = player1BrandLabel;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 0 matches the one passed to Permissions in the share handler. Only the
        // first grant result is checked, so the fetch runs when the first permission in the array
        // was granted.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savingsPresenter.fetchSavingsReport(prefs.getBearerToken(), customerId, salesExecutiveId, sessionId,calculatorId);
            } else {
                Toast.makeText(getActivity(), getString(R.string.cant_load_image), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Must be called before the share or navigation buttons are used, since their handlers read
     * these fields.
     */
    public void setSessionDetails(String sessionId, String customerId, String salesExecutiveId, String calculatorId,String companyName) {
        this.calculatorId=calculatorId;
        this.customerId=customerId;
        this.salesExecutiveId=salesExecutiveId;
        this.sessionId=sessionId;
        this.companyName=companyName;
    }


    @Override
    public void setLoading(boolean b) {

    }

    @Override
    public void showError(String message) {
        setLoading(false);
        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void saveAndDownloadReport(String reportUrl) {
        Log.info("saveCalculatorjsonData","ssssss"+reportUrl);
        this.reportUrl  = reportUrl;
        new DownloadPdfTask().execute();
    }

    /**
     * Runs the download in three steps: a blocking progress dialog on the UI thread, queueing in
     * the background, and the completion receiver that shares the file.
     */
    public class DownloadPdfTask extends AsyncTask<Void, Void, DownloadManager>{

        BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The dialog is dismissed for any broadcast received. If the id extra is missing,
                // the id defaults to 0. The receiver serves only the download it was registered for.
                progressDialog.dismiss();
                context.unregisterReceiver(this);
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/pdf");
                    share.setAction(Intent.ACTION_SEND);
                    // The URI comes from the same DownloadManager that enqueued the file, looked
                    // up by the id carried in the broadcast.
                    share.putExtra(Intent.EXTRA_STREAM, downloadManager.getUriForDownloadedFile(downloadId));
                    // Started from the receiver's context, so the user can pick any app that
                    // accepts application/pdf.
                    context.startActivity(Intent.createChooser(share, "Share PDF Using"));

                }
            }
        };
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Downloading...");
            // Not cancelable, so the dialog stays until the receiver or the error path dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        public DownloadManager doInBackground(Void... voids) {
            try {
                downloadUrl = reportUrl.trim();
                // Takes the text from the last '/' to the end, so ".../reports/abc.pdf" gives
                // "/abc.pdf", and the next line strips the slash to "abc.pdf". A URL with no '/'
                // makes lastIndexOf return -1, substring throws, and the catch below handles it.
                fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/'), downloadUrl.length());
                String cleanFileName = fileName.replace("/", "");
                downloadManager = (DownloadManager) getActivity().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(downloadUrl);
                // Registered before enqueue, so a download that finishes quickly cannot complete
                // before the receiver is listening.
                getActivity().registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                // The cleaned name serves as both the notification title and the file name in the
                // public Downloads folder.
                DownloadManager.Request request = new DownloadManager.Request(uri)
                        .setTitle(cleanFileName)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, cleanFileName)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Log.warning("Download1", String.valueOf(request));

                // The id returned by enqueue is not kept; the receiver reads the id from the
                // broadcast instead.
                downloadManager.enqueue(request);
            } catch (Exception e) {
                e.printStackTrace();
                Log.warning("Download Exception", e.getMessage());
                progressDialog.dismiss();
            }
            return null;
        }
    }

}
