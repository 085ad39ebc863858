/*
 * The caller constructs it with a callback and calls loadNews with an operation name, which resets
 * the string builder and the static list and then calls sendRequest. sendRequest builds the news
 * XML, wraps it as SOAP and queues a Volley POST tagged News_Req. On reply, the embedded JSON is
 * parsed and STCODE goes to SessionStore. Each NEWS text is appended to the builder followed by
 * ".." and is also added to the static newsList. callback.onResult then receives the joined
 * string; parse and network errors show a message instead.
 */
package com.norvalia.request;

import android.content.Context;

import com.norvalia.AppConfig;
import com.norvalia.RequestBuilder;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.R;
import com.norvalia.callback.NewsCallback;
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
 * Fetches news items over SOAP and passes them to the callback as one joined string. Most fields
 * are static, so the newest loadNews decides the operation that is sent.
 */
public class NewsRequest {
    /**
     * All static, so every instance shares the operation, the body and the last parsed id and
     * text. getBody reads soapBody at send time, which is after sendRequest has returned.
     */
    static String responseText = "", statusCode, requestXml, soapBody, operation, newsId, newsText;
    /**
     * Belongs to each instance and is created in loadNews. The listener appends to it, so loadNews
     * must run before any reply arrives.
     */
    StringBuilder newsBuilder;
    NewsCallback callback;
    Object stMsg;
    BasePage basePage;
    Context context;


    /**
     * Static list that holds each news text alongside the joined string; loadNews replaces it with
     * an empty list.
     */
    public static ArrayList<String> newsList = new ArrayList<String>();

    public NewsRequest(Context context, NewsCallback callback) {

        this.context = context;
        this.callback = callback;


    }

    protected void sendRequest() {
        requestXml = RequestBuilder.newsXml();
        soapBody = BasePage.buildSoapRequest(requestXml, operation);
        try {


            String webUrl = AppSettings.getBaseUrl()
                    + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    webUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String responseString) {

                    // Cancels any other queued News_Req request, so Volley delivers no replies for
                    // those requests.
                    AppController.getInstance().getRequestQueue().cancelAll("News_Req");
                    responseText = responseString;
                    // An empty or null reply ends here without calling the callback.
                    if (responseText != null && !responseText.isEmpty()) {
                        try {

                            // Keeps the text from the first '{' through the last '}'; a reply
                            // without '{' makes substring throw into the catch.
                            String jsonText = responseText.substring(
                                    responseText.indexOf("{"),
                                    responseText.lastIndexOf("}") + 1);

                            JSONObject jsonObject = new JSONObject(jsonText);
                            JSONObject mrResponse = jsonObject.getJSONObject("MRRESP");

                            statusCode = mrResponse.getString("STCODE");
                            SessionStore.setStatusCode(statusCode);
                            stMsg = mrResponse.get("STMSG");
                            // STMSG holds either a list of news entries or a single entry
                            if (stMsg instanceof JSONArray) {
                                JSONArray stmsg = mrResponse
                                        .getJSONArray("STMSG");
                                // Array entries are taken regardless of STCODE. For example, NEWS
                                // values "A" and "B" produce the string "A..B..".
                                for (int i = 0; i < stmsg.length(); i++) {
                                    JSONObject jsonObject2 = stmsg.getJSONObject(i);
                                    newsId = jsonObject2.getString("NEWSID");
                                    newsText = jsonObject2.getString("NEWS");
                                    newsBuilder.append(newsText).append("..");
                                    newsList.add(newsText);

                                }
                            } else if (stMsg instanceof JSONObject) {
                                // A single object is used only with STCODE "0"; otherwise STMSG is
                                // stored as the status message. A plain-string STMSG matches
                                // neither outer branch, and nothing is stored.
                                if (statusCode.equals("0")) {
                                    JSONObject jsonObject2 = mrResponse.getJSONObject("STMSG");
                                    newsId = jsonObject2.getString("NEWSID");
                                    newsText = jsonObject2.getString("NEWS");
                                    newsBuilder.append(newsText).append("..");
                                    newsList.add(newsText);
                                } else {
                                    SessionStore.setStatusMessage(mrResponse
                                            .getString("STMSG"));
                                }
                            }

                            // Called after any successful parse, so it may receive an empty
                            // string.
                            callback.onResult(newsBuilder.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.showMessage(context,
                                    "321" + "  " + context.getResources().getString(R.string.error_occured),
                                    R.drawable.error);

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d("321", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // basePage is created in loadNews; this listener depends on that call having
                    // run.
                    String errorMessage = basePage.getErrorMessage(context, "321", error);
                    BasePage.showMessage(context, errorMessage, R.drawable.error);

                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() {
                    // soapBody is static, so this sends the body built by the most recent
                    // sendRequest of any instance.
                    return soapBody.getBytes();
                }
            };
            // One retry with the same AppConfig.REQUEST_TIMEOUT, because the backoff multiplier is
            // 1.0.
            RetryPolicy policy = new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT,
                    1, 1.0f);
            strReq.setRetryPolicy(policy);
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "News_Req");
        } catch (Exception ee) {
            ee.printStackTrace();
            Crashlytics.logException(ee);
        }
    }

    public void loadNews(String operation) {

        // Writes the static operation through this, which affects every instance.
        this.operation = operation;

        basePage = new BasePage();
        newsBuilder = new StringBuilder();
        newsList = new ArrayList<>();

        sendRequest();
    }
}
