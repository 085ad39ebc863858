/*
 * Captures fourteen form values when constructed and, on sendRequest, sends them as one MREG MRREQ
 * under the logged-in member's mobile number and SMS password. The request goes through
 * SoapCall.post with a progress dialog, and failures are reported under code 371.
 */
package com.norvalia.request;

import android.content.Context;

import com.norvalia.callback.ResponseCallback;
import com.norvalia.common.SessionStore;

/**
 * Registers a new member under the logged-in member over SOAP. The server's message (success or
 * failure) is left in SessionStore and handed to the callback.
 */
public class RegistrationRequest {

    private final Context context;
    private final ResponseCallback callback;
    private final String firstName, firmName, lastName, mobileNo, email, groupId, patternId, schemeId, panNo, aadhaarNo,
            city, stateId, pinCode, address;

    /**
     * The parameter order is firstName, firmName, lastName, which differs from the LNAME-then-FIRM
     * order of the request. Callers must therefore follow this signature, not the tag order.
     * stateId travels as text here, unlike the int held in SessionStore.
     */
    public RegistrationRequest(Context context, ResponseCallback callback, String firstName, String firmName, String lastName,
                               String mobileNo, String email, String groupId, String patternId, String schemeId,
                               String panNo, String aadhaarNo, String city, String stateId, String pinCode, String address) {
        this.context = context;
        this.callback = callback;
        this.firstName = firstName;
        this.firmName = firmName;
        this.lastName = lastName;
        this.mobileNo = mobileNo;
        this.email = email;
        this.groupId = groupId;
        this.patternId = patternId;
        this.schemeId = schemeId;
        this.panNo = panNo;
        this.aadhaarNo = aadhaarNo;
        this.city = city;
        this.stateId = stateId;
        this.pinCode = pinCode;
        this.address = address;
    }

    public void sendRequest(String operation) {
        // mrreq HTML-encodes each value and emits the tags in exactly this order, after REQTYPE,
        // MOBILENO and SMSPWD.
        String mrreq = SoapCall.mrreq("MREG", "FNAME", firstName, "LNAME", lastName, "FIRM", firmName,
                "MEMBERMOBILE", mobileNo, "EMAIL", email, "GROUPID", groupId, "PATTERNID", patternId,
                "SCHEMEID", schemeId, "PAN", panNo, "AADHAAR", aadhaarNo, "CITY", city, "STATEID", stateId,
                "PINCODE", pinCode, "ADDRESS", address);
        // The callback runs only after a non-empty reply has been parsed. It receives
        // SessionStore's status message, which SoapCall has just replaced when STMSG was text or
        // STCODE was not "0". When STMSG came as entries under "0", the message stored earlier is
        // passed on.
        SoapCall.post(context, operation, mrreq, "371", true,
                (mrResponse, rows) -> callback.onResponse(SessionStore.getStatusMessage()));
    }
}
