/*
 * One pattern entry with name, bid and pattern_id, built by Gson or by hand, with a setter for
 * each field.
 */
package com.dortevel.bridgesmart.bean.brand;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pattern {

@SerializedName("name")
@Expose
public String name;
@SerializedName("bid")
@Expose
public String bid;
@SerializedName("pattern_id")
@Expose
public String patternId;

    /**
     * The argument order is patternId, bid, name, and since all three are Strings a swap still
     * compiles.
     */
    public Pattern(String patternId, String bid, String name) {
        this.patternId = patternId;
        this.bid = bid;
        this.name = name;
    }

    /**
     * Leaves all three fields null.
     */
    public Pattern() {

    }

    public String getBid() {
    return bid;
    }

    public void setBid(String bid) {
    this.bid = bid;
    }

    public String getName() {
    return name;
    }

    public void setName(String name) {
    this.name = name;
    }

    public String getPatternId() {
        return patternId;
    }

    public void setPatternId(String patternId) {
        this.patternId = patternId;
    }
}
