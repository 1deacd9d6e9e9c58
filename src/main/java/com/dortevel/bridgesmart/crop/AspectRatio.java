/*
 * Carries a crop window's width-to-height proportion between activities as a Parcelable. The two
 * ints are written and read in the same order, width first, and CropImageView sizes its window
 * with getRatio.
 */
package com.dortevel.bridgesmart.crop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Width to height ratio of the crop window, passed to CropActivity as the "aspect_ratio" extra.
 */
public class AspectRatio implements Parcelable {
    /**
     * Only the proportion matters: 16 by 9 and 32 by 18 give the same window.
     */
    public int width;
    public int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public AspectRatio(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }

    public float getRatio() {
        // The cast makes this float division, so 4 by 3 gives about 1.333 instead of the integer
        // result 1.
        return (float) width / height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel in) {
            return new AspectRatio(in);
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };
}
