/*
 * Drives the session-history screen against the stub server. It signs in, opens the screen from
 * the home menu and reads the count under each filter, then saves two sessions through
 * NetworkCalls and checks that every filter's count rose by exactly two. Counts are compared as
 * differences from the first readings, so sessions already on the server do not matter. click,
 * range and pick change the filter, and shown waits for the spinner to go before reading the
 * number.
 */
package com.dortevel.bridgesmart.home.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.StubSupport;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.home.HomeActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 15: the session-history count for this week, this month, all time and a range picked in the filter sheet. */
@RunWith(RobolectricTestRunner.class)
public class SessionHistoryTest {
    private SessionActivity screen;

    @Test
    public void eachFilterCountsTheSessionsThatFallInIt() {
        new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication()).getDetails();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, StubSupport.signIn()).setup().get();
        // Item 2 of the home menu starts the next activity, and that intent is then used to build
        // SessionActivity.
        home.onItemClick(2);
        screen = Robolectric.buildActivity(SessionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The screen opens on the month filter, as the next assertion checks, so this first count
        // is the month's.
        int month = shown();
        assertEquals("THIS MONTH", screen.selectionSessionText.getText().toString());
        int week = click(R.id.session_this_week);
        int all = click(R.id.session_all_time);
        LocalDate today = LocalDate.now();
        int todayOnly = range(today, today);

        NetworkCalls api = new NetworkCalls();
        String token = Prefs.getInstance().getBearerToken();
        // The phone number is "8" plus nine digits taken from nanoTime, so a remainder of 42 gives
        // "8000000042". The email also carries nanoTime, so each run adds a new customer instead
        // of clashing with a stored one.
        String customer = api.addCustomer(token, "Session Owner", "8" + String.format("%09d", System.nanoTime() % 1000000000L), "Pune",
                System.nanoTime() + "@history.example", "101", "History Co", "1", "1").blockingFirst().getData().getCustomerId();
        // Both sessions are saved now, so they fall in this week, this month, all time and today's
        // one-day range alike.
        api.saveSession(token, customer, "101", "", "{\"id\":\"59\",\"name\":\"Truck\"}").blockingFirst();
        api.saveSession(token, customer, "101", "", "{\"id\":\"60\",\"name\":\"Bus\"}").blockingFirst();

        assertEquals(week + 2, click(R.id.session_this_week));
        assertEquals(month + 2, click(R.id.session_this_month));
        assertEquals(all + 2, click(R.id.session_all_time));
        assertEquals(todayOnly + 2, range(today, today));

        // A start date after the end date is rejected with a toast rather than a count.
        range(today, today.minusDays(1));
        assertEquals("please choose valid date range", ShadowToast.getTextOfLatestToast());

        // An expired token is refreshed and the count asked again with the new one.
        StubSupport.server.expireAccessTokens();
        // The month count is asked again after the server expires its tokens; the same count shows
        // the request got through after a refresh.
        assertEquals(month + 2, click(R.id.session_this_month));
    }

    @Test
    public void searchingOfflineLeavesNoSpinner() {
        StubSupport.fresh();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        screen = Robolectric.buildActivity(SessionActivity.class).setup().get();
        screen.autoCompleteText.setText("Route");
        assertEquals(View.GONE, screen.progressBarView.getVisibility());
    }

    private int click(int id) {
        screen.findViewById(id).performClick();
        return shown();
    }

    /**
     * Waits until the spinner is gone, which means the count request has finished, then parses the
     * shown count; text that is not a number fails the test here.
     */
    private int shown() {
        StubSupport.await(() -> screen.progressBarView.getVisibility() == View.GONE);
        return Integer.parseInt(screen.sessionCountText.getText().toString());
    }

    /** Picks the two dates in the filter sheet and applies them; returns the count shown after. */
    private int range(LocalDate from, LocalDate to) {
        screen.findViewById(R.id.filter_btn).performClick();
        StubSupport.await(() -> true);
        BottomSheetFilterFragment sheet = (BottomSheetFilterFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("BottomSheetFilterFragmentDialog");
        pick(sheet.fromDateView, from);
        pick(sheet.toDateView, to);
        sheet.applyButton.performClick();
        return shown();
    }

    private static void pick(View opener, LocalDate day) {
        opener.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // DatePickerDialog months run from 0 to 11 while LocalDate's run from 1 to 12, so March
        // (3) is passed as 2.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubSupport.await(() -> true);
    }
}
