/*
 * Holds one row of any of the four report kinds in a single flat set of text fields. Each request
 * fills only the fields of its kind and leaves the rest alone. Readers must know which kind of
 * report produced a row, because nothing in the object records that. ReportRows keeps a static
 * list of these rows for the utility service report, and ResponseListener passes such lists back
 * to screens.
 */
package com.norvalia.model;

/**
 * One row of the report replies. The request fills the parts its caller asks for:
 * transactions (TRNNO, TRNDATE, CUSTOMERMOBILE, AMOUNT, STATUSTEXT, SERVICENAME, SERVICEID,
 * SERVICETYPE, OPRID, STATUSMSG), vouchers (VOUCHERNO, MEMBERCODE, FIRMNAME, VOUCHERDATE, REFNO,
 * AMOUNT, REMARKS), top-ups (FIRMNAME, MEMBERCODE, ORDERDATE, ORDERAMT, PAYMENTMODE, TOPUPDATE,
 * TOPUPAMT, TOPUPBY, STATUS) and top-up requests (ORDERID, BANKNAME, DISCPER, DISCRS, WT, WTN).
 */
public class ReportItem {
    /**
     * Fields have no initial value, so every field not filled by the row's kind stays null rather
     * than "". Dates, amounts and discounts are kept as the server's text, so sorting or summing
     * needs parsing first.
     */
    private String trnNo, trnDate, customerMobile, amount, statusText, serviceName, serviceId, serviceType, oprId, statusMsg, voucherNo, memberCode, firmName, voucherDate, refNo, remarks, orderDate, orderAmt, paymentMode, topupDate, topupAmt, topupBy, status, orderId, bankName, discPer, discRs, wt, wtn;

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    /**
     * Shared by the transaction and voucher kinds, each of which fills it from its own AMOUNT key.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getOprId() {
        return oprId;
    }

    public void setOprId(String oprId) {
        this.oprId = oprId;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    /**
     * Shared by the voucher and top-up kinds, both filled from MEMBERCODE.
     */
    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    /**
     * Also shared by the voucher and top-up kinds, both filled from FIRMNAME.
     */
    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getVoucherDate() {
        return voucherDate;
    }

    public void setVoucherDate(String voucherDate) {
        this.voucherDate = voucherDate;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getTopupDate() {
        return topupDate;
    }

    public void setTopupDate(String topupDate) {
        this.topupDate = topupDate;
    }

    public String getTopupAmt() {
        return topupAmt;
    }

    public void setTopupAmt(String topupAmt) {
        this.topupAmt = topupAmt;
    }

    public String getTopupBy() {
        return topupBy;
    }

    public void setTopupBy(String topupBy) {
        this.topupBy = topupBy;
    }

    /**
     * This is the top-up kind's STATUS value; transactions use statusText and statusMsg instead,
     * so a reader must pick the field that matches the row's kind.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * A top-up request row carries both discount parts as text. No relation between them is
     * enforced here, so a percentage and an amount that don't match are stored as given.
     */
    public String getDiscPer() {
        return discPer;
    }

    public void setDiscPer(String discPer) {
        this.discPer = discPer;
    }

    public String getDiscRs() {
        return discRs;
    }

    public void setDiscRs(String discRs) {
        this.discRs = discRs;
    }

    public String getWt() {
        return wt;
    }

    public void setWt(String wt) {
        this.wt = wt;
    }

    public String getWtn() {
        return wtn;
    }

    public void setWtn(String wtn) {
        this.wtn = wtn;
    }
}
