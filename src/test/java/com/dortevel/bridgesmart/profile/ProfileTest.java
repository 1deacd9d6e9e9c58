/*
 * Robolectric tests of the profile screens, run with native graphics against the stub server. They
 * sign in, open Home, tap the photo to reach the profile, and then open the edit screen. The tests
 * cover a full edit with a camera photo passed through the real crop screen and checked by pixel
 * colour on the profile and on Home. They also cover validation errors that send nothing, offline
 * screens that fall back to stored values, and a gallery pick after the activity is recreated and
 * saved through a token refresh. The last test verifies a new number by OTP, including the SMS
 * retriever broadcast. Because the stub keeps its account for the whole JVM, an @After method
 * writes the seeded profile back after each test.
 */
package com.dortevel.bridgesmart.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.StubSupport;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.ProfileData;
import com.dortevel.bridgesmart.crop.CropActivity;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.home.HomeActivity;
import com.dortevel.bridgesmart.profile.editprofile.EditProfileActivity;
import com.dortevel.bridgesmart.profile.verifywithmobileotp.ProfileMobileOtpVerificationFragment;
import com.dortevel.bridgesmart.profile.viewprofile.UserViewProfile;
import com.dortevel.bridgesmart.util.Utility;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    /**
     * Account id of the seeded profile, used both for reads and for restoring the profile.
     */
    private static final String UUID = "5b2f6c1e-0d4a-4c8e-9a61-2f7d3e9b1c01";

    /** The stub keeps its account for the JVM: put the seeded profile back (a changed number makes it unverified again). */
    @After
    public void restoreTheAccount() {
        NetworkCalls calls = new NetworkCalls();
        String token = Prefs.getInstance().getBearerToken();
        // Moving the number to 9876500099 and then back to 9876500011 counts as a change both
        // times, so the seeded number ends unverified even after the OTP test verified another
        // number.
        calls.updateProfile(token, UUID, "Asha", "Verma", "", "411001", "9876500099", StubSupport.EMAIL).blockingFirst();
        calls.updateProfile(token, UUID, "Asha", "Verma", "", "411001", "9876500011", StubSupport.EMAIL).blockingFirst();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks that the started intent names the expected screen before building it; setup()
        // takes the activity through create, start and resume.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Signs in, taps the photo on Home and waits for the profile screen to show the server's profile. */
    private static UserViewProfile openProfile() {
        // Reads the stored details before sign-in and discards them, as the other test classes do.
        new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication()).getDetails();
        HomeActivity home = open(HomeActivity.class, StubSupport.signIn());
        home.userImage.performClick();
        UserViewProfile profile = open(UserViewProfile.class, shadowOf(home).getNextStartedActivity());
        // profileData is set only once the server's profile has arrived.
        StubSupport.await(() -> profile.profileData != null);
        return profile;
    }

    private static EditProfileActivity openEdit(UserViewProfile profile) {
        profile.editButton.performClick();
        return open(EditProfileActivity.class, shadowOf(profile).getNextStartedActivity());
    }

    static void awaitToast(String text) {
        // Polls because the toast follows an asynchronous server answer; only the most recent
        // toast is compared.
        StubSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileShowsTheServersProfileAndAnEditWithANewPhotoReachesProfileAndDashboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage permissions up front, so the photo flow runs with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        UserViewProfile profile = openProfile();
        assertEquals("Asha Verma", profile.userNameText.getText().toString());
        assertEquals("Sales Executive", profile.designationText.getText().toString());
        assertEquals("411001", profile.zipCodeText.getText().toString());
        assertEquals(StubSupport.EMAIL, profile.emailText.getText().toString());
        assertEquals("9876500011", profile.mobileNoText.getText().toString());
        assertEquals(UUID, profile.accountText.getText().toString());
        // "Verify" shows because the restore step leaves the seeded number unverified.
        assertEquals("Verify", profile.verifiedMobileText.getText().toString());

        EditProfileActivity edit = openEdit(profile);
        assertEquals("Asha Verma", edit.nameEditText.getText().toString());
        edit.nameEditText.setText("Asha Rani Verma");
        edit.zipcodeEditText.setText("411045");
        edit.emailEditText.setText("asha.verma@fleet-portal.example");

        // Camera: the sheet asks for a photo into a file of the app; the "camera" writes a JPEG there.
        edit.cameraLayout.performClick();
        // The bottom sheet's options are created asynchronously, so the camera option is awaited
        // before it is clicked.
        StubSupport.await(() -> edit.bottomSheet.cameraOption != null);
        edit.bottomSheet.cameraOption.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File target = edit.bottomSheet.tempImageFile;
        // The capture output must be the sheet's temporary file, so the image the "camera" writes
        // is the one the screen reads back.
        assertEquals(target.getName(), output.getLastPathSegment());
        BufferedImage photo = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        // The left half (x below 160 of 320) is one colour and the right half the other; later
        // checks sample at 25% and 75% of the width to tell them apart.
        for (int x = 0; x < 320; x++) for (int y = 0; y < 240; y++) photo.setRGB(x, y, x < 160 ? 0x2266aa : 0xdd8833);
        try (OutputStream out = new FileOutputStream(target)) {
            ImageIO.write(photo, "jpg", out);
        }
        // The result carries no data intent, so the screen must find the photo through its
        // temporary file.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The crop screen runs for real and hands the cropped file back.
        CropActivity crop = open(CropActivity.class, shadowOf(edit).getNextStartedActivity());
        StubSupport.findButton(crop.getWindow().getDecorView(), "Done").performClick();
        assertTrue(crop.isFinishing());
        // pendingImageUri holds the cropped image until Save uploads it.
        assertNotNull(edit.pendingImageUri);

        edit.saveButton.performClick();
        awaitToast("Profile updated successfully.");
        assertTrue(edit.isFinishing());
        Prefs prefs = Prefs.getInstance();
        assertEquals("Asha", prefs.getFirstName());
        // The edited full name is split at its first space: the first word becomes the first name
        // and the rest becomes the last name.
        assertEquals("Rani Verma", prefs.getLastName());
        String image = prefs.getUserImage();
        // The stored image is a media URL under the profile folder.
        assertTrue(image, image.startsWith("https://media.example/profile/"));
        // the stub holds the cropped JPEG under that key
        java.net.URL stored = new java.net.URL(StubSupport.server.baseUrl().replace("/api/v2/", "/media/") + image.substring("https://media.example/".length()));
        try (java.io.InputStream in = stored.openStream()) {
            BufferedImage cropped = ImageIO.read(in);
            // The 320x240 photo comes back square, which shows the cropped file, not the original,
            // was uploaded.
            assertEquals(cropped.getWidth(), cropped.getHeight());
        }

        // The profile screen (back from the edit) and the dashboard show the new values; the first showing fetches the
        // stored photo into the download store, and the next ones draw it from that copy.
        UserViewProfile again = open(UserViewProfile.class, new Intent(app, UserViewProfile.class));
        StubSupport.await(() -> again.profileData != null);
        assertEquals("Asha Rani Verma", again.userNameText.getText().toString());
        assertEquals("411045", again.zipCodeText.getText().toString());
        assertEquals("asha.verma@fleet-portal.example", again.emailText.getText().toString());
        assertEquals(image, again.profileData.getUserImage());
        // Waits until the first showing has stored a local copy of the photo under its key.
        StubSupport.await(() -> Utility.getLocalFilePath(image.substring("https://media.example/".length()), app) != null);
        UserViewProfile shown = open(UserViewProfile.class, new Intent(app, UserViewProfile.class));
        // The second showing must draw the photo from the local copy, left half and right half
        // each in its own colour.
        StubSupport.await(() -> StubSupport.shows(shown.profileImage, 0.25f, 0x2266aa) && StubSupport.shows(shown.profileImage, 0.75f, 0xdd8833));
        HomeActivity home = open(HomeActivity.class, new Intent(app, HomeActivity.class));
        // The Home heading shows the new full name followed by a comma.
        StubSupport.await(() -> home.nameHeading.getText().toString().equals("Asha Rani Verma,"));
        StubSupport.await(() -> StubSupport.shows(home.userImage, 0.25f, 0x2266aa) && StubSupport.shows(home.userImage, 0.75f, 0xdd8833));
    }

    @Test
    public void editShowsTheRulesMessagesAndSendsNothingOnBadInput() {
        UserViewProfile profile = openProfile();
        EditProfileActivity edit = openEdit(profile);
        // Each row holds a name, a pincode, a phone and the message expected for it: an empty
        // name, a digit in the name, letters in the pincode, an empty phone, and a phone made of
        // letters.
        String[][] cases = {
                {"", "411001", "9876500011", edit.getString(R.string.invalid_name)},
                {"Asha9 Verma", "411001", "9876500011", edit.getString(R.string.invalid_name)},
                {"Asha Verma", "abcdef", "9876500011", edit.getString(R.string.invalid_pincode)},
                {"Asha Verma", "411001", "", edit.getString(R.string.invalid_number)},
                {"Asha Verma", "411001", "phone", edit.getString(R.string.invalid_number)},
        };
        for (String[] c : cases) {
            edit.nameEditText.setText(c[0]);
            edit.zipcodeEditText.setText(c[1]);
            edit.contactEditText.setText(c[2]);
            edit.saveButton.performClick();
            StubSupport.awaitSnackbar(edit.getWindow().getDecorView(), c[3]);
            // A rejected save leaves the edit screen open.
            assertTrue(!edit.isFinishing());
        }
        // nothing reached the server, nor the stored profile
        assertEquals("9876500011", Prefs.getInstance().getTelephone());
        // The server still has the seeded first name, pincode and phone.
        ProfileData server = new NetworkCalls().getProfile(Prefs.getInstance().getBearerToken(), UUID).blockingFirst().getProfileData();
        assertEquals("Asha", server.getFirstName());
        assertEquals("411001", server.getPincode());
        assertEquals("9876500011", server.getTelephone());
    }

    @Test
    public void offlineScreensShowTheStoredVerificationAndAnEditOpenedOfflineSavesOnceOnline() {
        openProfile();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later; setting null makes the app
        // see no network.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The number holds a one, but the stored flag says it is not verified.
        UserViewProfile profile = open(UserViewProfile.class, new Intent(RuntimeEnvironment.getApplication(), UserViewProfile.class));
        // With no network, the screen shows the stored number and the stored verification flag.
        assertEquals("9876500011", profile.mobileNoText.getText().toString());
        assertEquals("Verify", profile.verifiedMobileText.getText().toString());
        EditProfileActivity edit = openEdit(profile);
        // The edit screen opened offline shows the same stored flag.
        assertEquals("Verify", edit.verifiedMobileText.getText().toString());

        // Back online, the edit that had no profile from the server taps and saves.
        shadowOf(cm).setActiveNetworkInfo(network);
        edit.arrowView.performClick();
        edit.zipcodeEditText.setText("411046");
        edit.saveButton.performClick();
        awaitToast("Profile updated successfully.");
        // The new pincode is read back from the server, not from the screen.
        assertEquals("411046", new NetworkCalls().getProfile(Prefs.getInstance().getBearerToken(), UUID).blockingFirst().getProfileData().getPincode());
    }

    @Test
    public void aPhotoPickedFromTheSheetAfterTheScreenIsMadeAgainIsSavedThroughATokenRefresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only read permission is granted for the gallery path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserViewProfile profile = openProfile();
        profile.editButton.performClick();
        // The controller is kept so that the activity can be recreated with the sheet still
        // showing.
        ActivityController<EditProfileActivity> screen = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        screen.get().cameraLayout.performClick();
        StubSupport.await(() -> screen.get().bottomSheet.galleryOption != null);
        // The device turns while the sheet is shown.
        screen.recreate();
        // After recreate, get() returns the new activity instance, whose bottom sheet must be
        // available again.
        EditProfileActivity edit = screen.get();
        StubSupport.await(() -> edit.bottomSheet != null && edit.bottomSheet.galleryOption != null);
        edit.bottomSheet.galleryOption.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The gallery option starts a pick intent, not a capture.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A documents provider hands over the picture, with no file path in its data column.
        Uri picked = Uri.parse("content://com.example.documents/document/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Every column lookup returns index 0 and every string is null, so no file path can be
        // read and the picture has to come through the registered input stream.
        shadowOf(app.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public String getString(int column) { return null; }
            @Override public void close() { }
        });
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        CropActivity crop = open(CropActivity.class, shadowOf(edit).getNextStartedActivity());
        // Done on the crop screen hands the cropped file back to the recreated edit screen.
        StubSupport.findButton(crop.getWindow().getDecorView(), "Done").performClick();
        assertNotNull(edit.pendingImageUri);

        // The token has expired by the time of the save: it is refreshed, and the photo still goes up.
        StubSupport.server.expireAccessTokens();
        edit.saveButton.performClick();
        awaitToast("Profile updated successfully.");
        // Read back from the server after the refresh, to show the photo upload went through.
        String image = new NetworkCalls().getProfile(Prefs.getInstance().getBearerToken(), UUID).blockingFirst().getProfileData().getUserImage();
        assertTrue(image, image.startsWith("https://media.example/profile/"));
    }

    private static ProfileMobileOtpVerificationFragment sheet(EditProfileActivity edit) {
        // The verification sheet is found by the tag under which the edit screen adds it.
        return (ProfileMobileOtpVerificationFragment) edit.getSupportFragmentManager()
                .findFragmentByTag("ProfileMobileOtpVerificationFragmentDialog");
    }

    @Test
    public void mobileNumberIsVerifiedWithTheOtpSentToIt() {
        UserViewProfile profile = openProfile();
        EditProfileActivity edit = openEdit(profile);
        // The arrow that opens verification is visible before any change.
        assertEquals(View.VISIBLE, edit.arrowView.getVisibility());
        edit.contactEditText.setText("9876500022");
        edit.arrowView.performClick();
        // Waits for both the fragment and its view, since the sheet is shown asynchronously.
        StubSupport.await(() -> sheet(edit) != null && sheet(edit).getView() != null);
        View root = sheet(edit).getView();
        EditText otp = root.findViewById(R.id.mobile_otp_container);

        root.findViewById(R.id.profile_resend_otp_text).performClick();
        awaitToast("OTP sent to 9876500022.");
        // The OTP the stub last issued for the account email.
        String code = StubSupport.server.lastOtp(StubSupport.EMAIL);
        assertNotNull(code);

        root.findViewById(R.id.profile_otp_proceed_button).performClick();
        // Proceeding with an empty field is refused at once with a toast, without waiting on the
        // server.
        assertEquals("Please enter otp.", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot match: if the real code is 000000, 111111 is entered, and
        // otherwise 000000.
        otp.setText(code.equals("000000") ? "111111" : "000000");
        root.findViewById(R.id.profile_otp_proceed_button).performClick();
        StubSupport.await(() -> "Invalid OTP.".equals(StubSupport.snackbarText(root.getRootView())));

        // The device's SMS retriever hands over the message; its code fills the field and the buttons show.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your fleet portal OTP is " + code + ". FA+9qCX9VSu"));
        StubSupport.await(() -> code.equals(otp.getText().toString()));
        // After the SMS fills the field, both the proceed button and the resend text must be
        // visible.
        assertEquals(View.VISIBLE, root.findViewById(R.id.profile_otp_proceed_button).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.profile_resend_otp_text).getVisibility());
        root.findViewById(R.id.profile_otp_proceed_button).performClick();
        awaitToast("OTP verified successfully.");
        // A successful verification closes the edit screen.
        assertTrue(edit.isFinishing());

        UserViewProfile again = open(UserViewProfile.class, new Intent(RuntimeEnvironment.getApplication(), UserViewProfile.class));
        StubSupport.await(() -> again.profileData != null);
        assertEquals("9876500022", again.mobileNoText.getText().toString());
        // The new number now shows as verified on a freshly opened profile.
        assertEquals("Verified", again.verifiedMobileText.getText().toString());
    }
}
