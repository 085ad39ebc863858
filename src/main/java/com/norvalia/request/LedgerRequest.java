/*
 * A caller builds the request with dates, member id, wallet, a callback and five JSON key names,
 * then calls loadLedger with an operation name. loadLedger shows the progress dialog, resets the
 * shared list and calls sendRequest. sendRequest picks the XML builder by that name, wraps it in a
 * SOAP envelope and queues a Volley POST tagged ledger_Req. On reply, the JSON inside the text is
 * cut out, STCODE is stored in SessionStore and each STMSG entry is read through the five keys
 * into a LedgerEntry. A successful parse ends in callback.onLedgerLoaded; a parse failure or
 * network error shows an error message and the callback is not called.
 */
package com.norvalia.request;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConfig;
import com.norvalia.RequestBuilder;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.R;
import com.norvalia.callback.LedgerCallback;
import com.norvalia.model.LedgerEntry;
import com.norvalia.common.AppSettings;
import com.norvalia.common.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one ledger SOAP call, parses the JSON inside the reply into LedgerEntry objects and passes
 * the list to the callback. The dates, member id and list are static, so all instances share them and
 * the newest constructor call or loadLedger decides what the next request uses; the keys and the
 * posted body belong to each instance.
 */
public class LedgerRequest {

    /**
     * Static, like toDate and memberId. The constructor writes them through this, so they hold
     * whatever the most recently constructed instance passed, and sendRequest on any instance
     * reads those values.
     */
    public static String fromDate;
    public static String toDate;
    public static String memberId;
    /**
     * Static and set only by loadLedger. sendRequest switches on it, so calling sendRequest before
     * any loadLedger has run switches on null and throws a NullPointerException.
     */
    public static String methodName;
    /**
     * Static list the listener appends to. loadLedger replaces it with a new empty list, so a
     * reply that arrives after another loadLedger appends to the newer list.
     */
    public static ArrayList<LedgerEntry> ledgerList;
    /**
     * Scratch fields, along with the four below, that are overwritten for each parsed entry; after
     * parsing they hold the last entry's values.
     */
    public static String ledgerId;
    public static String ledgerDetail;
    public static String ledgerCredit;
    public static String ledgerBalance;
    public static String ledgerRemark;
    /**
     * Static copy of the latest raw reply, which the listener reuses as the source for the JSON
     * cut.
     */
    public static String lastResponse = "";
    /**
     * Posted body for this instance; getBody reads it when Volley sends, which is after
     * sendRequest has returned.
     */
    public String soapBody;
    public LedgerEntry ledgerItem = null;
    LedgerCallback callback;
    int wallet;
    /**
     * Static XML payload. The switch has no default, so an operation name other than the two
     * handled leaves the previous value in place, or null before any request.
     */
    public static String requestBody;
    Object stMsg;
    JSONObject mrResponse, rootJson;
    BasePage basePage;
    private Context context;
    /**
     * JSON key names used to read each STMSG entry; a key missing from an entry makes getString
     * throw JSONException.
     */
    public String idKey, detailKey, creditKey, balanceKey, remarkKey;

    /**
     * Only stores arguments; nothing is sent until loadLedger runs.
     */
    public LedgerRequest(Context context, String fromDate, String toDate, LedgerCallback callback, String memberId, int wallet,
                         String idKey, String detailKey, String creditKey, String balanceKey, String remarkKey) {

        this.context = context;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.memberId = memberId;
        this.idKey = idKey;
        this.detailKey = detailKey;
        this.creditKey = creditKey;
        this.balanceKey = balanceKey;
        this.remarkKey = remarkKey;

        // wallet is passed only to the GetMemberLedger builder.
        this.wallet = wallet;
        this.callback = callback;

    }


