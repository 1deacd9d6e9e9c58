/*
 * Robolectric tests that drive the messaging service directly against the stub server. After
 * sign-in, a new push token must be saved in Prefs at once and reach the server later. An incoming
 * data message must post exactly one notification whose title, text and tap target are checked. A
 * second test first uploads a generated PNG, so that the nested "data" JSON form can point at an
 * image the stub really serves, and expects a large icon. A third test starts signed out: the
 * token is only kept until sign-in, and no notification shows. Asynchronous results are polled
 * with StubSupport.await.
 */
package com.dortevel.bridgesmart.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dortevel.bridgesmart.StubSupport;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.home.HomeActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Account id the stub server is asked about when checking which push token it holds.
     */
    private static final String UUID = "5b2f6c1e-0d4a-4c8e-9a61-2f7d3e9b1c01";

    private static void signIn() {
        // Reads the stored details before signing in and discards the result, in the same order
        // the other test classes use before StubSupport.signIn.
        new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication()).getDetails();
        // StubSupport.signIn returns the intent of the screen sign-in leads to, and that screen
        // must be Home.
        assertEquals(HomeActivity.class.getName(), StubSupport.signIn().getComponent().getClassName());
    }

    private static ShadowNotificationManager notifications() {
        // Looked up on every call, so each await sees the notifications posted since the last
        // check.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void newTokenIsSentAndAMessageShowsANotificationThatOpensHome() throws Exception {
        signIn();
        BridgeSmartFirebaseMessagingService service = Robolectric.setupService(BridgeSmartFirebaseMessagingService.class);
        // The nanoTime suffix makes this token differ from any token an earlier test in the same
        // JVM left at the stub, so the await below cannot pass on old state.
        String token = "fcm-" + System.nanoTime();
        service.onNewToken(token);
        // Checked without waiting: the token is expected in Prefs as soon as onNewToken returns,
        // while the server copy arrives asynchronously.
        assertEquals(token, Prefs.getInstance().getPushToken());
        StubSupport.await(() -> token.equals(StubSupport.server.pushToken(UUID)));

        // Flat form: title, message and notification_type are separate data fields.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("title", "Stock update")
                .addData("message", "New tyres are in.").addData("notification_type", "1").build());
        StubSupport.await(() -> notifications().size() == 1);
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("Stock update", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New tyres are in.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent stands in for a tap, and the application shadow records the
        // activity it started.
        shown.contentIntent.send();
        Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        // The intent must carry FLAG_ACTIVITY_CLEAR_TOP among its flags, tested by masking that
        // single bit.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void anImageMessageInTheNestedFormShowsTheImage() throws Exception {
        signIn();
        // A blank 64x64 image, which is enough for the image to decode.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Uploaded through the app's own call, so the returned path names an image the stub will
        // serve back; only the path part of the returned URL is kept.
        String url = new NetworkCalls().uploadImage(Prefs.getInstance().getBearerToken(),
                MultipartBody.Part.createFormData("image", "push.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())),
                "notifications").blockingFirst().getImageUrl().getPath();

        BridgeSmartFirebaseMessagingService service = Robolectric.setupService(BridgeSmartFirebaseMessagingService.class);
        // Nested form: one "data" field holding JSON whose "notification" object carries the same
        // keys as the flat form, plus notification_content set to the uploaded image path.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("data",
                "{\"notification\":{\"title\":\"New pattern\",\"message\":\"See the picture.\",\"notification_type\":\"2\","
                        + "\"notification_content\":\"" + url + "\"}}").build());
        StubSupport.await(() -> notifications().size() == 1);
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("New pattern", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("See the picture.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A large icon is present only if the image behind notification_content was fetched and
        // attached.
        assertNotNull(shown.getLargeIcon());
    }

    @Test
    public void beforeSignInATokenIsOnlyKeptAndSentAtSignInAndNoNotificationShows() {
        // Starts from StubSupport.fresh, so the token and the message below arrive before any
        // sign-in.
        StubSupport.fresh();
        BridgeSmartFirebaseMessagingService service = Robolectric.setupService(BridgeSmartFirebaseMessagingService.class);
        String token = "fcm-early-" + System.nanoTime();
        service.onNewToken(token);
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("title", "Hello").addData("message", "Hi").build());
        StubSupport.await(() -> true);
        assertEquals(0, notifications().size());
        // The early token must not have reached the server yet.
        assertNotEquals(token, StubSupport.server.pushToken(UUID));

        signIn();
        // No await here: the kept token is expected at the server by the time signIn returns.
        assertEquals(token, StubSupport.server.pushToken(UUID));
    }
}
