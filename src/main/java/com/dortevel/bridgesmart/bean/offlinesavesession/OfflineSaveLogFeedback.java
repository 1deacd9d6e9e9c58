/*
 * Holds a feedback text tied to a customer, a session and a sales executive, as four String fields
 * that Gson maps to snake_case keys. It has only the implicit no-argument constructor, so values
 * come from the setters or from Gson setting the public fields directly.
 */
package com.dortevel.bridgesmart.bean.offlinesavesession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfflineSaveLogFeedback {

    @Expose
    @SerializedName("customer_id")
    public String customerId;
    @Expose
    @SerializedName("session_id")
    public String sessionId;
    @Expose
    @SerializedName("sales_executive_id")
    public String salesExecutiveId;
    /**
     * No length or emptiness check is made here; whatever is set is serialised as it is.
     */
    @Expose
    @SerializedName("feedback_text")
    public String feedbackText;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getFeedbackText() {
        return feedbackText;
    }

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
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
