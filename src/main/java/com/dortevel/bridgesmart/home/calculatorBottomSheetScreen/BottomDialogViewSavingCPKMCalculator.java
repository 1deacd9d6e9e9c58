/*
 * Shows a savings summary in a bottom sheet and lets the user fetch, download and share a savings
 * report as a PDF. The host first passes figures to showSavings, which formats them into text
 * fields; onCreateView then writes those texts into the views and wires the buttons. The share
 * button checks two storage permissions, then asks SavingsJsonPresenter for the report; the
 * presenter answers through the view contract with setLoading, showError or saveAndDownloadReport.
 * The report URL is handed to DownloadPdfTask, which queues a DownloadManager download and opens a
 * share chooser when the completion broadcast arrives.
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
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.home.calculators.calculatorlist.CalculatorListActivity;
import com.dortevel.bridgesmart.product.feedbackLog.FeedbackLogActivity;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Permissions;

import java.text.NumberFormat;

public class BottomDialogViewSavingCPKMCalculator extends BottomSheetDialogFragment implements SavingsJsonContract.View {
    public View rootView;

    public FrameLayout progressLayout;
    public SavingsJsonPresenter presenter;
    public Prefs prefs;
    public TextView percentView, priceView, priceTotalView, totalHeadingView;
    public MaterialButton gotoCalcListButton, gotoDashboardButton;
    public String customerId, calculatorId, salesExecutiveId, sessionId, companyName;
    public MaterialButton shareButton;
    public String headingSuffix, percentText, priceText, priceTotalText;
    /**
     * Both flags start false and are set by showSavings; each picks whether its price gets the "
     * Lacs" suffix.
     */
    public boolean priceInLacs, priceTotalInLacs = false;
    public ProgressDialog progressDialog;
    /**
     * Shared between DownloadPdfTask, which enqueues the request, and its receiver, which resolves
     * the finished file's URI.
     */
    public DownloadManager downloadManager;
    public long downloadId;
    /**
     * pdfLink holds the URL from the presenter; pdfUrl and pdfFilePath are derived from it in the
     * background task.
     */
    public String pdfUrl = "", pdfFilePath = "", pdfLink;

    /**
     * Creates and sets up the presenter only once, but attaches this view on every call, so a
     * recreated view is attached again.
     */
    public final void initPresenter() {
        if (presenter == null) {
            presenter = new SavingsJsonPresenter();

            presenter.initDisposables();
            presenter.initNetwork();
        }
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the texts, suffix and ids stored by showSavings, so showSavings must run before
        // this view is created or the views show "null".
        rootView = inflater.inflate(R.layout.fragment_bottom_dialog_view_saving_cpkm_calculator, container, false);

        prefs = Prefs.getInstance();
        percentView = rootView.findViewById(R.id.player1_saving_percent_view_saving_text);
        priceView = rootView.findViewById(R.id.player1_price_view_saving_text);
        priceTotalView = rootView.findViewById(R.id.player1_pricetotal_view_saving_text);
        totalHeadingView = rootView.findViewById(R.id.tatal_view_saving_heading_text);
        gotoCalcListButton = rootView.findViewById(R.id.button_goto_calc_list);
        gotoDashboardButton = rootView.findViewById(R.id.button_goto_dashboard);
        progressLayout = rootView.findViewById(R.id.progress_bar_view);
        // Appends the suffix to the heading text taken from the layout, e.g. "Total Saving" plus
        // "Yearly" gives "Total Saving Yearly".
        String newheading = totalHeadingView.getText().toString() + " " + headingSuffix;
        percentView.setText(percentText + "% ");
        if (priceInLacs) {
            priceView.setText("₹ " + priceText + " Lacs");
        } else {
            priceView.setText("₹ " + priceText);
        }
        if (priceTotalInLacs) {
            priceTotalView.setText("₹ " + priceTotalText + " Lacs");
        } else {
            priceTotalView.setText("₹ " + priceTotalText);
        }
        shareButton = rootView.findViewById(R.id.button_share_report);
        totalHeadingView.setText(newheading);
        gotoCalcListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the company and session on to the calculator list, then finishes the host
                // activity.
                Intent intent = new Intent(getActivity(), CalculatorListActivity.class);
                intent.putExtra("CompanyName", companyName);
                intent.putExtra("CustomerId", customerId);
                intent.putExtra("SessionId", sessionId);
                startActivity(intent);
                getActivity().finish();
            }
        });
        gotoDashboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the list button, the company name is not passed here.
                Intent intent = new Intent(getActivity(), FeedbackLogActivity.class);
                intent.putExtra("CustomerId", customerId);
                intent.putExtra("SessionId", sessionId);
                startActivity(intent);
                getActivity().finish();

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The report is fetched right away only when both checks return true; any other
                // outcome is handled by onRequestPermissionsResult under request code 0.
                if (Permissions.getInstance().requestPermission(BottomDialogViewSavingCPKMCalculator.this, 0, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (Permissions.getInstance().requestPermission(BottomDialogViewSavingCPKMCalculator.this, 0, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        presenter.fetchSavingsReport(prefs.getBearerToken(), customerId, salesExecutiveId, sessionId, calculatorId);
                    }
                }
            }
        });
        initPresenter();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked, so one granted permission is enough to fetch the
        // report.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.fetchSavingsReport(prefs.getBearerToken(), customerId, salesExecutiveId, sessionId, calculatorId);
            } else
                Toast.makeText(getActivity(), getString(R.string.cant_load_image), Toast.LENGTH_SHORT).show();
        }
    }

    public void showSavings(String sessionId, String customerId, String salesExecutiveId, String calculatorId, double savingPercentage, double savingPrice, double savingTotal, String headingSuffix, String companyName) {
        this.customerId = customerId;
        this.calculatorId = calculatorId;
        this.salesExecutiveId = salesExecutiveId;
        this.sessionId = sessionId;
        this.companyName = companyName;
        this.headingSuffix = headingSuffix;
        // The fraction becomes a percentage: 0.25 gives 25, shown as "25", while 0.005 gives 0.5,
        // shown as "0.50"; a value of exactly 1 takes the two-decimal branch.
        double percentage = savingPercentage * 100;
        if (percentage > 1)
            percentText = String.format("%d", (int) percentage);
        else
            percentText = String.format("%.2f", percentage);

        // Amounts above one lakh are shown in lakhs
        if (savingPrice > 100000) {
            // For example 250000 becomes "2.50" with the Lacs flag set; exactly 100000 stays in
            // rupees.
            priceText = String.format("%.2f", (savingPrice / 100000));
            priceInLacs = true;
        } else {
            // Paise are dropped by the int cast and digits are grouped per the default locale,
            // e.g. 85000.7 gives "85,000" in an English locale.
            priceText = NumberFormat.getInstance().format((int) savingPrice);
            priceInLacs = false;
        }

        if (savingTotal > 100000) {
            priceTotalText = String.format("%.2f", (savingTotal / 100000));
            priceTotalInLacs = true;
        } else {
            priceTotalText = NumberFormat.getInstance().format((int) savingTotal);
            priceTotalInLacs = false;
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // GONE rather than INVISIBLE, so the progress layout takes no space when hidden.
        progressLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String msg) {
        // Hides the progress view first so a failed request doesn't leave it showing.
        setLoading(false);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void saveAndDownloadReport(String reportUrl) {
        Log.info("saveCalculatorjsonData", "ssssss" + reportUrl);
        // Stored in a field because the task reads it on its background thread.
        pdfLink = reportUrl;

        new DownloadPdfTask().execute();
    }

    public class DownloadPdfTask extends AsyncTask<Void, Void, DownloadManager> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Built on the main thread before the work starts; cancelling is blocked, and the
            // receiver dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Downloading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        public DownloadManager doInBackground(Void... voids) {
            try {
                pdfUrl = pdfLink.trim();
                // The name is the text after the last slash: a URL ending in "/reports/a.pdf"
                // yields "/a.pdf", then "a.pdf" after the slash is removed.
                pdfFilePath = pdfUrl.substring(pdfUrl.lastIndexOf('/'), pdfUrl.length());
                String fileName = pdfFilePath.replace("/", "");


                downloadManager = (DownloadManager) getActivity().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);

                Uri uri = Uri.parse(pdfUrl);
                // Registered before the request is queued so the completion broadcast cannot
                // arrive before a listener exists.
                getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                // The file is saved under its own name in the public Downloads folder, and the
                // system notification stays after completion.
                DownloadManager.Request request = new DownloadManager.Request(uri)
                        .setTitle(fileName)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                Log.warning("Download1", String.valueOf(request));
                downloadManager.enqueue(request);

            } catch (Exception e) {
                e.printStackTrace();
                Log.warning("Download Exception", String.valueOf(e.getMessage()));
            }
            // The result type is never used; the shared downloadManager field carries the state to
            // the receiver.
            return null;
        }

        // Shares the downloaded PDF once the download finishes
        public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The dialog is dismissed for any broadcast delivered here, before the action is
                // checked. The receiver serves only the download it was registered for.
                progressDialog.dismiss();
                // Unregistering on first delivery means a later download finishing cannot trigger
                // another share.
                context.unregisterReceiver(this);
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // Defaults to 0 when the broadcast carries no id.
                    downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/pdf");
                    share.setAction(Intent.ACTION_SEND);
                    // The file is looked up through the shared DownloadManager by the id from the
                    // broadcast, not by the path built earlier.
                    share.putExtra(Intent.EXTRA_STREAM, downloadManager.getUriForDownloadedFile(downloadId));
                    context.startActivity(Intent.createChooser(share, "Share PDF Using"));
                }

            }
        };
    }
}