    protected void sendRequest() {
        switch (methodName) {
            case "GetMemberDiscLedger":
                // The discount ledger body uses only the two dates; memberId and wallet play no
                // part in it.
                requestBody = RequestBuilder.discountLedgerXml(fromDate, toDate);
                break;
            case "GetMemberLedger":
                requestBody = RequestBuilder.ledgerXml(fromDate, toDate, memberId, wallet);
                break;
        }

        soapBody = BasePage.buildSoapRequest(requestBody, methodName);

        try {
            // service.asmx is appended directly to the configured base URL, with no separator
            // added.
            String webUrl = AppSettings.getBaseUrl()
                    + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    webUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("231", response);
                    // Cancels any other queued request that carries the same tag, so Volley
                    // delivers no replies for those requests.
                    AppController.getInstance().getRequestQueue().cancelAll("ledger_Req");
                    lastResponse = response;
                    // The dialog is closed before any parsing, so an empty reply never leaves it open.
                    BasePage.closeProgressDialog();
                    if (!response.isEmpty()) {
                        try {

                            // Keeps the text from the first '{' through the last '}'. For example,
                            // with '{' at index 5 and the last '}' at 40, substring(5, 41) keeps
                            // 36 characters. With no '{', indexOf returns -1, substring throws,
                            // and control goes to the generic catch.
                            response = lastResponse.substring(
                                    lastResponse.indexOf("{"),
                                    lastResponse.lastIndexOf("}") + 1);

                            rootJson = new JSONObject(response);
                            Log.d("jsonObject  group2", "" + rootJson);
                            mrResponse = rootJson.getJSONObject("MRRESP");
                            String statusCode = mrResponse.getString("STCODE");
                            SessionStore.setStatusCode(statusCode);
                            stMsg = mrResponse.get("STMSG");
                            // STMSG holds either a list of entries or a single entry
                            if (stMsg instanceof JSONArray) {
                                JSONArray stmsg = mrResponse
                                        .getJSONArray("STMSG");
                                // Array entries are added whatever STCODE says; only the
                                // single-object branch checks for "0".
                                for (int i = 0; i < stmsg.length(); i++) {
                                    JSONObject jsonObject2 = stmsg.getJSONObject(i);
                                    ledgerId = jsonObject2.getString(idKey);
                                    ledgerDetail= jsonObject2.getString(detailKey);
                                    ledgerCredit= jsonObject2.getString(creditKey);
                                    ledgerBalance= jsonObject2.getString(balanceKey);
                                    ledgerRemark= jsonObject2.getString(remarkKey);

                                    ledgerItem = new LedgerEntry();
                                    ledgerItem.setLedgerId(ledgerId);
                                    ledgerItem.setLedgerDetail(ledgerDetail);
                                    ledgerItem.setLedgerCredit(ledgerCredit);
                                    ledgerItem.setLedgerBalance(ledgerBalance);
                                    ledgerItem.setLedgerRemark(ledgerRemark);


                                    ledgerList.add(ledgerItem);
                                }
                            } else if (stMsg instanceof JSONObject) {
                                // A single object with a non-zero code adds nothing and stores no
                                // message; the callback still receives the list as it stands.
                                if (statusCode.equals("0")) {
                                    JSONObject jsonObject2 = mrResponse
                                            .getJSONObject("STMSG");
                                    ledgerId = jsonObject2.getString(idKey);
                                    ledgerDetail= jsonObject2.getString(detailKey);
                                    ledgerCredit= jsonObject2.getString(creditKey);
                                    ledgerBalance= jsonObject2.getString(balanceKey);
                                    ledgerRemark= jsonObject2.getString(remarkKey);

                                    ledgerItem = new LedgerEntry();
                                    ledgerItem.setLedgerId(ledgerId);
                                    ledgerItem.setLedgerDetail(ledgerDetail);
                                    ledgerItem.setLedgerCredit(ledgerCredit);
                                    ledgerItem.setLedgerBalance(ledgerBalance);
                                    ledgerItem.setLedgerRemark(ledgerRemark);


                                    ledgerList.add(ledgerItem);
                                }
                            } else {
                                // Any other STMSG, such as a plain string, is stored as the status
                                // message, and this reply adds no entries to the list.
                                SessionStore.setStatusMessage(mrResponse

                                        .getString("STMSG"));
                            }

                            // The dialog was already closed at the top of onResponse; this call
                            // closes it again just before the list is handed over.
                            BasePage.closeProgressDialog();
                            callback.onLedgerLoaded(ledgerList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.showMessage(context,
                                    "231" + "  " + context.getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.showMessage(context,
                                    "231" + "  " + context.getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        }
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d("231", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // basePage is created in loadLedger; this listener relies on that call having
                    // run.
                    String errorMessage = basePage.getErrorMessage(context, "231", error);
                    BasePage.showMessage(context, errorMessage, R.drawable.error);

                }
            }) {
                @Override
                public String getBodyContentType() {
                    // The body is sent with the SOAP 1.2 media type.
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() {
                    // Encodes the body with the platform default charset, which is UTF-8 on
                    // Android.
                    return soapBody.getBytes();
                }
            };
            // Volley DefaultRetryPolicy with a timeout of AppConfig.REQUEST_TIMEOUT milliseconds
            // and one retry. The backoff multiplier is 1.0, so the retry keeps the same timeout.
            RetryPolicy policy = new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT,
                    1, 1.0f);
            strReq.setRetryPolicy(policy);
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "ledger_Req");
        } catch (Exception ee) {
            // Failures while building or queueing the request are only logged. The progress dialog
            // shown by loadLedger stays open, and neither listener runs.
            ee.printStackTrace();
            Crashlytics.logException(ee);
        }

    }

    /**
     * methodName, basePage and the list must all be set before sendRequest runs: sendRequest reads
     * methodName, and its listeners use basePage and the list.
     */
    public void loadLedger(String methodName) {

        this.methodName = methodName;
        basePage = new BasePage();
        ledgerList = new ArrayList<>();
        BasePage.showProgressDialog(context);
        sendRequest();
    }
}
