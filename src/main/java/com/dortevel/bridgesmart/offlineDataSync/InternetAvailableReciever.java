/*
 * Pushes rows saved in the local database while offline to the server once the device reports a
 * working connection. Each broadcast checks connectivity and then syncs one kind of row, in
 * priority order: offline customers, then fleet info, then step sessions, then feedback, then
 * calculator data. Each sync method sends one Retrofit request asynchronously. Its callback
 * deletes or re-inserts local rows and starts the next dependent upload, so a new customer's
 * server id reaches its sessions, fleet info, feedback and calculators. The public fields are
 * shared scratch state that onReceive loads and the callbacks overwrite.
 */
package com.dortevel.bridgesmart.offlineDataSync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.dortevel.bridgesmart.api.Api;
import com.dortevel.bridgesmart.api.BridgeStoneApi;
import com.dortevel.bridgesmart.bean.ImageResponse;
import com.dortevel.bridgesmart.bean.SaveCalcSession.SaveCalcSessionData;
import com.dortevel.bridgesmart.bean.SaveSession.SaveSessionData;
import com.dortevel.bridgesmart.bean.addcustomer.Addcustomer;
import com.dortevel.bridgesmart.bean.customerdetail.CustomerDetailResponse;
import com.dortevel.bridgesmart.bean.offlineSaveAddCustomerData.OfflineAddCustomerData;
import com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveCalculatorsData;
import com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveFleetInfo;
import com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveLogFeedback;
import com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveSession;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Broadcast receiver whose fields carry the database handler, prefs and loaded lists between
 * onReceive and the Retrofit callbacks it starts. The handler and prefs are assigned only in
 * onReceive, so no sync method can run before it.
 */
public class InternetAvailableReciever extends BroadcastReceiver {

    public BridgeSmartDatabaseHandler databaseHandler;
    public Prefs prefs;

    /**
     * Size of the calculator batch being sent. Each syncCalculatorData call captures it together
     * with calculatorIndex, so that only the callback for the row at index count − 1 deletes the
     * customer's calculator rows.
     */
    public int calculatorCount;
    /**
     * Position of the calculator row being sent. Every loop that calls syncCalculatorData sets it
     * before the call, so a batch of 3 rows is sent with indexes 0, 1 and 2.
     */
    public int calculatorIndex = 0;

    /**
     * Lists read from the database. Callbacks reassign them while they chain uploads, so each list
     * holds whatever was loaded last.
     */
    public List<OfflineAddCustomerData> offlineAddCustomers;
    public List<OfflineSaveFleetInfo> fleetInfos;
    public List<OfflineSaveSession> sessions;
    public List<OfflineSaveCalculatorsData> calculators;
    public List<OfflineSaveLogFeedback> logFeedbacks;


    /**
     * Scratch result of the latest "has rows" query. Each check writes it and reads it straight
     * away; nothing else depends on its value.
     */
    public boolean hasQueuedRows;

