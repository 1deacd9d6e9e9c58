/*
 * Runs a step-by-step wizard that collects a vehicle fleet profile. It swaps one step fragment at
 * a time into R.id.container and moves a red progress line, with a tyre icon, under the step
 * counter. The right arrow checks each step and moves forward, building JSON fragments from the
 * local database as each step is left. On entering steps five, six and seven it assembles a
 * partial session document and hands it to SaveSessionPresenter when the network is up, and
 * onSessionSaved keeps the returned session id for later saves. The left arrow, the back arrow and
 * system back step backward and clear selections of later steps. State is shared with the step
 * fragments through public static fields, so onCreate resets them for a fresh start; when
 * CustomerDetailActivity.currentSession is set, JSON building and saving are skipped.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.SaveSession.SaveSessionData;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep4;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep5;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep6;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep7;
import com.dortevel.bridgesmart.bean.launch.SubcategoryStep2;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;
import com.dortevel.bridgesmart.product.ProductList;
import com.dortevel.bridgesmart.product.SaveSessionContract;
import com.dortevel.bridgesmart.product.SaveSessionPresenter;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the wizard and acts as click listener for the step arrows and as the save presenter's
 * view. The instance fields hold the JSON fragments built so far. Each save method concatenates
 * them in a fixed order, so every fragment must begin or end with the separator its neighbour
 * expects.
 */
public class NewSessionActivity extends AppCompatActivity implements View.OnClickListener, StepOneSession.OnItemClickListener, SaveSessionContract.View {
    public ImageView backArrowView;
    public TextView stepCountText;
    public ImageView leftStepView;
    /**
     * Step on screen, normally 1 to 7; static so the fragments can read it. onClick briefly raises
     * it to 8 before settling it back to 7, and the back handlers let it reach 0 on the way out.
     */
    public static int currentStep = 1;
    /**
     * Gate for the right arrow: while false, onClick shows a snackbar and does not advance.
     * onCreate clears it when the wizard starts fresh.
     */
    public static boolean isOptionSelected = false;
    /**
     * Cleared each time the right arrow enters steps four, five, six or seven; this class never
     * sets it to true or reads it.
     */
    public static boolean isStepDataChanged = false;
    /**
     * Width of one step in pixels, from computeStepWidth, set once in onCreate. moveRedLine
     * compares against it so the red line never shrinks below one step.
     */
    public float stepWidth;
    public ImageView rightStepView;
    public View redLineView;
    public ImageView tyreImageView;
    /**
     * Display width in pixels, refreshed on every computeStepWidth call; moveRedLine keeps the red
     * line no wider than this.
     */
    public int screenWidthPx;
    /**
     * Holds the full document from computeSesssionJsonData. Like the three buffers below it is
     * static, so its text outlives this activity until onSessionSaved or the next build empties
     * it.
     */
    public static StringBuffer sessionJsonBuffer = new StringBuffer();
    /**
     * Partial documents sent on entering step five (truck buffer), step six (bus buffer) and step
     * seven (mixed buffer); each save method rebuilds its own buffer from length zero.
     */
    public static StringBuffer truckSessionBuffer = new StringBuffer();
    public static StringBuffer busSessionBuffer = new StringBuffer();
    public static StringBuffer mixedSessionBuffer = new StringBuffer();
    public Prefs prefs;
    public Snackbar snackbar;
    /**
     * sessionId starts from the SessionId extra and is later overwritten with savedSessionId by
     * onSessionSaved, saveBusSession and saveMixedSession; it is also passed on to ProductList.
     * The empty defaults remain when the activity starts without extras.
     */
    public String sessionId = "", customerId = "", companyName = "";
    public BridgeSmartDatabaseHandler databaseHandler;
    /**
     * JSON fragments, one per wizard answer, each built when its step is left and joined by the
     * save methods. A fragment that was never built is null, and StringBuffer.append writes a null
     * String as the text null.
     */
    public String vehicleTypeJson;
    public String subcategoryJson;
    public String vehicleAdditionalJson;
    public String loadTypeJson;
    public String roadConditionJson;
    public String haulageConditionJson;
    public String tyreSizeJson;
    /**
     * Ids of the load type, road type, haulage type and tyre size in the order they were
     * confirmed. Ids are only appended, with no duplicate check, so leaving and re-entering a step
     * adds its id again; onCreate clears the list on a fresh start.
     */
    public static ArrayList<Integer> selectedFilterIds = new ArrayList<>();
    public SaveSessionPresenter presenter;
    /**
     * Session id returned by the last successful save. Being static, it carries over to a later
     * activity instance unless onCreate runs without saved state, which empties it.
     */
    public static String savedSessionId = "";
    public String customerIdForSave = "";
    /**
     * Braces that open and close each assembled document.
     */
    public String openBrace = "{";
    public String closeBrace = "}";
    /**
     * Selected pain-area ids, rebuilt when the right arrow is pressed on step seven, either by
     * computeSesssionJsonData or inline in onClick. Whether each list is empty decides if the
     * product list opens.
     */
    public ArrayList<Integer> businessPainIds = new ArrayList<>();
    public ArrayList<Integer> tyrePainIds = new ArrayList<>();
    /**
     * Values passed to presenter.saveSession by the most recent save method; sessionJson is the
     * assembled buffer turned into a String.
     */
    public String salesExecutiveId = "";
    public String sessionJson = "";

    @Override
    public void showProgress(boolean show) {

    }

    @Override
    public void onSessionSaveResponse(String sessionId) {

    }

    /**
     * Presenter callback for a successful save. The id from the response becomes both
     * savedSessionId and sessionId, so later save calls pass it as their session id argument.
     */
    @Override
    public void onSessionSaved(SaveSessionData saveSessionData) {
        savedSessionId = saveSessionData.getResponse().getData().getSessionId();
        // Each buffer is emptied here, after a save succeeds, and by its save method before it
        // builds its document, so a save skipped offline or failed leaves no second document.
        truckSessionBuffer.delete(0, truckSessionBuffer.length());
        truckSessionBuffer.setLength(0);
        busSessionBuffer.delete(0, busSessionBuffer.length());
        busSessionBuffer.setLength(0);
        mixedSessionBuffer.delete(0, mixedSessionBuffer.length());
        mixedSessionBuffer.setLength(0);
        sessionJsonBuffer.delete(0, sessionJsonBuffer.length());
        sessionJsonBuffer.setLength(0);

        // Keeps the instance field in step with the static one, for ProductList's SessionId extra
        // and for saveTruckSession, which sends sessionId directly.
        sessionId = savedSessionId;
        Log.info("SucessfulsaveSesionData", "" + saveSessionData.getResponse().getData().getSessionId());
    }

    /**
     * A failed save changes nothing here: savedSessionId keeps its earlier value and the buffer
     * keeps the document that was sent, until its save method rebuilds it.
     */
    @Override
    public void onSaveFailed(String error) {

    }

