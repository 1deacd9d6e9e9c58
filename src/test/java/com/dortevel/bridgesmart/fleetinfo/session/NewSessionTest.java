/*
 * Drives the new-session wizard end to end under Robolectric. Each test signs in through
 * StubSupport, waits for Home to fill the local database and adds a customer through NetworkCalls.
 * It then walks from that customer's detail screen, through the fleet screen, into
 * NewSessionActivity and its step fragments. The helpers share one pattern: press the right-step
 * arrow, drain the main looper, then read whichever fragment now sits in R.id.container. A
 * finished run ends on a ProductList intent whose setup saves the session, and the stored JSON is
 * read back through a new CustomerDetailActivity. Tests clear static fields such as
 * savedSessionId, currentSession and sessionJsonBuffer, because those statics are shared by every
 * activity and every test in the JVM.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.StubSupport;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.Item;
import com.dortevel.bridgesmart.bean.ItemTyreseven;
import com.dortevel.bridgesmart.bean.SessionDetail;
import com.dortevel.bridgesmart.bean.launch.DetailStep1;
import com.dortevel.bridgesmart.bean.productlistdata.CategoriesFilter;
import com.dortevel.bridgesmart.bean.productlistdata.Listing;
import com.dortevel.bridgesmart.bean.viewsessionData.SessionData;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.fleetinfo.FleetInformationDetailActivity;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;
import com.dortevel.bridgesmart.home.HomeActivity;
import com.dortevel.bridgesmart.product.ProductList;
import com.dortevel.bridgesmart.product.feedbackLog.FeedbackLogActivity;
import com.dortevel.bridgesmart.product.feedbackLog.ViewFeedbackLogActivity;
import com.dortevel.bridgesmart.product.paidServices.PaidServicesActivity;
import com.dortevel.bridgesmart.product.productdetail.ProductDetails;
import com.dortevel.bridgesmart.product.productdetail.ProductZoomImages;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The seven-step session from a customer's detail screen to the saved session, truck and bus. */
@RunWith(RobolectricTestRunner.class)
public class NewSessionTest {