    /**
     * Runs the sync only when both connectivity checks pass. Apart from the calls chained from
     * callbacks, each broadcast handles a single kind of queued row, so draining everything can
     * take several broadcasts.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();

        databaseHandler = new BridgeSmartDatabaseHandler(context);
        prefs = Prefs.getInstance();

        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as disconnected below.
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        // Both the system's report and the app's own check must agree before anything is sent.
        isConnected = (isConnected && Utility.isNetworkAvailable());

        if (isConnected) {

            // Offline customers go first because the other tables may still hold rows keyed by
            // their temporary ids. While any customer is queued, no other table is synced in this
            // pass; the add-customer callbacks chain those rows instead.
            offlineAddCustomers = databaseHandler.getAddCustomers();

            if (offlineAddCustomers != null && offlineAddCustomers.size() > 0) {
                for (int i = 0; i < offlineAddCustomers.size(); i++) {

                    syncAddCustomer(offlineAddCustomers.get(i).getCustomerId(), offlineAddCustomers.get(i).getCustomerName(), offlineAddCustomers.get(i).getPhoneNumber(), offlineAddCustomers.get(i).getCityName(), offlineAddCustomers.get(i).getCustomerEmail(), offlineAddCustomers.get(i).getSalesExecutiveId(), offlineAddCustomers.get(i).getCompanyName(), offlineAddCustomers.get(i).getCityId(), offlineAddCustomers.get(i).getStateId());
                    // The toast is shown once per queued customer, not once per broadcast.
                    Toast.makeText(context, "Data sync start offline to online.", Toast.LENGTH_SHORT).show();
                }
            } else {

                // All three lists are loaded, but only the first non-empty one in the order fleet
                // info, sessions, feedback is synced in this pass.
                fleetInfos = databaseHandler.getFleetInfos();

                sessions = databaseHandler.getSessions();

                logFeedbacks = databaseHandler.getLogFeedbacks();

                if (fleetInfos != null && fleetInfos.size() > 0) {
                    for (int i = 0; i < fleetInfos.size(); i++) {
                        // Rows whose customer id has exactly six characters are not sent and stay
                        // queued.
                        if (fleetInfos.get(i).getCustomerId().length() != 6) {
                            // A non-empty visiting-card path means the image is uploaded first,
                            // and its callback then sends the fleet details. Without a card, the
                            // details go out directly with the stored value.
                            if (fleetInfos.get(i).getCustomerVisitingCard() != null && !fleetInfos.get(i).getCustomerVisitingCard().isEmpty()) {
                                uploadCardImage(fleetInfos.get(i).getCustomerId(), fleetInfos.get(i).getTotalNoOfVehicles(), fleetInfos.get(i).getAvgTyreDemand(), fleetInfos.get(i).getNoRadial(), fleetInfos.get(i).getNoBias(), fleetInfos.get(i).getCurrentTyreSize(), fleetInfos.get(i).getBrandInUse(), fleetInfos.get(i).getCustomerVisitingCard(), "", fleetInfos.get(i).getSalesExecutiveId());
                            } else {
                                syncCustomerDetail(fleetInfos.get(i).getCustomerId(), fleetInfos.get(i).getTotalNoOfVehicles(), fleetInfos.get(i).getAvgTyreDemand(), fleetInfos.get(i).getNoRadial(), fleetInfos.get(i).getNoBias(), fleetInfos.get(i).getCurrentTyreSize(), fleetInfos.get(i).getBrandInUse(), fleetInfos.get(i).getCustomerVisitingCard(), "", fleetInfos.get(i).getSalesExecutiveId());
                            }
                        }
                    }

                } else if (sessions != null && sessions.size() > 0) {
                    for (int i = 0; i < sessions.size(); i++) {
                        // An empty oldCustomerId tells the callback that the customer id is
                        // already final, so no rows are moved between ids.
                        syncStepsSession(sessions.get(i).getCustomerId(), sessions.get(i).getSalesExecutiveId(), sessions.get(i).getSessionId(), sessions.get(i).getDataJson(), "");
                    }

                } else if (logFeedbacks != null && logFeedbacks.size() > 0) {
                    for (int i = 0; i < logFeedbacks.size(); i++) {
                        // Only feedback whose session id starts with "SE" is sent. Other rows stay
                        // until a session sync stamps a new session id on them.
                        if (logFeedbacks.get(i).getSessionId().startsWith("SE")) {
                            sendFeedbackData(logFeedbacks.get(i).getCustomerId(), logFeedbacks.get(i).getSalesExecutiveId(), logFeedbacks.get(i).getSessionId(), logFeedbacks.get(i).getFeedbackText());
                        }
                    }

                } else {
                    // Calculator rows are loaded only when customers, fleet info, sessions and
                    // feedback are all empty.
                    calculators = databaseHandler.getCalculatorsData();

                    if (calculators != null && calculators.size() > 0) {
                        calculatorCount = calculators.size();
                        for (int i = 0; i < calculators.size(); i++) {
                            // Set before each call so that the request captures its own position.
                            // For example, with 2 rows, the request for index 1 is the one whose
                            // success deletes the rows.
                            calculatorIndex = i;
                            // A null session id is skipped. An empty one, or one starting with
                            // "SE", is sent.
                            if (calculators.get(i).getSessionId() != null && (calculators.get(i).getSessionId().startsWith("SE") || calculators.get(i).getSessionId().isEmpty())) {
                                syncCalculatorData(calculators.get(i).getCustomerId(), calculators.get(i).getSalesExecutiveId(), calculators.get(i).getSessionId(), calculators.get(i).getDataJson(), calculators.get(i).getCalculatorId(), "");
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * Sends one feedback text for a customer and session. Only a "success" result deletes the
     * local row; any other outcome leaves it queued for a later broadcast.
     */
    public final void sendFeedbackData(final String customerId, final String salesExecutiveId, String sessionId, String message) {
        BridgeStoneApi bridgeStoneApi = Api.getRetrofit().create(BridgeStoneApi.class);

        Call<SaveSessionData> call = bridgeStoneApi.sendMessage(prefs.getBearerToken(), customerId, salesExecutiveId, sessionId, message);
        call.enqueue(new Callback<SaveSessionData>() {
            @Override
            public void onResponse(Call<SaveSessionData> call, Response<SaveSessionData> response) {
                if (response.isSuccessful()) {
                    String status = response.body().getResponse().getResult();
                    if (status.equals("success")) {
                        // The delete is keyed by customer id, not by session or message.
                        databaseHandler.deleteLogFeedback(customerId);
                    }
                } else {
                    Log.i("Sync Feedback Data", "response fail 0: " + response.body());
                }
            }

            @Override
            public void onFailure(Call<SaveSessionData> call, Throwable t) {
                Log.i("Sync Feedback Data", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Saves one step session. On success it stamps the server's session id on that customer's
     * feedback and calculator rows and sends them. A non-empty oldCustomerId means those rows are
     * still filed under a temporary id and are first moved to customerId.
     */
    public final void syncStepsSession(final String customerId, final String salesExecutiveId, final String sessionId, final String dataJson, final String oldCustomerId) {
        BridgeStoneApi bridgeStoneApi = Api.getRetrofit().create(BridgeStoneApi.class);

        Call<SaveSessionData> call = bridgeStoneApi.saveSession(prefs.getBearerToken(), customerId, salesExecutiveId, sessionId, dataJson);
        // The local session row is removed as soon as the call is built, so a later broadcast does
        // not send it again; a failed or refused request puts it back.
        databaseHandler.deleteSession(customerId);

        call.enqueue(new Callback<SaveSessionData>() {
            @Override
            public void onResponse(Call<SaveSessionData> call, Response<SaveSessionData> response) {
                if (response.isSuccessful()) {
                    // Only the exact text "success" counts; any other result falls to the
                    // re-insert below.
                    String status = response.body().getResponse().getResult();
                    if (status.equals("success")) {
                        // The server's session id shadows the parameter only inside this branch.
                        // The re-inserts below still store the original sessionId.
                        String sessionId = response.body().getResponse().getData().getSessionId();

                        if (oldCustomerId != null && !oldCustomerId.isEmpty()) {
                            hasQueuedRows = databaseHandler.hasLogFeedback(oldCustomerId);
                            if (hasQueuedRows == true) {
                                // Feedback rows are moved from the temporary id to the real one,
                                // and only when that update reports success do they get the new
                                // session id and get sent.
                                Boolean updated = databaseHandler.updateLogFeedbackCustomerId(oldCustomerId, customerId);
                                if (updated) {
                                    databaseHandler.updateLogSessionId(customerId, sessionId);

                                    logFeedbacks = databaseHandler.getLogFeedbackByCustomer(customerId);

                                    if (logFeedbacks != null && logFeedbacks.size() > 0) {
                                        // Only the first feedback row is sent, carrying the
                                        // server's session id.
                                        sendFeedbackData(logFeedbacks.get(0).getCustomerId(), logFeedbacks.get(0).getSalesExecutiveId(), sessionId, logFeedbacks.get(0).getFeedbackText());
                                    }

                                }
                            }

                            // Calculator rows are handled independently of the feedback step
                            // above.
                            hasQueuedRows = databaseHandler.hasCalculatorsData(oldCustomerId);
                            if (hasQueuedRows == true) {
                                Boolean updated = databaseHandler.updateCalculatorsCustomerId(oldCustomerId, customerId);
                                if (updated) {
                                    databaseHandler.updateCalculatorsSessionId(customerId, sessionId);
                                    calculators = databaseHandler.getCalculatorsDataByCustomer(customerId);

                                    if (calculators != null && calculators.size() > 0) {
                                        calculatorCount = calculators.size();
                                        calculatorIndex = 0;
                                        // The loop sets calculatorIndex before each call and
                                        // increments it after. With 3 rows, the requests capture
                                        // indexes 0, 1 and 2 against a count of 3. customerId is
                                        // passed as oldCustomerId because the rows are already
                                        // moved.
                                        while (calculatorIndex < calculatorCount) {
                                            syncCalculatorData(calculators.get(calculatorIndex).getCustomerId(), calculators.get(calculatorIndex).getSalesExecutiveId(), calculators.get(calculatorIndex).getSessionId(), calculators.get(calculatorIndex).getDataJson(), calculators.get(calculatorIndex).getCalculatorId(), customerId);
                                            calculatorIndex++;
                                        }
                                    }
                                }
                            }

                        } else {
                            // Here the customer id never changed, so rows only need the new
                            // session id.
                            hasQueuedRows = databaseHandler.hasLogFeedback(customerId);

                            if (hasQueuedRows == true) {
                                databaseHandler.updateLogSessionId(customerId, sessionId);

                                logFeedbacks = databaseHandler.getLogFeedbackByCustomer(customerId);

                                if (logFeedbacks != null && logFeedbacks.size() > 0) {
                                    sendFeedbackData(logFeedbacks.get(0).getCustomerId(), logFeedbacks.get(0).getSalesExecutiveId(), sessionId, logFeedbacks.get(0).getFeedbackText());
                                }
                            }

                            hasQueuedRows = databaseHandler.hasCalculatorsData(customerId);

                            if (hasQueuedRows == true) {
                                databaseHandler.updateCalculatorsSessionId(customerId, sessionId);
                                calculators = databaseHandler.getCalculatorsDataByCustomer(customerId);
                                calculatorCount = calculators.size();
                                calculatorIndex = 0;
                                while (calculatorIndex < calculatorCount) {
                                    syncCalculatorData(calculators.get(calculatorIndex).getCustomerId(), calculators.get(calculatorIndex).getSalesExecutiveId(), calculators.get(calculatorIndex).getSessionId(), calculators.get(calculatorIndex).getDataJson(), calculators.get(calculatorIndex).getCalculatorId(), customerId);
                                    calculatorIndex++;
                                }
                            }
                        }
                    } else {
                        // A non-success result puts the session back so that a later broadcast
                        // retries it.
                        databaseHandler.insertSession(new OfflineSaveSession(customerId, salesExecutiveId, sessionId, dataJson));
                    }

                } else {
                    // An HTTP error status also restores the session that was deleted before the
                    // request.
                    databaseHandler.insertSession(new OfflineSaveSession(customerId, salesExecutiveId, sessionId, dataJson));
                    Log.i("Sync Steps Session Data", "response fail 0: " + response.body());
                }
            }

            @Override
            public void onFailure(Call<SaveSessionData> call, Throwable t) {
                // Network or conversion failures restore the session the same way.
                databaseHandler.insertSession(new OfflineSaveSession(customerId, salesExecutiveId, sessionId, dataJson));
                Log.i("Sync Steps Session Data", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Saves one calculator entry asynchronously and stamps the new session id on the customer's
     * calculator rows. It then sends the first queued feedback, if any.
     */
    public final void syncCalculatorData(final String customerId, final String salesExecutiveId, final String sessionId, final String dataJson, final String calculatorId, final String oldCustomerId) {
        BridgeStoneApi bridgeStoneApi = Api.getRetrofit().create(BridgeStoneApi.class);

        Call<SaveCalcSessionData> call = bridgeStoneApi.savecalcdata(prefs.getBearerToken(), customerId, salesExecutiveId, sessionId, dataJson, calculatorId);

        // The batch position is taken when the request is made, so the callback can tell whether
        // this was the last item of its batch. A failed request leaves the local rows untouched.
        final int batchIndex = calculatorIndex, batchCount = calculatorCount;
        call.enqueue(new Callback<SaveCalcSessionData>() {
            @Override
            public void onResponse(Call<SaveCalcSessionData> call, Response<SaveCalcSessionData> response) {
        if (response.isSuccessful()) {
            String status = response.body().getResponse().getResult();
            if (status.equals("success")) {
                // The server may return a different session id, and it replaces the stored one on
                // every calculator row of this customer.
                String newSessionId = response.body().getResponse().getData().getSessionId();

                hasQueuedRows = databaseHandler.hasCalculatorsData(customerId);
                if (hasQueuedRows == true) {
                    databaseHandler.updateCalculatorsSessionId(customerId, newSessionId);
                    List<OfflineSaveCalculatorsData> calculators = databaseHandler.getCalculatorsDataByCustomer(customerId);

                    // Remove the stored calculators once the last one of the batch is sent
                    if (batchIndex == (batchCount - 1)) {
                        databaseHandler.deleteCalculatorsData(customerId);
                    }
                }

                // With an oldCustomerId, feedback rows still filed under that id are moved to
                // customerId before being sent. With none, the method returns without sending
                // feedback.
                if (oldCustomerId != null && !oldCustomerId.isEmpty()) {
                    hasQueuedRows = databaseHandler.hasLogFeedback(oldCustomerId);
                    if (hasQueuedRows == true) {
                        Boolean updated = databaseHandler.updateLogFeedbackCustomerId(oldCustomerId, customerId);

                        // The session id is stamped whether or not moving the customer id
                        // succeeded.
                        databaseHandler.updateLogSessionId(customerId, newSessionId);

                        if (updated) {
                            logFeedbacks = databaseHandler.getLogFeedbackByCustomer(customerId);
                        } else {
                            // Nothing is sent when the move failed, so the feedback stays under
                            // the old id.
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    hasQueuedRows = databaseHandler.hasLogFeedback(customerId);
                    if (hasQueuedRows == true) {
                        logFeedbacks = databaseHandler.getLogFeedbackByCustomer(customerId);
                        databaseHandler.updateLogSessionId(customerId, newSessionId);
                    } else {
                        // No queued feedback for this customer means there is nothing left to
                        // send.
                        return;
                    }
                }

                // Reached only after logFeedbacks was just reloaded for this customer in one of
                // the branches above. Only its first row is sent.
                sendFeedbackData(logFeedbacks.get(0).getCustomerId(), logFeedbacks.get(0).getSalesExecutiveId(), newSessionId, logFeedbacks.get(0).getFeedbackText());

            }
        } else {
            // On an HTTP error the calculator rows stay queued, and onReceive resends them once
            // every other table is empty.
            Log.i("Sync Calculator Data", "response fail 0: " + response.body());
        }
            }

            @Override
            public void onFailure(Call<SaveCalcSessionData> call, Throwable t) {
                Log.i("Sync Calculator Data", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Registers a customer created offline under a temporary id. On success or "exists", it moves
     * every queued row from the temporary id to the server's id and starts their syncs. Any other
     * outcome restores the customer row.
     */
    public final void syncAddCustomer(final String tempCustomerId, String customerName, String phoneNumber, String cityName, String customerEmail, String salesExecutiveId, String companyName, String cityId, String stateId) {
        BridgeStoneApi bridgeStoneApi = Api.getRetrofit().create(BridgeStoneApi.class);

        // Only the customer fields are sent; the temporary id stays local.
        Call<Addcustomer> call = bridgeStoneApi.addCustomer(prefs.getBearerToken(), customerName, phoneNumber, cityName, customerEmail, salesExecutiveId, companyName, cityId, stateId);
        // The offline customer row is removed before the request is sent, so a later broadcast does
        // not send it again; a failed or refused request puts it back. Until then the temporary id
        // survives only in tempCustomerId, which the callback needs to rekey sessions, fleet info
        // and calculators.
        databaseHandler.deleteOfflineCustomer(tempCustomerId);

        call.enqueue(new Callback<Addcustomer>() {
            @Override
            public void onResponse(Call<Addcustomer> call, Response<Addcustomer> response) {
                if (response.isSuccessful()) {
                    String status = response.body().getResponse().getResult();

                    // "exists" carries the id of the customer the server already holds, which
                    // the queued rows then move to, as the online add-customer screen does.
                    if (status.equals("success") || status.equals("exists")) {
                        // The id assigned by the server, which replaces the temporary id in every
                        // dependent table.
                        String customerId = response.body().getData().getCustomerId();

                        // When sessions exist, sessions and fleet info move together, and the
                        // session callback later moves feedback and calculators. When no sessions
                        // exist, calculators are moved and sent here directly.
                        hasQueuedRows = databaseHandler.hasSession(tempCustomerId);
                        if (hasQueuedRows == true) {
                            // Each update returns whether it succeeded, and each chained sync runs
                            // only if its own update did.
                            Boolean sessionStatus = databaseHandler.updateSessionCustomerId(tempCustomerId, customerId);
                            Boolean fleetInfoStatus = databaseHandler.updateFleetCustomerId(tempCustomerId, customerId);

                            if (sessionStatus) {
                                sessions = databaseHandler.getSessionsByCustomer(customerId);
                                if (sessions != null && sessions.size() > 0) {
                                    // Only the first session is sent. The temporary id goes along
                                    // as oldCustomerId so that its callback can rekey feedback and
                                    // calculators.
                                    syncStepsSession(sessions.get(0).getCustomerId(), sessions.get(0).getSalesExecutiveId(), sessions.get(0).getSessionId(), sessions.get(0).getDataJson(), tempCustomerId);
                                }
                            }

                            // Uploads the card image first when a path is stored, and otherwise
                            // sends the fleet details straight away.
                            if (fleetInfoStatus) {
                                fleetInfos = databaseHandler.getFleetInfoByCustomer(customerId);
                                if (fleetInfos.get(0).getCustomerVisitingCard() != null && !fleetInfos.get(0).getCustomerVisitingCard().isEmpty()) {
                                    uploadCardImage(fleetInfos.get(0).getCustomerId(), fleetInfos.get(0).getTotalNoOfVehicles(), fleetInfos.get(0).getAvgTyreDemand(), fleetInfos.get(0).getNoRadial(), fleetInfos.get(0).getNoBias(), fleetInfos.get(0).getCurrentTyreSize(), fleetInfos.get(0).getBrandInUse(), fleetInfos.get(0).getCustomerVisitingCard(), "", fleetInfos.get(0).getSalesExecutiveId());
                                } else {
                                    syncCustomerDetail(fleetInfos.get(0).getCustomerId(), fleetInfos.get(0).getTotalNoOfVehicles(), fleetInfos.get(0).getAvgTyreDemand(), fleetInfos.get(0).getNoRadial(), fleetInfos.get(0).getNoBias(), fleetInfos.get(0).getCurrentTyreSize(), fleetInfos.get(0).getBrandInUse(), fleetInfos.get(0).getCustomerVisitingCard(), "", fleetInfos.get(0).getSalesExecutiveId());
                                }
                            }
                        } else {
                            // Without a session there is no new session id, so calculators keep
                            // their stored session id and are sent directly.
                            hasQueuedRows = databaseHandler.hasCalculatorsData(tempCustomerId);
                            if (hasQueuedRows == true) {
                                Boolean updated = databaseHandler.updateCalculatorsCustomerId(tempCustomerId, customerId);
                                if (updated) {
                                    calculators = databaseHandler.getCalculatorsDataByCustomer(customerId);

                                    calculatorCount = calculators.size();
                                    calculatorIndex = 0;
                                    while (calculatorIndex < calculatorCount) {
                                        // The temporary id is passed so that each calculator
                                        // callback can move feedback rows still filed under it.
                                        syncCalculatorData(calculators.get(calculatorIndex).getCustomerId(), calculators.get(calculatorIndex).getSalesExecutiveId(), calculators.get(calculatorIndex).getSessionId(), calculators.get(calculatorIndex).getDataJson(), calculators.get(calculatorIndex).getCalculatorId(), tempCustomerId);
                                        calculatorIndex++;
                                    }
                                }
                            }
                        }

                        // If the session branch already moved the fleet rows, none remain under
                        // the temporary id and this block does nothing. It covers customers that
                        // have fleet info but no session.
                        hasQueuedRows = databaseHandler.hasFleetInfo(tempCustomerId);
                        if (hasQueuedRows == true) {
                            Boolean fleetInfoStatus = databaseHandler.updateFleetCustomerId(tempCustomerId, customerId);

                            if (fleetInfoStatus) {
                                fleetInfos = databaseHandler.getFleetInfoByCustomer(customerId);
                                if (fleetInfos != null && fleetInfos.size() > 0) {
                                    if (fleetInfos.get(0).getCustomerVisitingCard() != null && !fleetInfos.get(0).getCustomerVisitingCard().isEmpty()) {
                                        uploadCardImage(fleetInfos.get(0).getCustomerId(), fleetInfos.get(0).getTotalNoOfVehicles(), fleetInfos.get(0).getAvgTyreDemand(), fleetInfos.get(0).getNoRadial(), fleetInfos.get(0).getNoBias(), fleetInfos.get(0).getCurrentTyreSize(), fleetInfos.get(0).getBrandInUse(), fleetInfos.get(0).getCustomerVisitingCard(), "", fleetInfos.get(0).getSalesExecutiveId());
                                    } else {
                                        syncCustomerDetail(fleetInfos.get(0).getCustomerId(), fleetInfos.get(0).getTotalNoOfVehicles(), fleetInfos.get(0).getAvgTyreDemand(), fleetInfos.get(0).getNoRadial(), fleetInfos.get(0).getNoBias(), fleetInfos.get(0).getCurrentTyreSize(), fleetInfos.get(0).getBrandInUse(), fleetInfos.get(0).getCustomerVisitingCard(), "", fleetInfos.get(0).getSalesExecutiveId());
                                    }
                                }
                            }
                        }


                    } else if (status.equals("exists")) {

                    } else {
                        // Any other result puts the customer row back under its temporary id for a
                        // later broadcast.
                        databaseHandler.insertOfflineCustomer(tempCustomerId, customerName, phoneNumber, cityName, customerEmail, salesExecutiveId, companyName, cityId, stateId);
                    }

                } else {
                    // An HTTP error restores the customer row deleted before the request.
                    databaseHandler.insertOfflineCustomer(tempCustomerId, customerName, phoneNumber, cityName, customerEmail, salesExecutiveId, companyName, cityId, stateId);
                    Log.i("Sync Add Customer Data", "response fail 0: " + response.body());
                }
            }

            @Override
            public void onFailure(Call<Addcustomer> call, Throwable t) {
                // A network failure restores the customer row the same way.
                databaseHandler.insertOfflineCustomer(tempCustomerId, customerName, phoneNumber, cityName, customerEmail, salesExecutiveId, companyName, cityId, stateId);
                Log.i("Sync Add Customer Data", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Sends fleet details for a customer. Only a "success" result deletes the customer's fleet
     * rows; every other outcome is logged or ignored, and the rows stay queued for the next
     * broadcast. Every caller in this class passes an empty fleetId.
     */
    public final void syncCustomerDetail(final String customerId, String totalNoOfVehicles, String avgTyreDemand, String noRadial, String noBias, String currentTyreSize, String brandInUse, String cardImageUrl, String fleetId, String salesExecutiveId) {
        BridgeStoneApi bridgeStoneApi = Api.getRetrofit().create(BridgeStoneApi.class);

        Call<CustomerDetailResponse> call = bridgeStoneApi.addFleetDetails(prefs.getBearerToken(), customerId, totalNoOfVehicles, avgTyreDemand, noRadial, noBias, currentTyreSize, brandInUse, cardImageUrl, fleetId, salesExecutiveId);
        call.enqueue(new Callback<CustomerDetailResponse>() {
            @Override
            public void onResponse(Call<CustomerDetailResponse> call, Response<CustomerDetailResponse> response) {
                if (response.isSuccessful()) {
                    String status = response.body().getResponse().getResult();
                    if (status.equals("success")) {
                        // Deletes all fleet rows for this customer, not only the one just sent.
                        databaseHandler.deleteFleetInfo(customerId);
                    }
                } else {
                    Log.i("Sync Steps Session Data", "response fail 0: " + response.body());
                }
            }

            @Override
            public void onFailure(Call<CustomerDetailResponse> call, Throwable t) {
                Log.i("Sync Steps Session Data", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Uploads the stored visiting-card image. On success it sends the fleet details with the
     * server's image URL in place of the local path. On any failure the fleet row keeps its local
     * path, so a later broadcast repeats the upload.
     */
    public final void uploadCardImage(final String customerId, final String totalNoOfVehicles, final String avgTyreDemand, final String noRadial, final String noBias, final String currentTyreSize, final String brandInUse, String cardImagePath, final String fleetId, final String salesExecutiveId) {
        BridgeStoneApi bridgeStoneApi = Api.getRetrofit().create(BridgeStoneApi.class);

        File file = new File(Uri.parse(cardImagePath).getPath());

        MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        // "card" is the extra argument passed with the upload.
        Call<ImageResponse> call = bridgeStoneApi.uploadImage(prefs.getBearerToken(), filePart, "card");

        call.enqueue(new Callback<ImageResponse>() {
            @Override
            public void onResponse(Call<ImageResponse> call, Response<ImageResponse> response) {
                if (response.isSuccessful()) {
                    String status = response.body().getResponse().getResult();
                    if (status.equals("success")) {
                        String imagePath = String.valueOf(response.body().getImageUrl().getPath());

                        if (imagePath != null && !imagePath.isEmpty()) {
                            // The server's image URL replaces the local file path when the fleet
                            // details are sent. The fleet id passes through unchanged.
                            syncCustomerDetail(customerId, totalNoOfVehicles, avgTyreDemand, noRadial, noBias, currentTyreSize, brandInUse, imagePath, fleetId, salesExecutiveId);
                        }
                    }

                } else {
                    // The fleet row is not touched here, so the next broadcast uploads the image
                    // again.
                    Log.i("Sync Steps Session Data", "response fail 0: " + response.body());
                }
            }

            @Override
            public void onFailure(Call<ImageResponse> call, Throwable t) {
                Log.i("Sync Steps Session Data", "onFailure: " + t.getMessage());
            }
        });
    }
}
