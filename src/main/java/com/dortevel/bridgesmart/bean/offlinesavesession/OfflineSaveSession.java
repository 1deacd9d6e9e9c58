/*
 * Holds one saved session for a customer and a sales executive, with the session's contents kept
 * as JSON text in dataJson, for Gson to serialise under snake_case keys. It has the same fields
 * and keys as OfflineSaveCalculatorsData except for the calculator id.
 */
package com.dortevel.bridgesmart.bean.offlinesavesession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfflineSaveSession {

    public OfflineSaveSession() {
    }

    /**
     * Arguments run customer, sales executive, session, data, while the fields are declared in a
     * different order; positional calls must follow this signature.
     */
    public OfflineSaveSession(String customerId, String salesExecutiveId, String sessionId, String dataJson) {
        this.customerId = customerId;
        this.salesExecutiveId = salesExecutiveId;
        this.sessionId = sessionId;
        this.dataJson = dataJson;
    }

    @Expose
    @SerializedName("customer_id")
    public String customerId;

    @Expose
    @SerializedName("data_json")
    public String dataJson;

    @Expose
    @SerializedName("sales_executive_id")
    public String salesExecutiveId;

    @Expose
    @SerializedName("session_id")
    public String sessionId;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public String getSalesExecutiveId() {
        return salesExecutiveId;
    }

    public void setSalesExecutiveId(String salesExecutiveId) {
        this.salesExecutiveId = salesExecutiveId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
