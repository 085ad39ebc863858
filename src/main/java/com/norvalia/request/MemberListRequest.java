/*
 * A caller passes a callback, eight JSON key names and a showProgress flag to the constructor,
 * then calls loadMembers with an operation name. loadMembers creates the helper, basePage and an
 * empty list. sendRequest then prepares the helper under ListHelper.listKey, builds the SOAP body
 * and queues a Volley POST tagged MList_Req. On reply, the embedded JSON is cut out, STCODE is
 * stored in SessionStore, and only when it is "0" each STMSG entry becomes a MemberInfo. The list
 * is then saved through the helper under the same key and handed to callback.onResult; parse and
 * network errors show a message instead.
 */
package com.norvalia.request;

import android.content.Context;

import com.norvalia.AppConfig;
import com.norvalia.RequestBuilder;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.ListHelper;
import com.norvalia.R;
import com.norvalia.callback.MemberListCallback;
import com.norvalia.model.MemberInfo;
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
import org.json.JSONObject;

/**
 * Fetches the member list over SOAP, saves it through helper and passes it to the callback. The
 * key names, parsed field values, operation and body belong to each instance, as does memberList.
 */
public class MemberListRequest {

    /**
     * Created only in loadMembers. sendRequest calls it on its first line, so sendRequest must not
     * run before loadMembers.
     */
    ListHelper helper;
    /**
     * Null until loadMembers runs. Each loadMembers gives this instance a new list, so a reply
     * from an earlier call on the same instance adds to the newer list.
     */
    public ArrayList<MemberInfo> memberList = null;
    public MemberInfo memberItem;
    /**
     * The first eight names are keys that must all be present in each entry; if one is missing,
     * getString throws and neither save nor the callback runs. dmrBalance at the end is a parsed
     * value, like the fields on the next line.
     */
    public String firmNameKey, memberNameKey, mobileNoKey, commissionKey, balanceKey, memberCodeKey, memberIdKey, dmrBalanceKey, dmrBalance;
    /**
     * Scratch values overwritten for each entry, plus the operation, the inner XML and the final
     * SOAP body that getBody posts.
     */
    public String requestXml, firmName, memberName, mobileNo, commission, balance, memberId, memberCode, operation, requestBody;
    JSONObject mrResponse, responseObject;
    Object stMsg;
    /**
     * Static, so it holds the raw text of the most recent reply across all instances.
     */
    public static String responseText = "";
    MemberListCallback callback;
    BasePage basePage;
    private Context context;
    /**
     * Controls only whether the dialog is shown; both listeners close it either way.
     */
    boolean showProgress = false;

    /**
     * Only stores key names and settings; nothing is sent until loadMembers runs.
     */
    public MemberListRequest(Context context, MemberListCallback callback, String firmNameKey, String memberNameKey, String mobileNoKey,
                             String commissionKey, String balanceKey, String memberIdKey, String memberCodeKey, String dmrBalanceKey, boolean showProgress) {
        this.context = context;
        this.firmNameKey = firmNameKey;
        this.memberNameKey = memberNameKey;
        this.mobileNoKey = mobileNoKey;
        this.commissionKey = commissionKey;
        this.balanceKey = balanceKey;
        this.memberIdKey = memberIdKey;
        this.memberCodeKey = memberCodeKey;
        this.dmrBalanceKey = dmrBalanceKey;
        this.callback = callback;
        this.showProgress = showProgress;


    }

