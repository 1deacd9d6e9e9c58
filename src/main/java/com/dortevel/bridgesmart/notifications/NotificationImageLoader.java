/*
 * Downloads one image from a URL on an AsyncTask background thread and passes the resulting
 * bitmap, or null, to a NotificationImageLodedListener on the main thread.
 */
package com.dortevel.bridgesmart.notifications;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class NotificationImageLoader extends AsyncTask<String, Void, Bitmap> {
    public NotificationImageLodedListener listener;

    public NotificationImageLoader(NotificationImageLodedListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first argument is used; a malformed URL or a failed read prints the stack trace and
     * returns null, and BitmapFactory also returns null for data it cannot decode.
     */
    @Override
    public Bitmap doInBackground(final String... url) {
        Bitmap bitmap = null;
        try {
            URL notificationUrl = new URL(url[0]);
            try {
                bitmap = BitmapFactory.decodeStream(notificationUrl.openConnection().getInputStream());

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap result) {
        listener.onImageLoaded(result);
    }
}
