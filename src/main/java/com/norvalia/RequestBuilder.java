package com.norvalia;

import android.text.TextUtils;

import com.norvalia.common.SessionStore;

/**
 * Builds the MRREQ request XML the web service reads: the request type, the member's mobile
 * number and SMS password, then the fields of the request. Values are XML-escaped.
 */
public class RequestBuilder {

    /** MRREQ of the logged-in member: REQTYPE, MOBILENO, SMSPWD, then each tag/value pair. */
    private static String mrreq(String reqType, String... tagsAndValues) {
        StringBuilder xml = new StringBuilder("<MRREQ><REQTYPE>").append(reqType).append("</REQTYPE>")
                .append("<MOBILENO>").append(escape(SessionStore.getMobileNo())).append("</MOBILENO>")
                .append("<SMSPWD>").append(escape(SessionStore.getSmsPwd())).append("</SMSPWD>");
        for (int i = 0; i + 1 < tagsAndValues.length; i += 2) {
            xml.append('<').append(tagsAndValues[i]).append('>').append(escape(tagsAndValues[i + 1]))
                    .append("</").append(tagsAndValues[i]).append('>');
        }
        return xml.append("</MRREQ>").toString();
    }

    private static String escape(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * DoLogin. otpFlag is 1 when this device has not validated an OTP for the user yet (the
     * server may then ask for one), 0 otherwise. The device id is kept in the session.
     */
    public static String buildLoginRequest(String userId, String password, String deviceId, String osVersion,
                                           String appVersion, int otpFlag, String longitude, String latitude) {
        SessionStore.setDeviceId(deviceId);
        return "<MRREQ><REQTYPE>LOGIN</REQTYPE><MOBILENO>" + escape(userId) + "</MOBILENO><SMSPWD>" + escape(password)
                + "</SMSPWD><DID>" + escape(deviceId) + "</DID><OSV>" + escape(osVersion) + "</OSV><APPV>" + escape(appVersion)
                + "</APPV><OTPF>" + otpFlag + "</OTPF><LG>" + escape(longitude) + "</LG><LT>" + escape(latitude) + "</LT></MRREQ>";
    }

    /** ValidateOTP for the member who just logged in. */
    public static String buildOtpRequest(String otp) {
        return mrreq("VOTP", "OTP", otp, "DID", SessionStore.getDeviceId());
    }

    /** A request of the given type; mode says which entries are wanted (GetBankList). */
    public static String buildRequest(String reqType, int mode) {
        return mrreq(reqType, "MODE", String.valueOf(mode));
    }

    /** GetMemberList: the members under the logged-in member. */
    public static String memberListXml() {
        return mrreq("GML");
    }

    /** GetNewsList. */
    public static String newsXml() {
        return mrreq("NEWS");
    }

    /** GetOperatorList: the operators of the service type (mode). */
    public static String operatorXml(String methodName, int mode) {
        return mrreq("GOL", "SERTYPE", String.valueOf(mode));
    }

    /** GetMemberDiscLedger between the two dates. */
    public static String discountLedgerXml(String fromDate, String toDate) {
        return mrreq("MDL", "FDATE", fromDate, "TDATE", toDate);
    }

    /** GetMemberLedger of a member's wallet (1 regular, 2 DMR) between the two dates. */
    public static String ledgerXml(String fromDate, String toDate, String memberId, int wallet) {
        return mrreq("MLG", "FDATE", fromDate, "TDATE", toDate, "MEMBERID", memberId, "WT", String.valueOf(wallet));
    }
}
