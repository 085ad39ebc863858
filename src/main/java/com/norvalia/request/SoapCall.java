package com.norvalia.request;

import android.content.Context;
import android.text.TextUtils;

import com.norvalia.AppConfig;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.R;
import com.norvalia.HelperLib.DbHelper;
import com.norvalia.callback.ListCallback;
import com.norvalia.model.ListItem;
import com.norvalia.common.AppSettings;
import com.norvalia.common.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The post-and-parse shared by this package's request classes (all but LedgerRequest,
 * MemberListRequest, NewsRequest and OperatorRequest, which post on their own) and
 * com.norvalia.task: posts the MRREQ as the given SOAP operation to service.asmx (queue tag
 * = operation name), cuts the JSON from the first '{' to the last '}', stores STCODE in SessionStore and hands
 * MRRESP on with the STMSG entries. The entries are read only when STCODE is "0" (STMSG as an
 * array or a single object); a text STMSG, and any STMSG under another code, is stored as the
 * status message and no entries are handed on.
 */
public class SoapCall {

    public interface Reply {
        void onReply(JSONObject mrResponse, ArrayList<JSONObject> rows) throws JSONException;
    }

    public static void post(final Context context, final String operation, String mrreq, final String errorCode,
                            boolean showProgress, final Reply reply) {
        final String requestBody = BasePage.buildSoapRequest(mrreq, operation);
        try {
            if (showProgress) {
                BasePage.showProgressDialog(context);
            }
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    AppSettings.getBaseUrl() + "service.asmx", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    BasePage.closeProgressDialog();
                    // An empty reply is dropped, as the other request classes do.
                    if (response == null || response.isEmpty()) {
                        return;
                    }
                    try {
                        JSONObject mrResponse = new JSONObject(response.substring(response.indexOf("{"),
                                response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                        String statusCode = mrResponse.getString("STCODE");
                        SessionStore.setStatusCode(statusCode);
                        Object stMsg = mrResponse.get("STMSG");
                        ArrayList<JSONObject> rows = new ArrayList<>();
                        if (statusCode.equals("0") && stMsg instanceof JSONArray) {
                            JSONArray stmsg = (JSONArray) stMsg;
                            for (int i = 0; i < stmsg.length(); i++) {
                                rows.add(stmsg.getJSONObject(i));
                            }
                        } else if (statusCode.equals("0") && stMsg instanceof JSONObject) {
                            rows.add((JSONObject) stMsg);
                        } else {
                            SessionStore.setStatusMessage(mrResponse.getString("STMSG"));
                        }
                        reply.onReply(mrResponse, rows);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.closeProgressDialog();
                        BasePage.showMessage(context,
                                errorCode + "  " + context.getResources().getString(R.string.error_occured),
                                R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(errorCode, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.showMessage(context, new BasePage().getErrorMessage(context, errorCode, error), R.drawable.error);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() {
                    return requestBody.getBytes();
                }
            };
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, operation);
        } catch (Exception ee) {
            ee.printStackTrace();
            Crashlytics.logException(ee);
        }
    }

    /**
     * Loads an id/name list (patterns, groups, schemes) and hands it to the callback; when a table
     * is given, the list replaces what the table held (its id and name columns).
     */
    static void loadList(final Context context, String operation, String mrreq, String errorCode, final String table,
                         final String idKey, final String nameKey, final ListCallback callback) {
        post(context, operation, mrreq, errorCode, false, (mrResponse, rows) -> {
            ArrayList<ListItem> list = new ArrayList<>();
            for (JSONObject row : rows) {
                ListItem item = new ListItem();
                item.setId(row.getString(idKey));
                item.setName(row.getString(nameKey));
                list.add(item);
            }
            if (table != null) {
                DbHelper dbHelper = new DbHelper(context);
                dbHelper.clearTable(table);
                for (ListItem item : list) {
                    dbHelper.insertRecord(table, item.getId(), item.getName());
                }
            }
            callback.onListLoaded(list);
        });
    }

    /** MRREQ of the logged-in member: REQTYPE, MOBILENO, SMSPWD, then each tag/value pair, encoded. */
    public static String mrreq(String reqType, String... tagsAndValues) {
        StringBuilder xml = new StringBuilder("<MRREQ><REQTYPE>").append(reqType).append("</REQTYPE><MOBILENO>")
                .append(SessionStore.getMobileNo()).append("</MOBILENO><SMSPWD>").append(SessionStore.getSmsPwd())
                .append("</SMSPWD>");
        for (int i = 0; i + 1 < tagsAndValues.length; i += 2) {
            xml.append('<').append(tagsAndValues[i]).append('>').append(TextUtils.htmlEncode(tagsAndValues[i + 1]))
                    .append("</").append(tagsAndValues[i]).append('>');
        }
        return xml.append("</MRREQ>").toString();
    }
}
