/*
 * Packs one calculator's result for a customer session into five String fields that Gson writes
 * under snake_case keys. A caller either builds it empty and fills it through the setters, or
 * builds it in one step with the five-argument constructor.
 */
package com.dortevel.bridgesmart.bean.offlinesavesession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfflineSaveCalculatorsData {

    public OfflineSaveCalculatorsData(){

    }

    /**
     * Arguments run customer, sales executive, session, data, calculator, which differs from the
     * field order, so positional calls must follow this signature.
     */
    public OfflineSaveCalculatorsData(String customerId, String salesExecutiveId, String sessionId, String dataJson, String calculatorId) {
        this.customerId = customerId;
        this.salesExecutiveId = salesExecutiveId;
        this.sessionId = sessionId;
        this.dataJson = dataJson;
        this.calculatorId = calculatorId;
    }

    @Expose
    @SerializedName("customer_id")
    public String customerId;
    @Expose
    @SerializedName("sales_executive_id")
    public String salesExecutiveId;
    @Expose
    @SerializedName("session_id")
    public String sessionId;
    @Expose
    @SerializedName("calculator_id")
    public String calculatorId;
    /**
     * Holds JSON as text, so Gson writes it as a quoted, escaped string value rather than as a
     * nested object.
     */
    @Expose
    @SerializedName("data_json")
    public String dataJson;

    public String getCalculatorId() {
        return calculatorId;
    }

    public void setCalculatorId(String calculatorId) {
        this.calculatorId = calculatorId;
    }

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
