/*
 * Gson target for three tyre figures kept as raw strings. Callers must parse them and handle null
 * for any missing key, since nothing here converts or checks them.
 */
package com.dortevel.bridgesmart.bean.viewsessionData;

import com.google.gson.annotations.SerializedName;

/**
 * The "tyre_demand" object of a saved session: radial and bias percentages without "%", and the
 * average tyre demand, all as strings.
 */
public class TyreDemand {

    @SerializedName("bias")
    public String bias;

    @SerializedName("avg_tyre_demand")
    public String avgTyreDemand;

    @SerializedName("radial")
    public String radial;

    public String getAvgTyreDemand() {
        return avgTyreDemand;
    }

    public String getBias() {
        return bias;
    }

    public String getRadial() {
        return radial;
    }
}
