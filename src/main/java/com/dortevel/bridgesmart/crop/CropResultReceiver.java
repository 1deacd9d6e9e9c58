/*
 * Keeps one shared list of screens that wait for a crop outcome, and forwards each cropped image
 * URI or error message to all of them. Screens register to start listening and unregister when
 * done, and the tests reset instance to start clean.
 */
package com.dortevel.bridgesmart.crop;

import android.net.Uri;

import com.dortevel.bridgesmart.listener.CroppedImageObserver;
import com.dortevel.bridgesmart.listener.CroppedImageSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the outcome of CropActivity to every registered screen.
 */
public class CropResultReceiver implements CroppedImageSubscriber {

    public static CropResultReceiver instance;

    public List<CroppedImageObserver> observers = new ArrayList<>();

    public static CropResultReceiver getInstance() {
        if (instance == null) {
            instance = new CropResultReceiver();
        }
        return instance;
    }

    public void register(CroppedImageObserver observer) {
        // A screen registered twice still gets each result only once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(CroppedImageObserver observer) {
        observers.remove(observer);
    }

    public void onImageCropped(Uri uri) {
        // The loop runs over a copy, so an observer may unregister itself or register another from
        // inside its callback.
        for (CroppedImageObserver observer : new ArrayList<>(observers)) {
            observer.onImageCropped(uri);
        }
    }

    public void onCropError(String error) {
        for (CroppedImageObserver observer : new ArrayList<>(observers)) {
            observer.onCropError(error);
        }
    }
}