    /** Signs in, lets Home store the product listing, and adds a customer through the app's own call. */
    private static String signedInCustomer(String name, String phone) {
        StubSupport.fresh();
        BridgeSmartDatabaseHandler db = new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication());
        // The result of this first read is discarded; the await below reads getDetails again and
        // keeps polling until sign-in has stored rows.
        db.getDetails();
        Intent home = StubSupport.signIn();
        // This is a poll rather than a single check, because sign-in stores the launch details and
        // the step-seven filter names in the background. Home is built only once both tables have
        // at least one row.
        StubSupport.await(() -> db.getDetails().size() > 0 && db.getFilterNameStep7s().size() > 0);
        // Home must be set up after the launch data exists. Its setup is what fills the categories
        // filters and listings, which the next wait polls for.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        StubSupport.await(() -> db.getCategoriesFilters().size() > 0 && db.getListings().size() > 0);
        return new NetworkCalls().addCustomer(Prefs.getInstance().getBearerToken(), name, phone, "Pune",
                phone + "@fleet.example", Prefs.getInstance().getSalesExecutiveId(), "Fleet " + name, "1", "1")
                .blockingFirst().getData().getCustomerId();
    }

    /**
     * Opens the customer's detail screen with the two extras it reads and waits until
     * customerDetails has been loaded. Callers index customerDetails.get(0) directly, so they rely
     * on this wait. After a save, tests call it again because each call builds a new activity
     * rather than reusing the old one.
     */
    private static CustomerDetailActivity customerDetail(String customerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class);
        intent.putExtra("customerID", customerId);
        intent.putExtra("CompanyName", "Fleet co");
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup().get();
        StubSupport.await(() -> detail.customerDetails != null);
        return detail;
    }

    /** Customer detail -> create session -> fleet screen -> skip -> the session screen. */
    private static NewSessionActivity openSession(String customerId) {
        CustomerDetailActivity detail = customerDetail(customerId);
        detail.findViewById(R.id.create_session).performClick();
        // getNextStartedActivity consumes the intent that the click queued. The assert checks that
        // create_session leads to the fleet screen.
        Intent fleet = shadowOf(detail).getNextStartedActivity();
        assertEquals(FleetInformationDetailActivity.class.getName(), fleet.getComponent().getClassName());
        Activity fleetScreen = Robolectric.buildActivity(FleetInformationDetailActivity.class, fleet).setup().get();
        // Skipping the fleet form is enough to reach the session screen. Its started intent is
        // passed on as it is, so NewSessionActivity receives whatever extras the fleet screen set.
        fleetScreen.findViewById(R.id.skip_textView).performClick();
        Intent session = shadowOf(fleetScreen).getNextStartedActivity();
        NewSessionActivity activity = Robolectric.buildActivity(NewSessionActivity.class, session).setup().get();
        // Drains posted work so that the first step fragment is already in the container when
        // callers look it up.
        idle();
        return activity;
    }

    /**
     * Runs every task queued on the main looper. Clicks that post fragment transactions or UI
     * updates only take effect after this call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that transactions from the last click are committed. It then casts the
     * container's fragment to the expected step and fails with both names if the wizard is on
     * another step. For example, after a rejected next on step one, step(a, StepOneSession.class)
     * still passes because no transaction was made.
     */
    private static <T> T step(NewSessionActivity a, Class<T> type) {
        idle();
        Object f = a.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue("expected " + type.getSimpleName() + " but was " + f, type.isInstance(f));
        return type.cast(f);
    }

    /**
     * Presses the right arrow, which is the only forward control used here. The wizard either
     * advances or shows a snackbar, and idle lets either outcome settle before the caller checks
     * it.
     */
    private static void next(NewSessionActivity a) {
        a.findViewById(R.id.right_step).performClick();
        idle();
    }

    /** Lays out a list so that its rows exist (and are bound). */
    private static RecyclerView laidOut(RecyclerView grid) {
        // A RecyclerView that was never laid out has no children, so getChildAt would return null.
        // An exact 1080 by 1920 box, about the size of a phone screen, gives the rows these tests
        // touch room to be created and bound.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /** Clicks the row of a list whose text is the given one. */
    private static void clickRow(RecyclerView grid, String text) {
        // Only rows that fit in the 1080 by 1920 box are searched. A row laid out past the bottom
        // is not found, and the method then fails listing every text it did see.
        laidOut(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Matches when any single TextView in the row holds exactly text; a substring does not
            // count.
            if (texts(grid.getChildAt(i)).contains(text)) {
                grid.getChildAt(i).performClick();
                // Idles after the click so the fragment's selection state is updated before the
                // caller moves on.
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(grid));
    }

    /**
     * Collects depth-first the text of every TextView under v, v itself included. EditText and
     * Button extend TextView, so their text is gathered too. A view with no text views gives an
     * empty list.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Runs steps three to seven with the given choices, ending on the product list intent. */
    private static Intent stepsThreeToSeven(NewSessionActivity a, int load, int road, int haul, String tyre) {
        // Step three is first pressed with nothing entered and must refuse with the shown
        // snackbar. a.snackbar is read directly, so the activity has to keep its last snackbar in
        // that field.
        StepThirdSession three = step(a, StepThirdSession.class);
        next(a);
        assertEquals("Please select an option to proceed.", StubSupport.snackbarText(a.snackbar.getView()));
        ((EditText) three.getView().findViewById(R.id.total_no_vehicle_Edittext)).setText("40");
        ((EditText) three.getView().findViewById(R.id.average_tyre_demand_Edittext)).setText("12");
        ((SeekBar) three.getView().findViewById(R.id.bias_percentage_SeekBar)).setProgress(30);
        // Forty vehicles, a tyre demand of 12 and a bias of 30 on the seek bar are the values read
        // back later, for example "40" as no_of_vehicle in the saved JSON.
        next(a);

        StepFourSession four = step(a, StepFourSession.class);
        // load is a view id passed by the caller: normal load for the truck run and underload for
        // the bus run.
        four.getView().findViewById(load).performClick();
        next(a);

        StepFifthSession five = step(a, StepFifthSession.class);
        // Step five needs several presses. The first next, with no road chosen, fails with the
        // road message. After a road is picked, next stays on the same fragment and moves it to
        // its haulage half instead of going to step six.
        next(a);
        assertEquals("Select Operating Condition of Road", StubSupport.snackbarText(a.snackbar.getView()));
        five.getView().findViewById(road).performClick();
        next(a);
        // The container still holds a StepFifthSession whose preference switch is now checked,
        // which shows the haulage choices. That is why the same five instance is used for the haul
        // click.
        assertTrue("a missing haulage flips to the haulage choices",
                ((SwitchCompat) step(a, StepFifthSession.class).getView().findViewById(R.id.choose_step_preference)).isChecked());
        five.getView().findViewById(haul).performClick();
        next(a);

        StepSixSession six = step(a, StepSixSession.class);
        // The tyre size is picked by its visible text, 295/80 R22.5 for the truck run and 10.00
        // R20 for the bus run.
        clickRow(six.getView().findViewById(R.id.tyre_size_recyclerview), tyre);
        next(a);

        StepSevenSession seven = step(a, StepSevenSession.class);
        // Step seven takes three actions in order: one business concern, then the switch turned on
        // to reveal the tyre concerns, then one tyre concern.
        clickRow(seven.getView().findViewById(R.id.business_painpoint_recyclerview), "Fuel cost");
        ((SwitchCompat) seven.getView().findViewById(R.id.choose_stepseven_preference)).setChecked(true);
        // Lets the tyre concern list bind after the switch changes, so clickRow can find its rows.
        idle();
        // The first tyre item's name is read from the fragment rather than written in, so the
        // click follows whatever list step seven loaded.
        clickRow(seven.getView().findViewById(R.id.tyre_painpoint_recyclerview), seven.tyreItems.get(0).getName());
        next(a);
        // The last next leaves the wizard by starting ProductList. The intent is returned without
        // being built, so the caller decides when the save, which runs in ProductList's setup,
        // takes place.
        Intent products = shadowOf(a).getNextStartedActivity();
        assertNotNull("step seven opened no product list", products);
        assertEquals(ProductList.class.getName(), products.getComponent().getClassName());
        return products;
    }

    @Test
    public void truckSessionIsSavedThenItsProductDetailPaidServicesAndFeedbackRun() {
        String customerId = signedInCustomer("Tara Truck", "9811100001");
        NewSessionActivity a = openSession(customerId);

        StepOneSession one = step(a, StepOneSession.class);
        next(a);
        // Step one refuses next until a vehicle is chosen.
        assertEquals("Please select an option to proceed.", StubSupport.snackbarText(a.snackbar.getView()));
        // The fragment is still StepOneSession, which shows the refused next made no transaction.
        assertEquals(StepOneSession.class, step(a, StepOneSession.class).getClass());
        ((SwitchCompat) one.getView().findViewById(R.id.choose_step_preference)).setChecked(true);
        // With the switch checked, the bus_truck image selects truck, so step two becomes
        // StepTwoTruckSession.
        one.getView().findViewById(R.id.bus_truck_ImageView).performClick();
        next(a);

        StepTwoTruckSession two = step(a, StepTwoTruckSession.class);
        two.getView().findViewById(R.id.truck_three_image_view).performClick();
        next(a);

        Intent products = stepsThreeToSeven(a, R.id.normalload_layout, R.id.road_truck_on_ImageView,
                R.id.medium_haul_mageView, "295/80 R22.5");
        // savedSessionId is static and may still hold an id from another test. Emptying it lets
        // the wait below detect this save alone.
        ProductList.savedSessionId = "";
        ProductList list = Robolectric.buildActivity(ProductList.class, products).setup().get();
        assertEquals("1 products found", ((TextView) list.findViewById(R.id.product_found_text)).getText().toString());
        // Both conditions are needed. A non-empty id means the save has answered, and an empty
        // static sessionJsonBuffer means the built document was cleared after it.
        StubSupport.await(() -> !ProductList.savedSessionId.isEmpty() && NewSessionActivity.sessionJsonBuffer.length() == 0);

        CustomerDetailActivity detail = customerDetail(customerId);
        // The stored document mirrors the wizard: name, vehicle_additional_detail.no_of_vehicle
        // and subcategories[0].filterData. Here filterData holds six entries, with Business Pain
        // Area fifth, at index 4.
        String json = detail.customerDetails.get(0).getSessionDetails().get(0).getDataJson();
        JsonObject doc = new JsonParser().parse(json).getAsJsonObject();
        assertEquals("Truck", doc.get("name").getAsString());
        assertEquals("40", doc.getAsJsonObject("vehicle_additional_detail").get("no_of_vehicle").getAsString());
        assertEquals(6, doc.getAsJsonArray("subcategories").get(0).getAsJsonObject().getAsJsonArray("filterData").size());
        assertEquals("Business Pain Area", doc.getAsJsonArray("subcategories").get(0).getAsJsonObject().getAsJsonArray("filterData")
                .get(4).getAsJsonObject().get("name").getAsString());

        // The product's detail: features, benefits, chart, sizes, images, the PDF, and the view it records.
        laidOut(list.findViewById(R.id.product_list_RecyclerView)).getChildAt(0).performClick();
        // Tapping the first product row starts ProductDetails with the listing as an extra. The
        // stub server's view count for product 1 is read before the screen opens, so the later
        // wait can require exactly one more view.
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductDetails.class.getName(), detailIntent.getComponent().getClassName());
        int viewsBefore = StubSupport.server.productViews("1");
        // Both storage permissions are granted before the detail screen is built, ahead of the PDF
        // download below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProductDetails product = Robolectric.buildActivity(ProductDetails.class, detailIntent).setup().get();
        assertEquals("Acme AT-R150", ((TextView) product.findViewById(R.id.tyre_name_text)).getText().toString());
        assertEquals("Low mileage", ((TextView) product.findViewById(R.id.show_tension_area)).getText().toString());
        assertEquals(2, product.benefitAdapter.getItemCount());
        assertEquals(1, product.featureAdapter.getItemCount());
        assertEquals(1, product.appChartAdapter.getCount());
        // sizes and indexes come out in matching order, so 295/80 R22.5 pairs with 152/148 and
        // 275/80 R22.5 pairs with 149/146.
        assertEquals(List.of("295/80 R22.5", "275/80 R22.5"), product.sizes);
        assertEquals(List.of("152/148", "149/146"), product.indexes);
        assertTrue(texts(laidOut(product.findViewById(R.id.sizes_recyclerView))).contains("149/146"));
        // The view is recorded in the background, so the count is polled until it equals
        // viewsBefore plus one.
        StubSupport.await(() -> StubSupport.server.productViews("1") == viewsBefore + 1);

        ViewPager images = product.findViewById(R.id.product_detail_image_view_pager);
        assertEquals(2, images.getAdapter().getCount());
        // The pager only creates its page views after a layout pass. A 1080 by 600 box is enough
        // for page 0, whose image click starts the zoom screen with that image's URL.
        images.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        images.layout(0, 0, 1080, 600);
        images.getChildAt(0).findViewById(R.id.product_detail_image_view).performClick();
        Intent zoom = shadowOf(product).getNextStartedActivity();
        assertEquals(ProductZoomImages.class.getName(), zoom.getComponent().getClassName());
        assertTrue(zoom.getStringExtra("ProductImage").endsWith("at-r150-front.png"));
        Robolectric.buildActivity(ProductZoomImages.class, zoom).setup();

        assertTrue(product.pdfUrl.endsWith("product_1.pdf"));
        product.findViewById(R.id.pdf_download_btn).performClick();
        // downloadManager is still null until the click sets it, so the wait checks for null
        // before asking the shadow how many requests were enqueued.
        StubSupport.await(() -> product.downloadManager != null && shadowOf(product.downloadManager).getRequestCount() == 1);
        // The one enqueued request must point at the listing's PDF URL, unchanged.
        assertEquals(product.pdfUrl, shadowOf(shadowOf(product.downloadManager).getRequest(0)).getUri().toString());

        // Paid services page, then the feedback for this session.
        product.findViewById(R.id.proceed_button).performClick();
        Intent paid = shadowOf(product).getNextStartedActivity();
        PaidServicesActivity services = Robolectric.buildActivity(PaidServicesActivity.class, paid).setup().get();
        // The paid services page loads a bundled HTML asset, and the WebView shadow records it as
        // the last URL loaded.
        assertEquals("file:///android_asset/testing/paidservice.html",
                shadowOf((WebView) services.findViewById(R.id.webview)).getLastLoadedUrl());
        services.findViewById(R.id.feedback_button).performClick();
        Intent feedback = shadowOf(services).getNextStartedActivity();
        FeedbackLogActivity log = Robolectric.buildActivity(FeedbackLogActivity.class, feedback).setup().get();
        ((EditText) log.findViewById(R.id.message_edit_text)).setText("Wants \"trial\" set\nof four");
        // Before saving, the feedback screen shows 25 in increase_count_text. The message typed
        // just above holds quotes and a newline, so the round trip shows they survive storage and
        // display.
        assertEquals("25", ((TextView) log.findViewById(R.id.increase_count_text)).getText().toString());
        log.findViewById(R.id.save_button).performClick();
        // peek waits without consuming the intent, so the get on the next line still returns the
        // Home intent that is started once the save is done.
        StubSupport.await(() -> shadowOf(log).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());

        CustomerDetailActivity withLog = customerDetail(customerId);
        // The first session row's view_meeting_session button opens the stored feedback, whose
        // text must match what was typed, quotes and newline included.
        laidOut(withLog.findViewById(R.id.session_list_recyclerView)).getChildAt(0).findViewById(R.id.view_meeting_session).performClick();
        ViewFeedbackLogActivity view = Robolectric.buildActivity(ViewFeedbackLogActivity.class,
                shadowOf(withLog).getNextStartedActivity()).setup().get();
        assertEquals("Wants \"trial\" set\nof four", ((TextView) view.findViewById(R.id.message_text_view)).getText().toString());

        // A listing with no technical rows and no PDF still opens; its PDF button closes the dialog with a message, and
        // leaving the screen ends its pagers' timers.
        Listing bare = detailIntent.getParcelableExtra("ProductDetail");
        // The listing parcelled into the first detail intent is reused, so only the id and the PDF
        // differ from the product just opened.
        bare.setProductId(999);
        bare.setProductPdf(null);
        // java.util.Timer names its threads Timer- plus a number, so this baseline counts the
        // timers already alive before the bare screen starts its own.
        long timers = timerThreads();
        ActivityController<ProductDetails> bareScreen = Robolectric.buildActivity(ProductDetails.class,
                new Intent(detailIntent).putExtra("ProductDetail", bare)).setup();
        assertTrue(bareScreen.get().sizes.isEmpty());
        bareScreen.get().findViewById(R.id.pdf_download_btn).performClick();
        StubSupport.await(() -> bareScreen.get().progressDialog != null && !bareScreen.get().progressDialog.isShowing());
        assertEquals(bareScreen.get().getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // While the bare screen is up, exactly two Timer threads have been added to the baseline.
        assertEquals(timers + 2, timerThreads());
        bareScreen.destroy();
        // After destroy the count has to fall back to the baseline. It is polled because a
        // cancelled Timer's thread ends on its own schedule.
        StubSupport.await(() -> timerThreads() == timers);
    }

    /**
     * Counts every live thread in the JVM whose name starts with Timer-. Threads from elsewhere
     * are counted as well, which is why callers compare against a baseline taken just before.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void aSessionWhoseSaveFailsOnlineIsQueuedToBeSentLater() {
        // The wizard is skipped here: ProductList is opened with an empty SessionId and a static
        // buffer that has been filled by hand.
        String customerId = signedInCustomer("Faye Failed", "9811100004");
        // The sign-in has run out on the server, and so has its refresh.
        StubSupport.server.expireAccessTokens();
        // The refresh token is replaced as well, so the online save cannot recover by refreshing
        // and has to be kept on the device.
        Prefs.getInstance().putRefreshToken("expired");
        // The buffer is static, so it is emptied before the minimal document is appended; this
        // stops another test's text from ending up in front of it.
        NewSessionActivity.sessionJsonBuffer.setLength(0);
        NewSessionActivity.sessionJsonBuffer.append("{\"name\":\"Truck\"}");
        // Cleared so that no stored session from another test is in play when ProductList saves.
        CustomerDetailActivity.currentSession = null;
        Intent products = new Intent(RuntimeEnvironment.getApplication(), ProductList.class)
                .putExtra("SessionId", "").putExtra("CustomerID", customerId).putExtra("CompanyName", "Fleet co");
        Robolectric.buildActivity(ProductList.class, products).setup();
        BridgeSmartDatabaseHandler db = new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication());
        // Polls until exactly one local row exists for this customer. That row's data must be the
        // buffer's text, unchanged.
        StubSupport.await(() -> db.getSessionsByCustomer(customerId).size() == 1);
        assertEquals("{\"name\":\"Truck\"}", db.getSessionsByCustomer(customerId).get(0).getDataJson());
    }

    @Test
    public void busSessionRunsToTheSavedSessionAndItsReviewShowsIt() {
        String customerId = signedInCustomer("Bela Bus", "9811100002");
        // Three statics are set to values a truck run leaves. Opening a new session has to reset
        // all three, and the assert right after openSession checks this.
        StepOneSession.truckSelected = true; // as a truck session just before leaves them
        StepSevenSession.selectedTyre45 = 45;
        StepSevenSession.tyreConcerns.add("Truck only");
        NewSessionActivity a = openSession(customerId);
        assertTrue(!StepOneSession.truckSelected && StepSevenSession.selectedTyre45 == 0 && StepSevenSession.tyreConcerns.isEmpty());

        StepOneSession one = step(a, StepOneSession.class);
        ((SwitchCompat) one.getView().findViewById(R.id.choose_step_preference)).setChecked(false);
        // With the switch off, the same image picks bus, so step two becomes StepTwoBusSession.
        one.getView().findViewById(R.id.bus_truck_ImageView).performClick();
        next(a);

        StepTwoBusSession two = step(a, StepTwoBusSession.class);
        two.getView().findViewById(R.id.interacity_image_view).performClick();
        next(a);

        Intent products = stepsThreeToSeven(a, R.id.uderload_layout, R.id.road_truck_on_ImageView,
                R.id.short_haul_imageView, "10.00 R20");
        ProductList.savedSessionId = "";
        ProductList list = Robolectric.buildActivity(ProductList.class, products).setup().get();
        assertEquals("1 products found", ((TextView) list.findViewById(R.id.product_found_text)).getText().toString());
        // The bus choices narrow the listings to a single product.
        assertEquals("Acme AT-M729", list.listings.get(0).getProductName());
        StubSupport.await(() -> !ProductList.savedSessionId.isEmpty() && NewSessionActivity.sessionJsonBuffer.length() == 0);

        // The customer's detail lists the session; its review walks the stored choices read-only.
        CustomerDetailActivity detail = customerDetail(customerId);
        assertEquals(1, detail.customerDetails.get(0).getSessionDetails().size());
        // The stale tyre concern added before openSession must not reach the saved JSON.
        assertTrue(!detail.customerDetails.get(0).getSessionDetails().get(0).getDataJson().contains("Truck only"));
        RecyclerView sessions = laidOut(detail.findViewById(R.id.session_list_recyclerView));
        // edit_session on the first row stores that session in the static currentSession and
        // starts NewSessionActivity to review it.
        sessions.getChildAt(0).findViewById(R.id.edit_session).performClick();
        Intent review = shadowOf(detail).getNextStartedActivity();
        assertEquals("Bus", CustomerDetailActivity.currentSession.getName());
        // The review runs the same wizard. Each next advances without any new input, because every
        // step restores the stored choices.
        NewSessionActivity r = Robolectric.buildActivity(NewSessionActivity.class, review).setup().get();
        step(r, StepOneSession.class);
        next(r);
        step(r, StepTwoBusSession.class);
        next(r);
        // The restored values are checked step by step: 40 vehicles, the underload check shown and
        // the short-haul check shown.
        assertEquals("40", ((EditText) step(r, StepThirdSession.class).getView().findViewById(R.id.total_no_vehicle_Edittext)).getText().toString());
        next(r);
        assertEquals(View.VISIBLE, step(r, StepFourSession.class).underloadCheckImage.getVisibility());
        next(r);
        assertEquals(View.VISIBLE, step(r, StepFifthSession.class).shortHaulOnCheck.getVisibility());
        next(r);
        RecyclerView sizes = laidOut(step(r, StepSixSession.class).getView().findViewById(R.id.tyre_size_recyclerview));
        // Only the stored size's row shows selection_mark; every other laid-out row must have it
        // GONE.
        for (int i = 0; i < sizes.getChildCount(); i++) {
            assertEquals(texts(sizes.getChildAt(i)).contains("10.00 R20") ? View.VISIBLE : View.GONE,
                    sizes.getChildAt(i).findViewById(R.id.selection_mark).getVisibility());
        }
        next(r);
        StepSevenSession seven = step(r, StepSevenSession.class);
        // Both concern lists are laid out so that their rows bind against the stored choices
        // before the final next.
        laidOut(seven.getView().findViewById(R.id.business_painpoint_recyclerview));
        laidOut(seven.getView().findViewById(R.id.tyre_painpoint_recyclerview));
        next(r);
        Intent again = shadowOf(r).getNextStartedActivity();
        assertNotNull("the review opened no product list", again);
        ProductList reviewed = Robolectric.buildActivity(ProductList.class, again).setup().get();
        assertEquals("Acme AT-M729", reviewed.listings.get(0).getProductName());
        // currentSession is static, so it is cleared; otherwise later tests would start with a
        // stored session in place.
        CustomerDetailActivity.currentSession = null;
    }

    @Test
    public void sessionAfterAnOfflineFirstSaveKeepsItsOwnIdFiltersByItsChoicesAndKeepsTypedConcerns() {
        String customerId = signedInCustomer("Omar Offline", "9811100003");
        // The launch data lists Truck before Bus; a second product suits trailers on road, short haul, one size.
        BridgeSmartDatabaseHandler db = new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication());
        // The detail table is rewritten with its first two rows swapped. The wizard still has to
        // produce a truck session from the truck choice below, whichever row comes first.
        List<DetailStep1> details = db.getDetails();
        db.getWritableDatabase().delete("detail", null, null);
        db.insertDetail(details.get(1));
        db.insertDetail(details.get(0));
        // Adds one more categories filter row, used as given, which makes the second product the
        // comment above describes.
        db.insertCategoriesFilter(new CategoriesFilter(66, "[19, 1, 4, 21]", 2));
        // An earlier session of this customer, whose id an earlier session screen left behind.
        String earlier = new NetworkCalls().saveSession(Prefs.getInstance().getBearerToken(), customerId,
                Prefs.getInstance().getSalesExecutiveId(), "", "{}").blockingFirst().getResponse().getData().getSessionId();
        // The earlier session is created directly through the API with an empty document. Its id
        // is then left in the static savedSessionId, where a previous session screen would have
        // left it.
        NewSessionActivity.savedSessionId = earlier;
        NewSessionActivity a = openSession(customerId);

        StepOneSession one = step(a, StepOneSession.class);
        ((SwitchCompat) one.getView().findViewById(R.id.choose_step_preference)).setChecked(true);
        one.getView().findViewById(R.id.bus_truck_ImageView).performClick();
        next(a);
        step(a, StepTwoTruckSession.class).getView().findViewById(R.id.truck_three_image_view).performClick();
        next(a);
        StepThirdSession three = step(a, StepThirdSession.class);
        ((EditText) three.getView().findViewById(R.id.total_no_vehicle_Edittext)).setText("40");
        ((EditText) three.getView().findViewById(R.id.average_tyre_demand_Edittext)).setText("12");
        ((SeekBar) three.getView().findViewById(R.id.bias_percentage_SeekBar)).setProgress(30);
        next(a);

        // The first save runs offline; back to step four and on again, it is built once more, not appended.
        step(a, StepFourSession.class).normalloadLayout.performClick();
        // Clearing the active network makes the save at step four run offline. The original
        // NetworkInfo is kept so it can be restored afterwards.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        next(a);
        // The left arrow goes back to step four, and moving forward again builds the document a
        // second time. Parsing sessionJson as one JSON object named Truck would fail if the second
        // build had been added onto the first.
        a.findViewById(R.id.left_step).performClick();
        step(a, StepFourSession.class).normalloadLayout.performClick();
        next(a);
        assertEquals("Truck", new JsonParser().parse(a.sessionJson).getAsJsonObject().get("name").getAsString());
        shadowOf(cm).setActiveNetworkInfo(online);

        StepFifthSession five = step(a, StepFifthSession.class);
        // Choosing on/off-road hides short haul. Choosing on-road afterwards brings it back so it
        // can be picked.
        five.roadTruckOnOffLayout.performClick();
        assertEquals("short haul suits on-road only", View.GONE, five.shortHaulLayout.getVisibility());
        five.roadTruckOnLayout.performClick();
        five.shortHaulLayout.performClick();
        next(a);
        // This save runs online. The assert demands an id different from the earlier one left in
        // the static field.
        StubSupport.await(() -> !NewSessionActivity.savedSessionId.isEmpty());
        assertNotEquals("the second save went to the earlier session", earlier, NewSessionActivity.savedSessionId);

        StepSixSession six = step(a, StepSixSession.class);
        // Only one tyre size suits the choices made.
        assertEquals(1, six.tyreSizeItems.size());
        clickRow(six.getView().findViewById(R.id.tyre_size_recyclerview), "295/80 R22.5");
        next(a);
        // An empty mixedSessionBuffer is the sign that the step-six save has finished.
        StubSupport.await(() -> NewSessionActivity.mixedSessionBuffer.length() == 0);

        // Step seven's view is made again on the same fragment; then concerns with quotes and backslashes are typed.
        StepSevenSession seven = step(a, StepSevenSession.class);
        // Detaching and attaching with commitNow rebuilds the fragment's view on the same
        // instance. The lists must still hold 5 business and 9 tyre items afterwards, not twice as
        // many.
        a.getSupportFragmentManager().beginTransaction().detach(seven).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(seven).commitNow();
        assertEquals(5, seven.businessItems.size());
        assertEquals(9, seven.tyreItems.size());
        // The typed concern holds quotes, a comma and backslashes. The saved JSON has to return it
        // exactly, so the text must be escaped when the document is built.
        String said = "Wants \"soon\", \\ at C:\\depot";
        seven.businessConcernInput.setText(said);
        // The typed concern is added as well as clicking a listed one, so both kinds reach the
        // saved document.
        seven.businessAddButton.performClick();
        clickRow(seven.getView().findViewById(R.id.business_painpoint_recyclerview), "Fuel cost");
        seven.preferenceSwitch.setChecked(true);
        idle();
        seven.tyreConcernInput.setText("Bead \"chips\"");
        seven.tyreAddButton.performClick();
        clickRow(seven.getView().findViewById(R.id.tyre_painpoint_recyclerview), seven.tyreItems.get(0).getName());
        next(a);
        // Emptied so the wait below notices this final save.
        ProductList.savedSessionId = "";
        Robolectric.buildActivity(ProductList.class, shadowOf(a).getNextStartedActivity()).setup();
        StubSupport.await(() -> !ProductList.savedSessionId.isEmpty() && NewSessionActivity.sessionJsonBuffer.length() == 0);

        // The stored document holds the concerns as typed, and the session's review shows them.
        CustomerDetailActivity detail = customerDetail(customerId);
        List<SessionDetail> saved = detail.customerDetails.get(0).getSessionDetails();
        assertEquals(2, saved.size());
        // The order of the two stored sessions is not fixed, so the new one's index is found by
        // comparing against the earlier id: if row 0 is the earlier one, the new one is row 1.
        int at = saved.get(0).getSessionId().equals(earlier) ? 1 : 0;
        JsonObject doc = new JsonParser().parse(saved.get(at).getDataJson()).getAsJsonObject();
        assertEquals(said, doc.getAsJsonArray("other_business_concern").get(0).getAsString());
        laidOut(detail.findViewById(R.id.session_list_recyclerView)).getChildAt(at).findViewById(R.id.edit_session).performClick();
        NewSessionActivity r = Robolectric.buildActivity(NewSessionActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // A fresh StepSevenSession replaces the container's fragment; creating it loads the
        // reviewed session's typed concerns into the static lists checked below.
        r.getSupportFragmentManager().beginTransaction().replace(R.id.container, new StepSevenSession()).commitNow();
        assertEquals(List.of(said), StepSevenSession.businessConcerns);
        assertEquals(List.of("Bead \"chips\""), StepSevenSession.tyreConcerns);
        // Cleared so the reviewed session does not carry over into other tests.
        CustomerDetailActivity.currentSession = null;
    }

    @Test
    public void aQuickSecondTapOnAConcernsDeleteIconIsIgnored() {
        // Both concern adapters get the same two-item list. Two taps on the first row's delete
        // view must remove only Cuts and leave Wear.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (int k = 0; k < 2; k++) {
            ArrayList<String> concerns = new ArrayList<>(List.of("Cuts", "Wear"));
            RecyclerView list = new RecyclerView(host);
            list.setLayoutManager(new GridLayoutManager(host, 2));
            // Pass 0 uses BusinessConcernSevenAdapter and pass 1 uses OtherConcernSevenAdapter.
            // The listener does nothing, so only the adapter's own removal changes the list.
            list.setAdapter(k == 0 ? new BusinessConcernSevenAdapter(concerns, p -> { }) : new OtherConcernSevenAdapter(concerns, p -> { }));
            View delete = laidOut(list).getChildAt(0).findViewById(R.id.business_concern_delete_view);
            delete.performClick();
            // The second tap lands on the same view before any layout pass rebinds it; if it were
            // acted on, Wear would be removed as well.
            delete.performClick();
            assertEquals(List.of("Wear"), concerns);
        }
    }

    @Test
    public void aRowReboundFromTheStoredChoiceDropsItsCheck() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored session marks business id 47 and tyre id 14 as chosen. One holder is bound to
        // row 0, which is checked, and then rebound to row 1, whose check must go back to
        // INVISIBLE.
        CustomerDetailActivity.currentSession = new Gson().fromJson("{\"subcategories\":[{\"filterData\":["
                + "{\"name\":\"Business Pain Area\",\"filter_name\":[{\"id\":\"47\"}]},"
                + "{\"name\":\"Tyre Pain Area\",\"filter_name\":[{\"id\":\"14\"}]}]}]}", SessionData.class);
        BusinessSevenAdapter business = new BusinessSevenAdapter(new ArrayList<>(List.of(new Item("Fuel cost", 47), new Item("Downtime", 48))),
                new ArrayList<>(List.of(R.drawable.business1, R.drawable.business2)), (c, p) -> { }, host);
        BusinessSevenAdapter.BusinessViewHolder row = business.onCreateViewHolder(new FrameLayout(host), 0);
        business.bindViewHolder(row, 0);
        business.bindViewHolder(row, 1);
        assertEquals(View.INVISIBLE, row.checkImage.getVisibility());
        TyreSevenAdapter tyres = new TyreSevenAdapter(new ArrayList<>(List.of(R.drawable.tyre1, R.drawable.tyre2)),
                new ArrayList<>(List.of(new ItemTyreseven("Cuts", 14), new ItemTyreseven("Wear", 15))), (c, p) -> { });
        TyreSevenAdapter.TyreViewHolder tyre = tyres.onCreateViewHolder(new FrameLayout(host), 0);
        tyres.bindViewHolder(tyre, 0);
        tyres.bindViewHolder(tyre, 1);
        assertEquals(View.INVISIBLE, tyre.checkImage.getVisibility());
        CustomerDetailActivity.currentSession = null;
        // With currentSession cleared, the load adapter is tested the same way. Its labels and
        // drawableIds are set as fields before binding.
        StepFourLoadConditionAdapter loads = new StepFourLoadConditionAdapter();
        loads.labels = new String[] {"Underload", "Normal load"};
        loads.drawableIds = new ArrayList<>(List.of(R.drawable.normalload, R.drawable.overload));
        StepFourLoadConditionAdapter.ItemHolder load = loads.onCreateViewHolder(new FrameLayout(host), 0);
        loads.bindViewHolder(load, 0);
        loads.bindViewHolder(load, 1);
        assertEquals(View.INVISIBLE, load.checkImage.getVisibility());
    }

    @Test
    public void switchLabelsSitInTheHalvesOfTheTrack() {
        // The track bounds run from x 200 to 400 and from y 40 to 100. Each label is centred in
        // its own half, so the left label sits at x 250 and the right one at x 350.
        SwitchTrackTextDrawable track = new SwitchTrackTextDrawable(RuntimeEnvironment.getApplication(), "Bus", "Truck");
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        track.setBounds(200, 40, 400, 100);
        track.draw(canvas);
        Rect text = new Rect();
        track.rightPaint.getTextBounds("Truck", 0, 5, text);
        // Draw event 0 is the left label, Bus, and event 1 is the right label, Truck.
        assertEquals(250f, shadowOf(canvas).getDrawnTextEvent(0).x, 0f);
        assertEquals(350f, shadowOf(canvas).getDrawnTextEvent(1).x, 0f);
        // The baseline is the vertical middle, (40 + 100) / 2 = 70, plus half the height of
        // Truck's text bounds, using integer division. This centres the text box on the track.
        assertEquals(70f + text.height() / 2, shadowOf(canvas).getDrawnTextEvent(1).y, 0f);
    }
}
