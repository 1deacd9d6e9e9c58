/*
 * Robolectric tests of the calculators reached from the home grid. open() signs in, taps the
 * calculators tile, the calculator's card and proceed on a new customer to reach a calculator.
 * Each test then picks brands and patterns, types inputs and compares the figures shown with
 * results worked by hand. The saving button requires a vehicle count and opens a saving sheet;
 * share() drives the report download through the shadow DownloadManager, delivers its completion
 * by hand and reads the report from its URL. Offline, saves go to the database, and counting
 * InternetAvailableReciever registrations checks that a screen registers one sync receiver however
 * often it saves and releases it when destroyed.
 */
package com.dortevel.bridgesmart.home.calculators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.StubSupport;
import com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveCalculatorsData;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.home.HomeActivity;
import com.dortevel.bridgesmart.home.calculatorBottomSheetScreen.BottomDialogViewSavingCPKMCalculator;
import com.dortevel.bridgesmart.home.calculatorBottomSheetScreen.BottomDialogViewSavingFuelCalculator;
import com.dortevel.bridgesmart.home.calculators.calculatorlist.CalculatorListActivity;
import com.dortevel.bridgesmart.home.calculators.cpkmmultiple.CPKMMultipleLifeCalculator;
import com.dortevel.bridgesmart.offlineDataSync.InternetAvailableReciever;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Each calculator from the home grid: the calculator list, the customer screen, the inputs, the figures of the
 * code's formulas (worked by hand below), the save, the saving sheet and its shared report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CalculatorsTest {
    /**
     * Set by open() and by the offline test. It is used to wait for stored brands, patterns,
     * states and cities and to read offline saves.
     */
    private BridgeSmartDatabaseHandler db;

    @Test
    public void cpkmSingleLifeShowsItsSavingsAndSharesTheReport() throws Exception {
        CPKMCalculator calc = open(CPKMCalculator.class, "01", "Kiran Rao");
        select(calc, R.id.cpcm_brand1_spineer, 1);          // Northway; brand 0 (Acme Tyres) filled player 2's patterns
        select(calc, R.id.tyre_pattern_one_spineer, 1);     // NW Haul 1
        select(calc, R.id.tyre_pattern_two_spineer, 1);     // AT-R150
        type(calc, R.id.running_kms_edit_text, "5000");
        type(calc, R.id.avg_no_of_tyres_text, "10");
        type(calc, R.id.mlileage_one_edit_text, "100000");
        type(calc, R.id.initial_landing_price_tyre_one_edit_text, "20000");
        type(calc, R.id.mlileage_two_edit_text, "125000");
        type(calc, R.id.initial_landing_price_tyre_two_edit_text, "20000");
        // cpk 20000/100000 = 0.20; month 5000*0.20*10 = 10,000; year 120,000 = 1.20 lakh
        assertEquals("₹ 0.20/KM", text(calc, R.id.player1_cpk_rupees_textview));
        assertEquals("₹ 10,000/Month", text(calc, R.id.cost_per_month_rupees_text));
        assertEquals("₹ 1.20Lacs/Year", text(calc, R.id.cost_per_annum_rupees_text));
        // cpk 20000/125000 = 0.16; month 5000*0.16*10 = 8,000; year 96,000
        assertEquals("₹ 0.16/KM", text(calc, R.id.player2_cpk_rupees_textview));
        assertEquals("₹ 8,000/Month", text(calc, R.id.player2_cost_per_month_rupees));
        assertEquals("₹ 96,000/Year", text(calc, R.id.player2_cost_per_annum_rupees_text));
        assertEquals("Northway", text(calc, R.id.player1_text_view));
        type(calc, R.id.mlileage_one_edit_text, "");             // a cleared field leaves no figures of the last value
        assertEquals("", text(calc, R.id.player1_cpk_rupees_textview));
        type(calc, R.id.mlileage_one_edit_text, "100000");

        calc.findViewById(R.id.cpkm_view_savinge_btn).performClick();
        // Without a vehicle count the button only shows a toast and opens no sheet.
        assertEquals("Please enter number of vehicles", ShadowToast.getTextOfLatestToast());
        type(calc, R.id.no_of_vehicles_text, "10");
        calc.findViewById(R.id.cpkm_view_savinge_btn).performClick();

        // per vehicle (10000-8000)*12 = 24,000; fleet 24000*10 = 240,000 = 2.40 lakh; 24000/120000 = 20 %
        View sheet = sheet(calc, BottomDialogViewSavingCPKMCalculator.class);
        // The percent is shown whole, with a trailing space.
        assertEquals("20% ", text(sheet, R.id.player1_saving_percent_view_saving_text));
        assertEquals("₹ 24,000", text(sheet, R.id.player1_price_view_saving_text));
        assertEquals("₹ 2.40 Lacs", text(sheet, R.id.player1_pricetotal_view_saving_text));
        assertEquals("Total Savings per Year Northway", text(sheet, R.id.tatal_view_saving_heading_text));
        String report = share(calc, sheet);
        // contains is not a regex. The backslashes match the PDF's own escaping of parentheses in
        // its text strings, since the report is read as raw bytes.
        assertTrue(report, report.contains("CPKM calculator \\(one life\\)") && report.contains("percent saving: 20.00")
                && report.contains("total savings per year: 240,000") && report.contains("tyre pattern: NW Haul 1"));

        // Offline, each save is stored for the sync, which one receiver waits for.
        long manifests = syncReceivers();
        shadowOf((ConnectivityManager) calc.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Two offline saves, yet only one more receiver: the screen registers it once, not once
        // per save.
        calc.findViewById(R.id.cpkm_view_savinge_btn).performClick();
        calc.findViewById(R.id.cpkm_view_savinge_btn).performClick();
        assertEquals(manifests + 1, syncReceivers());
    }

    @Test
    public void cpkmMultipleLifeShowsItsSavingsAndSharesTheReport() throws Exception {
        CPKMMultipleLifeCalculator calc = open(CPKMMultipleLifeCalculator.class, "02", "Meena Iyer");
        select(calc, R.id.cpcm_multi_brand1_spineer, 1);
        select(calc, R.id.tyre_pattern_one_edit_text, 2);   // NW City 2
        select(calc, R.id.tyre_pattern_two_edit_text, 2);   // AT-M729
        type(calc, R.id.running_kms_edit_text, "5000");
        type(calc, R.id.avg_no_of_tyres_text, "10");
        type(calc, R.id.mlileage_one_edit_text, "60000");
        type(calc, R.id.initial_landing_price_tyre_one_edit_text, "20000");
        type(calc, R.id.cost_of_first_one_edit_text, "5000");
        type(calc, R.id.first_retread_life_one_edit_text, "30000");
        type(calc, R.id.cost_of_second_retread_one_edit_text, "4000");
        type(calc, R.id.second_retread_life_one_edit_text, "20000");
        type(calc, R.id.resale_vale_of_one_edit_text, "1000");
        type(calc, R.id.mlileage_two_edit_text, "90000");
        type(calc, R.id.initial_landing_price_tyre_two_edit_text, "25000");
        type(calc, R.id.cost_of_first_two_edit_text, "5000");
        type(calc, R.id.first_retread_life_two_edit_text, "50000");
        type(calc, R.id.cost_of_second_retread_two_edit_text, "4000");
        type(calc, R.id.second_retread_life_two_edit_text, "40000");
        type(calc, R.id.resale_vale_of_two_edit_text, "2000");
        // cpk (20000+5000+4000-1000)/(60000+30000+20000) = 0.2545; month 0.2545*5000*10 = 12,727; year 152,727 = 1.53 lakh
        assertEquals("₹ 0.25/KM", text(calc, R.id.player1_cpk_rupees_textview));
        assertEquals("₹ 12,727/Month", text(calc, R.id.cost_per_month_rupees_text));
        assertEquals("₹ 1.53Lacs/Year", text(calc, R.id.cost_per_annum_rupees_text));
        // cpk (25000+5000+4000-2000)/(90000+50000+40000) = 0.1778; month 8,888; year 106,667 = 1.07 lakh
        assertEquals("₹ 0.18/KM", text(calc, R.id.player2_cpk_rupees_textview));
        assertEquals("₹ 8,888/Month", text(calc, R.id.player2_cost_per_month_rupees));
        assertEquals("₹ 1.07Lacs/Year", text(calc, R.id.player2_cost_per_annum_rupees_text));

        calc.findViewById(R.id.cpkm_view_savinge_btn).performClick();
        assertEquals("Please enter number of vehicles", ShadowToast.getTextOfLatestToast());
        type(calc, R.id.no_of_vehicles_text, "10");
        calc.findViewById(R.id.cpkm_view_savinge_btn).performClick();

        // per vehicle (12727.27-8888.89)*12 = 46,060.6; fleet 460,606 = 4.61 lakh; 46060.6/152727.3 = 30.16 % -> "30"
        View sheet = sheet(calc, BottomDialogViewSavingCPKMCalculator.class);
        assertEquals("30% ", text(sheet, R.id.player1_saving_percent_view_saving_text));
        assertEquals("₹ 46,060", text(sheet, R.id.player1_price_view_saving_text));
        assertEquals("₹ 4.61 Lacs", text(sheet, R.id.player1_pricetotal_view_saving_text));
        assertEquals("Total Savings per Year Northway", text(sheet, R.id.tatal_view_saving_heading_text));
        String report = share(calc, sheet);
        // The second tyre brand is read from the screen, not fixed in the test.
        assertTrue(report, report.contains("CPKM calculator \\(multiple life\\)") && report.contains("percent saving: 30")
                && report.contains("total savings per year: 460,606") && report.contains("tyre pattern: NW City 2") && report.contains("tyre pattern: AT-M729")
                && report.contains("tyre brand: " + text(calc, R.id.tyre_brand_two_text)));
    }

    @Test
    public void fuelShowsItsSavingsSharesTheReportAndStoresOffline() throws Exception {
        FuelCalculator calc = open(FuelCalculator.class, "03", "Arjun Das");
        select(calc, R.id.fuel_brand1_spineer, 1);           // Northway
        select(calc, R.id.tyrepattern1_fuel_calulartor, 1);  // NW Haul 1
        select(calc, R.id.fuel_brand2_spineer, 2);           // Ridgeline
        select(calc, R.id.tyrepattern2_fuel_calulartor, 1);  // RL-X3
        select(calc, R.id.tyrepattern3_fuel_calulartor, 2);  // AT-M729
        typeFuelInputs(calc);
        // 3000 km a vehicle times 10 vehicles is 30000 km a month.
        assertEquals("30000  KMs/M", text(calc, R.id.total_kms_per_month));
        // 3000/5 = 600 L; 600*100 = 60,000 a vehicle; *10 = 600,000 a month; *12 = 72 lakh
        assertEquals("600L", text(calc, R.id.fuel_required_per_month_vehicle1));
        assertEquals("₹ 60,000 /month", text(calc, R.id.fuel_cost_per_month_vehicle1));
        assertEquals("₹ 600,000 /month", text(calc, R.id.total_fuel_cost_month_1));
        assertEquals("₹ 72.00 lacs/year", text(calc, R.id.total_estimated_fuel_annum_1));
        // 3000/6 = 500 L -> 50,000 -> 500,000 -> 60 lakh;  3000/7.5 = 400 L -> 40,000 -> 400,000 -> 48 lakh
        assertEquals("500L", text(calc, R.id.fuel_required_per_month_vehicle2));
        assertEquals("₹ 60.00 lacs/year", text(calc, R.id.total_estimated_fuel_annum_2));
        assertEquals("400L", text(calc, R.id.fuel_required_per_month_vehicle3));
        assertEquals("₹ 400,000 /month", text(calc, R.id.total_fuel_cost_month_3));
        assertEquals("₹ 48.00 lacs/year", text(calc, R.id.total_estimated_fuel_annum_3));

        // typeFuelInputs already filled the vehicle count, so it is cleared here to reach the
        // toast.
        type(calc, R.id.no_of_vehicles_text, "");
        calc.findViewById(R.id.fuel_calculator_view_savinge_btn).performClick();
        assertEquals("Please enter number of vehicles", ShadowToast.getTextOfLatestToast());
        type(calc, R.id.no_of_vehicles_text, "10");
        calc.findViewById(R.id.fuel_calculator_view_savinge_btn).performClick();

        // brand 1: (60000-40000)*12 = 240,000 = 2.40 lakh; fleet 2,400,000 = 24 lakh; 2.4M/7.2M = 33.33 %
        // brand 2: (50000-40000)*12 = 120,000 = 1.20 lakh; fleet 1,200,000 = 12 lakh; 1.2M/6.0M = 20.00 %
        View sheet = sheet(calc, BottomDialogViewSavingFuelCalculator.class);
        assertEquals("Northway", text(sheet, R.id.player1_view_saving_text));
        assertEquals("33.33% ", text(sheet, R.id.player1_saving_percent_view_saving_text));
        assertEquals("₹ 2.40 Lacs", text(sheet, R.id.player1_price_view_saving_text));
        assertEquals("₹ 24.00 Lacs", text(sheet, R.id.player1_pricetotal_view_saving_text));
        assertEquals("Ridgeline", text(sheet, R.id.player2_view_saving_text));
        assertEquals("20.00% ", text(sheet, R.id.player2_saving_percent_view_saving_text));
        assertEquals("₹ 1.20 Lacs", text(sheet, R.id.player2_price_view_saving_text));
        assertEquals("₹ 12.00 Lacs", text(sheet, R.id.player2_pricetotal_view_saving_text));
        String report = share(calc, sheet);
        assertTrue(report, report.contains("Fuel savings calculator") && report.contains("percent saving: 33.33")
                && report.contains("estimated fuel saving byfleet: 1,200,000") && report.contains("tyre pattern: AT-M729"));

        // Offline the save is stored for the sync instead.
        shadowOf((ConnectivityManager) calc.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        calc.findViewById(R.id.fuel_calculator_view_savinge_btn).performClick();
        // The offline save finishes after the click returns, so the looper runs before the toast
        // and table are read.
        await(() -> true);
        assertEquals("Add view savings data offline", ShadowToast.getTextOfLatestToast());
        List<OfflineSaveCalculatorsData> stored = db.getCalculatorsData();
        // One row only: this is the only offline save in this test.
        assertEquals(1, stored.size());
        // The screen was opened with "03", while the stored calculator id is "3".
        assertEquals("3", stored.get(0).getCalculatorId());
        assertEquals("101", stored.get(0).getSalesExecutiveId());
        assertTrue(stored.get(0).getDataJson().contains("\"percent_saving\": \"33.33\""));
    }

    @Test
    public void offlineCustomerAndFuelSavesStoreEveryPlayerAndKeepOneSyncReceiverPerScreen() {
        db = new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication());
        db.getDetails();
        StubSupport.signIn();
        // Offline, the screens can only use stored data, so brands, states and the first state's
        // cities must be stored before the network goes.
        await(() -> db.getListingBrands().size() == 3 && !db.getStates().isEmpty()
                && !db.getCitiesByState(String.valueOf(db.getStates().get(0).getId())).isEmpty());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Built directly with the fuel calculator's "03", not reached through Home.
        ActivityController<AddCustomerCalculatorActivity> add = Robolectric.buildActivity(AddCustomerCalculatorActivity.class,
                new Intent().putExtra("CalculatorOpen", "03")).setup();
        fill(add.get(), "Ravi Kumar");
        // Counted before proceed, so the difference is only what the add screen registers.
        long manifests = syncReceivers();
        add.get().findViewById(R.id.addcustomer_proceed_button).performClick();
        add.get().findViewById(R.id.addcustomer_proceed_button).performClick();
        assertEquals(manifests + 1, syncReceivers());

        // Both brand pickers stay at the first brand, so players 1 and 2 get no patterns to pick.
        ActivityController<FuelCalculator> fuel = Robolectric.buildActivity(FuelCalculator.class, next(add.get(), FuelCalculator.class)).setup();
        FuelCalculator calc = fuel.get();
        typeFuelInputs(calc);
        calc.findViewById(R.id.fuel_calculator_view_savinge_btn).performClick();
        calc.findViewById(R.id.fuel_calculator_view_savinge_btn).performClick();
        await(() -> true);
        // The fuel screen adds one receiver for its two saves, so there are two more in all.
        assertEquals(manifests + 2, syncReceivers());
        String json = db.getCalculatorsData().get(0).getDataJson();
        // The stored JSON keeps a player's figures even without patterns: 600,000 a month at 5
        // km/L and 500,000 at 6 km/L, as worked in the fuel test.
        assertTrue(json, json.contains("\"total_fuel_cost_perfleet_permonth\": \"600,000\"") && json.contains("\"fuel_efficiency\": \"5\"")
                && json.contains("\"total_fuel_cost_perfleet_permonth\": \"500,000\"") && json.contains("\"fuel_efficiency\": \"6\""));
        fuel.destroy();
        add.destroy();
        // Destroying both screens releases their receivers, leaving the manifest's.
        assertEquals(manifests, syncReceivers());
    }

    /** Signs in, taps the home grid's calculators, the calculator's card, then adds a new customer for it. */
    private <T extends Activity> T open(Class<T> calculator, String count, String name) {
        db = new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication());
        db.getDetails();
        Intent homeIntent = StubSupport.signIn();
        // Three brands and five patterns must be stored before the calculator's pickers can fill.
        await(() -> db.getListingBrands().size() == 3 && db.getPatterns().size() == 5);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        RecyclerView grid = home.findViewById(R.id.homeRecyclerView);
        // Position 3 of the grid is the calculators tile. It is awaited because the tile exists
        // only after a layout frame, which await's looper idling lets happen.
        await(() -> grid.findViewHolderForAdapterPosition(3) != null);
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();

        CalculatorListActivity list = Robolectric.buildActivity(CalculatorListActivity.class, next(home, CalculatorListActivity.class)).setup().get();
        // A one-element array lets the lambda store the card it finds.
        View[] card = new View[1];
        await(() -> (card[0] = card(list.getWindow().getDecorView(), count)) != null);
        card[0].performClick();

        Intent addIntent = next(list, AddCustomerCalculatorActivity.class);
        // The add screen is told which calculator to open with the same count text the card
        // showed.
        assertEquals(count, addIntent.getStringExtra("CalculatorOpen"));
        AddCustomerCalculatorActivity add = Robolectric.buildActivity(AddCustomerCalculatorActivity.class, addIntent).setup().get();
        fill(add, name);
        add.findViewById(R.id.addcustomer_proceed_button).performClick();
        await(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent calcIntent = next(add, calculator);
        // The calculator receives the company typed on the add screen, and shows it in its fleet
        // name field below.
        assertEquals(name + " Logistics", calcIntent.getStringExtra("CompanyName"));
        T calc = Robolectric.buildActivity(calculator, calcIntent).setup().get();
        await(() -> true);
        assertEquals(name + " Logistics", text(calc, R.id.fleet_name_edit_text));
        return calc;
    }

    /** Fills the new customer's fields: the first state and city, this name, its company and a new phone number and email. */
    private static void fill(AddCustomerCalculatorActivity add, String name) {
        // Each picker is awaited before selecting, because the cities load only after a state is
        // chosen.
        await(() -> add.stateSpinner.getCount() > 1);
        select(add, R.id.add_customer_state_spinner, 1);
        await(() -> add.citySpinner.getCount() > 1);
        select(add, R.id.add_customer_city_spinner, 1);
        // A ten-digit number from 9000000000 to 9999999998, also reused in the email so both stay
        // unique.
        String phone = String.valueOf(9000000000L + System.nanoTime() % 999999999L);
        type(add, R.id.add_customer_name_edit_txt, name);
        type(add, R.id.add_customer_companyname_edit_txt, name + " Logistics");
        type(add, R.id.add_customer_phone_number_edit_txt, phone);
        type(add, R.id.add_customer_email_edit_txt, "fleet" + phone + "@example.com");
    }

    /** Types the fuel inputs: 3000 km a vehicle a month, price 100, 10 vehicles, and efficiencies 5, 6 and 7.5 km/L. */
    private static void typeFuelInputs(FuelCalculator calc) {
        type(calc, R.id.running_kms_edit_text, "3000");
        type(calc, R.id.fuel_price_text, "100");
        type(calc, R.id.no_of_vehicles_text, "10");
        type(calc, R.id.fuelefficiency1_fuel_calulartor, "5");
        type(calc, R.id.fuelefficiency2_fuel_calulartor, "6");
        type(calc, R.id.fuelefficiency3_fuel_calulartor, "7.5");
    }

    /** The offline-sync receivers registered now: the manifest's, and those that screens registered and have not released. */
    private static long syncReceivers() {
        // Counts receivers for CONNECTIVITY_ACTION that are InternetAvailableReciever instances:
        // the manifest's plus any a screen has registered and not unregistered.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .stream().filter(r -> r instanceof InternetAvailableReciever).count();
    }

    /** Waits for the saving sheet that the save opens; returns its view. */
    private static View sheet(FragmentActivity host, Class<? extends Fragment> type) {
        Fragment[] sheet = new Fragment[1];
        await(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                // A sheet counts only once its view exists; if several match, the last one wins.
                if (type.isInstance(f) && f.getView() != null) sheet[0] = f;
            }
            return sheet[0] != null;
        });
        return sheet[0].getView();
    }

    /** Taps share on the sheet: the report of the saved session is downloaded, then offered to share. Returns the report's text. */
    private static String share(Activity host, View sheet) throws Exception {
        // Storage permissions are granted before the share button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sheet.findViewById(R.id.button_share_report).performClick();
        DownloadManager dm = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        await(() -> shadow.getRequestCount() > 0);
        long id = -1;
        // Request ids 0 to 9 are tried, and the first with a request is the report's download.
        for (long i = 0; id < 0 && i < 10; i++) {
            if (shadow.getRequest(i) != null) id = i;
        }
        String url = shadowOf(shadow.getRequest(id)).getUri().toString();
        // The download finishes: its receiver gets the broadcast in the context that registered it (the host).
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done);
        assertEquals(1, receivers.size());
        // onReceive is called directly with the host as context. After it runs, the receiver must
        // have unregistered itself and started the chooser.
        receivers.get(0).onReceive(host, done);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).isEmpty());   // it served its one download
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND Intent that carries the PDF.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The report is fetched again from its download URL. ISO-8859-1 maps every byte to one
        // char, so the raw PDF bytes survive as text for the contains checks.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.ISO_8859_1);
        }
    }

    private static View card(View root, String count) {
        // A depth-first search for the count TextView with this text. It then climbs to the
        // nearest ancestor that has a click listener, which is the card, and returns null if no
        // such TextView exists.
        if (root instanceof TextView && root.getId() == R.id.txt_item_count && count.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = card(((ViewGroup) root).getChildAt(i), count);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** As StubSupport.await, but lets the looper's clock run on, so that layout frames happen too. */
    private static void await(BooleanSupplier done) {
        StubSupport.await(() -> {
            // Each poll advances the main looper's clock by 50 ms before checking the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Pops the last recorded start and checks that it targets the expected class before
        // returning it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        await(() -> true);
    }

    /**
     * setText runs the screen's text listeners at once. The figure checks right after type rely on
     * that and do not wait.
     */
    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Reads a view of the calculator screen itself.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads a view inside a sheet's view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
