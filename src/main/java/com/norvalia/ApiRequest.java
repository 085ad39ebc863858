/*
 * Posts one SOAP login request to service.asmx and turns the reply into a status code for the
 * caller, storing login values in SessionStore along the way. sendRequest wraps the XML with
 * BasePage.buildSoapRequest, shows the progress dialog and queues a Volley StringRequest. The
 * success handler parses the JSON found in the reply, and the error handler records a failure
 * message. Both paths end by calling the listener with the status. The constructor sets up
 * AppController, which the queueing step needs.
 */
package com.norvalia;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.norvalia.common.AppSettings;
import com.norvalia.common.SessionStore;
import com.norvalia.listener.ResponseListener;

import org.json.JSONObject;

/**
 * Sends the login request to service.asmx and, on success, fills the session from the MRRESP:
 * BALANCE, DISCOUNT, USERTYPE, MEMBERLEVEL, LEVELCOUNT, LIMITLOW, LIMITHIGH, WALLETCOUNT,
 * OTPSTATUS, DEVICETOKEN, CITY, EMAIL, PINCODE, STATEID, RECEIPTFOOTER; the user id and password
 * become the MOBILENO and SMSPWD of the later requests. The listener gets STCODE, or "-1" when
 * the request failed (the session's status message then says why).
 */
public class ApiRequest {

    private final Context context;

    public ApiRequest(Context context) {
        this.context = context;
        // Must run before the AppController.getInstance call at the end of sendRequest.
        AppController.init(context);
    }

    public void sendRequest(final String code, final String operation, final String userId, final String password,
                            String requestXml, final ResponseListener listener) {
        // Built once, outside the request, so a retry sends the same body.
        final String body = BasePage.buildSoapRequest(requestXml, operation);
        BasePage.showProgressDialog(context);
        StringRequest request = new StringRequest(Request.Method.POST, AppSettings.getBaseUrl() + "service.asmx", response -> {
            String status;
            try {
                // Parses from the first "{" to the last "}", which pulls JSON out of surrounding
                // XML; a reply with no brace makes substring(-1, 0) throw, which ends in the catch
                // with status "-1".
                JSONObject mrresp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                status = mrresp.getString("STCODE");
                SessionStore.setStatusCode(status);
                SessionStore.setStatusMessage(mrresp.optString("STMSG"));
                // Only STCODE "0" stores login values; any other code changes only the status code
                // and message.
                if (status.equals("0")) {
                    SessionStore.setMobileNo(userId);
                    SessionStore.setSmsPwd(password);
                    SessionStore.setBalance(mrresp.optString("BALANCE"));
                    SessionStore.setDiscount(mrresp.optString("DISCOUNT"));
                    // Keys that are missing get the org.json defaults: "" for the optString calls,
                    // and the given fallbacks for the optInt calls (USERTYPE 0, WALLETCOUNT 1,
                    // OTPSTATUS 0, STATEID 0).
                    SessionStore.setUserType(mrresp.optInt("USERTYPE", 0));
                    SessionStore.setMemberLevel(mrresp.optString("MEMBERLEVEL"));
                    SessionStore.setLevelCount(mrresp.optString("LEVELCOUNT"));
                    SessionStore.setLimitLow(mrresp.optString("LIMITLOW"));
                    SessionStore.setLimitHigh(mrresp.optString("LIMITHIGH"));
                    SessionStore.setWalletCount(mrresp.optInt("WALLETCOUNT", 1));
                    SessionStore.setOtpStatus(mrresp.optInt("OTPSTATUS", 0));
                    SessionStore.setDeviceToken(mrresp.optString("DEVICETOKEN"));
                    SessionStore.setCity(mrresp.optString("CITY"));
                    SessionStore.setEmail(mrresp.optString("EMAIL"));
                    SessionStore.setPincode(mrresp.optString("PINCODE"));
                    SessionStore.setStateId(mrresp.optInt("STATEID", 0));
                    SessionStore.setReceiptFooter(mrresp.optString("RECEIPTFOOTER"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                // Any parse failure, including a missing MRRESP or STCODE, becomes "-1" with a
                // generic message.
                status = "-1";
                SessionStore.setStatusCode(status);
                SessionStore.setStatusMessage(context.getResources().getString(R.string.inconvinience));
            }
            listener.onResponse(status);
        }, error -> {
            BasePage.closeProgressDialog();
            Crashlytics.logException(error);
            SessionStore.setStatusCode("-1");
            // The message text is derived by BasePage from the request code and the Volley error.
            SessionStore.setStatusMessage(new BasePage().getErrorMessage(context, code, error));
            listener.onResponse("-1");
        }) {
            @Override
            public byte[] getBody() {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                return body.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Sent with the SOAP 1.2 content type that goes with the body buildSoapRequest
                // makes.
                return "application/soap+xml";
            }
        };
        // One retry with a backoff of 1.0: the first attempt waits 30000 ms and the retry 60000
        // ms, so a silent server can take about 90 s to reach the error handler.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, 1, 1.0f));
        // The tag "Login_Req" lets the queue cancel this request by tag.
        AppController.getInstance().addToRequestQueue(request, "Login_Req");
    }
}