    /**
     * System back walks one step backward through the same branches as the back arrow. The step
     * text first shows the value before the decrement; each branch then overwrites it with the new
     * step, and at 0 the activity finishes instead.
     */
    @Override
    public void onBackPressed() {
        // The red line shrinks before the step changes; moveRedLine leaves it alone once it is
        // only one step wide, so pressing back on step one changes nothing visible before finish.
        moveRedLine("DEC");
        stepCountText.setText("Step" + currentStep--);
        if (currentStep == 0) {
            // currentStep is already 0 here; the next onCreate without saved state sets it back to
            // 1.
            currentStep = 0;
            finish();
        } else if (currentStep == 1) {
            // Returning to step one drops the step-two lists and the bus selection, so nothing
            // chosen on step two carries over once step one is answered again.
            if (StepTwoBusSession.subcategorySteps != null) {
                StepTwoBusSession.subcategorySteps.clear();
            }

            // truckSteps is cleared only when cachedSteps is not null; the two lists are emptied
            // together.
            if (StepTwoTruckSession.cachedSteps != null) {
                StepTwoTruckSession.truckSteps.clear();
                StepTwoTruckSession.cachedSteps.clear();
            }

            StepTwoBusSession.selected = false;

            // Greys the left arrow on step one; onClick turns it black again on the next
            // successful advance.
            leftStepView.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.darker_gray)));
            FragmentTransaction stepOneTransaction = this.getSupportFragmentManager().beginTransaction();
            StepOneSession stepOneSession = new StepOneSession();
            stepOneTransaction.replace(R.id.container, stepOneSession);
            stepOneTransaction.commit();
            stepCountText.setText("Step" + currentStep);
        } else if (currentStep == 2) {
            // With an existing session, its name picks the step-two fragment and its first
            // subcategory goes in as the SessionStepTwoData argument, so getSubcategories must not
            // be empty.
            if (CustomerDetailActivity.currentSession != null) {

                if (CustomerDetailActivity.currentSession.getName().equals("Bus")) {
                    StepTwoBusSession stepTwoBusSession = new StepTwoBusSession();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SessionStepTwoData", CustomerDetailActivity.currentSession.getSubcategories().get(0));
                    stepTwoBusSession.setArguments(bundle);
                    FragmentTransaction stepTwoTransaction = this.getSupportFragmentManager().beginTransaction();
                    stepTwoTransaction.replace(R.id.container, stepTwoBusSession);
                    stepTwoTransaction.commit();
                } else {
                    StepTwoTruckSession stepTwoTruckSession = new StepTwoTruckSession();

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SessionStepTwoData", CustomerDetailActivity.currentSession.getSubcategories().get(0));
                    stepTwoTruckSession.setArguments(bundle);
                    FragmentTransaction stepTwoTransaction = this.getSupportFragmentManager().beginTransaction();
                    stepTwoTransaction.replace(R.id.container, stepTwoTruckSession);
                    stepTwoTransaction.commit();
                }

            } else {

                // Without a session, entry 0 of step one decides: a selected Bus shows the bus
                // fragment, anything else, including an unselected Bus, shows the truck fragment.
                if (StepOneSession.detailSteps.get(0).getName().equals("Bus") && StepOneSession.detailSteps.get(0).isSelected()) {
                    FragmentTransaction stepTwoTransaction = this.getSupportFragmentManager().beginTransaction();
                    StepTwoBusSession stepTwoBusSession = new StepTwoBusSession();

                    stepTwoTransaction.replace(R.id.container, stepTwoBusSession);
                    stepTwoTransaction.commit();
                } else {
                    FragmentTransaction stepTwoTransaction = this.getSupportFragmentManager().beginTransaction();
                    StepTwoTruckSession stepTwoTruckSession = new StepTwoTruckSession();
                    stepTwoTransaction.replace(R.id.container, stepTwoTruckSession);
                    stepTwoTransaction.commit();
                }

            }
            stepCountText.setText("Step" + currentStep);
        } else if (currentStep == 3) {
            FragmentTransaction stepThirdTransaction = this.getSupportFragmentManager().beginTransaction();
            StepThirdSession stepThirdSession = new StepThirdSession();
            stepThirdTransaction.replace(R.id.container, stepThirdSession);
            stepThirdTransaction.commit();
            stepCountText.setText("Step" + currentStep);
            // Coming back to step three clears step four's three load flags; selectedLoadId keeps
            // its value.
            StepFourSession.underloadChosen = false;
            StepFourSession.normalloadChosen = false;
            StepFourSession.overloadChosen = false;
        } else if (currentStep == 4) {

            FragmentTransaction stepFourTransaction = this.getSupportFragmentManager().beginTransaction();
            StepFourSession stepFourSession = new StepFourSession();
            stepFourTransaction.replace(R.id.container, stepFourSession);
            stepFourTransaction.commit();
            stepCountText.setText("Step" + currentStep);

            // Coming back to step four clears the six road and haulage flags of step five;
            // selectedRoadType and selectedHaulageType keep their values.
            StepFifthSession.roadTruckOnSelected = false;
            StepFifthSession.roadTruckOnOffSelected = false;
            StepFifthSession.roadTruckOffSelected = false;
            StepFifthSession.shortHaulSelected = false;
            StepFifthSession.mediumHaulSelected = false;
            StepFifthSession.longHaulSelected = false;

        } else if (currentStep == 5) {
            FragmentTransaction stepFiveTransaction = this.getSupportFragmentManager().beginTransaction();
            StepFifthSession stepFifthSession = new StepFifthSession();
            stepFiveTransaction.replace(R.id.container, stepFifthSession);
            stepFiveTransaction.commit();
            stepCountText.setText("Step" + currentStep);
        } else if (currentStep == 6) {
            // Step-seven pain selections are wiped only for a new wizard; with an existing session
            // they are kept when stepping back to step six.
            if (CustomerDetailActivity.currentSession == null) {
                StepSevenSession.selectedBusiness46 = 0;
                StepSevenSession.selectedBusiness47 = 0;
                StepSevenSession.selectedBusiness48 = 0;
                StepSevenSession.selectedBusiness49 = 0;
                StepSevenSession.selectedBusiness50 = 0;
                StepSevenSession.selectedTyre13 = 0;
                StepSevenSession.selectedTyre14 = 0;
                StepSevenSession.selectedTyre15 = 0;
                StepSevenSession.selectedTyre16 = 0;
                StepSevenSession.selectedTyre17 = 0;
                StepSevenSession.selectedTyre42 = 0;
                StepSevenSession.selectedTyre43 = 0;
                StepSevenSession.selectedTyre44 = 0;
                StepSevenSession.selectedTyre45 = 0;
            }
            FragmentTransaction stepSixTransaction = this.getSupportFragmentManager().beginTransaction();
            StepSixSession stepSixSession = new StepSixSession();
            stepSixTransaction.replace(R.id.container, stepSixSession);
            stepSixTransaction.commit();
            stepCountText.setText("Step" + currentStep);
        }

    }

    /**
     * Static accessors used by the anonymous back-arrow listener in onCreate; each needs a
     * non-null activity.
     */
    public static TextView getStepCountText(NewSessionActivity newSessionActivity) {
        return newSessionActivity.stepCountText;
    }

    public static void moveRedLineOf(NewSessionActivity newSessionActivity, String direction) {
        newSessionActivity.moveRedLine(direction);
    }

    public static ImageView getLeftStepView(NewSessionActivity newSessionActivity) {
        return newSessionActivity.leftStepView;
    }

    /**
     * Only the right and left arrows are handled. A click from any other view, including the back
     * arrow while this listener is still attached to it, does nothing.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.right_step) {

            // The step fragments set isOptionSelected once an option is chosen.
            if (!isOptionSelected) {

                showSnackbar("Please select an option to proceed.");

            } else {
                // Any press that passes the option check turns the left arrow black; returning to
                // step one greys it again.
                leftStepView.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));

                // The step is raised before the bound check. Values up to 8 are handled, 8 meaning
                // a press on step seven that leads to the product list or back to step seven.
                if (++currentStep <= 8) {
                    // The red line grows here, before the step checks below, so it has already
                    // moved when a check later sets currentStep back.
                    moveRedLine("INC");

                    if (currentStep == 2) {

                        // With an existing session, step two is chosen and fed exactly as in the
                        // back handlers, and no JSON is built for it.
                        if (CustomerDetailActivity.currentSession != null) {

                            if (CustomerDetailActivity.currentSession.getName().equals("Bus")) {

                                StepTwoBusSession stepTwoBusSession = new StepTwoBusSession();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("SessionStepTwoData", CustomerDetailActivity.currentSession.getSubcategories().get(0));
                                stepTwoBusSession.setArguments(bundle);
                                FragmentTransaction stepTwoBusTransaction = this.getSupportFragmentManager().beginTransaction();
                                stepTwoBusTransaction.replace(R.id.container, stepTwoBusSession);
                                stepTwoBusTransaction.commit();

                            } else {

                                StepTwoTruckSession stepTwoTruckSession = new StepTwoTruckSession();

                                Bundle bundle = new Bundle();
                                bundle.putParcelable("SessionStepTwoData", CustomerDetailActivity.currentSession.getSubcategories().get(0));
                                stepTwoTruckSession.setArguments(bundle);
                                FragmentTransaction stepTwoTruckTransaction = this.getSupportFragmentManager().beginTransaction();
                                stepTwoTruckTransaction.replace(R.id.container, stepTwoTruckSession);
                                stepTwoTruckTransaction.commit();
                            }

                        } else {

                            // A new wizard drops any step-two lists left from an earlier pass
                            // before showing step two.
                            if (StepTwoBusSession.subcategorySteps != null) {
                                StepTwoBusSession.subcategorySteps.clear();
                            }

                            if (StepTwoTruckSession.cachedSteps != null) {
                                StepTwoTruckSession.truckSteps.clear();
                                StepTwoTruckSession.cachedSteps.clear();
                            }

                            // detailSteps must hold at least one entry here, or get(0) throws.
                            if (StepOneSession.detailSteps.get(0).getName().equals("Bus") && StepOneSession.detailSteps.get(0).isSelected()) {

                                FragmentTransaction stepTwoTransaction = this.getSupportFragmentManager().beginTransaction();
                                StepTwoBusSession stepTwoBusSession = new StepTwoBusSession();
                                stepTwoTransaction.replace(R.id.container, stepTwoBusSession);
                                stepTwoTransaction.commit();
                            } else {

                                FragmentTransaction stepTwoTransaction = this.getSupportFragmentManager().beginTransaction();
                                StepTwoTruckSession stepTwoTruckSession = new StepTwoTruckSession();
                                stepTwoTransaction.replace(R.id.container, stepTwoTruckSession);
                                stepTwoTransaction.commit();
                            }

                            // Built after step one is answered, from the same detailSteps entries
                            // that just picked the fragment.
                            buildVehicleTypeJson();
                        }
                        stepCountText.setText("Step" + currentStep);

                    } else if (currentStep == 3) {
                        StepThirdSession.hasSavedInputs=false;
                        FragmentTransaction stepThirdTransaction = this.getSupportFragmentManager().beginTransaction();
                        StepThirdSession stepThirdSession = new StepThirdSession();
                        stepThirdTransaction.replace(R.id.container, stepThirdSession);
                        stepThirdTransaction.commit();
                        stepCountText.setText("Step" + currentStep);

                        if (CustomerDetailActivity.currentSession == null) {
                            // The subcategory id comes from StepTwoTruckSession.selectedSubcategoryCode,
                            // whichever step-two fragment was shown.
                            buildSubcategoryJson(StepTwoTruckSession.selectedSubcategoryCode);
                        }

                    } else if (currentStep == 4) {
                        isStepDataChanged = false;
                        FragmentTransaction stepFourTransaction = this.getSupportFragmentManager().beginTransaction();
                        StepFourSession stepFourSession = new StepFourSession();
                        stepFourTransaction.replace(R.id.container, stepFourSession);
                        stepFourTransaction.commit();
                        stepCountText.setText("Step" + currentStep);

                        if (CustomerDetailActivity.currentSession == null) {
                            // Step three's answers are read from StepThirdSession's static fields
                            // once the user leaves that step.
                            buildVehicleAdditionalJson();
                        }

                    } else if (currentStep == 5) {
                        isStepDataChanged = false;

                        FragmentTransaction stepFiveTransaction = this.getSupportFragmentManager().beginTransaction();
                        StepFifthSession stepFifthSession = new StepFifthSession();
                        stepFiveTransaction.replace(R.id.container, stepFifthSession);
                        stepFiveTransaction.commit();
                        stepCountText.setText("Step" + currentStep);
                        // The load id is appended with or without a session, even when it is 0.
                        selectedFilterIds.add(StepFourSession.selectedLoadId);

                        if (CustomerDetailActivity.currentSession == null) {
                            // buildLoadTypeJson and saveTruckSession both produce loadTypeJson
                            // from the same lookup; the save then sends the first partial
                            // document, with empty filter slots after the load type.
                            buildLoadTypeJson(StepFourSession.selectedLoadId);
                            saveTruckSession(StepFourSession.selectedLoadId);
                        }

                    } else if (currentStep == 6) {

                        // Step six is entered only once both a road type and a haulage type are
                        // non-zero; otherwise currentStep returns to 5 and the step-five fragment
                        // stays on screen.
                        if (StepFifthSession.selectedRoadType == 0) {

                            currentStep = 5;

                            // Dismissing first means only this message is on screen.
                            if (snackbar != null && snackbar.isShown()) {
                                snackbar.dismiss();
                            }

                            snackbar = Snackbar.make(backArrowView, "Select Operating Condition of Road", Snackbar.LENGTH_SHORT);
                            Utility.styleSnackbar(snackbar, this);
                            snackbar.show();

                        } else if (StepFifthSession.selectedHaulageType == 0) {

                            currentStep = 5;

                            // With a road type but no haulage type, the step-five fragment's
                            // preferenceSwitch is clicked instead of showing a message; nothing
                            // happens if another fragment is in the container.
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

                            if (fragment instanceof StepFifthSession) {

                                ((StepFifthSession) fragment).preferenceSwitch.performClick();

                            }

                        } else {

                            isStepDataChanged = false;
                            // Clears the tyre name before step six is created.
                            StepSixSession.selectedTyreName = "";
                            FragmentTransaction stepSixTransaction = this.getSupportFragmentManager().beginTransaction();
                            StepSixSession stepSixSession = new StepSixSession();
                            stepSixTransaction.replace(R.id.container, stepSixSession);
                            stepSixTransaction.commit();
                            stepCountText.setText("Step" + currentStep);
                            // Road then haulage ids are appended after the load id from step four.
                            selectedFilterIds.add(StepFifthSession.selectedRoadType);
                            selectedFilterIds.add(StepFifthSession.selectedHaulageType);

                            if (CustomerDetailActivity.currentSession == null) {
                                // buildRoadAndHaulageFilters writes the road and haulage groups,
                                // and saveBusSession writes them again the same way before sending
                                // the second partial document.
                                buildRoadAndHaulageFilters(StepFifthSession.selectedRoadType, StepFifthSession.selectedHaulageType);
                                saveBusSession(StepFifthSession.selectedRoadType, StepFifthSession.selectedHaulageType);
                            }
                        }

                    } else if (currentStep == 7) {
                        // Step seven needs a tyre size; 0 means none was picked, which returns the
                        // wizard to step six with a message.
                        if (StepSixSession.selectedTyreId == 0) {

                            currentStep = 6;

                            snackbar = Snackbar.make(backArrowView, "Select Tyre Size", Snackbar.LENGTH_SHORT);
                            Utility.styleSnackbar(snackbar, this);
                            snackbar.show();

                        } else {
                            // The tyre id is appended and, for a new wizard, the mixed document
                            // with the tyre size is sent before step seven is shown.
                            selectedFilterIds.add(StepSixSession.selectedTyreId);

                            if (CustomerDetailActivity.currentSession == null) {
                                buildTyreSizeJson(StepSixSession.selectedTyreId);
                                saveMixedSession(StepSixSession.selectedTyreId);
                            }

                            isStepDataChanged = false;
                            StepSevenSession.selectedTyreNames = "";
                            FragmentTransaction stepSevenTransaction = this.getSupportFragmentManager().beginTransaction();
                            StepSevenSession stepSevenSession = new StepSevenSession();
                            stepSevenTransaction.replace(R.id.container, stepSevenSession);
                            stepSevenTransaction.commit();
                            stepCountText.setText("Step" + currentStep);
                        }

                    } else if (currentStep == 8) {

                        // A new wizard fills the pain id lists inside computeSesssionJsonData,
                        // which also assembles sessionJsonBuffer; an existing session fills them
                        // below from the same StepSevenSession fields without building JSON.
                        if (CustomerDetailActivity.currentSession == null) {
                            computeSesssionJsonData();
                        } else {
                            // Cleared first so repeated presses on step seven do not pile up ids.
                            businessPainIds.clear();
                            tyrePainIds.clear();

                            // Each non-zero field is one selected pain area and zero means
                            // unselected. Business ids come from five fields and tyre ids from
                            // nine, added in field order.
                            if (StepSevenSession.selectedBusiness46 != 0) {
                                businessPainIds.add(StepSevenSession.selectedBusiness46);
                            }
                            if (StepSevenSession.selectedBusiness47 != 0) {
                                businessPainIds.add(StepSevenSession.selectedBusiness47);
                            }
                            if (StepSevenSession.selectedBusiness48 != 0) {
                                businessPainIds.add(StepSevenSession.selectedBusiness48);
                            }
                            if (StepSevenSession.selectedBusiness49 != 0) {
                                businessPainIds.add(StepSevenSession.selectedBusiness49);
                            }
                            if (StepSevenSession.selectedBusiness50 != 0) {
                                businessPainIds.add(StepSevenSession.selectedBusiness50);
                            }
                            if (StepSevenSession.selectedTyre13 != 0) {
                                tyrePainIds.add(StepSevenSession.selectedTyre13);
                            }
                            if (StepSevenSession.selectedTyre14 != 0) {
                                tyrePainIds.add(StepSevenSession.selectedTyre14);
                            }
                            if (StepSevenSession.selectedTyre15 != 0) {
                                tyrePainIds.add(StepSevenSession.selectedTyre15);
                            }
                            if (StepSevenSession.selectedTyre16 != 0) {
                                tyrePainIds.add(StepSevenSession.selectedTyre16);
                            }
                            if (StepSevenSession.selectedTyre17 != 0) {
                                tyrePainIds.add(StepSevenSession.selectedTyre17);
                            }
                            if (StepSevenSession.selectedTyre42 != 0) {
                                tyrePainIds.add(StepSevenSession.selectedTyre42);
                            }
                            if (StepSevenSession.selectedTyre43 != 0) {
                                tyrePainIds.add(StepSevenSession.selectedTyre43);
                            }
                            if (StepSevenSession.selectedTyre44 != 0) {
                                tyrePainIds.add(StepSevenSession.selectedTyre44);
                            }
                            if (StepSevenSession.selectedTyre45 != 0) {
                                tyrePainIds.add(StepSevenSession.selectedTyre45);
                            }
                        }

                        // Both lists must be non-empty to move on. Every branch puts currentStep
                        // back to 7, because step eight has no fragment of its own.
                        if (businessPainIds.isEmpty()) {

                            currentStep = 7;

                            // The message appears only while the step-seven fragment is in the
                            // container.
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

                            if (fragment instanceof StepSevenSession) {
                                snackbar = Snackbar.make(backArrowView, "Select Business and Tyre Challenges", Snackbar.LENGTH_SHORT);
                                Utility.styleSnackbar(snackbar, this);
                                snackbar.show();
                            }

                        } else if (tyrePainIds.isEmpty()) {

                            // With business pains but no tyre pains, the step-seven fragment's
                            // preferenceSwitch is clicked instead of showing a message.
                            currentStep = 7;
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

                            if (fragment instanceof StepSevenSession) {

                                ((StepSevenSession) fragment).preferenceSwitch.performClick();
                            }

                        } else {

                            // The product list is opened on top of step seven
                            currentStep = 7;

                            // ProductList receives the company and customer ids from the launching
                            // intent and sessionId as last set by the intent, a save method or
                            // onSessionSaved.
                            Intent intent = new Intent(this, ProductList.class);
                            intent.putExtra("CompanyName", companyName);
                            intent.putExtra("SessionId", sessionId);
                            intent.putExtra("CustomerID", customerId);
                            startActivity(intent);
                        }
                    }

                } else {
                    // Past the last step, stay on step seven
                    currentStep = 7;
                }

            }

        } else if (id == R.id.left_step) {

            // The left arrow steps back like the back arrow but never closes the activity: from
            // step one it stays at 1, with the red line already one step wide. "Step1" is written
            // first and each branch below overwrites it.
            moveRedLine("DEC");
            currentStep--;
            stepCountText.setText("Step1");
            if (currentStep == 0) {
                currentStep = 1;
            } else if (currentStep == 1) {
                // Same clearing of step-two state as in onBackPressed, so both ways back to step
                // one leave nothing chosen.
                if (StepTwoBusSession.subcategorySteps != null) {
                    StepTwoBusSession.subcategorySteps.clear();
                }

                if (StepTwoTruckSession.cachedSteps != null) {
                    StepTwoTruckSession.truckSteps.clear();
                    StepTwoTruckSession.cachedSteps.clear();
                }

                StepTwoBusSession.selected = false;

                leftStepView.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.darker_gray)));
                FragmentTransaction stepOneTransaction = this.getSupportFragmentManager().beginTransaction();
                StepOneSession stepOneSession = new StepOneSession();
                stepOneTransaction.replace(R.id.container, stepOneSession);
                stepOneTransaction.commit();
                stepCountText.setText("Step" + currentStep);

            } else if (currentStep == 2) {
                // Same fragment choice as the forward path: an existing session's name and first
                // subcategory, or else entry 0 of step one.
                if (CustomerDetailActivity.currentSession != null) {

                    if (CustomerDetailActivity.currentSession.getName().equals("Bus")) {
                        StepTwoBusSession stepTwoBusSession = new StepTwoBusSession();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("SessionStepTwoData", CustomerDetailActivity.currentSession.getSubcategories().get(0));
                        stepTwoBusSession.setArguments(bundle);
                        FragmentTransaction stepTwoTransaction = this.getSupportFragmentManager().beginTransaction();
                        stepTwoTransaction.replace(R.id.container, stepTwoBusSession);
                        stepTwoTransaction.commit();
                    } else {
                        StepTwoTruckSession stepTwoTruckSession = new StepTwoTruckSession();

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("SessionStepTwoData", CustomerDetailActivity.currentSession.getSubcategories().get(0));
                        stepTwoTruckSession.setArguments(bundle);
                        FragmentTransaction stepTwoTransaction = this.getSupportFragmentManager().beginTransaction();
                        stepTwoTransaction.replace(R.id.container, stepTwoTruckSession);
                        stepTwoTransaction.commit();

                    }

                } else {

                    if (StepOneSession.detailSteps.get(0).getName().equals("Bus") && StepOneSession.detailSteps.get(0).isSelected()) {
                        FragmentTransaction stepTwoTransaction = this.getSupportFragmentManager().beginTransaction();
                        StepTwoBusSession stepTwoBusSession = new StepTwoBusSession();
                        stepTwoTransaction.replace(R.id.container, stepTwoBusSession);
                        stepTwoTransaction.commit();
                    } else {
                        FragmentTransaction stepTwoTransaction = this.getSupportFragmentManager().beginTransaction();
                        StepTwoTruckSession stepTwoTruckSession = new StepTwoTruckSession();
                        stepTwoTransaction.replace(R.id.container, stepTwoTruckSession);
                        stepTwoTransaction.commit();
                    }

                }
                stepCountText.setText("Step" + currentStep);

            } else if (currentStep == 3) {
                FragmentTransaction stepThirdTransaction = this.getSupportFragmentManager().beginTransaction();
                StepThirdSession stepThirdSession = new StepThirdSession();
                stepThirdTransaction.replace(R.id.container, stepThirdSession);
                stepThirdTransaction.commit();
                stepCountText.setText("Step" + currentStep);

                // Leaving step four backward clears its load flags, matching onBackPressed.
                StepFourSession.underloadChosen = false;
                StepFourSession.normalloadChosen = false;
                StepFourSession.overloadChosen = false;

            } else if (currentStep == 4) {
                FragmentTransaction stepFourTransaction = this.getSupportFragmentManager().beginTransaction();
                StepFourSession stepFourSession = new StepFourSession();
                stepFourTransaction.replace(R.id.container, stepFourSession);
                stepFourTransaction.commit();
                stepCountText.setText("Step" + currentStep);

                StepFifthSession.roadTruckOnSelected = false;
                StepFifthSession.roadTruckOnOffSelected = false;
                StepFifthSession.roadTruckOffSelected = false;
                StepFifthSession.shortHaulSelected = false;
                StepFifthSession.mediumHaulSelected = false;
                StepFifthSession.longHaulSelected = false;
            } else if (currentStep == 5) {
                FragmentTransaction stepFiveTransaction = this.getSupportFragmentManager().beginTransaction();
                StepFifthSession stepFifthSession = new StepFifthSession();
                stepFiveTransaction.replace(R.id.container, stepFifthSession);
                stepFiveTransaction.commit();
                stepCountText.setText("Step" + currentStep);
            } else if (currentStep == 6) {
                // Only a new wizard loses its step-seven selections when going back to step six.
                if (CustomerDetailActivity.currentSession == null) {
                    StepSevenSession.selectedBusiness46 = 0;
                    StepSevenSession.selectedBusiness47 = 0;
                    StepSevenSession.selectedBusiness48 = 0;
                    StepSevenSession.selectedBusiness49 = 0;
                    StepSevenSession.selectedBusiness50 = 0;
                    StepSevenSession.selectedTyre13 = 0;
                    StepSevenSession.selectedTyre14 = 0;
                    StepSevenSession.selectedTyre15 = 0;
                    StepSevenSession.selectedTyre16 = 0;
                    StepSevenSession.selectedTyre17 = 0;
                    StepSevenSession.selectedTyre42 = 0;
                    StepSevenSession.selectedTyre43 = 0;
                    StepSevenSession.selectedTyre44 = 0;
                    StepSevenSession.selectedTyre45 = 0;
                }
                FragmentTransaction stepSixTransaction = this.getSupportFragmentManager().beginTransaction();
                StepSixSession stepSixSession = new StepSixSession();
                stepSixTransaction.replace(R.id.container, stepSixSession);
                stepSixTransaction.commit();
                stepCountText.setText("Step" + currentStep);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.new_sesson_activity);
        prefs = Prefs.getInstance();
        backArrowView = findViewById(R.id.back_arrow);
        databaseHandler = new BridgeSmartDatabaseHandler(this);
        stepCountText = findViewById(R.id.step_count_text);
        leftStepView = findViewById(R.id.left_step);
        rightStepView = findViewById(R.id.right_step);
        redLineView = findViewById(R.id.red_line);
        tyreImageView = findViewById(R.id.image_tyre);
        // This listener is replaced further down by the anonymous back-arrow listener, so onClick
        // never sees back-arrow clicks.
        backArrowView.setOnClickListener(this);
        leftStepView.setOnClickListener(this);
        rightStepView.setOnClickListener(this);
        // The red line starts one step wide. Example: a 1080-pixel screen gives 1080 / 7 = 154 in
        // integer division, minus 15 is 139, so the line is 139 pixels wide and the tyre icon sits
        // at x 99.
        stepWidth = computeStepWidth();
        ViewGroup.LayoutParams redLineLayoutParams = redLineView.getLayoutParams();
        redLineLayoutParams.width = (int) stepWidth;
        redLineView.setLayoutParams(redLineLayoutParams);
        tyreImageView.setX(stepWidth - 40);

        // The presenter is created once per instance, with resetDisposables called before
        // initialize; setView must follow so onSessionSaved reaches this activity.
        if (presenter == null) {
            presenter = new SaveSessionPresenter();
            presenter.resetDisposables();
            presenter.initialize();
        }

        presenter.setView(this);

        // Customer, company and session ids come from the launching intent; without extras the
        // fields keep their empty defaults.
        if (getIntent().getExtras() != null) {
            customerId = getIntent().getExtras().getString("CustomerID");
            companyName = getIntent().getExtras().getString("CompanyName");
            sessionId = getIntent().getExtras().getString("SessionId");
        }

        // Only a fresh start resets the static step state, because static fields outlive the
        // activity. After a recreation savedInstanceState is non-null, so the statics keep their
        // values and no step-one fragment is added here.
        if (savedInstanceState == null) {
            currentStep = 1;
            isOptionSelected = false;

            StepOneSession.detailSteps.clear();
            StepOneSession.truckSelected = false;

            StepFourSession.underloadChosen = false;
            StepFourSession.normalloadChosen = false;
            StepFourSession.overloadChosen = false;

            StepFifthSession.roadTruckOnSelected = false;
            StepFifthSession.roadTruckOnOffSelected = false;
            StepFifthSession.roadTruckOffSelected = false;
            StepFifthSession.shortHaulSelected = false;
            StepFifthSession.mediumHaulSelected = false;
            StepFifthSession.longHaulSelected = false;
            StepFifthSession.selectedRoadType = 0;
            StepFifthSession.selectedHaulageType = 0;

            StepFourSession.selectedLoadId = 0;

            // Chained assignment sets all fourteen step-seven pain fields to 0, meaning none
            // selected.
            StepSevenSession.selectedBusiness46 = StepSevenSession.selectedBusiness47 = StepSevenSession.selectedBusiness48 = StepSevenSession.selectedBusiness49 = StepSevenSession.selectedBusiness50 = 0;
            StepSevenSession.selectedTyre13 = StepSevenSession.selectedTyre14 = StepSevenSession.selectedTyre15 = StepSevenSession.selectedTyre16 = StepSevenSession.selectedTyre17 = 0;
            StepSevenSession.selectedTyre42 = StepSevenSession.selectedTyre43 = StepSevenSession.selectedTyre44 = StepSevenSession.selectedTyre45 = 0;
            // Typed concerns from an earlier wizard are dropped so computeSesssionJsonData does
            // not write them again.
            StepSevenSession.businessConcerns.clear();
            StepSevenSession.tyreConcerns.clear();

            selectedFilterIds.clear();
            // Emptied so the bus and mixed saves send no session id from an earlier wizard until a
            // save in this one succeeds.
            savedSessionId = "";

            StepOneSession stepOneSession = new StepOneSession();
            FragmentTransaction stepOneTransaction = this.getSupportFragmentManager().beginTransaction();
            stepOneTransaction.replace(R.id.container, stepOneSession);
            stepOneTransaction.commit();
        }

        // Replaces the listener set to this earlier. The back arrow steps back the same way as
        // onBackPressed, reaching the activity through the static accessors, and finishes once the
        // step reaches 0.
        backArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveRedLineOf(NewSessionActivity.this, "DEC");
                // Shows the step before the decrement, e.g. "Step3" on step three; the branch
                // below then writes "Step2".
                NewSessionActivity.getStepCountText(NewSessionActivity.this).setText("Step" + currentStep--);
                if (currentStep == 0) {
                    currentStep = 0;
                    finish();
                } else if (currentStep == 1) {
                    if (StepTwoBusSession.subcategorySteps != null) {
                        StepTwoBusSession.subcategorySteps.clear();
                    }

                    if (StepTwoTruckSession.cachedSteps != null) {
                        StepTwoTruckSession.truckSteps.clear();
                        StepTwoTruckSession.cachedSteps.clear();
                    }

                    StepTwoBusSession.selected = false;

                    // Greys the left arrow through the accessor, as onBackPressed does directly.
                    getLeftStepView(NewSessionActivity.this).setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.darker_gray)));
                    FragmentTransaction stepOneTransaction = NewSessionActivity.this.getSupportFragmentManager().beginTransaction();
                    StepOneSession stepOneSession = new StepOneSession();
                    stepOneTransaction.replace(R.id.container, stepOneSession);
                    stepOneTransaction.commit();
                    getStepCountText(NewSessionActivity.this).setText("Step" + currentStep);
                } else if (currentStep == 2) {
                    if (CustomerDetailActivity.currentSession != null) {

                        if (CustomerDetailActivity.currentSession.getName().equals("Bus")) {
                            StepTwoBusSession stepTwoBusSession = new StepTwoBusSession();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("SessionStepTwoData", CustomerDetailActivity.currentSession.getSubcategories().get(0));
                            stepTwoBusSession.setArguments(bundle);
                            FragmentTransaction stepTwoTransaction = NewSessionActivity.this.getSupportFragmentManager().beginTransaction();
                            stepTwoTransaction.replace(R.id.container, stepTwoBusSession);
                            stepTwoTransaction.commit();
                        } else {
                            StepTwoTruckSession stepTwoTruckSession = new StepTwoTruckSession();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("SessionStepTwoData", CustomerDetailActivity.currentSession.getSubcategories().get(0));
                            stepTwoTruckSession.setArguments(bundle);
                            FragmentTransaction stepTwoTransaction = NewSessionActivity.this.getSupportFragmentManager().beginTransaction();
                            stepTwoTransaction.replace(R.id.container, stepTwoTruckSession);
                            stepTwoTransaction.commit();
                        }

                    } else {
                        if (StepOneSession.detailSteps.get(0).getName().equals("Bus") && StepOneSession.detailSteps.get(0).isSelected()) {
                            FragmentTransaction stepTwoTransaction = NewSessionActivity.this.getSupportFragmentManager().beginTransaction();
                            StepTwoBusSession stepTwoBusSession = new StepTwoBusSession();
                            stepTwoTransaction.replace(R.id.container, stepTwoBusSession);
                            stepTwoTransaction.commit();
                        } else {
                            FragmentTransaction stepTwoTransaction = NewSessionActivity.this.getSupportFragmentManager().beginTransaction();
                            StepTwoTruckSession stepTwoTruckSession = new StepTwoTruckSession();
                            stepTwoTransaction.replace(R.id.container, stepTwoTruckSession);
                            stepTwoTransaction.commit();
                        }

                    }
                    getStepCountText(NewSessionActivity.this).setText("Step" + currentStep);

                } else if (currentStep == 3) {
                    FragmentTransaction stepThirdTransaction = NewSessionActivity.this.getSupportFragmentManager().beginTransaction();
                    StepThirdSession stepThirdSession = new StepThirdSession();
                    stepThirdTransaction.replace(R.id.container, stepThirdSession);
                    stepThirdTransaction.commit();
                    getStepCountText(NewSessionActivity.this).setText("Step" + currentStep);

                    StepFourSession.underloadChosen = false;
                    StepFourSession.normalloadChosen = false;
                    StepFourSession.overloadChosen = false;
                } else if (currentStep == 4) {
                    FragmentTransaction stepFourTransaction = NewSessionActivity.this.getSupportFragmentManager().beginTransaction();
                    StepFourSession stepFourSession = new StepFourSession();
                    stepFourTransaction.replace(R.id.container, stepFourSession);
                    stepFourTransaction.commit();
                    getStepCountText(NewSessionActivity.this).setText("Step" + currentStep);

                    StepFifthSession.roadTruckOnSelected = false;
                    StepFifthSession.roadTruckOnOffSelected = false;
                    StepFifthSession.roadTruckOffSelected = false;
                    StepFifthSession.shortHaulSelected = false;
                    StepFifthSession.mediumHaulSelected = false;
                    StepFifthSession.longHaulSelected = false;
                } else if (currentStep == 5) {
                    FragmentTransaction stepFiveTransaction = NewSessionActivity.this.getSupportFragmentManager().beginTransaction();
                    StepFifthSession stepFifthSession = new StepFifthSession();
                    stepFiveTransaction.replace(R.id.container, stepFifthSession);
                    stepFiveTransaction.commit();
                    getStepCountText(NewSessionActivity.this).setText("Step" + currentStep);
                } else if (currentStep == 6) {
                    if (CustomerDetailActivity.currentSession == null) {
                        StepSevenSession.selectedBusiness46 = 0;
                        StepSevenSession.selectedBusiness47 = 0;
                        StepSevenSession.selectedBusiness48 = 0;
                        StepSevenSession.selectedBusiness49 = 0;
                        StepSevenSession.selectedBusiness50 = 0;
                        StepSevenSession.selectedTyre13 = 0;
                        StepSevenSession.selectedTyre14 = 0;
                        StepSevenSession.selectedTyre15 = 0;
                        StepSevenSession.selectedTyre16 = 0;
                        StepSevenSession.selectedTyre17 = 0;
                        StepSevenSession.selectedTyre42 = 0;
                        StepSevenSession.selectedTyre43 = 0;
                        StepSevenSession.selectedTyre44 = 0;
                        StepSevenSession.selectedTyre45 = 0;
                    }
                    FragmentTransaction stepSixTransaction = NewSessionActivity.this.getSupportFragmentManager().beginTransaction();
                    StepSixSession stepSixSession = new StepSixSession();
                    stepSixTransaction.replace(R.id.container, stepSixSession);
                    stepSixTransaction.commit();
                    getStepCountText(NewSessionActivity.this).setText("Step" + currentStep);
                }
            }
        });
    }

    /**
     * One seventh of the display width, less 15 pixels, with integer division done before the
     * float conversion, so 1080 gives 139. The width is read from Resources.getSystem() display
     * metrics, and screenWidthPx is updated as a side effect.
     */
    public final float computeStepWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidthPx = Resources.getSystem().getDisplayMetrics().widthPixels;
        return (screenWidthPx / 7) - 15;
    }

    /**
     * Grows or shrinks the red line by one step and puts the tyre icon 60 pixels left of its end.
     * "DEC" shrinks only while the width in the layout params exceeds stepWidth, the new width
     * being the laid-out getWidth() minus one step; any other value grows it unless that would
     * pass screenWidthPx. Example with 139-pixel steps: from 278, DEC gives 139 with the tyre at x
     * 79, and a second DEC does nothing.
     */
    public final void moveRedLine(String direction) {
        float stepPx = computeStepWidth();
        ViewGroup.LayoutParams redLineLayoutParams = redLineView.getLayoutParams();
        if (direction.equals("DEC")) {
            if (stepWidth < redLineLayoutParams.width) {
                redLineLayoutParams.width = redLineView.getWidth() - (int) stepPx;
                tyreImageView.setX(redLineLayoutParams.width - 60);
            }
        } else {
            if ((redLineView.getWidth() + (int) stepPx) <= screenWidthPx) {
                redLineLayoutParams.width = redLineView.getWidth() + (int) stepPx;
            }

            // The tyre is placed even when growth was refused at the screen edge, so it stays at
            // the current end.
            tyreImageView.setX(redLineLayoutParams.width - 60);
        }
        redLineView.setLayoutParams(redLineLayoutParams);
    }

    /**
     * Writes the id and name of the selected vehicle type as two JSON members ending in a comma,
     * ready to follow vehicleAdditionalJson. Entry 0 wins when it is a selected Bus; otherwise
     * entry 1 is used if it is a selected Truck. With neither, vehicleTypeJson keeps its earlier
     * value, and a second entry is needed unless the first is a selected Bus.
     */
    public final void buildVehicleTypeJson() {
        if (StepOneSession.detailSteps.size() != 0) {
            if (StepOneSession.detailSteps.get(0).getName().equals("Bus") && StepOneSession.detailSteps.get(0).isSelected()) {
                vehicleTypeJson = "\"id\":" + "\"" + StepOneSession.detailSteps.get(0).getId() + "\"" + ','
                        + "\"name\":" + "\"" + StepOneSession.detailSteps.get(0).getName() + "\"" + ',';
            } else if (StepOneSession.detailSteps.get(1).getName().equals("Truck") && StepOneSession.detailSteps.get(1).isSelected()) {
                vehicleTypeJson = "\"id\":" + "\"" + StepOneSession.detailSteps.get(1).getId() + "\"" + ','
                        + "\"name\":" + "\"" + StepOneSession.detailSteps.get(1).getName() + "\"" + ',';
            }
        }
    }

    /**
     * Writes the vehicle_additional_detail object from step three's static fields, stripping the %
     * sign from the percentages so bias "40%" becomes "40". The trailing comma lets
     * vehicleTypeJson follow, and biasPercentage and radialPercentage must not be null.
     */
    public final void buildVehicleAdditionalJson() {
        vehicleAdditionalJson = "\"vehicle_additional_detail\":{" +
                "\"no_of_vehicle\"" + ":" + "\"" + StepThirdSession.totalVehicles + "\"" + "," +
                "\"tyre_demand\"" + ":" + "{\"bias\"" + ":" + "\"" + StepThirdSession.biasPercentage.replace("%", "") + "\"" + "," + "\"avg_tyre_demand\"" +
                ":" + "\"" + StepThirdSession.averageTyreDemand + "\"" + "," + "\"radial\"" + ":" + "\"" + StepThirdSession.radialPercentage.replace("%", "") + "\"" + "}}," + "";

    }

    /**
     * Looks up the chosen subcategory in the local table and opens the subcategories array and its
     * single object, leaving the object open so loadTypeJson's filterData can sit inside it. The
     * id is written with a space on each side inside its quotes and the name with a leading one.
     * If several rows match the last wins; if none match, the field keeps its earlier value.
     */
    public final void buildSubcategoryJson(int subCategoryCode) {
        List<SubcategoryStep2> subcategoryStep2s = databaseHandler.getSubcategories();
        for (SubcategoryStep2 subcategoryStep2 : subcategoryStep2s) {
            if (subcategoryStep2.getId() == subCategoryCode) {
                subcategoryJson = "\"subcategories\":[{" + "\"id\":" + "\" " + subcategoryStep2.getId() + " \"" + "," + "\"name\":" + "\" " + subcategoryStep2.getName() + "\"";
            }
        }
    }

    /**
     * Opens the filterData array inside the subcategory object with the Load Type group holding
     * the chosen row. The leading comma ends the subcategory name member, and the array is left
     * open for later groups. The same last-match and no-match rules as buildSubcategoryJson apply.
     */
    public final void buildLoadTypeJson(int loadTypeId) {
        List<FilterNameStep4> filterNameStep4List = databaseHandler.getFilterNameStep4s();

        for (FilterNameStep4 filterNameStep4 : filterNameStep4List) {
            if (filterNameStep4.getId() == loadTypeId) {
                loadTypeJson = " ," + "\"filterData\":[{\"id\":\"5\"" + "," + "\"level\":\"1\"" + "," + "\"name\":\"Load Type\"" + ","
                        + "\"filter_name\":[{" + "\"id\":" + "\"" + filterNameStep4.getId() + "\"" + "," + "\"filter_group_id\":\" " + filterNameStep4.getFilterGroupId() + "\"" + "," +
                        "\"name\":" + "\"" + filterNameStep4.getName() + "\"" + "}]}";
            }
        }
    }

    /**
     * Writes the Road Condition and Haulage Condition groups, each starting with a comma so they
     * follow loadTypeJson in the still-open filterData array. Either field keeps its earlier value
     * when its id matches no row in its range.
     */
    public final void buildRoadAndHaulageFilters(int roadType, int haulageType) {

        List<FilterNameStep5> filterNameStep5List = databaseHandler.getFilterNameStep5s();

        // Road conditions are matched at positions 0 to 2 of the step-five list, and haulage
        // conditions from position 3 on. The list needs at least three rows.
        for (int i = 0; i < 3; i++) {
            if (roadType == filterNameStep5List.get(i).getId()) {
                roadConditionJson = " ," + "{\"id\":\"1\"" + "," + "\"level\":\"2\"" + "," + "\"name\":\"Road Condition\"" + ","
                        + "\"filter_name\":[{" + "\"id\":" + "\"" + filterNameStep5List.get(i).getId() + "\"" + "," + "\"filter_group_id\":\" " + filterNameStep5List.get(i).getFilterGroupId() + "\"" + "," +
                        "\"name\":" + "\"" + filterNameStep5List.get(i).getName() + "\"" + "}]}";
            }
        }

        // Haulage ids are matched only from position 3 to the end, so a haulage id among the first
        // three rows is not found.
        for (int j = 3; j < filterNameStep5List.size(); j++) {
            if (haulageType == filterNameStep5List.get(j).getId()) {
                haulageConditionJson = " ," + "{\"id\":\"2\"" + "," + "\"level\":\"2\"" + "," + "\"name\":\"Haulage Condition\"" + ","
                        + "\"filter_name\":[{" + "\"id\":" + "\"" + filterNameStep5List.get(j).getId() + "\"" + "," + "\"filter_group_id\":\" " + filterNameStep5List.get(j).getFilterGroupId() + "\"" + "," +
                        "\"name\":" + "\"" + filterNameStep5List.get(j).getName() + "\"" + "}]}";
            }
        }
    }

    /**
     * Writes the Current Tyre Size group. Unlike the road and haulage groups it ends with a comma,
     * because every document that uses it puts more filter objects after it.
     */
    public final void buildTyreSizeJson(int tyreSizeId) {

        List<FilterNameStep6> filterNameStep6List = databaseHandler.getFilterNameStep6s();
        for (int k = 0; k < filterNameStep6List.size(); k++) {
            if (tyreSizeId == filterNameStep6List.get(k).getId()) {

                tyreSizeJson = " ," + "{\"id\":\"6\"" + "," + "\"level\":\"3\"" + "," + "\"name\":\"Current Tyre Size\"" + ","
                        + "\"filter_name\":[{" + "\"id\":" + "\"" + filterNameStep6List.get(k).getId() + "\"" + "," + "\"filter_group_id\":\" " + filterNameStep6List.get(k).getFilterGroupId() + "\"" + "," +
                        "\"name\":" + "\"" + filterNameStep6List.get(k).getName() + "\"" + "}]},";
            }
        }
    }

    /**
     * Sends the third partial document when step seven is entered. Its shape is
     * {vehicle_additional_detail, id, name, subcategories:[{id, name, filterData:[load, road,
     * haulage, tyre, empty, empty]}], other_business_concern:[""], other_tyre_concern:[""]}.
     */
    public final void saveMixedSession(int tyreSizeId) {

        // tyreSizeJson is produced here by the same lookup as buildTyreSizeJson, so the result
        // does not depend on that method having run.
        List<FilterNameStep6> filterNameStep6List = databaseHandler.getFilterNameStep6s();
        for (int k = 0; k < filterNameStep6List.size(); k++) {
            if (tyreSizeId == filterNameStep6List.get(k).getId()) {


                tyreSizeJson = " ," + "{\"id\":\"6\"" + "," + "\"level\":\"3\"" + "," + "\"name\":\"Current Tyre Size\"" + ","
                        + "\"filter_name\":[{" + "\"id\":" + "\"" + filterNameStep6List.get(k).getId() + "\"" + "," + "\"filter_group_id\":\" " + filterNameStep6List.get(k).getFilterGroupId() + "\"" + "," +
                        "\"name\":" + "\"" + filterNameStep6List.get(k).getName() + "\"" + "}]},";
            }
        }

        // Two filter objects with empty fields and empty filter_name arrays; the "]}]" appended
        // after them closes filterData, the subcategory object and the subcategories array.
        String emptyFilterSlots = "{\"id\":\"\",\"level\":\"\",\"name\":\"\",\"filter_name\":[]}," +
                "{\"id\":\"\",\"level\":\"\",\"name\":\"\",\"filter_name\":[]}";

        mixedSessionBuffer.setLength(0);
        mixedSessionBuffer.append(openBrace);
        mixedSessionBuffer.append(vehicleAdditionalJson);
        mixedSessionBuffer.append(vehicleTypeJson);
        mixedSessionBuffer.append(subcategoryJson);
        mixedSessionBuffer.append(loadTypeJson);

        mixedSessionBuffer.append(roadConditionJson);
        mixedSessionBuffer.append(haulageConditionJson);
        mixedSessionBuffer.append(tyreSizeJson);

        mixedSessionBuffer.append(emptyFilterSlots + "]}]");

        mixedSessionBuffer.append(",\"other_business_concern\":[\"\"],\"other_tyre_concern\":[\"\"]}");
        Log.info("logbusiness", "" + mixedSessionBuffer);

        customerIdForSave = customerId;
        salesExecutiveId = prefs.getSalesExecutiveId();
        // sessionId is taken from savedSessionId before sending, so it carries the id of the last
        // successful save or is empty.
        sessionId = savedSessionId;
        sessionJson = String.valueOf(mixedSessionBuffer);

        // Offline, the document is built but not sent, and nothing here retries it.
        if (Utility.isNetworkAvailable()) {
            presenter.saveSession(prefs.getBearerToken(), customerIdForSave, salesExecutiveId, sessionId, sessionJson);
        }
    }

    /**
     * Sends the second partial document when step six is entered: steps one to five, then one
     * empty filter object whose filter_name holds a single empty entry, two with empty filter_name
     * arrays, and empty other-concern arrays. The road and haulage groups are rebuilt with the
     * same position rules as buildRoadAndHaulageFilters.
     */
    public final void saveBusSession(int roadType, int haulageType) {
        List<FilterNameStep5> filterNameStep5List = databaseHandler.getFilterNameStep5s();

        for (int i = 0; i < 3; i++) {
            if (roadType == filterNameStep5List.get(i).getId()) {


                roadConditionJson = " ," + "{\"id\":\"1\"" + "," + "\"level\":\"2\"" + "," + "\"name\":\"Road Condition\"" + ","
                        + "\"filter_name\":[{" + "\"id\":" + "\"" + filterNameStep5List.get(i).getId() + "\"" + "," + "\"filter_group_id\":\" " + filterNameStep5List.get(i).getFilterGroupId() + "\"" + "," +
                        "\"name\":" + "\"" + filterNameStep5List.get(i).getName() + "\"" + "}]}";
            }
        }

        for (int j = 3; j < filterNameStep5List.size(); j++) {
            if (haulageType == filterNameStep5List.get(j).getId()) {

                haulageConditionJson = " ," + "{\"id\":\"2\"" + "," + "\"level\":\"2\"" + "," + "\"name\":\"Haulage Condition\"" + ","
                        + "\"filter_name\":[{" + "\"id\":" + "\"" + filterNameStep5List.get(j).getId() + "\"" + "," + "\"filter_group_id\":\" " + filterNameStep5List.get(j).getFilterGroupId() + "\"" + "," +
                        "\"name\":" + "\"" + filterNameStep5List.get(j).getName() + "\"" + "}]}";
            }
        }

        busSessionBuffer.setLength(0);
        busSessionBuffer.append(openBrace);
        busSessionBuffer.append(vehicleAdditionalJson);
        busSessionBuffer.append(vehicleTypeJson);
        busSessionBuffer.append(subcategoryJson);
        busSessionBuffer.append(loadTypeJson);

        busSessionBuffer.append(roadConditionJson);
        busSessionBuffer.append(haulageConditionJson);

        // The leading comma follows haulageConditionJson, which ends without one.
        busSessionBuffer.append("," + "{\"id\":\"\"" + "," + "\"level\":\"\"" + "," + "\"name\":\"\"" + ","
                + "\"filter_name\":[{" + "\"id\":\"\"" + "," + "\"filter_group_id\":\"\"" + "," +
                "\"name\":" + "\"\"" + "}]},");

        busSessionBuffer.append("{\"id\":\"\",\"level\":\"\",\"name\":\"\",\"filter_name\":[]}," +
                "{\"id\":\"\",\"level\":\"\",\"name\":\"\",\"filter_name\":[]}]}]");

        busSessionBuffer.append(",\"other_business_concern\":[\"\"],\"other_tyre_concern\":[\"\"]}");
        Log.info("logbusiness", "" + busSessionBuffer);

        customerIdForSave = customerId;
        salesExecutiveId = prefs.getSalesExecutiveId();
        // As in saveMixedSession, the id of the last successful save, or empty, is sent.
        sessionId = savedSessionId;
        sessionJson = String.valueOf(busSessionBuffer);

        if (Utility.isNetworkAvailable()) {
            presenter.saveSession(prefs.getBearerToken(), customerIdForSave, salesExecutiveId, sessionId, sessionJson);
        }
    }

    /**
     * Sends the first partial document when step five is entered: steps one to four followed by
     * five empty filter objects, three with one empty filter_name entry and two with empty arrays.
     * Unlike the bus and mixed saves, it sends sessionId as it stands, from the intent or an
     * earlier onSessionSaved, without copying savedSessionId first.
     */
    public final void saveTruckSession(int loadTypeId) {

        List<FilterNameStep4> filterNameStep4List = databaseHandler.getFilterNameStep4s();

        for (FilterNameStep4 filterNameStep4 : filterNameStep4List) {
            if (filterNameStep4.getId() == loadTypeId) {
                loadTypeJson = " ," + "\"filterData\":[{\"id\":\"5\"" + "," + "\"level\":\"1\"" + "," + "\"name\":\"Load Type\"" + ","
                        + "\"filter_name\":[{" + "\"id\":" + "\"" + filterNameStep4.getId() + "\"" + "," + "\"filter_group_id\":\" " + filterNameStep4.getFilterGroupId() + "\"" + "," +
                        "\"name\":" + "\"" + filterNameStep4.getName() + "\"" + "}]}";
            }
        }

        String emptyFilterSlots = "{\"id\":\"\",\"level\":\"\",\"name\":\"\",\"filter_name\":[{\"id\":\"\",\"filter_group_id\":\"\",\"name\":\"\"}]}," +
                "{\"id\":\"\",\"level\":\"\",\"name\":\"\",\"filter_name\":[{\"id\":\"\",\"filter_group_id\":\"\",\"name\":\"\"}]}," +
                "{\"id\":\"\",\"level\":\"\",\"name\":\"\",\"filter_name\":[{\"id\":\"\",\"filter_group_id\":\"\",\"name\":\"\"}]}," +
                "{\"id\":\"\",\"level\":\"\",\"name\":\"\",\"filter_name\":[]}," +
                "{\"id\":\"\",\"level\":\"\",\"name\":\"\",\"filter_name\":[]}";


        truckSessionBuffer.setLength(0);
        truckSessionBuffer.append(openBrace);
        truckSessionBuffer.append(vehicleAdditionalJson);
        truckSessionBuffer.append(vehicleTypeJson);
        truckSessionBuffer.append(subcategoryJson);
        truckSessionBuffer.append(loadTypeJson);

        // A comma separates the load group from the empty slots, because loadTypeJson ends without
        // one.
        truckSessionBuffer.append("," + emptyFilterSlots + "]}]");

        truckSessionBuffer.append(",\"other_business_concern\":[\"\"],\"other_tyre_concern\":[\"\"]}");

        // customerIdForSave copies customerId from the intent, and salesExecutiveId is read from
        // Prefs on every save.
        customerIdForSave = customerId;
        salesExecutiveId = prefs.getSalesExecutiveId();
        sessionJson = String.valueOf(truckSessionBuffer);

        if (Utility.isNetworkAvailable()) {
            presenter.saveSession(prefs.getBearerToken(), customerIdForSave, salesExecutiveId, sessionId, sessionJson);
        }
    }

    // Builds the complete session JSON from all steps, including the pain areas and other concerns of step seven
    public final void computeSesssionJsonData() {

        StringBuffer businessTypeBuffer = new StringBuffer();
        StringBuffer tyrePreferenceBuffer = new StringBuffer();
        StringBuffer otherBusinessBuffer = new StringBuffer();
        StringBuffer otherTyreBuffer = new StringBuffer();
        // businessCount and tyreCount track whether a separator comma is needed. They are reset after the
        // pain loops and reused for the concern lists.
        int businessCount = 0, tyreCount = 0;
        // Each flag records whether any id went into its list, so it matches the list being
        // non-empty and decides whether that group's header and closing brackets are written.
        boolean isSelectedBusinessPainArea = false, isSelectedTyrePainArea = false;

        businessPainIds.clear();
        tyrePainIds.clear();

        // Rows of the local step-seven table; entries are written in this table's order, not in
        // selection order.
        List<FilterNameStep7> filterNameStep7List = databaseHandler.getFilterNameStep7s();

        if (StepSevenSession.selectedBusiness46 != 0) {
            businessPainIds.add(StepSevenSession.selectedBusiness46);
            isSelectedBusinessPainArea = true;
        }
        if (StepSevenSession.selectedBusiness47 != 0) {
            businessPainIds.add(StepSevenSession.selectedBusiness47);
            isSelectedBusinessPainArea = true;
        }
        if (StepSevenSession.selectedBusiness48 != 0) {
            businessPainIds.add(StepSevenSession.selectedBusiness48);
            isSelectedBusinessPainArea = true;
        }
        if (StepSevenSession.selectedBusiness49 != 0) {
            businessPainIds.add(StepSevenSession.selectedBusiness49);
            isSelectedBusinessPainArea = true;
        }
        if (StepSevenSession.selectedBusiness50 != 0) {
            businessPainIds.add(StepSevenSession.selectedBusiness50);
            isSelectedBusinessPainArea = true;
        }

        if (StepSevenSession.selectedTyre13 != 0) {
            tyrePainIds.add(StepSevenSession.selectedTyre13);
            isSelectedTyrePainArea = true;
        }
        if (StepSevenSession.selectedTyre14 != 0) {
            tyrePainIds.add(StepSevenSession.selectedTyre14);
            isSelectedTyrePainArea = true;
        }
        if (StepSevenSession.selectedTyre15 != 0) {
            tyrePainIds.add(StepSevenSession.selectedTyre15);
            isSelectedTyrePainArea = true;
        }
        if (StepSevenSession.selectedTyre16 != 0) {
            tyrePainIds.add(StepSevenSession.selectedTyre16);
            isSelectedTyrePainArea = true;
        }
        if (StepSevenSession.selectedTyre17 != 0) {
            tyrePainIds.add(StepSevenSession.selectedTyre17);
            isSelectedTyrePainArea = true;
        }
        if (StepSevenSession.selectedTyre42 != 0) {
            tyrePainIds.add(StepSevenSession.selectedTyre42);
            isSelectedTyrePainArea = true;
        }
        if (StepSevenSession.selectedTyre43 != 0) {
            tyrePainIds.add(StepSevenSession.selectedTyre43);
            isSelectedTyrePainArea = true;
        }
        if (StepSevenSession.selectedTyre44 != 0) {
            tyrePainIds.add(StepSevenSession.selectedTyre44);
            isSelectedTyrePainArea = true;
        }
        if (StepSevenSession.selectedTyre45 != 0) {
            tyrePainIds.add(StepSevenSession.selectedTyre45);
            isSelectedTyrePainArea = true;
        }

        if (isSelectedBusinessPainArea) {

            // Header of the business group; its filter_name array stays open for the entries
            // written in the loop below.
            businessTypeBuffer.append("{\"id\":\"8\"" + "," + "\"level\":\"4\"" + "," + "\"name\":\"Business Pain Area\"" + ","
                    + "\"filter_name\":[");
        }

        if (isSelectedTyrePainArea) {
            tyrePreferenceBuffer.append("{\"id\":\"4\"" + "," + "\"level\":\"4\"" + "," + "\"name\":\"Tyre Pain Area\"" + ","
                    + "\"filter_name\":[");
        }

        // For each table row every selected id is compared, so entries follow table order.
        // Example: business ids [12, 9] against rows 9, 10, 12 write row 9 first with no comma,
        // then ",{...}" for row 12. A row that matches an id listed twice is written twice.
        for (int i = 0; i < filterNameStep7List.size(); i++) {

            for (int j = 0; j < businessPainIds.size(); j++) {
                if (filterNameStep7List.get(i).getId() == businessPainIds.get(j)) {
                    if (businessCount == 0) {

                        businessTypeBuffer.append("{\"id\":\"" + filterNameStep7List.get(i).getId() + "\","
                                + "\"filter_group_id\":\" " + filterNameStep7List.get(i).getFilterGroupId() + "\","
                                + "\"name\":\"" + filterNameStep7List.get(i).getName() + "\"" + "}");
                    } else {
                        businessTypeBuffer.append(",{\"id\":\"" + filterNameStep7List.get(i).getId() + "\","
                                + "\"filter_group_id\":\" " + filterNameStep7List.get(i).getFilterGroupId() + "\","
                                + "\"name\":\"" + filterNameStep7List.get(i).getName() + "\"" + "}");
                    }
                    businessCount++;

                }
            }

            for (int j = 0; j < tyrePainIds.size(); j++) {
                if (filterNameStep7List.get(i).getId() == tyrePainIds.get(j)) {
                    if (tyreCount == 0) {

                        tyrePreferenceBuffer.append("{\"id\":\"" + filterNameStep7List.get(i).getId() + "\","
                                + "\"filter_group_id\":\" " + filterNameStep7List.get(i).getFilterGroupId() + "\","
                                + "\"name\":\"" + filterNameStep7List.get(i).getName() + "\"" + "}");
                    } else {
                        tyrePreferenceBuffer.append(",{\"id\":\"" + filterNameStep7List.get(i).getId() + "\","
                                + "\"filter_group_id\":\" " + filterNameStep7List.get(i).getFilterGroupId() + "\","
                                + "\"name\":\"" + filterNameStep7List.get(i).getName() + "\"" + "}");
                    }
                    tyreCount++;
                }
            }
        }

        if (isSelectedBusinessPainArea) {
            // Closes the business filter_name array and object; the trailing comma leads into the
            // tyre group.
            businessTypeBuffer.append("]},");
        }

        if (isSelectedTyrePainArea) {
            // Closes the tyre group, then the filterData array, the subcategory object and the
            // subcategories array opened by the earlier fragments.
            tyrePreferenceBuffer.append("]}]}]");
        }

        // Counters go back to zero so the first concern of each list is written without a leading
        // comma.
        businessCount = 0;
        tyreCount = 0;

        // Concern keys are written only when their lists have entries, so an empty list leaves the
        // key out, while the partial saves always send [""]. Example: concerns "wear" and "cost"
        // give ,"other_business_concern":["wear","cost"].
        if (StepSevenSession.businessConcerns.size() > 0) {
            otherBusinessBuffer.append(",\"other_business_concern\":[");
        }

        if (StepSevenSession.tyreConcerns.size() > 0) {
            otherTyreBuffer.append(",\"other_tyre_concern\":[");
        }

        // Each typed concern is written as a JSON string, quotes and backslashes escaped.
        Gson concernJson = new GsonBuilder().disableHtmlEscaping().create();
        for (int i = 0; i < StepSevenSession.businessConcerns.size(); i++) {

            if (businessCount == 0) {

                otherBusinessBuffer.append(concernJson.toJson(StepSevenSession.businessConcerns.get(i)));
            } else {
                otherBusinessBuffer.append("," + concernJson.toJson(StepSevenSession.businessConcerns.get(i)));
            }
            businessCount++;
        }

        for (int i = 0; i < StepSevenSession.tyreConcerns.size(); i++) {

            if (tyreCount == 0) {
                otherTyreBuffer.append(concernJson.toJson(StepSevenSession.tyreConcerns.get(i)));
            } else {
                otherTyreBuffer.append("," + concernJson.toJson(StepSevenSession.tyreConcerns.get(i)));
            }
            tyreCount++;
        }

        if (StepSevenSession.businessConcerns.size() > 0) {
            otherBusinessBuffer.append("]");
        }
        if (StepSevenSession.tyreConcerns.size() > 0) {
            otherTyreBuffer.append("]");
        }

        // Builds only when both pain lists have ids, replacing whatever the static buffer held.
        // This method sends nothing.
        if (!businessPainIds.isEmpty() && !tyrePainIds.isEmpty()) {

            // Order matters: each fragment relies on its neighbour for separators, from the
            // opening brace through the filter groups to the concern lists and the closing brace.
            sessionJsonBuffer.setLength(0);
            sessionJsonBuffer.append(openBrace);
            sessionJsonBuffer.append(vehicleAdditionalJson);
            sessionJsonBuffer.append(vehicleTypeJson);
            sessionJsonBuffer.append(subcategoryJson);
            sessionJsonBuffer.append(loadTypeJson);
            sessionJsonBuffer.append(roadConditionJson);
            sessionJsonBuffer.append(haulageConditionJson);

            sessionJsonBuffer.append(tyreSizeJson);
            sessionJsonBuffer.append(businessTypeBuffer);

            sessionJsonBuffer.append(tyrePreferenceBuffer);
            sessionJsonBuffer.append(otherBusinessBuffer);
            sessionJsonBuffer.append(otherTyreBuffer);
            sessionJsonBuffer.append(closeBrace);
        }
    }

    /**
     * Dismisses any snackbar still held and shows a short styled one anchored to the back arrow,
     * so only the latest message is on screen.
     */
    public void showSnackbar(String message) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(backArrowView, message, Snackbar.LENGTH_SHORT);
        Utility.styleSnackbar(snackbar, this);
        snackbar.show();
    }
}
