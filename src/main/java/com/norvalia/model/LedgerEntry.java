package com.norvalia.model;

/**
 * One row of the member ledger and discount ledger replies; the JSON keys of each part are
 * chosen by the caller of LedgerRequest.
 */
public class LedgerEntry {
    private String ledgerId, ledgerDetail, ledgerCredit, ledgerBalance, ledgerRemark;

    public String getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(String ledgerId) {
        this.ledgerId = ledgerId;
    }

    public String getLedgerDetail() {
        return ledgerDetail;
    }

    public void setLedgerDetail(String ledgerDetail) {
        this.ledgerDetail = ledgerDetail;
    }

    public String getLedgerCredit() {
        return ledgerCredit;
    }

    public void setLedgerCredit(String ledgerCredit) {
        this.ledgerCredit = ledgerCredit;
    }

    public String getLedgerBalance() {
        return ledgerBalance;
    }

    public void setLedgerBalance(String ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }

    public String getLedgerRemark() {
        return ledgerRemark;
    }

    public void setLedgerRemark(String ledgerRemark) {
        this.ledgerRemark = ledgerRemark;
    }
}
