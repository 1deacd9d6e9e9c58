/*
 * Robolectric tests of the Contact us screen, which they reach by signing in, opening Home's More
 * tab and tapping its Contact us entry. Each test fills the five form fields, presses save, waits
 * for a snackbar by its text, then inspects what the stub server received. The three cases are a
 * full send, a send after a failed token refresh, and each validation message in turn with nothing
 * sent.
 */
package com.dortevel.bridgesmart.contactus;

import static org.junit.Assert.assertEquals;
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

import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    /** Signs in and opens Contact us from Home's More menu. */
    private static ContactUsActivity openContactUs() {
        new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication()).getDetails();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, StubSupport.signIn()).setup().get();
        home.moreLayout.performClick();
        // Clicking More does not build the fragment's views at once, so the test waits for
        // rootView before it touches contactUsText.
        StubSupport.await(() -> home.moreFragment.rootView != null);
        home.moreFragment.contactUsText.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue. That same intent then
        // builds the real ContactUsActivity, so whatever extras Home put on it reach the screen.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ContactUsActivity.class, next).setup().get();
    }

    /**
     * All five fields are set on every call, so no value from an earlier case can carry into the
     * next one.
     */
    private static void fill(ContactUsActivity screen, String first, String last, String email, String phone, String message) {
        ((EditText) screen.findViewById(R.id.name_edit_text)).setText(first);
        ((EditText) screen.findViewById(R.id.last_name_edit_text)).setText(last);
        ((EditText) screen.findViewById(R.id.email_edit_text)).setText(email);
        ((EditText) screen.findViewById(R.id.contact_edit_text)).setText(phone);
        ((EditText) screen.findViewById(R.id.message_edit_text)).setText(message);
    }

    @Test
    public void messageReachesTheServerAndTheFormIsCleared() {
        ContactUsActivity screen = openContactUs();
        // The nanoTime suffix makes the text unique. The check below still reads only the last
        // received message, so it relies on this send being the latest one.
        String message = "Please call about fleet tyres " + System.nanoTime();
        fill(screen, "Ravi", "Kumar", "ravi.kumar@fleet-portal.example", "9876543210", message);
        screen.findViewById(R.id.save_button).performClick();
        StubSupport.awaitSnackbar(screen.getWindow().getDecorView(), "Thank you for contacting us. We will get back to you shortly.");

        List<Map<String, String>> received = StubSupport.server.contactMessages();
        Map<String, String> last = received.get(received.size() - 1);
        assertEquals(message, last.get("message"));
        assertEquals("Ravi", last.get("f_name"));
        assertEquals("Kumar", last.get("l_name"));
        assertEquals("9876543210", last.get("contact"));
        assertEquals("ravi.kumar@fleet-portal.example", last.get("email"));
        // The user_uuid comes from the signed-in account, since the form has no such field.
        assertEquals("5b2f6c1e-0d4a-4c8e-9a61-2f7d3e9b1c01", last.get("user_uuid"));
        // Only the message and first-name fields are checked for being cleared after a successful
        // send.
        assertEquals("", ((EditText) screen.findViewById(R.id.message_edit_text)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.name_edit_text)).getText().toString());
    }

    @Test
    public void aMessageSentAfterAFailedRefreshIsNotSentAgain() {
        ContactUsActivity screen = openContactUs();
        View root = screen.getWindow().getDecorView();
        Prefs prefs = Prefs.getInstance();
        String refresh = prefs.getRefreshToken();
        // With a bad refresh token and every access token expired, the first send cannot recover.
        // The screen reports this as something went wrong.
        prefs.putRefreshToken("not-a-refresh-token");
        StubSupport.server.expireAccessTokens();
        fill(screen, "Ravi", "Kumar", "ravi.kumar@fleet-portal.example", "9876543210", "Quote for 40 tyres");
        screen.findViewById(R.id.save_button).performClick();
        StubSupport.awaitSnackbar(root, screen.getString(R.string.something_went_wrong));

        // A valid token now: the message goes once, and no refresh and resend follow.
        prefs.putRefreshToken(refresh);
        // A new access token is fetched on an io thread, waited for with blockingFirst and stored
        // as the bearer, so the second send needs no refresh.
        prefs.putBearerToken(new NetworkCalls().refreshToken(refresh).subscribeOn(Schedulers.io()).blockingFirst().getAccess());
        int before = StubSupport.server.contactMessages().size();
        screen.findViewById(R.id.save_button).performClick();
        StubSupport.awaitSnackbar(root, "Thank you for contacting us. We will get back to you shortly.");
        long end = System.currentTimeMillis() + 1000;
        // Waiting a full second after the snackbar gives any late resend of the failed message
        // time to arrive. The count must then have grown by exactly one.
        StubSupport.await(() -> System.currentTimeMillis() > end);
        assertEquals(before + 1, StubSupport.server.contactMessages().size());
    }

    @Test
    public void emptyOrBadFieldsShowTheCodesMessagesInOrderAndSendNothing() {
        ContactUsActivity screen = openContactUs();
        int before = StubSupport.server.contactMessages().size();
        // Each case pairs the five field values (first name, last name, email, phone, message)
        // with the string expected. The cases are ordered so that every field before the one under
        // test is valid; for example, the second case puts a digit in the first name and keeps the
        // rest valid. Blank text such as two spaces counts as empty.
        Object[][] cases = {
                {new String[]{"", "", "", "", ""}, R.string.empty_firstname},
                {new String[]{"Ravi7", "Kumar", "r@x.example", "9876543210", "hi"}, R.string.invalid_name},
                {new String[]{"Ravi", "  ", "r@x.example", "9876543210", "hi"}, R.string.empty_lastname},
                {new String[]{"Ravi", "Kumar", "", "9876543210", "hi"}, R.string.empty_email},
                {new String[]{"Ravi", "Kumar", "ravi@", "9876543210", "hi"}, R.string.invalid_email},
                {new String[]{"Ravi", "Kumar", "r@x.example", "", "hi"}, R.string.empty_phonenumber},
                {new String[]{"Ravi", "Kumar", "r@x.example", "98765", "hi"}, R.string.invalid_number},
                {new String[]{"Ravi", "Kumar", "r@x.example", "9876543210", " "}, R.string.empty_message_text},
        };
        for (Object[] c : cases) {
            String[] f = (String[]) c[0];
            fill(screen, f[0], f[1], f[2], f[3], f[4]);
            screen.findViewById(R.id.save_button).performClick();
            StubSupport.awaitSnackbar(screen.getWindow().getDecorView(), screen.getString((Integer) c[1]));
        }
        // An unchanged count proves that no invalid form reached the server.
        assertEquals(before, StubSupport.server.contactMessages().size());
        // Back goes to a new Home.
        screen.findViewById(R.id.back_arrow).performClick();
        // Back starts a fresh HomeActivity instead of only finishing the screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
