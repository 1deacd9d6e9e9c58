/*
 * Callback through which NotificationImageLoader returns a downloaded bitmap, possibly null.
 */
package com.dortevel.bridgesmart.notifications;

import android.graphics.Bitmap;

public interface NotificationImageLodedListener {
    void onImageLoaded(Bitmap result);
}
