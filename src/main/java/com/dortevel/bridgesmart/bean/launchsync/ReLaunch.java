/*
 * Holds the status and sync id that Gson reads from a relaunch reply, and can pass between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.dortevel.bridgesmart.bean.launchsync;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReLaunch implements Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("sync_id")
    public String syncId;


    public ReLaunch(){

    }
    /**
     * Reads status and then syncId, the order writeToParcel writes them; swapping either side
     * would put each value into the other field.
     */
    public  ReLaunch(Parcel in )
    {
        status = in.readString();
        syncId = in.readString();


    }
    public static final Creator<ReLaunch> CREATOR = new Creator<ReLaunch>() {
        @Override
        public ReLaunch createFromParcel(Parcel in) {
            return new ReLaunch(in);
        }

        @Override
        public ReLaunch[] newArray(int size) {
            return new ReLaunch[size];
        }
    };

    public String getStatus() {
        return status;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(status);
        dest.writeString(syncId);

    }
}
