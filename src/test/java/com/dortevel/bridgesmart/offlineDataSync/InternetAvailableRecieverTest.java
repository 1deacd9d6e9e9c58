/*
 * Robolectric tests for the connectivity receiver that replays the offline queue. Each test writes
 * rows straight into the local database while the shadow connectivity manager reports no network.
 * It then sends a connectivity broadcast, and settle() waits for the Retrofit calls and their
 * callbacks before the database and the stub server are compared. A customer first stored offline
 * goes out with everything queued under its temporary id in one broadcast. For a customer the
 * server already knows, fleet rows go out in one broadcast and the session, with its feedback and
 * calculators, in the next. Feedback for a session the server already holds goes one broadcast
 * before its calculators. The tests also check that two receivers send a session once, that
 * refused uploads stay queued, and that a queued customer whose phone the server already has takes
 * the server's id. Helpers read the server back with blocking NetworkCalls on the io scheduler.
 */
package com.dortevel.bridgesmart.offlineDataSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortevel.bridgesmart.StubSupport;
import com.dortevel.bridgesmart.api.Api;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.FleetInfo;
import com.dortevel.bridgesmart.bean.SessionDetail;
import com.dortevel.bridgesmart.bean.customerdetail.CustomerDetailData;
import com.dortevel.bridgesmart.bean.customerlist.Datum;
import com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveCalculatorsData;
import com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveSession;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.RandomStringUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Issue 18: work queued while offline reaches the server when connectivity returns. */
@RunWith(RobolectricTestRunner.class)
public class InternetAvailableRecieverTest {
    /**
     * Sales executive id for the rows these tests queue and read back; the first test uses the id
     * kept in Prefs instead.
     */
    private static final String SE = "101";
    private final Application app = RuntimeEnvironment.getApplication();

