/*
 * Robolectric tests of the home screen against the stub server that StubSupport runs. Each test
 * signs in, builds HomeActivity from the Intent that sign-in returns, then drives it. The tests
 * cover the header counts and progress rings online and offline, the catalogue refresh that a
 * relaunch can flag, the screens opened by the grid tiles, the add button, the photo and the more
 * sheet, and the two web pages. Offline is made by clearing the active network of the shadow
 * ConnectivityManager. Robolectric does not launch started activities, so each target screen is
 * built by hand from the Intent that the last screen recorded.
 */
package com.dortevel.bridgesmart.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.StubSupport;
import com.dortevel.bridgesmart.api.Api;
import com.dortevel.bridgesmart.api.BridgeStoneApi;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.productlistdata.Listing;
import com.dortevel.bridgesmart.contactus.ContactUsActivity;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.home.addcustomer.AddCustomerActivity;
import com.dortevel.bridgesmart.home.calculators.calculatorlist.CalculatorListActivity;
import com.dortevel.bridgesmart.home.session.SessionActivity;
import com.dortevel.bridgesmart.profile.viewprofile.UserViewProfile;
import com.dortevel.bridgesmart.ringlibrary.Ring;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Signs in through the app (the DB is opened first, see StubSupport) and returns the Intent that opens Home. */
    private static Intent signIn() {
        new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication()).getDetails();
        return StubSupport.signIn();
    }

    /**
     * Reads each ring's current progress in list order, so a whole set of rings can be checked
     * with one List.of assertion.
     */
    private static List<Integer> progress(List<Ring> rings) {
        List<Integer> values = new ArrayList<>();
        for (Ring ring : rings) values.add(ring.getProgress());
        return values;
    }

    /** The grid's tile at this position, after laying the grid out on a phone-sized area. */
    private static View tile(HomeActivity activity, int position) {
        // A RecyclerView only creates view holders for the positions it has laid out. The exact
        // 1080x1920 measure and layout make sure the first tiles exist. Without it,
        // findViewHolderForAdapterPosition returns null and reading itemView throws.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 1080, 1920);
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Works only for explicit Intents; an Intent with no component makes getComponent() null and
     * this throws.
     */
    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void dashboardShowsTheUserTheCountsAndTheRingsFromThem() {
        Intent home = signIn();
        // The phone below is 9000000000 plus nanoTime mod 999999999, so it is always ten digits
        // from 9000000000 to 9999999998 and unlikely to repeat between runs. blockingFirst waits
        // for the stub's reply, so the customer exists before Home asks for its counts.
        Prefs prefs = Prefs.getInstance();
        // A customer of this user added today: the counts are not zero and all three are equal.
        new NetworkCalls().addCustomer(prefs.getBearerToken(), "Home Ring Customer", String.valueOf(9000000000L + System.nanoTime() % 999999999L),
                "Pune", "", prefs.getSalesExecutiveId(), "Ring Fleet", "", "").blockingFirst();

        // setup() runs create, start and resume. The counts arrive from the network later, so the
        // next line polls until the heading is filled.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        StubSupport.await(() -> activity.nameHeading.getText().toString().equals("Asha Verma,"));
        assertEquals("Sales Executive", activity.designationHeading.getText().toString());
        String total = activity.totalCustomerNumberText.getText().toString();
        // Only a lower bound is checked, because customers added by earlier tests may raise the
        // total.
        assertTrue(Integer.parseInt(total) >= 1);
        assertEquals(total, activity.thisWeekNumberText.getText().toString());
        assertEquals(total, activity.thisMonthNumberText.getText().toString());
        // The dashboard also stores the total in Prefs; these are the cached values the offline
        // test seeds by hand.
        assertEquals(total, prefs.getTotalCustomer());
        // ring 0 = month/total, ring 2 = week/total, ring 4 full; 1 and 3 keep the code's demo values
        assertEquals(List.of(100, 40, 100, 30, 100), progress(activity.rings));
    }

    @Test
    public void offlineHeaderAndRingsComeFromPrefs() {
        Intent home = signIn();
        Prefs prefs = Prefs.getInstance();
        // Cached counts for the offline start: total 8, this week 2, this month 6.
        prefs.putTotalCustomer("8");
        prefs.putThisWeek("2");
        prefs.putThisMonth("6");
        // With no active network the app treats itself as offline and must take the header from
        // Prefs, so nothing here needs awaiting.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals("Asha Verma,", activity.nameHeading.getText().toString());
        assertEquals("8", activity.totalCustomerNumberText.getText().toString());
        assertEquals("2", activity.thisWeekNumberText.getText().toString());
        assertEquals("6", activity.thisMonthNumberText.getText().toString());
        // Worked: ring 0 is month/total, 6/8 = 75; ring 2 is week/total, 2/8 = 25. Rings 1 and 3
        // stay at 40 and 30, and ring 4 is 100.
        assertEquals(List.of(75, 40, 25, 30, 100), progress(activity.rings));
    }

    @Test
    public void pendingProductRefreshFromRelaunchClearsAndRefetchesTheCatalogue() {
        Intent home = signIn();
        BridgeSmartDatabaseHandler db = new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        // The server's catalogue size, fetched directly, is what the stored listings must match
        // once Home's own load has finished.
        int products = catalogueSize();
        StubSupport.await(() -> db.getCategoriesFilters().size() > 0 && db.getListings().size() == products);
        // The first stored product has exactly one technical-data row, which shows that the load
        // filled that table too.
        assertEquals(1, db.getTechnicalData(String.valueOf(db.getListings().get(0).getProductId())).size());
        // The extra listing has an id the server never sends. Its absence later proves that the
        // refresh cleared the table instead of merging into it.
        db.insertListing(new Listing(987654, "stale", "1", "", "1", "1", "INR", "Stale product", "", ""));

        // The catalogue changes on the server; the next start's relaunch check marks the refresh pending.
        StubSupport.server.touchCatalogue();
        // The relaunch still routes to Home because the user is signed in. Its check against the
        // changed catalogue sets the pending flag asynchronously, hence the wait.
        assertEquals(HomeActivity.class.getName(), className(StubSupport.start()));
        StubSupport.await(() -> Prefs.getInstance().getProductRefreshPending());

        // Pausing and resuming runs Home's resume path, which consumes the flag. The flag is
        // already false on the next line, while the refetch itself completes later and is awaited.
        controller.pause().resume();
        assertFalse(Prefs.getInstance().getProductRefreshPending());
        StubSupport.await(() -> db.getListings().size() == products);
        for (Listing listing : db.getListings()) {
            assertTrue(listing.getProductId() != 987654);
        }
    }

    @Test
    public void tilesButtonPhotoAndMoreMenuOpenTheirScreens() {
        Intent home = signIn();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Listed in the grid's adapter order, positions 0 to 3.
        Class<?>[] tiles = {AddCustomerActivity.class, TBRActivity.class, SessionActivity.class, CalculatorListActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // getNextStartedActivity pops the recorded Intent, so each pass sees only the Intent
            // its own click started.
            tile(activity, i).performClick();
            assertEquals(tiles[i].getName(), className(shadowOf(activity).getNextStartedActivity()));
        }
        activity.addButton.performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCustomerActivity.class.getName(), className(add));
        // The add button's Intent carries the "plus" extra, which the assertion pins to the value
        // "plus".
        assertEquals("plus", add.getStringExtra("plus"));
        activity.userImage.performClick();
        assertEquals(UserViewProfile.class.getName(), className(shadowOf(activity).getNextStartedActivity()));

        int[] rows = {R.id.my_account_more, R.id.term_and_condition_more, R.id.contact_us_more};
        Class<?>[] screens = {UserViewProfile.class, TermAndConditionActivity.class, ContactUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // A new HomeActivity for each row is needed, because every row finishes the activity
            // it was opened from, as the last assertion of the loop checks.
            HomeActivity withMenu = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
            withMenu.moreLayout.performClick();
            // The sheet's view is created after the click returns, so rootView stays null until
            // the fragment transaction runs.
            StubSupport.await(() -> withMenu.moreFragment.rootView != null);
            assertEquals("App Version 1.0", withMenu.moreFragment.appVersionText.getText().toString());
            withMenu.moreFragment.rootView.findViewById(rows[i]).performClick();
            Intent next = shadowOf(withMenu).getNextStartedActivity();
            assertEquals(screens[i].getName(), className(next));
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue(withMenu.isFinishing());
        }

        // The open sheet comes back when the screen is re-created (a rotation), and its rows still work.
        ActivityController<HomeActivity> rotated = Robolectric.buildActivity(HomeActivity.class, home).setup();
        rotated.get().moreLayout.performClick();
        StubSupport.await(() -> rotated.get().moreFragment.rootView != null);
        // recreate() destroys and rebuilds the activity. The fragment manager restores the open
        // sheet, and await(() -> true) gives the pending work one pass.
        rotated.recreate();
        StubSupport.await(() -> true);
        // The restored sheet is read from the new activity's fragment manager, where it is the
        // only fragment at index 0.
        BottomSheetOpenMoreFragment restored = (BottomSheetOpenMoreFragment) rotated.get().getSupportFragmentManager().getFragments().get(0);
        restored.contactUsText.performClick();
        assertEquals(ContactUsActivity.class.getName(), className(shadowOf(rotated.get()).getNextStartedActivity()));
    }

    @Test
    public void webPagesLoadTheirUrlsAndTbrHasAnOfflinePanel() {
        Intent home = signIn();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Position 1 is the TBR tile, as in the tile order checked above.
        tile(activity, 1).performClick();
        Intent tbrIntent = shadowOf(activity).getNextStartedActivity();
        TBRActivity tbr = Robolectric.buildActivity(TBRActivity.class, tbrIntent).setup().get();
        // The shadow records the last URL passed to loadUrl, and getLastLoadedUrl reads it back.
        ShadowWebView web = shadowOf(tbr.webView);
        assertEquals("https://portal.tyremaker.example/tbr-mobile/index.html", web.getLastLoadedUrl());
        assertEquals(View.GONE, tbr.noInternetView.getVisibility());
        // A PDF link goes to a viewer, without its query.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(tbr.webView, "https://portal.tyremaker.example/docs/tyre.pdf?v=2"));
        Intent pdf = shadowOf(tbr).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://portal.tyremaker.example/docs/tyre.pdf", pdf.getDataString());
        // A page that is not a PDF returns false, so the WebView loads it itself.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(tbr.webView, "https://portal.tyremaker.example/tbr-mobile/page2.html"));

        HomeActivity withMenu = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        withMenu.moreLayout.performClick();
        StubSupport.await(() -> withMenu.moreFragment.rootView != null);
        withMenu.moreFragment.termsText.performClick();
        TermAndConditionActivity terms = Robolectric.buildActivity(TermAndConditionActivity.class,
                shadowOf(withMenu).getNextStartedActivity()).setup().get();
        assertEquals("https://www.tyremaker.example/en/customer-care/terms-of-use", shadowOf(terms.webView).getLastLoadedUrl());

        // Offline, TBR shows its panel instead of the page; Try again loads it once the network is back.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept, so it can be restored before the second Try again.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TBRActivity offline = Robolectric.buildActivity(TBRActivity.class, tbrIntent).setup().get();
        assertEquals(View.VISIBLE, offline.noInternetView.getVisibility());
        assertEquals(View.GONE, offline.webView.getVisibility());
        // Null means nothing was ever loaded while offline.
        assertNull(shadowOf(offline.webView).getLastLoadedUrl());
        offline.tryAgainButton.performClick();
        // Try again while still offline leaves the page unloaded.
        assertNull(shadowOf(offline.webView).getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(online);
        offline.tryAgainButton.performClick();
        assertEquals(View.VISIBLE, offline.webView.getVisibility());
        assertEquals("https://portal.tyremaker.example/tbr-mobile/index.html", shadowOf(offline.webView).getLastLoadedUrl());
    }

    /**
     * A synchronous Retrofit call on the test thread with an empty second argument. An IOException
     * becomes an AssertionError, so a stub failure fails the test instead of going unnoticed.
     */
    private static int catalogueSize() {
        try {
            return Api.getRetrofit().create(BridgeStoneApi.class).getProductList(Prefs.getInstance().getBearerToken(), "")
                    .execute().body().getData().getListing().size();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
