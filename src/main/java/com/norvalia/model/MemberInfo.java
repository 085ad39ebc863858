/*
 * Holds one member row as eight text values, each set separately from the reply key of the same
 * meaning. It has no toString override, so a list showing it needs its own display code.
 */
package com.norvalia.model;

/**
 * One member of the member list (GetMemberList, keys FIRMNAME, MEMBERNAME, MOBILENO, COMMISSION,
 * BALANCE, MEMBERID, MEMBERCODE, DMRBAL).
 */
public class MemberInfo {
    /**
     * Every value, including commission, balance and dmrBalance, stays as the server's text and is
     * null until its setter runs. Any sum or comparison needs parsing by the caller.
     */
    private String firmName, memberName, mobileNo, commission, balance, memberId, memberCode, dmrBalance;

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String value) {
        this.firmName = value;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String value) {
        this.memberName = value;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String value) {
        this.mobileNo = value;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String value) {
        this.commission = value;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String value) {
        this.balance = value;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String value) {
        this.memberId = value;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getDmrBalance() {
        return dmrBalance;
    }

    public void setDmrBalance(String value) {
        this.dmrBalance = value;
    }
}
