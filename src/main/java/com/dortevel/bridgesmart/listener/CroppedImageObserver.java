/*
 * Receives an image crop's outcome: the cropped Uri, or an error with a retry-action string.
 */
package com.dortevel.bridgesmart.listener;

import android.net.Uri;

public interface CroppedImageObserver {
    void onImageCropped(Uri uri);
    void onCropError(String retryAction);
}
