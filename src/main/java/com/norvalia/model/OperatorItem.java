/*
 * Holds one operator entry as eight text values. Its text form is the operator name, so spinners
 * built on these entries show names while the id, code and limit remain reachable through the
 * getters.
 */
package com.norvalia.model;

/**
 * One operator entry of the operator list reply, with the BAL value every entry carries.
 */
public class OperatorItem {
    /**
     * All values stay null until set and are kept as text. Code using operatorLimit or balance as
     * numbers must parse them first.
     */
    private String operatorId, operatorName, operatorType, operatorStatus, operatorCode, operatorRemark, operatorLimit, balance;

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getOperatorStatus() {
        return operatorStatus;
    }

    public void setOperatorStatus(String operatorStatus) {
        this.operatorStatus = operatorStatus;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getOperatorRemark() {
        return operatorRemark;
    }

    public void setOperatorRemark(String operatorRemark) {
        this.operatorRemark = operatorRemark;
    }

    public String getOperatorLimit() {
        return operatorLimit;
    }

    public void setOperatorLimit(String operatorLimit) {
        this.operatorLimit = operatorLimit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /** The name, as the spinner adapters show it. */
    @Override
    public String toString() {
        // An entry whose name was never set yields null here.
        return getOperatorName();
    }
}
