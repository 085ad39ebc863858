/*
 * Holds one bank account as five text values filled through the setters. Its text form is the bank
 * name alone, for display in lists.
 */
package com.norvalia.model;

/**
 * One bank account of the GetBankList reply (BANKID, BANKNAME, ACCNAME, ACNO, IFSC).
 */
public class BankInfo {
    private String bankId, bankName, accName, accNo, ifsc;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    @Override
    public String toString() {
        // Two accounts at the same bank therefore read alike wherever this text is shown, and an
        // entry whose name was never set yields null.
        return bankName;
    }
}
