/*
 * Plain holder for one recipient's values, filled through its setters and read by
 * RecipientAdapter. Every string stays null, and the status stays 0, until its setter runs.
 */
package com.cyterex.i4tUpi;

/**
 * One saved recipient of a sender (RNO, RID, RNM, RMNO, RBNM, RIFSC, RACNO, ASTATUS). For a UPI
 * recipient the account number field holds the UPI id.
 */
public class RecipientItem {
    /**
     * recipientNo and recipientId are stored separately, and nothing here relates them; accountNo
     * is the value RecipientAdapter shows in its UPI id column.
     */
    private String recipientNo, recipientId, recipientName, recipientMobile, bankName, ifsc, accountNo;
    /**
     * Kept as a plain int; this class gives its values no meaning, and it starts at 0.
     */
    private int accountStatus;

    public String getRecipientNo() {
        return recipientNo;
    }

    public void setRecipientNo(String recipientNo) {
        this.recipientNo = recipientNo;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientMobile() {
        return recipientMobile;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    /**
     * For a UPI recipient this returns the UPI id, which is why the adapter binds it to the UPI
     * view.
     */
    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }
}
