/*
 * Gson model for a subcategory with an id, a name and a list of FilterData groups from the key
 * filterData. It is also Parcelable. As in SessionData, only id and name go through a Parcel, so
 * filterData is null after unparcelling.
 */
package com.dortevel.bridgesmart.bean.viewsessionData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Subcategory implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    @SerializedName("filterData")
    public List<FilterData> filterData = null;

    public static final Creator<Subcategory> CREATOR = new Creator<Subcategory>() {
        @Override
        public Subcategory createFromParcel(Parcel in) {
            return new Subcategory(in);
        }

        @Override
        public Subcategory[] newArray(int size) {
            return new Subcategory[size];
        }
    };

    /**
     * Must read id and then name to match writeToParcel, because a Parcel returns values in the
     * order they were written.
     */
    protected Subcategory(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public List<FilterData> getFilterData() {
        return filterData;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