    private void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means a Wi-Fi network in the CONNECTED state; disconnected clears the active
        // network info to null, which is how "no network" is represented.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The system's connectivity broadcast, delivered to the receivers the app registered. */
    private void connectivityChange(boolean connected) {
        // The network state is set before the broadcast, so receivers that check connectivity read
        // the new state.
        network(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /**
     * Waits until the app's Retrofit calls have answered and their callbacks (which may chain further calls) have run:
     * each round waits for the running calls, then for the single callback thread. The sync chains are at most five deep.
     */
    private static void settle() {
        // The Retrofit call factory is cast to OkHttpClient so that its dispatcher's count of
        // running calls can be read.
        OkHttpClient client = (OkHttpClient) Api.getRetrofit().callFactory();
        // Six rounds cover a callback chain five calls deep, plus one round in which nothing new
        // starts.
        for (int round = 0; round < 6; round++) {
            StubSupport.await(() -> client.dispatcher().runningCallsCount() == 0);
            // Because the callback executor runs tasks in order on one thread, the marker being
            // set means every callback queued before it has finished.
            AtomicBoolean flushed = new AtomicBoolean();
            Api.getRetrofit().callbackExecutor().execute(() -> flushed.set(true));
            StubSupport.await(flushed::get);
        }
    }

    private static String token() {
        return Prefs.getInstance().getBearerToken();
    }

    private static String customerIdByPhone(String phone) {
        // The server assigns the id of a customer first stored offline, so the customer is found
        // by scanning this executive's list for the random telephone.
        for (Datum d : new NetworkCalls().getCustomerList(token(), "2", SE, "1").subscribeOn(Schedulers.io()).blockingFirst().getData()) {
            if (phone.equals(d.getTelephone())) {
                return d.getId();
            }
        }
        // Fails the test instead of returning null, so later lookups never run with a missing id.
        throw new AssertionError("the server holds no customer with phone " + phone);
    }

    private static CustomerDetailData detail(String customerId) {
        return new NetworkCalls().getCustomerDetail(token(), SE, customerId).subscribeOn(Schedulers.io()).blockingFirst().getData().get(0);
    }

    /**
     * Returns the server's result text; the tests expect "success" once a calculator's saving is
     * stored for that customer, session and calculator id.
     */
    private static String report(String customerId, String sessionId, String calculatorId) {
        return new NetworkCalls().getSavingReport(token(), customerId, SE, sessionId, calculatorId).subscribeOn(Schedulers.io())
                .blockingFirst().getResponse().getResult();
    }

    private static String newCustomerAtServer(String phone) {
        // Creates the customer online, so the server already holds it and returns its id for
        // queued rows to use.
        return new NetworkCalls().addCustomer(token(), "Known Fleet", phone, "Pune", "", SE, "Known Co " + phone, "2", "1")
                .subscribeOn(Schedulers.io()).blockingFirst().getData().getCustomerId();
    }

    private static String phone() {
        // A ten-digit number, "7" followed by nine random digits, so repeated runs do not collide
        // with customers the stub still holds.
        return "7" + RandomStringUtils.randomNumeric(9);
    }

    /**
     * True only when all five offline tables are empty.
     */
    private boolean queueEmpty(BridgeSmartDatabaseHandler db) {
        return db.getAddCustomers().isEmpty() && db.getFleetInfos().isEmpty() && db.getSessions().isEmpty()
                && db.getLogFeedbacks().isEmpty() && db.getCalculatorsData().isEmpty();
    }

    @Test
    public void customerStoredOfflineIsSentWithItsFleetSessionFeedbackAndCalculatorWhenTheNetworkReturns() throws Exception {
        BridgeSmartDatabaseHandler db = new BridgeSmartDatabaseHandler(app);
        db.getDetails();
        StubSupport.signIn();
        // Waits until sign-in's download has stored details and step-7 filter names, so it cannot
        // race with the offline inserts.
        StubSupport.await(() -> db.getDetails().size() > 0 && db.getFilterNameStep7s().size() > 0);
        // Offline before any insert, so nothing is sent while the rows are written.
        network(false);

        // Stored as the offline branches of the add-customer, fleet, session, feedback and calculator screens store them.
        String temp = RandomStringUtils.randomNumeric(6);
        // Temporary customer id that ties all the offline rows together until the server assigns a
        // real id.
        String phone = phone();
        // Local session id shared by the feedback and calculator rows; the server session id is
        // expected in its place after the sync.
        String localSession = RandomStringUtils.randomAlphanumeric(10);
        File card = new File(app.getCacheDir(), "card_" + temp + ".png");
        try (FileOutputStream out = new FileOutputStream(card)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        String sessionJson = "{\"step1\": \"" + temp + "\"}";
        String calcJson = "{\"fleetname\": \"Offline Co\", \"savings\": []}";
        db.insertOfflineCustomer(temp, "Offline Fleet", phone, "Pune", "", Prefs.getInstance().getSalesExecutiveId(), "Offline Co " + temp, "2", "1");
        db.insertFleetInfo(temp, "12", "4", "60", "40", "295/80 R22.5", "BrandX", "file://" + card.getPath(), "", Prefs.getInstance().getSalesExecutiveId());
        db.insertSession(new OfflineSaveSession(temp, Prefs.getInstance().getSalesExecutiveId(), null, sessionJson));
        db.insertLogFeedback(temp, Prefs.getInstance().getSalesExecutiveId(), localSession, "Asked for a trial set");
        db.insertCalculatorsData(new OfflineSaveCalculatorsData(temp, Prefs.getInstance().getSalesExecutiveId(), localSession, calcJson, "1"));

        // A single broadcast is expected to send the customer and every row queued under its
        // temporary id.
        connectivityChange(true);
        assertTrue(queueEmpty(db));

        String id = customerIdByPhone(phone);
        CustomerDetailData customer = detail(id);
        assertEquals("Offline Co " + temp, customer.getCompanyName());
        // City, city id and state id are joined with "|" and compared in one assertion, for
        // example "Pune|2|1".
        assertEquals("Pune|2|1", customer.getCity() + "|" + customer.getCityId() + "|" + customer.getStateId());
        assertEquals(1, customer.getFleetInfos().size());
        FleetInfo fleet = customer.getFleetInfos().get(0);
        assertEquals("12|4|60|40|295/80 R22.5|BrandX", fleet.getTotalVehicles() + "|" + fleet.getAvgTyreDemand() + "|" + fleet.getRadialCount()
                + "|" + fleet.getBiasCount() + "|" + fleet.getCurrentTyreSize() + "|" + fleet.getBrandInUse());
        // The card went up first; the fleet holds the server's URL for it, not the local file.
        assertTrue(fleet.getCustomerVisitingCard(), fleet.getCustomerVisitingCard().matches("https?://.*" + card.getName()));
        assertEquals(1, customer.getSessionDetails().size());
        SessionDetail session = customer.getSessionDetails().get(0);
        assertEquals(sessionJson, session.getDataJson());
        // The session now carries the server's id, which starts with "SE", not the local random
        // one.
        assertTrue(session.getSessionId().startsWith("SE"));
        assertTrue(session.getLogMessage(), session.getLogMessage().contains("Asked for a trial set"));
        // The calculator queued under the local session id must be reported under the server
        // session id with calculator id "3"? No: with calculator id "1", as inserted.
        assertEquals("success", report(id, session.getSessionId(), "1"));
    }

    @Test
    public void knownCustomerQueueIsSentOneKindPerBroadcastWithTheServerSessionIdPassedOn() {
        BridgeSmartDatabaseHandler db = new BridgeSmartDatabaseHandler(app);
        db.getDetails();
        StubSupport.start();
        // This customer is created online, so the queued rows below use its server id directly.
        String id = newCustomerAtServer(phone());
        String localSession = RandomStringUtils.randomAlphanumeric(10);
        network(false);
        db.insertFleetInfo(id, "8", "2", "50", "50", "10.00 R20", "BrandY", "", "", SE);
        db.insertSession(new OfflineSaveSession(id, SE, "", "{\"step1\": \"known\"}"));
        db.insertLogFeedback(id, SE, localSession, "Follow up next week");
        db.insertCalculatorsData(new OfflineSaveCalculatorsData(id, SE, localSession, "{\"fleetname\": \"Known\"}", "3"));

        // Offline, a broadcast sends nothing.
        connectivityChange(false);
        // Both sides are checked: the local fleet row is still queued and the server holds no
        // fleet.
        assertEquals(1, db.getFleetInfos().size());
        assertEquals(0, detail(id).getFleetInfos().size());

        // Online: the fleet first; the session waits for the next broadcast.
        connectivityChange(true);
        assertTrue(db.getFleetInfos().isEmpty());
        // The first fleet the server holds is the queued one, with 8 total vehicles.
        assertEquals("8", detail(id).getFleetInfos().get(0).getTotalVehicles());
        // The session row stays queued after the fleet broadcast.
        assertEquals(1, db.getSessions().size());
        assertEquals(0, detail(id).getSessionDetails().size());

        // Then the session, and its feedback and calculator under the session id the server gave.
        connectivityChange(true);
        assertTrue(queueEmpty(db));
        SessionDetail session = detail(id).getSessionDetails().get(0);
        // Exactly one session, so neither broadcast sent it twice.
        assertEquals(1, detail(id).getSessionDetails().size());
        assertTrue(session.getLogMessage(), session.getLogMessage().contains("Follow up next week"));
        // Calculator "3", queued under a local session id, is reported under the session id the
        // server gave.
        assertEquals("success", report(id, session.getSessionId(), "3"));
    }

    @Test
    public void aQueuedSessionGoesOutOnceHoweverManyReceiversHearTheChange() {
        BridgeSmartDatabaseHandler db = new BridgeSmartDatabaseHandler(app);
        db.getDetails();
        StubSupport.start();
        String id = newCustomerAtServer(phone());
        network(false);
        db.insertSession(new OfflineSaveSession(id, SE, "", "{\"step1\": \"once\"}"));

        // The manifest's receiver and one a screen registered both hear the change.
        app.registerReceiver(new InternetAvailableReciever(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two receivers hear this one broadcast.
        connectivityChange(true);
        assertTrue(db.getSessions().isEmpty());
        // One server session, not two, and the local row is gone.
        assertEquals(1, detail(id).getSessionDetails().size());
    }

    @Test
    public void feedbackAndCalculatorsOfAServerSessionAreSentAndFailedUploadsStayQueued() {
        BridgeSmartDatabaseHandler db = new BridgeSmartDatabaseHandler(app);
        db.getDetails();
        StubSupport.start();
        String id = newCustomerAtServer(phone());
        // Saving the session online first gives a server session id, so the feedback and
        // calculators reference it directly.
        String serverSession = new NetworkCalls().saveSession(token(), id, SE, "", "{\"step1\": \"online\"}")
                .subscribeOn(Schedulers.io()).blockingFirst().getResponse().getData().getSessionId();
        network(false);
        db.insertLogFeedback(id, SE, serverSession, "Wants a fleet visit");
        db.insertCalculatorsData(new OfflineSaveCalculatorsData(id, SE, serverSession, "{\"fleetname\": \"Online\"}", "2"));
        // Saving another calculator again updates only that calculator's row.
        db.insertCalculatorsData(new OfflineSaveCalculatorsData(id, SE, serverSession, "{\"fleetname\": \"Draft\"}", "1"));
        // Replaces calculator "1"'s draft JSON with the final one instead of adding a row.
        db.updateCalculatorsData(id, SE, serverSession, "{\"fleetname\": \"Final\"}", "1");

        // Feedback first; the calculators wait for the next broadcast.
        connectivityChange(true);
        assertTrue(db.getLogFeedbacks().isEmpty());
        assertTrue(detail(id).getSessionDetails().get(0).getLogMessage().contains("Wants a fleet visit"));
        // Two rows remain, one for calculator "2" and one for calculator "1", so the update added
        // no third row.
        assertEquals(2, db.getCalculatorsData().size());

        // The calculator uploads are sent off the main thread and their rows removed once the server holds them.
        connectivityChange(true);
        assertTrue(db.getCalculatorsData().isEmpty());
        assertEquals("success", report(id, serverSession, "2"));
        assertEquals("success", report(id, serverSession, "1"));

        // A fleet upload the server refuses stays queued for the next broadcast.
        db.insertFleetInfo("99999999", "5", "1", "100", "0", "9.00 R20", "BrandZ", "", "", SE);
        connectivityChange(true);
        // The refused row is still there after the broadcast.
        assertEquals(1, db.getFleetInfos().size());
    }

    @Test
    public void uploadsTheServerRefusesStayQueuedAndAnOfflineCustomerItKnowsTakesItsId() {
        BridgeSmartDatabaseHandler db = new BridgeSmartDatabaseHandler(app);
        db.getDetails();
        StubSupport.start();
        String phone = phone();
        String id = newCustomerAtServer(phone);
        network(false);
        db.insertSession(new OfflineSaveSession(id, SE, "", "{\"step1\": \"kept\"}"));

        // While the server refuses the expired token, the session and then a new customer stay queued.
        StubSupport.server.expireAccessTokens();
        connectivityChange(true);
        // The session stays queued while the token is refused.
        assertEquals(1, db.getSessions().size());
        String temp = RandomStringUtils.randomNumeric(6);
        // The same phone the server already holds, under a new temporary id.
        db.insertOfflineCustomer(temp, "Known Fleet", phone, "Pune", "", SE, "Known Co " + phone, "2", "1");
        db.insertFleetInfo(temp, "6", "3", "70", "30", "11.00 R20", "BrandW", "", "", SE);
        connectivityChange(true);
        // The new customer stays queued too.
        assertEquals(1, db.getAddCustomers().size());

        // With a new token the server answers that it has this customer: the fleet goes to it, then the session.
        Prefs.getInstance().putBearerToken(new NetworkCalls().refreshToken(Prefs.getInstance().getRefreshToken())
                .subscribeOn(Schedulers.io()).blockingFirst().getAccess());
        connectivityChange(true);
        // The queued customer row is gone, and the fleet row that was under the temporary id
        // landed on the existing server customer, not on a new one.
        assertTrue(db.getAddCustomers().isEmpty());
        assertEquals("6", detail(id).getFleetInfos().get(0).getTotalVehicles());
        // The session goes out on the broadcast after the customer and fleet.
        connectivityChange(true);
        assertTrue(queueEmpty(db));
        assertEquals(1, detail(id).getSessionDetails().size());
    }
}
