/*
 * The caller supplies a callback, a method name, a mode and seven JSON key names to the
 * constructor, then calls loadOperators with an operation name. loadOperators resets the static
 * list, shows the progress dialog and calls sendRequest. sendRequest builds XML from the method
 * name and mode, wraps it in SOAP with the operation and queues a Volley POST tagged MO_Req. On
 * reply, the embedded JSON is parsed and STCODE goes to SessionStore. Only for code "0" is TOTALOS
 * stored in totalOutstanding and each STMSG entry turned into an OperatorItem, whose balance is
 * read under the fixed key BAL. The list is then passed to callback.onResult; parse and network
 * errors show a message instead.
 */
package com.norvalia.request;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConfig;
import com.norvalia.RequestBuilder;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.R;
import com.norvalia.callback.OperatorCallback;
import com.norvalia.model.OperatorItem;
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
 * Fetches operator entries and a total outstanding value over SOAP and passes the entries to the
 * callback. The keys, method name, operation and body belong to each instance; the list and the total
 * outstanding are static.
 */
public class OperatorRequest {

    /**
     * The keyFor fields hold the JSON field names the caller supplies. The operator fields and
     * balance are scratch values overwritten for each entry, and requestBody is the posted SOAP
     * envelope.
     */
    private String requestBody, operation, statusCode, responseText = "", methodName, keyForId, keyForName, keyForType, keyForStatus,
            operatorId, operatorName, operatorType, operatorStatus, keyForCode, keyForRemark, keyForLimit, operatorCode,
            operatorRemark, operatorLimit, requestXml, balance;
    JSONObject responseRoot, mrResponse;
    /**
     * Static and set only by a "0" reply; any other reply leaves the previous value in place.
     */
    public static String totalOutstanding;
    /**
     * Fixed name of the balance field, read through getBalanceKey; unlike the other keys, it is
     * not passed to the constructor.
     */
    private static String balanceKey = "BAL";
    private Context context;
    /**
     * Passed unchanged to RequestBuilder.operatorXml together with methodName.
     */
    private int mode = 0;
    OperatorCallback callback;
    Object stMsg;
    BasePage basePage;
    private OperatorItem operatorItem;
    /**
     * Name of the total-outstanding field in MRRESP. If a "0" reply lacks it, getString throws
     * before any entry is parsed.
     */
    private String totalOsKey = "TOTALOS";

    /**
     * Static. Each loadOperators replaces it, and the listener appends to whichever list is
     * current when the reply arrives.
     */
    public static ArrayList<OperatorItem> operatorList;

    static String getBalanceKey() {
        return balanceKey;
    }

    /**
     * Only stores key names and request settings; nothing is sent until loadOperators runs.
     */
    public OperatorRequest(Context context, OperatorCallback callback, String methodName, int mode, String keyForId, String keyForName, String keyForType,
                           String keyForStatus, String keyForCode, String keyForRemark, String keyForLimit) {
        this.context = context;
        this.keyForId = keyForId;
        this.keyForName = keyForName;
        this.keyForType = keyForType;
        this.keyForStatus = keyForStatus;
        this.keyForCode = keyForCode;
        this.keyForRemark = keyForRemark;
        this.keyForLimit = keyForLimit;
        this.callback = callback;
        this.methodName = methodName;
        this.mode = mode;
    }

