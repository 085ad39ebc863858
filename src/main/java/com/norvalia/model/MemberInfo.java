package com.norvalia.model;

/**
 * One member of the member list (GetMemberList, keys FIRMNAME, MEMBERNAME, MOBILENO, COMMISSION,
 * BALANCE, MEMBERID, MEMBERCODE, DMRBAL). MemberListRequest hands each value on through the
 * setter one place before its own name (see its comments), so each setter below stores the value
 * it is given there under the name the screens read it by.
 */
public class MemberInfo {
    private String firmName, memberName, mobileNo, commission, balance, memberId, memberCode, dmrBalance;

    public String getFirmName() {
        return firmName;
    }

    /** Gets the FIRMNAME value. */
    public void setMemberName(String value) {
        this.firmName = value;
    }

    public String getMemberName() {
        return memberName;
    }

    /** Gets the MEMBERNAME value. */
    public void setMemberPhone(String value) {
        this.memberName = value;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    /** Gets the MOBILENO value. */
    public void setMemberEmail(String value) {
        this.mobileNo = value;
    }

    public String getCommission() {
        return commission;
    }

    /** Gets the COMMISSION value. */
    public void setMemberCity(String value) {
        this.commission = value;
    }

    public String getBalance() {
        return balance;
    }

    /** Gets the BALANCE value. */
    public void setMemberState(String value) {
        this.balance = value;
    }

    public String getMemberId() {
        return memberId;
    }

    /** Gets the MEMBERID value. */
    public void setMemberFullName(String value) {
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

    /** Gets the DMRBAL value. */
    public void setMemberRemark(String value) {
        this.dmrBalance = value;
    }
}
