/*
 * Receives Firebase push messages and copies a title, message, type and content from either of two
 * payload shapes into fields, then posts a system notification that opens HomeActivity. When the
 * type is "2", the content is used as an image URL. NotificationImageLoader downloads it in the
 * background and calls onImageLoaded, which stores the bitmap and then posts the notification.
 * showNotification reads only the fields, so they must be filled before it runs. New push tokens
 * are saved in Prefs and uploaded through NetworkCalls only when a user uuid is stored and the
 * network is available.
 */
package com.dortevel.bridgesmart.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.NotificationResponse;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.home.HomeActivity;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Utility;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

public class BridgeSmartFirebaseMessagingService extends FirebaseMessagingService implements NotificationImageLodedListener {
    public final String tag = BridgeSmartFirebaseMessagingService.class.getSimpleName();
    /**
     * Created fresh in onNewToken; the token observer adds its subscription here and clears it on
     * completion.
     */
    public CompositeDisposable disposables;
    /**
     * These message fields are filled by onMessageReceived and read by showNotification, which
     * takes no arguments; a message that does not set a field leaves the earlier value in place.
     */
    public String title;
    public String message;
    public String notificationType;
    public String notificationContent;
    /**
     * Set only by onImageLoaded and used as the large icon for type "2" notifications; it is null
     * when the download or decode failed.
     */
    public Bitmap notificationImage;

    /**
     * Runs on the main thread after the download; the enabled setting is checked only now, so the
     * image is fetched even when notifications are off.
     */
    @Override
    public void onImageLoaded(Bitmap result) {
        notificationImage = result;
        if (Prefs.getInstance().getNotificationsEnabled())
            showNotification();
    }

    @SuppressLint("WrongThread")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Check if message contains a data payload.

        if (remoteMessage.getData() != null) {

            // Flat payload: each field is read straight from its own key in the data map, and a
            // missing key gives null.
            if (remoteMessage.getData().get("title") != null) {
                title = remoteMessage.getData().get("title");
                message = remoteMessage.getData().get("message");
                String actionTag = remoteMessage.getData().get("action_tag");
                String actionData = remoteMessage.getData().get("action_data");
                notificationType = remoteMessage.getData().get("notification_type");
                notificationContent = remoteMessage.getData().get("notification_content");

            } else {
                // Nested payload: the value under "data" is a JSON string whose "notification"
                // object holds the same keys; optString returns "" for a missing key, and any
                // parse failure is swallowed, leaving the fields unchanged.
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    Log.debug(tag, "map");
                    if (entry.getKey().equals("data")) {
                        String data = entry.getValue();
                        try {
                            JSONObject object = new JSONObject(data);
                            JSONObject dataObject = object.getJSONObject("notification");
                            title = dataObject.optString("title");
                            message = dataObject.optString("message");
                            String actionTag = dataObject.optString("action_tag");
                            String actionData = dataObject.optString("action_data");
                            notificationType = dataObject.optString("notification_type");
                            notificationContent = dataObject.optString("notification_content");
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }


        // Type "2" posts nothing until the image arrives; any other type, or none, posts at once
        // when notifications are enabled.
        if (notificationType != null) {
            if (notificationType.equals("2")) {
                new NotificationImageLoader(BridgeSmartFirebaseMessagingService.this).execute(notificationContent);
            } else {
                if (Prefs.getInstance().getNotificationsEnabled())
                    showNotification();
            }
        } else {
            if (Prefs.getInstance().getNotificationsEnabled())
                showNotification();
        }

    }


    /**
     * Observer for the device token upload. It uses disposables, which onNewToken creates before saveToken
     * can reach sendTokenToServer. It logs only when the status is "success".
     */
    public final Observer<NotificationResponse> createTokenObserver() {
        return new Observer<NotificationResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(NotificationResponse response) {
                if (response.getResponse().getResult().equals("success")) {
                    Log.debug("PUSH TOKEN", "token send successfully");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                disposables.clear();
            }
        };
    }

    /**
     * Builds and posts the notification from the current fields. A non-empty user uuid in Prefs is
     * needed for both builders. Type "2" gets the downloaded bitmap as its large icon, and every
     * other type gets a BigTextStyle so a long message can expand.
     */
    public final void showNotification() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping opens HomeActivity and clears activities above it if it is already in the task;
        // FLAG_ONE_SHOT lets the PendingIntent fire once, and a mutability flag is required when
        // targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = null;

        if (notificationType != null && notificationType.equals("2") && !Prefs.getInstance().getUserUuid().isEmpty()) {
            notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.bsmart_notification_icon)
                            .setContentTitle(title)
                            .setLargeIcon(notificationImage)
                            .setColor(ContextCompat.getColor(getApplicationContext(), R.color.button_bg_color))
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
        } else {
            if (!Prefs.getInstance().getUserUuid().isEmpty()) {
                notificationBuilder =
                        new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.bsmart_notification_icon)
                                .setContentTitle(title)
                                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.button_bg_color))
                                .setContentText(message)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);
            }
        }
        // No logged-in user: nothing to show
        if (notificationBuilder == null) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel; creating it on every call is harmless
        // because re-creating an existing channel id does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Notification", importance);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = notificationBuilder.build();
            notificationManager.notify(Prefs.getInstance().nextNotificationId(), notification);
        } else

            notificationManager.notify(Prefs.getInstance().nextNotificationId(), notificationBuilder.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.debug(tag, token);
        disposables = new CompositeDisposable();
        saveToken(token);

    }

    /**
     * With no network the token stays only in Prefs and this method does not retry; the request
     * runs on the io scheduler and results arrive on the main thread.
     */
    public final void sendTokenToServer(String token) {
        if (Utility.isNetworkAvailable())
            new NetworkCalls().savePushToken(Prefs.getInstance().getBearerToken(), Prefs.getInstance().getUserUuid(), Utility.getAndroidId(), token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createTokenObserver());
    }

    /**
     * The token is always stored locally but sent only when a user uuid is stored, since the
     * upload carries that uuid together with the bearer token and Android id.
     */
    public final void saveToken(String token) {
        Prefs.getInstance().putPushToken(token);
        if (!Prefs.getInstance().getUserUuid().isEmpty())
            sendTokenToServer(token);
    }
}
