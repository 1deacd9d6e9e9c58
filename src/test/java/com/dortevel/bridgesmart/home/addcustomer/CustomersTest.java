/*
 * Robolectric tests of the customer screens against the stub server. They cover adding a customer
 * online and offline, the paged customer list and its search, recovery from expired access tokens,
 * and the customer detail screen with its basic-info edit sheet. Before each test, signIn opens
 * the database and builds a signed-in HomeActivity; tests then build each next screen by hand from
 * the Intent the last screen started. Customers are created directly through NetworkCalls with
 * names from letters() and phone numbers from phone(). Both advance one static counter, so data
 * left by other tests or runs does not collide. inFlight reads the search presenter's pending
 * calls by reflection, to know when paging has settled.
 */
package com.dortevel.bridgesmart.home.addcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.StubSupport;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.offlineSaveAddCustomerData.OfflineAddCustomerData;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.fleetinfo.FleetInformationDetailActivity;
import com.dortevel.bridgesmart.fleetinfo.basicInfo.BasicInfoBottomSheetFragment;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailSessionAdapter;
import com.dortevel.bridgesmart.home.HomeActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the customer list, search, add (online and offline), detail and basic-info edit, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
    /**
     * app, db and home are set again before every test by signIn, so no test sees another's
     * activity.
     */
    private Context app;
    private BridgeSmartDatabaseHandler db;
    private HomeActivity home;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        db = new BridgeSmartDatabaseHandler(app);
        db.getDetails();
        // Every test starts from this Home, which the helpers click to reach the add form and the
        // list.
        home = Robolectric.buildActivity(HomeActivity.class, StubSupport.signIn()).setup().get();
    }

    @Test
    public void addCustomerOpensTheFleetScreenAndOfflineStoresIt() {
        AddCustomerActivity add = openAddForm();
        // An empty form is rejected first with the empty-name message in a snackbar, and no screen
        // is started.
        add.proceedButton.performClick();
        assertEquals(app.getString(R.string.empty_customername), StubSupport.snackbarText(add.getWindow().getDecorView()));

        // letters() output passes the name rule that digits would break.
        String tag = letters();
        fillForm(add, "Ravi " + tag, "Fleet " + tag, phone(), tag + "@fleet.example");
        // Another state, no city picked for it yet: the first state's city does not go with it.
        select(add.stateSpinner, 2);
        add.proceedButton.performClick();
        assertEquals(app.getString(R.string.empty_city), StubSupport.snackbarText(add.getWindow().getDecorView()));
        StubSupport.await(() -> add.citySpinner.getCount() > 1);
        select(add.citySpinner, 1);
        add.proceedButton.performClick();
        // The add request is asynchronous; the fleet screen starts only after the stub replies.
        StubSupport.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent fleet = shadowOf(add).getNextStartedActivity();
        assertEquals(FleetInformationDetailActivity.class.getName(), fleet.getComponent().getClassName());
        assertEquals("Fleet " + tag, fleet.getStringExtra("CompanyName"));
        String id = fleet.getStringExtra("CustomerID");
        // Page 1 lists the newest customer first, so its first entry must be the one just added,
        // with the id passed to the fleet screen.
        assertEquals("Fleet " + tag, customerList(1).getData().get(0).getCompanyName());
        assertEquals(id, customerList(1).getData().get(0).getId());

        // States must already be stored before going offline, since the offline form below waits
        // for its state picker to fill.
        StubSupport.await(() -> db.getStates().size() > 0);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AddCustomerActivity offline = openAddForm();
        String offlineTag = letters();
        String offlinePhone = phone();
        fillForm(offline, "Meena " + offlineTag, "Depot " + offlineTag, offlinePhone, offlineTag + "@fleet.example");
        offline.proceedButton.performClick();
        // Offline, proceed stores the customer locally, shows a toast and still opens the fleet
        // screen with a locally made id.
        assertEquals(app.getString(R.string.add_customer_to_db), ShadowToast.getTextOfLatestToast());
        Intent offlineFleet = shadowOf(offline).getNextStartedActivity();
        assertEquals(FleetInformationDetailActivity.class.getName(), offlineFleet.getComponent().getClassName());
        OfflineAddCustomerData stored = null;
        // The last stored row with this phone wins; stored stays null if none matches, which the
        // next assertion catches.
        for (OfflineAddCustomerData c : db.getAddCustomers()) {
            stored = offlinePhone.equals(c.getPhoneNumber()) ? c : stored;
        }
        assertNotNull(stored);
        assertEquals(offlineFleet.getStringExtra("CustomerID"), stored.getCustomerId());
        assertEquals("Depot " + offlineTag, stored.getCompanyName());
        // The sales executive id matches the "101" that this test's own API calls send.
        assertEquals("101", stored.getSalesExecutiveId());
        assertTrue(!stored.getCityId().isEmpty() && !stored.getStateId().isEmpty());
    }

    @Test
    public void listPagesTheCustomersAndSearchOpensOne() {
        String tag = letters();
        String lastId = null;
        // i runs from -10 to 10, making 21 customers named Route-10 to Route10. With 10 rows a
        // page, as awaited below, that is three pages, and Route10 is added last.
        for (int i = -10; i < 11; i++) { // more than two pages, Route10 the newest
            lastId = addByApi("Kiran " + tag, "Route" + i + " " + tag);
        }
        // Fleet details are given only to the newest customer, so its row shows demand and brands.
        new NetworkCalls().addFleetDetails(Prefs.getInstance().getBearerToken(), lastId, "40", "12", "70", "30", "[]", "[\"Roadmax\"]", "", "", "101").blockingFirst();
        // The total reported by the server is what the fully scrolled list must reach.
        String total = customerList(1).getResponse().getTotalCount();

        // Grid position 0 opens the customer list.
        home.onItemClick(0);
        ActivityController<AddCustomerActivity> screen = Robolectric.buildActivity(AddCustomerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        AddCustomerActivity list = screen.get();
        // The first page holds 10 rows.
        StubSupport.await(() -> list.customerSearchAdapter.getItemCount() == 10);
        // Each completion clears the presenter's calls: the push token sent after page 1 ends before the list pages on.
        StubSupport.await(() -> inFlight(list.searchCustomerPresenter) == 0);
        // Back from another screen: the list reloads page 1, and each scroll to the end still asks for the next page once.
        screen.pause().resume();
        StubSupport.await(() -> list.customerSearchAdapter.getItemCount() == 10 && inFlight(list.searchCustomerPresenter) == 0);
        RecyclerView rows = list.customerRecyclerView;
        // The decor view must be measured and laid out before view holders exist and scroll
        // callbacks fire.
        layout(list);
        assertEquals("Route10 " + tag, ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.add_company_name_item_text)).getText().toString());
        assertTrue(((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_customer_fleetnfo_item_text))
                .getText().toString().endsWith("Demand: 12, Brands: [\"Roadmax\"]"));
        // Each pass records the count, scrolls to the last row, lays out so the list asks for the
        // next page, and waits for the call to end. With pages of 10 the counts go 10, 20, then
        // the total; a pass that adds nothing ends the loop.
        for (int shown = 0; shown < list.customerSearchAdapter.getItemCount(); ) {
            shown = list.customerSearchAdapter.getItemCount();
            rows.scrollToPosition(shown - 1);
            layout(list);
            StubSupport.await(() -> inFlight(list.searchCustomerPresenter) == 0);
        }
        assertEquals(total, String.valueOf(list.customerSearchAdapter.getItemCount()));

        rows.scrollToPosition(0);
        layout(list);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(lastId, detail.getStringExtra("customerID"));

        // The query is lower case while the company name is not, so a hit shows matching ignores
        // case.
        list.searchTextView.setText("route10 " + tag.toLowerCase());
        // Waits past the "No Customer" placeholder until the single real suggestion arrives.
        StubSupport.await(() -> list.autoSuggestAdapter.getCount() == 1 && !"No Customer".equals(list.autoSuggestAdapter.getItem(0)));
        // As asserted, the suggestion is the company, a comma, then only the first word of the
        // customer name.
        assertEquals("Route10 " + tag + ",Kiran", list.autoSuggestAdapter.getSuggestionAt(0));
        // The listener is called directly with null parent and view; only position 0 is used to
        // open the detail.
        list.searchTextView.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals(lastId, shadowOf(list).getNextStartedActivity().getStringExtra("customerID"));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheListLoaded() {
        // One customer ensures the list has a row to wait for.
        addByApi("Kiran " + letters(), "Refresh " + letters());
        String expired = Prefs.getInstance().getBearerToken();
        // Every access token the stub has issued is now expired, so the list's first load fails
        // with the saved token.
        StubSupport.server.expireAccessTokens();
        home.onItemClick(0);
        AddCustomerActivity list = Robolectric.buildActivity(AddCustomerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StubSupport.await(() -> list.customerSearchAdapter.getItemCount() > 0);
        // The list loaded and the token in Prefs changed, which shows the refresh path ran and
        // stored the new token.
        assertTrue(!expired.equals(Prefs.getInstance().getBearerToken()));
    }

    @Test
    public void detailShowsTheCustomerAndBasicInfoEditChangesIt() {
        String tag = letters();
        String id = addByApi("Sunil " + tag, "Haulage " + tag);
        NetworkCalls api = new NetworkCalls();
        String token = Prefs.getInstance().getBearerToken();
        // One fleet row and one session give the detail screen exactly one row in each list.
        api.addFleetDetails(token, id, "40", "12", "70", "30", "[\"295/80 R22.5\"]", "[\"Roadmax\"]", "", "", "101").blockingFirst();
        api.saveSession(token, id, "101", "", "{\"id\":\"59\",\"name\":\"Truck\"}").blockingFirst();

        // Each load below starts on an expired token: it is refreshed and the load sent again.
        StubSupport.server.expireAccessTokens();
        Intent intent = new Intent(app, CustomerDetailActivity.class).putExtra("customerID", id);
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup().get();
        StubSupport.await(() -> detail.customerDetails != null);
        assertEquals("Sunil " + tag, detail.customerNameText.getText().toString());
        assertEquals("Haulage " + tag, detail.companyNameText.getText().toString());
        // The location joins city and state with a comma and a newline, as checked exactly after
        // the edit.
        assertTrue(detail.locationText.getText().toString().contains(",\n"));
        assertEquals(1, detail.fleetListRecyclerView.getAdapter().getItemCount());
        assertEquals(1, detail.sessionListRecyclerView.getAdapter().getItemCount());
        // A session without a creation date binds with an empty date.
        detail.sessionAdapter.sessions.get(0).createdAt = null;
        // The row is created and bound directly, without layout, so the bind runs after createdAt
        // was cleared.
        CustomerDetailSessionAdapter.SessionViewHolder row = detail.sessionAdapter.onCreateViewHolder(detail.sessionListRecyclerView, 0);
        detail.sessionAdapter.onBindViewHolder(row, 0);
        assertEquals("Date:", row.dateText.getText().toString().trim());

        StubSupport.server.expireAccessTokens();
        detail.basicInfoEditIcon.performClick();
        // One pass lets the sheet's fragment transaction run, so the tag lookup finds it.
        StubSupport.await(() -> true);
        BasicInfoBottomSheetFragment sheet = (BasicInfoBottomSheetFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("BasicInfoBottomSheetFragmentDialog");
        // The sheet is ready only when its initial data has loaded and the customer's city is
        // preselected.
        StubSupport.await(() -> sheet.initialDataLoaded && sheet.citySpinner.getSelectedItemPosition() > 0);
        assertEquals("Sunil " + tag, sheet.nameEdit.getText().toString());
        StubSupport.server.expireAccessTokens();
        sheet.stateSpinner.setSelection(2);
        // With the stub's states, position 2 is the state with id "2"; its cities load after
        // another token refresh.
        StubSupport.await(() -> "2".equals(sheet.selectedState.getId()) && sheet.citySpinner.getCount() > 1);
        select(sheet.citySpinner, 1);

        sheet.nameEdit.setText("");
        sheet.proceedButton.performClick();
        // An empty name is rejected with a toast before any request is sent.
        assertEquals("Please fill required fields.", ShadowToast.getTextOfLatestToast());

        sheet.nameEdit.setText("Anil " + tag);
        // Tokens are expired once more, so the save also goes through a refresh before the detail
        // reloads.
        StubSupport.server.expireAccessTokens();
        sheet.proceedButton.performClick();
        StubSupport.await(() -> detail.customerNameText.getText().toString().equals("Anil " + tag));
        assertEquals(detail.customerDetails.get(0).getCity() + ",\n" + detail.customerDetails.get(0).getStateName(),
                detail.locationText.getText().toString());
        assertTrue(!detail.customerDetails.get(0).getCity().isEmpty());
    }

    /**
     * Uses Home's add button, then waits until the state picker has more than one entry.
     */
    private AddCustomerActivity openAddForm() {
        home.findViewById(R.id.add_home_button).performClick();
        AddCustomerActivity add = Robolectric.buildActivity(AddCustomerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StubSupport.await(() -> add.stateSpinner.getCount() > 1);
        return add;
    }

    private void fillForm(AddCustomerActivity add, String name, String company, String phone, String email) {
        ((EditText) add.findViewById(R.id.add_customer_name_edit_txt)).setText(name);
        ((EditText) add.findViewById(R.id.add_customer_companyname_edit_txt)).setText(company);
        ((EditText) add.findViewById(R.id.add_customer_phone_number_edit_txt)).setText(phone);
        ((EditText) add.findViewById(R.id.add_customer_email_edit_txt)).setText(email);
        // The city list depends on the chosen state, so it is awaited after picking state 1 and
        // before picking city 1.
        select(add.stateSpinner, 1);
        StubSupport.await(() -> add.citySpinner.getCount() > 1);
        select(add.citySpinner, 1);
        // The activity must have recorded both names from the pickers, not just moved the
        // selection.
        assertTrue(!add.stateName.isEmpty() && !add.cityName.isEmpty());
    }

    private static void select(Spinner spinner, int position) {
        // setSelection posts its selection callback, so await(() -> true) gives the looper a pass
        // to deliver it.
        spinner.setSelection(position);
        StubSupport.await(() -> true);
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StubSupport.await(() -> true);
    }

    private static int inFlight(SearchcustomerPresenter presenter) {
        try {
            // The presenter keeps its calls in a private CompositeDisposable named disposables.
            // Its size is the number of calls still held, which reaches 0 once each completed call
            // has cleared them.
            Field calls = SearchcustomerPresenter.class.getDeclaredField("disposables");
            calls.setAccessible(true);
            return ((CompositeDisposable) calls.get(presenter)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String addByApi(String name, String company) {
        String tag = letters();
        // A fresh tag and phone keep the email and phone unique. blockingFirst waits for the stub
        // and returns the id it assigned.
        return new NetworkCalls().addCustomer(Prefs.getInstance().getBearerToken(), name, phone(), "Pune", tag + "@fleet.example",
                "101", company, "1", "1").blockingFirst().getData().getCustomerId();
    }

    private static com.dortevel.bridgesmart.bean.customerlist.CustomerList customerList(int page) {
        return new NetworkCalls().getCustomerList(Prefs.getInstance().getBearerToken(), "2", "101", String.valueOf(page)).blockingFirst();
    }

    /**
     * Seeded from nanoTime and shared by letters() and phone(), so every call within a run uses a
     * new value.
     */
    private static long counter = System.nanoTime();

    /** Letters only (the name rule), different on every call. */
    private static String letters() {
        StringBuilder s = new StringBuilder("Q");
        // Keeps at most 11 digits and maps each digit to a letter from 'a' to 'j'. For example,
        // counter 12345 gives "Qbcdef".
        for (char c : Long.toString(++counter % 100000000000L).toCharArray()) {
            s.append((char) ('a' + c - '0'));
        }
        return s.toString();
    }

    private static String phone() {
        // "9" plus nine zero-padded digits is always ten digits; for example, counter 42 gives
        // "9000000042".
        return "9" + String.format("%09d", ++counter % 1000000000L);
    }
}
