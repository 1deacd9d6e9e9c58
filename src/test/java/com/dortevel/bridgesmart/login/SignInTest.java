/*
 * Exercises sign-in and sign-out against the stub FleetApiServer reached through StubSupport. A
 * password sign-in must store the stub user's profile in Prefs, register a push token and fill the
 * local tables, while the form must show its validation messages and keep a wrong password on the
 * screen. Two tests expire the server's access tokens to show that a request is refreshed and sent
 * again, and that a failed refresh does not spoil the next attempt. The OTP test covers a wrong
 * code, a resend and a good code, and the last test checks that sign-out clears Prefs and the
 * local details table.
 */
package com.dortevel.bridgesmart.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.StubSupport;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.home.HomeActivity;
import com.dortevel.bridgesmart.login.proceed_email_verify_BottomSheet.LoginVerifyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fleetapi.FleetApiServer;

import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The user UUID the stub server gives the signed-in user; the tests compare Prefs and the
     * push-token record against it.
     */
    private static final String UUID = "5b2f6c1e-0d4a-4c8e-9a61-2f7d3e9b1c01";

    /**
     * StubSupport.start gives the intent the app launches first; it must name LoginActivity,
     * meaning no user is signed in, before the screen is built from it.
     */
    private static LoginActivity openSignIn() {
        Intent next = StubSupport.start();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static void type(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email_edit_text)).setText(email);
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText(password);
    }

    @Test
    public void passwordSignInStoresTheProfileSendsThePushTokenAndOpensHome() {
        BridgeSmartDatabaseHandler db = new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication());
        db.getDetails();
        Intent home = StubSupport.signIn();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        Prefs prefs = Prefs.getInstance();
        assertEquals("101", prefs.getSalesExecutiveId());
        assertEquals(UUID, prefs.getUserUuid());
        assertEquals("Asha", prefs.getFirstName());
        assertEquals("Verma", prefs.getLastName());
        assertEquals(StubSupport.EMAIL, prefs.getEmail());
        assertEquals("Sales Executive", prefs.getUserDesignation());
        assertEquals("9876500011", prefs.getTelephone());
        // Only checks that the customer total is non-empty, since its value depends on the
        // server's data.
        assertFalse(prefs.getTotalCustomer().isEmpty());
        assertNotNull(StubSupport.server.pushToken(UUID));
        // The local tables fill after the sign-in returns, so the test waits for each to have rows
        // instead of asserting at once; cities are read for the first stored state.
        StubSupport.await(() -> db.getDetails().size() > 0 && db.getFilterNameStep4s().size() > 0
                && db.getStates().size() > 0 && db.getListingBrands().size() > 0 && db.getPatterns().size() > 0
                && db.getCitiesByState(db.getStates().get(0).getId()).size() > 0);
    }

    @Test
    public void signInFormShowsTheCodesMessagesAndAWrongPasswordStays() {
        LoginActivity login = openSignIn();
        View root = login.getWindow().getDecorView();
        View button = login.findViewById(R.id.login_button);

        // Each invalid input is tried in turn on the same screen: an empty email, an email with
        // nothing after the @, then an empty password, each with its own string resource.
        type(login, "", StubSupport.PASSWORD);
        button.performClick();
        StubSupport.awaitSnackbar(root, login.getString(R.string.empty_email));

        type(login, "sales.exec@", StubSupport.PASSWORD);
        button.performClick();
        StubSupport.awaitSnackbar(root, login.getString(R.string.invalid_email));

        type(login, StubSupport.EMAIL, "");
        button.performClick();
        StubSupport.awaitSnackbar(root, login.getString(R.string.empty_password));

        type(login, StubSupport.EMAIL, "wrong-password");
        button.performClick();
        // A wrong password shows a literal message rather than a string resource. No activity
        // starts, the spinner is hidden again and no user UUID is stored.
        StubSupport.awaitSnackbar(root, "Invalid email or password.");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.GONE, login.findViewById(R.id.progress_bar_view).getVisibility());
        assertTrue(Prefs.getInstance().getUserUuid().isEmpty());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheSignInReplayed() {
        LoginActivity login = openSignIn();
        String oldToken = Prefs.getInstance().getBearerToken();
        // Expiring tokens before the click makes the first sign-in call fail, so reaching home
        // proves the token was refreshed and the request replayed; the new token must differ from
        // the old one and keep its "Bearer " prefix.
        StubSupport.server.expireAccessTokens();
        type(login, StubSupport.EMAIL, StubSupport.PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        StubSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(oldToken, Prefs.getInstance().getBearerToken());
        assertTrue(Prefs.getInstance().getBearerToken().startsWith("Bearer "));
        assertEquals("101", Prefs.getInstance().getSalesExecutiveId());
    }

    @Test
    public void aSignInAfterAFailedRefreshIsNotTakenForAnExpiredOne() {
        LoginActivity login = openSignIn();
        Prefs prefs = Prefs.getInstance();
        String refresh = prefs.getRefreshToken();
        // A bad refresh token together with an expired access token makes the refresh fail, which
        // must end in the generic error snackbar.
        prefs.putRefreshToken("not-a-refresh-token");
        StubSupport.server.expireAccessTokens();
        type(login, StubSupport.EMAIL, StubSupport.PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        StubSupport.awaitSnackbar(login.getWindow().getDecorView(), login.getString(R.string.something_went_wrong));

        // A valid token now, while refreshes still fail: the sign-in goes through.
        prefs.putBearerToken(new NetworkCalls().refreshToken(refresh).subscribeOn(Schedulers.io()).blockingFirst().getAccess());
        login.findViewById(R.id.login_button).performClick();
        StubSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emailOtpSignsInAndAWrongCodeShowsTheServersMessage() {
        FleetApiServer server = StubSupport.fresh();
        LoginActivity login = openSignIn();
        ((EditText) login.findViewById(R.id.login_email_edit_text)).setText(StubSupport.EMAIL);
        // An expired token on the first OTP request is refreshed and the request sent again.
        String oldToken = Prefs.getInstance().getBearerToken();
        server.expireAccessTokens();
        // May be null when no code was sent to this email yet; the wait below passes only on a new
        // code, which shows the OTP request was sent again after the refresh.
        String before = server.lastOtp(StubSupport.EMAIL);
        login.findViewById(R.id.proceed_via_otp_text_button).performClick();
        StubSupport.await(() -> login.getSupportFragmentManager().findFragmentByTag("LoginVerifyFragmentDialog") != null);
        LoginVerifyFragment sheet = (LoginVerifyFragment) login.getSupportFragmentManager().findFragmentByTag("LoginVerifyFragmentDialog");
        StubSupport.await(() -> server.lastOtp(StubSupport.EMAIL) != null && !server.lastOtp(StubSupport.EMAIL).equals(before)
                && "OTP sent to your registered email.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(oldToken, Prefs.getInstance().getBearerToken());
        View sheetRoot = sheet.getDialog().getWindow().getDecorView();

        String first = server.lastOtp(StubSupport.EMAIL);
        // Picks a code certain to differ from the one issued, so the server must reject it.
        sheet.otpInput.setText(first.equals("000000") ? "111111" : "000000");
        sheet.proceedButton.performClick();
        StubSupport.awaitSnackbar(sheetRoot, "Invalid OTP.");
        assertNull(shadowOf(login).getNextStartedActivity());

        sheet.resendText.performClick();
        // The first send and the resend each show a toast, so a count of two means the resend
        // finished; the wrong-code snackbar is not a toast.
        StubSupport.await(() -> ShadowToast.shownToastCount() == 2);
        String code = server.lastOtp(StubSupport.EMAIL);
        sheet.otpInput.setText(code);
        sheet.proceedButton.performClick();
        StubSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("OTP verified successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(UUID, Prefs.getInstance().getUserUuid());
        // A successful OTP sign-in also finishes the login screen, not only opens home.
        assertTrue(login.isFinishing());
    }

    @Test
    public void signOutClearsTheUserAndTheNextStartLandsOnSignIn() {
        BridgeSmartDatabaseHandler db = new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication());
        db.getDetails();
        Intent homeIntent = StubSupport.signIn();
        // Waits for the synced details and brands, so the table checked as empty after sign-out is
        // known to have had rows.
        StubSupport.await(() -> db.getDetails().size() > 0 && db.getListingBrands().size() > 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        home.findViewById(R.id.home_more_layout).performClick();
        // The more tab's fragment and its logout view exist only after the click, so the test
        // waits for both.
        StubSupport.await(() -> home.moreFragment != null && home.moreFragment.logoutText != null);
        home.moreFragment.logoutText.performClick();
        StubSupport.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(Prefs.getInstance().getUserUuid().isEmpty());
        assertTrue(Prefs.getInstance().getSalesExecutiveId().isEmpty());
        assertEquals(0, db.getDetails().size());

        // With the user cleared, a new launch goes to sign-in again.
        assertEquals(LoginActivity.class.getName(), StubSupport.start().getComponent().getClassName());
    }
}
