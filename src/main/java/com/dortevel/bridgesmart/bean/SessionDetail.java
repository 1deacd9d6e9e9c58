/*
 * Wraps one session log entry as strings mapped by Gson and passed between Android components as a
 * Parcelable.
 */
package com.dortevel.bridgesmart.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SessionDetail implements Parcelable {

    @SerializedName("time")
    public String time;

    @SerializedName("log_message")
    public String logMessage;

    /**
     * Holds JSON as an unparsed string; nothing here decodes it.
     */
    @SerializedName("data_json")
    public String dataJson;

    @SerializedName("session_id")
    public String sessionId;

    @SerializedName("created_at")
    public String createdAt;

    /**
     * Read order (session id, data JSON, creation time, time, log message) differs from field
     * declaration order but must match writeToParcel exactly.
     */
    public SessionDetail(Parcel in) {
        sessionId = in.readString();
        dataJson = in.readString();
        createdAt = in.readString();
        time = in.readString();
        logMessage = in.readString();
    }

    /**
     * Android rebuilds instances through this static CREATOR field.
     */
    public static final Creator<SessionDetail> CREATOR = new Creator<SessionDetail>() {
        @Override
        public SessionDetail createFromParcel(Parcel in) {
            return new SessionDetail(in);
        }

        @Override
        public SessionDetail[] newArray(int size) {
            return new SessionDetail[size];
        }
    };

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDataJson() {
        return dataJson;
    }

    public String getLogMessage() {
        return logMessage;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTime() {
        return time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the Parcel constructor would shift every later
        // string into the wrong field.
        dest.writeString(sessionId);
        dest.writeString(dataJson);
        dest.writeString(createdAt);
        dest.writeString(time);
        dest.writeString(logMessage);
    }
}