    protected void sendRequest() {
        // The request uses the methodName and mode from the constructor, and the operation from
        // loadOperators.
        requestXml = RequestBuilder.operatorXml(methodName, mode);
        // operation is null until loadOperators has set it.
        requestBody = BasePage.buildSoapRequest(requestXml, operation);

        try {
            String webUrl = AppSettings.getBaseUrl()
                    + "service.asmx";

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    webUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("331", response);
                    // The dialog is closed before any parsing, so an empty reply never leaves it open.
                    BasePage.closeProgressDialog();
                    // Cancels any other queued MO_Req request, so Volley delivers no replies for
                    // those requests.
                    AppController.getInstance().getRequestQueue().cancelAll("MO_Req");
                    responseText = response;
                    if (responseText != null && !responseText.isEmpty()) {
                        try {
                            // Cuts the JSON from the first '{' to the last '}'. The result goes
                            // back into responseText, so after parsing it no longer holds the raw
                            // reply. A reply with no '{' throws into the generic
                            // catch.
                            responseText = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);
                            responseRoot = new JSONObject(responseText);
                            Log.d("jsonObject  group2", "" + responseRoot);
                            mrResponse = responseRoot.getJSONObject("MRRESP");
                            statusCode = mrResponse.getString("STCODE");
                            SessionStore.setStatusCode(statusCode);
                            // equalsIgnoreCase against "0" matches exactly what equals would,
                            // since a digit has no case.
                            if (statusCode.equalsIgnoreCase("0")) {
                                totalOutstanding = mrResponse.getString(totalOsKey);
                                stMsg = mrResponse.get("STMSG");
                                // STMSG holds either a list of operators or a single operator
                                if (stMsg instanceof JSONArray) {
                                    JSONArray stmsg = mrResponse
                                            .getJSONArray("STMSG");
                                    // Each entry must contain all seven caller keys plus BAL. One
                                    // missing key ends the loop with JSONException, which leaves
                                    // earlier entries in the static list and skips the callback.
                                    for (int i = 0; i < stmsg.length(); i++) {
                                        JSONObject jsonObject2 = stmsg.getJSONObject(i);
                                        operatorId = jsonObject2.getString(keyForId);
                                        operatorName = jsonObject2.getString(keyForName);
                                        operatorType = jsonObject2.getString(keyForType);
                                        operatorStatus = jsonObject2.getString(keyForStatus);
                                        operatorCode = jsonObject2.getString(keyForCode);
                                        operatorRemark = jsonObject2.getString(keyForRemark);
                                        operatorLimit = jsonObject2.getString(keyForLimit);
                                        balance = jsonObject2.getString(getBalanceKey());

                                        operatorItem = new OperatorItem();
                                        operatorItem.setOperatorId(operatorId);
                                        operatorItem.setOperatorName(operatorName);
                                        operatorItem.setOperatorType(operatorType);
                                        operatorItem.setOperatorStatus(operatorStatus);
                                        operatorItem.setOperatorCode(operatorCode);
                                        operatorItem.setOperatorRemark(operatorRemark);
                                        operatorItem.setOperatorLimit(operatorLimit);
                                        operatorItem.setBalance(balance);

                                        operatorList.add(operatorItem);
                                    }
                                } else if (stMsg instanceof JSONObject) {
                                    JSONObject jsonObject2 = mrResponse
                                            .getJSONObject("STMSG");
                                    operatorId = jsonObject2.getString(keyForId);
                                    operatorName = jsonObject2.getString(keyForName);
                                    operatorType = jsonObject2.getString(keyForType);
                                    operatorStatus = jsonObject2.getString(keyForStatus);
                                    operatorCode = jsonObject2.getString(keyForCode);
                                    operatorRemark = jsonObject2.getString(keyForRemark);
                                    operatorLimit = jsonObject2.getString(keyForLimit);
                                    balance = jsonObject2.getString(getBalanceKey());

                                    operatorItem = new OperatorItem();
                                    operatorItem.setOperatorId(operatorId);
                                    operatorItem.setOperatorName(operatorName);
                                    operatorItem.setOperatorType(operatorType);
                                    operatorItem.setOperatorStatus(operatorStatus);
                                    operatorItem.setOperatorCode(operatorCode);
                                    operatorItem.setOperatorRemark(operatorRemark);
                                    operatorItem.setOperatorLimit(operatorLimit);
                                    operatorItem.setBalance(balance);

                                    operatorList.add(operatorItem);
                                }
                            } else {
                                // For a non-zero code, totalOutstanding keeps its old value and no
                                // entries are added from this reply.
                                SessionStore.setStatusMessage(mrResponse.getString("STMSG"));
                            }
                            BasePage.closeProgressDialog();

                            // Reached for every parsed reply, including non-zero codes. Callers
                            // that need to tell a failure from an empty result can read the status
                            // code stored in SessionStore.
                            callback.onResult(operatorList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.showMessage(context,
                                    "331" + "  " + context.getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.showMessage(context,
                                    "331" + "  " + context.getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d("331", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // basePage is created in loadOperators, which must run before any reply can
                    // arrive.
                    String errorMessage = basePage.getErrorMessage(context, "331", error);
                    BasePage.showMessage(context, errorMessage, R.drawable.error);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() {
                    // Encoded with the platform default charset.
                    return requestBody.getBytes();
                }
            };
            // Timeout of AppConfig.REQUEST_TIMEOUT milliseconds and one retry. The multiplier is
            // 1.0, so the retry waits just as long.
            RetryPolicy policy = new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT,
                    1, 1.0f);
            strReq.setRetryPolicy(policy);
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "MO_Req");
        } catch (Exception ee) {
            ee.printStackTrace();
            Crashlytics.logException(ee);
        }
    }

    /**
     * Entry point. Sets the operation, creates basePage and a fresh list, and shows the dialog before
     * sending.
     */
    public void loadOperators(String operation) {

        this.operation = operation;
        basePage = new BasePage();
        operatorList = new ArrayList<>();
        BasePage.showProgressDialog(context);

        sendRequest();
    }
}