    protected void sendRequest() {

        // prepare runs before the request is even built. It uses the same key that save uses once
        // parsing succeeds.
        helper.prepare(ListHelper.listKey);
        requestXml = RequestBuilder.memberListXml();

        // operation comes from loadMembers; the inner XML takes no arguments.
        requestBody = BasePage.buildSoapRequest(requestXml, operation);

        try {

            // The dialog is shown here rather than in loadMembers, so callers that pass false get
            // a load with no dialog.
            if (showProgress) {
                BasePage.showProgressDialog(context);
            }

            String webUrl = AppSettings.getBaseUrl()
                    + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    webUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String responseString) {
                    // Closed before the empty check, so an empty reply also dismisses the dialog.
                    BasePage.closeProgressDialog();
                    AppController.getInstance().getRequestQueue().cancelAll("MList_Req");
                    responseText = responseString;

                    // An empty reply skips everything: nothing is saved and the callback is not
                    // called.
                    if (responseText != null && !responseText.isEmpty()) {
                        try {

                            // Keeps the text from the first '{' through the last '}'. A reply
                            // without '{' makes substring throw, and control goes to the catch
                            // below.
                            String jsonText = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);
                            mrResponse = new JSONObject(jsonText);

                            responseObject = mrResponse.getJSONObject("MRRESP");
                            String statusCode = responseObject.getString("STCODE");
                            SessionStore.setStatusCode(statusCode);
                            stMsg = responseObject.get("STMSG");
                            // Unlike the ledger parser, both the array branch and the
                            // single-object branch require STCODE "0". A plain-string STMSG with
                            // code "0" adds no member.
                            if (statusCode.equals("0")) {
                                // STMSG holds either a list of members or a single member
                                if (stMsg instanceof JSONArray) {
                                    JSONArray stmsg = responseObject
                                            .getJSONArray("STMSG");
                                    for (int i = 0; i < stmsg.length(); i++) {
                                        JSONObject jsonObject2 = stmsg.getJSONObject(i);

                                        firmName = jsonObject2.getString(firmNameKey);
                                        memberName = jsonObject2.getString(memberNameKey);
                                        mobileNo = jsonObject2.getString(mobileNoKey);
                                        commission = jsonObject2.getString(commissionKey);
                                        balance = jsonObject2.getString(balanceKey);
                                        memberId = jsonObject2.getString(memberIdKey);
                                        memberCode = jsonObject2.getString(memberCodeKey);
                                        dmrBalance = jsonObject2.getString(dmrBalanceKey);

                                        memberItem = new MemberInfo();
                                        memberItem.setMemberId(memberId);
                                        memberItem.setMemberCode(memberCode);
                                        memberItem.setFirmName(firmName);
                                        memberItem.setMemberName(memberName);
                                        memberItem.setMobileNo(mobileNo);
                                        memberItem.setCommission(commission);
                                        memberItem.setBalance(balance);
                                        memberItem.setDmrBalance(dmrBalance);

                                        memberList.add(memberItem);

                                    }
                                } else if (stMsg instanceof JSONObject) {

                                    JSONObject stMsgObject = responseObject.getJSONObject("STMSG");

                                    firmName = stMsgObject.getString(firmNameKey);
                                    memberName = stMsgObject.getString(memberNameKey);
                                    mobileNo = stMsgObject.getString(mobileNoKey);
                                    commission = stMsgObject.getString(commissionKey);
                                    balance = stMsgObject.getString(balanceKey);
                                    memberId = stMsgObject.getString(memberIdKey);
                                    memberCode = stMsgObject.getString(memberCodeKey);
                                    dmrBalance = stMsgObject.getString(dmrBalanceKey);

                                    memberItem = new MemberInfo();
                                    memberItem.setMemberId(memberId);
                                    memberItem.setMemberCode(memberCode);
                                    memberItem.setFirmName(firmName);
                                    memberItem.setMemberName(memberName);
                                    memberItem.setMobileNo(mobileNo);
                                    memberItem.setCommission(commission);
                                    memberItem.setBalance(balance);
                                    memberItem.setDmrBalance(dmrBalance);

                                    memberList.add(memberItem);
                                }
                            } else {
                                // Non-zero codes store STMSG as the status message. Execution then
                                // falls through, so the list, with nothing added from this reply,
                                // is still saved and passed to the callback.
                                SessionStore.setStatusMessage(responseObject
                                        .getString("STMSG"));
                            }

                            // Runs after every successful parse, including one that finds zero
                            // members, so save can receive an empty list.
                            helper.save(ListHelper.listKey, memberList);
                            callback.onResult(memberList);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.showMessage(context,
                                    "221" + "  " + context.getResources().getString(R.string.error_occured),
                                    R.drawable.error);

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d("221", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // basePage is set in loadMembers; this listener depends on that call having
                    // run.
                    String errorMessage = basePage.getErrorMessage(context, "221", error);
                    BasePage.showMessage(context, errorMessage, R.drawable.error);

                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() {
                    // requestBody is the full SOAP envelope, encoded with the platform default
                    // charset.
                    return requestBody.getBytes();
                }
            };
            // One retry with the same AppConfig.REQUEST_TIMEOUT, because the backoff multiplier is
            // 1.0.
            RetryPolicy policy = new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT,
                    1, 1.0f);
            strReq.setRetryPolicy(policy);
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "MList_Req");
        } catch (Exception ee) {
            ee.printStackTrace();
            Crashlytics.logException(ee);
        }

    }

    /**
     * Entry point. Sets the operation and creates helper, basePage and a fresh list before sending,
     * because sendRequest and both listeners depend on them.
     */
    public void loadMembers(String operation) {

        this.operation = operation;
        helper = new ListHelper(context);
        basePage = new BasePage();
        memberList = new ArrayList<MemberInfo>();
        memberItem = new MemberInfo();
        sendRequest();


    }

}
