/*
 * Parcelable type with no fields: writing adds nothing to the Parcel and reading consumes nothing.
 */
package com.dortevel.bridgesmart.bean.calculatorData;

import android.os.Parcel;
import android.os.Parcelable;

public class CalculatorOneLifeData implements Parcelable {
    public CalculatorOneLifeData(Parcel in) {
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    /**
     * Android uses CREATOR to rebuild instances, and newArray returns an array filled with nulls.
     */
    public static final Creator<CalculatorOneLifeData> CREATOR = new Creator<CalculatorOneLifeData>() {
        @Override
        public CalculatorOneLifeData createFromParcel(Parcel in) {
            return new CalculatorOneLifeData(in);
        }

        @Override
        public CalculatorOneLifeData[] newArray(int size) {
            return new CalculatorOneLifeData[size];
        }
    };



}
