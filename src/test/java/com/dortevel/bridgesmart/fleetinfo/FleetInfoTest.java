/*
 * Robolectric tests, run with native graphics so bitmaps are really compressed and decoded, of
 * adding and editing a customer's fleet information against the stub server. Each test first signs
 * in and adds a unique customer through signInAndAddCustomer. It then drives the add or edit
 * screen, picks a visiting card through the camera/gallery sheet and CropActivity with
 * pickAndCropCard, and saves. Results are checked on the customer detail screen, through
 * NetworkCalls, or in the local database through the db field that signInAndAddCustomer sets. The
 * screens' static picks are emptied before every test.
 */
package com.dortevel.bridgesmart.fleetinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.StubSupport;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.FleetInfo;
import com.dortevel.bridgesmart.crop.CropActivity;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;
import com.dortevel.bridgesmart.fleetinfo.session.NewSessionActivity;
import com.dortevel.bridgesmart.home.addcustomer.AddCustomerActivity;
import com.dortevel.bridgesmart.profile.BottomSheetOpenCameraAndGallery;
import com.dortevel.bridgesmart.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Issue 12: fleet information added and edited with a visiting-card photo, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FleetInfoTest {
    /**
     * The counter starts from the nanosecond clock modulo 100000 and is incremented for each
     * customer, so names, emails and phones differ between tests and runs. For example, a start of
     * 41234 gives customer 41235 with the phone 98 followed by 00041235 through %08d.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

    /**
     * Card URLs from the stub begin with this host. Removing it leaves the storage key that both
     * Utility.getLocalFilePath and the stub's /media path use.
     */
    private static final String CARD_HOST = "https://cards.storage.example/";
    /**
     * Set by signInAndAddCustomer and null until that helper runs, so every test calls it first.
     */
    private BridgeSmartDatabaseHandler db;

    /**
     * The screens keep picks in statics; a new app process starts with them
     * empty, as each test's app should (finished screens of an earlier test are never destroyed, so never unregister).
     */
    @Before
    public void emptyStatics() {
        FleetInformationDetailActivity.currentTyreSizes.clear();
        FleetInformationDetailActivity.tyreBrands.clear();
        EditFleetInformationDetailActivity.selectedTyreSizes.clear();
        EditFleetInformationDetailActivity.selectedTyreBrands.clear();
        // The cropped URL is reset as well, so an earlier test's crop cannot be saved as this
        // test's card.
        EditFleetInformationDetailActivity.croppedImageUrl = null;
    }

    @Test
    public void addFleetWithCardShowsOnCustomerDetailAndReopens() throws Exception {
        String customerId = signInAndAddCustomer();
        FleetInformationDetailActivity add = Robolectric.buildActivity(FleetInformationDetailActivity.class,
                fleetIntent(customerId)).setup().get();
        add.totalVehicleEditText.setText("40");
        add.averageTyreDemandEditText.setText("120");
        // A radial share of 70 leaves the bias at 100 minus 70, the 30% asserted below. Spinner
        // index 1 is the size later read back as 295/80 R22.5.
        add.radialSeekBar.setProgress(70);
        add.tyreSizeSpinner.setSelection(1);
        add.findViewById(R.id.tyre_add_Button).performClick();
        add.tyreBrandEditText.setText("Northway");
        add.findViewById(R.id.add_brand_Button).performClick();
        assertEquals("30%", add.biasTextView.getText().toString());
        assertEquals(1, add.tyreSizeRecyclerView.getAdapter().getItemCount());
        assertEquals(1, add.tyreBrandRecyclerView.getAdapter().getItemCount());
        // After the crop, imageUrl holds a local file URL, which the save has to upload.
        pickAndCropCard(add, add.findViewById(R.id.upload_pic_view));
        assertTrue(add.imageUrl.startsWith("file:"));

        add.saveButton.performClick();
        // The save finishes later, so the test peeks, which leaves the intent queued, until a
        // started activity appears, and only then takes it.
        StubSupport.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(NewSessionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(customerId, next.getStringExtra("CustomerID"));
        // After the save, Prefs holds the uploaded card's URL. assertStoredJpeg checks that the
        // stub really stores JPEG bytes under it.
        assertStoredJpeg(Prefs.getInstance().getVisitingCardUrl());

        // Customer list, then the customer's detail: it shows the fleet, and "create session" reopens the fleet screen filled in.
        Robolectric.buildActivity(AddCustomerActivity.class).setup();
        StubSupport.await(() -> !AddCustomerActivity.customerList.isEmpty());
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent().putExtra("customerID", customerId)).setup().get();
        // fleetCard reads only the first row. Waiting until its vehicle count reads 40 means the
        // saved fleet has been bound, not just that a row exists.
        StubSupport.await(() -> fleetCard(detail) != null
                && "40".contentEquals(((TextView) fleetCard(detail).findViewById(R.id.total_no_vehicle_count)).getText()));
        View fleetCard = fleetCard(detail);
        assertEquals("120", ((TextView) fleetCard.findViewById(R.id.avg_tyre_demand_count)).getText().toString());
        assertEquals("70%", ((TextView) fleetCard.findViewById(R.id.radial_persent)).getText().toString());
        assertEquals("30%", ((TextView) fleetCard.findViewById(R.id.bias_persent)).getText().toString());
        assertEquals(1, ((RecyclerView) fleetCard.findViewById(R.id.tyre_sizes_recyclerView)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) fleetCard.findViewById(R.id.brand_in_use_recyclerView)).getAdapter().getItemCount());
        // The card's first showing fetches it into the download store; the next showing and the edit screen draw that copy.
        String key = Prefs.getInstance().getVisitingCardUrl().substring(CARD_HOST.length());
        // The local file appears only once the first detail screen has downloaded the card, so the
        // second screen below must draw from that copy.
        StubSupport.await(() -> Utility.getLocalFilePath(key, RuntimeEnvironment.getApplication()) != null);
        CustomerDetailActivity shown = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent().putExtra("customerID", customerId)).setup().get();
        // shows looks for 0x1e5aa0, the rgb(30, 90, 160) fill that jpeg() paints, so a blank or
        // placeholder image does not pass.
        StubSupport.await(() -> fleetCard(shown) != null && StubSupport.shows(fleetCard(shown).findViewById(R.id.visiting_card_view), 0.5f, 0x1e5aa0));
        fleetCard(shown).findViewById(R.id.edit_icon).performClick();
        EditFleetInformationDetailActivity edit = Robolectric.buildActivity(EditFleetInformationDetailActivity.class,
                shadowOf(shown).getNextStartedActivity()).setup().get();
        StubSupport.await(() -> StubSupport.shows(edit.uploadPicView, 0.5f, 0x1e5aa0));
        // The first detail screen is still alive, and its create-session action opens the add
        // screen already filled from the stored fleet.
        detail.findViewById(R.id.create_session).performClick();
        FleetInformationDetailActivity again = Robolectric.buildActivity(FleetInformationDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("40", again.totalVehicleEditText.getText().toString());
        assertEquals("70%", again.radialPercentageTextView.getText().toString());
        // The static size list is refilled from the stored fleet, not from the earlier picks,
        // which the save and the @Before reset do not keep.
        assertEquals("[295/80 R22.5]", FleetInformationDetailActivity.currentTyreSizes.toString());
        assertEquals(Prefs.getInstance().getVisitingCardUrl(), again.existingImageUrl);
        // A customer with no stored fleet starts empty: no sizes, brands or card of this one.
        Robolectric.buildActivity(FleetInformationDetailActivity.class, fleetIntent(customerId + "0")).setup();
        // The two lists print together as [][] only when both are empty.
        assertEquals("[][]", FleetInformationDetailActivity.currentTyreSizes + "" + FleetInformationDetailActivity.tyreBrands);
        // Opening a customer with no fleet also sets the card URL in Prefs to the empty string, so
        // the previous customer's card cannot be reused.
        assertEquals("", Prefs.getInstance().getVisitingCardUrl());
    }

    @Test
    public void editFleetOpensWithSavedValuesAndSavesANewCard() throws Exception {
        String customerId = signInAndAddCustomer();
        Prefs prefs = Prefs.getInstance();
        NetworkCalls api = new NetworkCalls();
        // The card is uploaded directly as the multipart part "image" tagged "card". Its returned
        // path is saved with the fleet, so the edit screen opens with a stored card.
        File photo = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg"));
        String card = api.uploadImage(prefs.getBearerToken(), MultipartBody.Part.createFormData("image", photo.getName(),
                RequestBody.create(MediaType.parse("image/*"), photo)), "card").blockingFirst().getImageUrl().getPath();
        api.addFleetDetails(prefs.getBearerToken(), customerId, "40", "120", "70", "30", "[\"295/80 R22.5\"]", "[\"Northway\"]",
                card, "", prefs.getSalesExecutiveId()).blockingFirst();

        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent().putExtra("customerID", customerId)).setup().get();
        StubSupport.await(() -> fleetCard(detail) != null
                && "40".contentEquals(((TextView) fleetCard(detail).findViewById(R.id.total_no_vehicle_count)).getText()));
        fleetCard(detail).findViewById(R.id.edit_icon).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        // The fleet id is kept to prove that the edit updates this record and does not add a new
        // one.
        String fleetId = ((FleetInfo) editIntent.getParcelableExtra("FleetInfo")).getId();
        EditFleetInformationDetailActivity edit = Robolectric.buildActivity(EditFleetInformationDetailActivity.class,
                editIntent).setup().get();
        assertEquals("40", edit.totalVehiclesEdit.getText().toString());
        assertEquals("120", edit.averageDemandEdit.getText().toString());
        // The edit screen shows the radial share as a bare number, while the add screen shows it
        // with a percent sign.
        assertEquals("70", edit.radialPercentageText.getText().toString());
        assertEquals("[295/80 R22.5]", EditFleetInformationDetailActivity.selectedTyreSizes.toString());
        assertEquals("[Northway]", EditFleetInformationDetailActivity.selectedTyreBrands.toString());
        assertEquals(card, prefs.getVisitingCardUrl());

        edit.totalVehiclesEdit.setText("55");
        // Index 2 adds a second size. The saved JSON below lists the existing size first and the
        // new one after it.
        edit.tyreSizeSpinner.setSelection(2);
        edit.findViewById(R.id.tyre_add_Button).performClick();
        pickAndCropCard(edit, edit.findViewById(R.id.upload_pic_view));
        // Offline the save with a card stops on the no-internet message; its Retry sends it once the network is back.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection. The original NetworkInfo was kept
        // so it can be restored before Retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        edit.saveButton.performClick();
        // The save stops at the no-internet snackbar, and nothing is sent.
        assertEquals(edit.getString(R.string.internet_not_available), StubSupport.snackbarText(edit.snackbar.getView()));
        shadowOf(cm).setActiveNetworkInfo(network);
        // On an expired token the upload is sent again after the refresh, and the fleet saved with the new card.
        StubSupport.server.expireAccessTokens();
        StubSupport.findButton(edit.snackbar.getView(), "Retry").performClick();
        // The screen finishes only after the fleet is saved, so isFinishing marks success.
        StubSupport.await(edit::isFinishing);

        FleetInfo updated = api.getCustomerDetail(prefs.getBearerToken(), prefs.getSalesExecutiveId(), customerId)
                .blockingFirst().getData().get(0).getFleetInfos().get(0);
        assertEquals(fleetId, updated.getId());
        assertEquals("55", updated.getTotalVehicles());
        assertEquals("[\"295/80 R22.5\",\"10.00 R20\"]", updated.getCurrentTyreSize());
        // A changed card URL that still names a stored JPEG shows that the new crop was uploaded
        // and linked to the fleet.
        assertNotEquals(card, updated.getCustomerVisitingCard());
        assertStoredJpeg(updated.getCustomerVisitingCard());

        // A later edit without a new photo keeps the card and sends the changes only.
        detail.onResume();
        StubSupport.await(() -> "55".contentEquals(((TextView) fleetCard(detail).findViewById(R.id.total_no_vehicle_count)).getText()));
        fleetCard(detail).findViewById(R.id.edit_icon).performClick();
        EditFleetInformationDetailActivity again = Robolectric.buildActivity(EditFleetInformationDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        again.averageDemandEdit.setText("90");
        again.saveButton.performClick();
        StubSupport.await(again::isFinishing);
        FleetInfo kept = api.getCustomerDetail(prefs.getBearerToken(), prefs.getSalesExecutiveId(), customerId)
                .blockingFirst().getData().get(0).getFleetInfos().get(0);
        assertEquals("90", kept.getAvgTyreDemand());
        // With no new photo, the card URL saved by the previous edit is kept unchanged.
        assertEquals(updated.getCustomerVisitingCard(), kept.getCustomerVisitingCard());
    }

    @Test
    public void fleetRowsAndEditScreensKeepToTheirOwnRecord() throws Exception {
        String customerId = signInAndAddCustomer();
        Prefs prefs = Prefs.getInstance();
        NetworkCalls api = new NetworkCalls();
        api.addFleetDetails(prefs.getBearerToken(), customerId, "40", "120", "70", "30", "[\"295/80 R22.5\"]", "[\"Northway\"]",
                "", "", prefs.getSalesExecutiveId()).blockingFirst();
        // The second fleet has empty sizes, brands and card, so any card or list from the first
        // fleet's screen would show up on it.
        api.addFleetDetails(prefs.getBearerToken(), customerId, "8", "20", "50", "50", "", "", "", "", prefs.getSalesExecutiveId()).blockingFirst();
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent().putExtra("customerID", customerId)).setup().get();
        StubSupport.await(() -> fleetCard(detail) != null);
        detail.fleetFloatingButton.performClick();
        RecyclerView rows = detail.findViewById(R.id.fleet_list_recyclerView);
        // Measuring with an unspecified height lets the RecyclerView lay out every row, so both
        // fleets become children.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        assertEquals(2, rows.getChildCount());
        assertEquals(1, ((RecyclerView) rows.getChildAt(0).findViewById(R.id.tyre_sizes_recyclerView)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) rows.getChildAt(0).findViewById(R.id.brand_in_use_recyclerView)).getAdapter().getItemCount());

        // A card cropped on the first fleet's edit screen and left unsaved; then the second fleet (no sizes, brands or card) saved.
        detail.onFleetItemClick(detail.fleetAdapter.fleets.get(0));
        EditFleetInformationDetailActivity left = Robolectric.buildActivity(EditFleetInformationDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        pickAndCropCard(left, left.findViewById(R.id.upload_pic_view));
        detail.onFleetItemClick(detail.fleetAdapter.fleets.get(1));
        EditFleetInformationDetailActivity edit = Robolectric.buildActivity(EditFleetInformationDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        edit.saveButton.performClick();
        StubSupport.await(edit::isFinishing);
        FleetInfo second = api.getCustomerDetail(prefs.getBearerToken(), prefs.getSalesExecutiveId(), customerId)
                .blockingFirst().getData().get(0).getFleetInfos().get(1);
        // Empty sizes and brands print as [] and an empty card as nothing, giving "[] [] " only
        // when all three stayed empty.
        assertEquals("[] [] ", second.getCurrentTyreSize() + " " + second.getBrandInUse() + " " + second.getCustomerVisitingCard());
    }

    @Test
    public void emptyFieldShowsItsMessageAndOfflineSaveIsStored() throws Exception {
        String customerId = signInAndAddCustomer();
        FleetInformationDetailActivity add = Robolectric.buildActivity(FleetInformationDetailActivity.class,
                fleetIntent(customerId)).setup().get();
        add.saveButton.performClick();
        // Validation checks the vehicle count before the average demand, showing one message per
        // save press.
        assertEquals(add.getString(R.string.empty_fleetinfo_noof_vehicle), StubSupport.snackbarText(add.snackbar.getView()));
        add.totalVehicleEditText.setText("12");
        add.saveButton.performClick();
        assertEquals(add.getString(R.string.empty_fleetinfo_avg_tyre_demand), StubSupport.snackbarText(add.snackbar.getView()));
        // No screen is started while a field is empty.
        assertNull(shadowOf(add).peekNextStartedActivity());

        add.averageTyreDemandEditText.setText("30");
        // Two quick taps on a brand's delete icon remove it once.
        add.tyreBrandEditText.setText("Oldway");
        add.findViewById(R.id.add_brand_Button).performClick();
        StubSupport.await(() -> add.tyreBrandRecyclerView.findViewHolderForAdapterPosition(0) != null);
        View delete = add.tyreBrandRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_view);
        delete.performClick();
        // The second tap hits an already-removed row. The stored brands below show that Oldway is
        // gone and nothing else was removed.
        delete.performClick();
        // Ridgeline is only typed, not added with the button, yet the stored row lists it as the
        // only brand.
        add.tyreBrandEditText.setText("Ridgeline");
        pickAndCropCard(add, add.findViewById(R.id.upload_pic_view));
        // Offline, the row is stored with this local file URL instead of an uploaded one.
        String localCard = add.imageUrl;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        add.saveButton.performClick();
        // The toast text is compared exactly, including its trailing space.
        assertEquals("Add Business profile in db ", ShadowToast.getTextOfLatestToast());
        assertEquals(NewSessionActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        boolean stored = false;
        // Rows from other tests may be present, so rows are matched by customer id and at least
        // one must match.
        for (com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveFleetInfo row : db.getFleetInfos()) {
            if (row.getCustomerId().equals(customerId)) {
                stored = true;
                assertEquals("12", row.getTotalNoOfVehicles());
                assertEquals("[\"Ridgeline\"]", row.getBrandInUse());
                assertEquals(localCard, row.getCustomerVisitingCard());
            }
        }
        assertTrue(stored);
    }

    // ------------------------------------------------------------------ helpers

    private String signInAndAddCustomer() {
        db = new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication());
        db.getDetails();
        StubSupport.signIn();
        // Sign-in fills the details and filter tables in the background, and the customer is added
        // only after both have rows.
        StubSupport.await(() -> db.getDetails().size() > 0 && db.getFilterNameStep7s().size() > 0);
        int n = SEQ.incrementAndGet();
        Prefs prefs = Prefs.getInstance();
        // The add-customer response gives the new customer's id, which every test uses for its
        // fleet screens and API calls.
        return new NetworkCalls().addCustomer(prefs.getBearerToken(), "Fleet Owner" + n, "98" + String.format("%08d", n), "Pune",
                "owner" + n + "@fleet.example", prefs.getSalesExecutiveId(), "Haulers " + n, "2", "1").blockingFirst().getData().getCustomerId();
    }

    /** The intent the add-customer screen opens after a new customer is saved. */
    private static Intent fleetIntent(String customerId) {
        // The extras mirror what the add-customer screen passes after saving a customer, so the
        // fleet screen opens as it would in the app.
        return new Intent(RuntimeEnvironment.getApplication(), FleetInformationDetailActivity.class)
                .putExtra("CustomerID", customerId).putExtra("CompanyName", "Haulers")
                .putExtra("Sales", Prefs.getInstance().getSalesExecutiveId()).putExtra("Message", "Customer added successfully.");
    }

    /** Opens the camera/gallery sheet, takes a "photo" (a JPEG written where the camera would write it), and crops it. */
    private static void pickAndCropCard(Activity screen, View uploadView) throws Exception {
        // The storage permission is granted first so that the sheet's camera option goes ahead
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        uploadView.performClick();
        StubSupport.await(() -> true);
        BottomSheetOpenCameraAndGallery sheet = null;
        for (Fragment shown : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // The loop keeps the last bottom-sheet fragment found. If none is found, sheet stays
            // null and the next line fails the test.
            sheet = shown instanceof BottomSheetOpenCameraAndGallery ? (BottomSheetOpenCameraAndGallery) shown : sheet;
        }
        sheet.rootView.findViewById(R.id.open_camera_takePicture).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The camera intent appears in both shadow queues. Taking it from the plain queue too
        // leaves the crop intent next in that queue.
        assertEquals(camera, shadowOf(screen).getNextStartedActivity());
        jpeg(sheet.tempImageFile);
        // The JPEG is written to the sheet's temp file before the result is delivered, so the
        // screen finds a photo where the camera would have put one. The result carries an empty
        // intent.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent cropIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        StubSupport.await(() -> true);
        StubSupport.findButton(crop.getWindow().getDecorView(), "Done").performClick();
        StubSupport.await(() -> true);
        // Pressing Done must finish CropActivity. The caller's imageUrl or cropped URL checks then
        // show where the crop went.
        assertTrue(crop.isFinishing());
    }

    private static View fleetCard(CustomerDetailActivity detail) {
        RecyclerView list = detail.findViewById(R.id.fleet_list_recyclerView);
        // Only the first row is returned, and null until the list has laid out any row.
        return list.getChildCount() > 0 ? list.getChildAt(0) : null;
    }

    /** Writes a small photo as a JPEG file. */
    private static File jpeg(File file) throws Exception {
        // The bitmap is 80 by 50 and filled with rgb(30, 90, 160), the colour that the shows
        // checks look for as 0x1e5aa0.
        Bitmap photo = Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 90, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The card URL names the stub's stored upload (host + key); the stub keeps the bytes at /media/key. */
    private static void assertStoredJpeg(String url) throws Exception {
        assertTrue(url, url.startsWith(CARD_HOST + "card/"));
        // The regex keeps only the scheme and host (with any port) of the stub's base URL,
        // dropping any path before /media is added.
        String origin = StubSupport.server.baseUrl().replaceAll("(https?://[^/]+).*", "$1");
        try (InputStream in = new URL(origin + "/media/" + url.substring(CARD_HOST.length())).openStream()) {
            byte[] head = in.readNBytes(2);
            assertEquals(0xFF, head[0] & 0xFF);
            // The bytes FF D8 are the JPEG start-of-image marker, so the stub stored the
            // compressed photo and not some other content.
            assertEquals(0xD8, head[1] & 0xFF);
        }
    }
}
