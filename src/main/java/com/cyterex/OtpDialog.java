/*
 * Collects a one-time password from the user and checks it with a server over a Volley POST
 * request. onCreateView binds the field and buttons, and onActivityCreated then attaches their
 * click handlers, so binding has to run first. Accept calls validateOtp, whose response handler
 * reads a status code from the reply, stores it in SessionStore and, on "0", records the session's
 * mobile number locally and opens HomePage; any other status, a malformed reply or a network error
 * shows an error message. The shared progress dialog is opened at the start of each check and
 * closed again in each branch of both handlers.
 */
package com.cyterex;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AppConfig;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DbHelper;
import com.norvalia.RequestBuilder;
import com.norvalia.common.SessionStore;
import com.crashlytics.android.Crashlytics;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OtpDialog extends DialogFragment {

    EditText otpField;

    Button cancelButton, acceptButton;
        String otp;


    /**
     * Sends the entered OTP and handles the reply asynchronously; the method returns as soon as
     * the request is queued.
     */
    public void validateOtp(final String otp) {
        BasePage.showProgressDialog(getActivity());

        try {

            Request<String> request = new com.android.volley.toolbox.StringRequest(Request.Method.POST, "https://api.payapp.example/mRechargeWSA/service.asmx/ValidateOTP",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // Cancels any other requests still queued under the "Send_Login" tag,
                            // which this request also uses.
                            AppController.getInstance().getRequestQueue().cancelAll("Send_Login");
                            if (response != null && !response.isEmpty()) {
                                try {
                                    // Keeps only the text from the first "{" to the last "}", so a
                                    // JSON object wrapped in other markup, such as
                                    // <string>{"MRRESP":{...}}</string>, becomes {"MRRESP":{...}};
                                    // a reply without both braces makes substring throw and ends
                                    // in the catch below.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(response);

                                    Log.d("jsonObject", "" + jsonObject);

                                    JSONObject mrresp = jsonObject.getJSONObject("MRRESP");
                                    SessionStore.setStatusMessage(mrresp.getString("STMSG"));
                                    SessionStore.setStatusCode(mrresp.getString("STCODE"));
                                    // Only "0" takes the success path; any other code shows the
                                    // STMSG text from the reply.
                                    String statusCode = SessionStore.getStatusCode();
                                    if (statusCode.equals("0")) {
                                        BasePage.closeProgressDialog();
                                        Cursor cursor;
                                        DbHelper dbHelper = new DbHelper(getActivity());
                                        // The mobile number is added to the mobile table only when
                                        // no row for it exists yet.
                                        cursor = dbHelper.findBy(DbHelper.mobileTable,"MobileNumber",  SessionStore.getMobileNo());
                                        if ((cursor != null)  && cursor.getCount() <= 0 ){
                                            dbHelper.insertRecord(DbHelper.mobileTable, SessionStore.getMobileNo(), "0");

                                        }
                                        cursor.close();
                                        // Opens HomePage from the host activity; this dialog is
                                        // not dismissed on this path.
                                        Intent myintent = new Intent(getActivity(), HomePage.class);
                                        getActivity().startActivity(myintent);

                                    } else {
                                        BasePage.closeProgressDialog();
                                        BasePage.showMessage(getActivity(), SessionStore.getStatusMessage(), R.drawable.error);

                                    }


                                } catch (Exception ex) {
                                    // Any parsing failure, including a missing MRRESP, STMSG or
                                    // STCODE key, is logged to Crashlytics and shown as a generic
                                    // message.
                                    ex.printStackTrace();
                                    Crashlytics.logException(ex);
                                    BasePage.closeProgressDialog();
                                    BasePage.showMessage(getActivity(), getActivity().getResources().getString(R.string.inconvinience), R.drawable.error);
                                }
                            } else {
                                // An empty body only closes the progress dialog and shows no
                                // message.
                                BasePage.closeProgressDialog();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Crashlytics.logException(error);

                            BasePage.closeProgressDialog();

                            // Network failures and timeouts end here with a generic error once the
                            // retry set below is used up.
                            BasePage.showMessage(getActivity(), getActivity().getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    // The whole request is sent as one form field named by
                    // AppConfig.REQUEST_PARAM, whose value RequestBuilder makes from the OTP.
                    params.put(AppConfig.REQUEST_PARAM, RequestBuilder.buildOtpRequest(otp));
                    return params;
                }
            };

            // One retry with a backoff multiplier of 1.0, so at most two attempts, each with the
            // same AppConfig.REQUEST_TIMEOUT.
            request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT,
                    1,
                    1.0f));
            AppController.getInstance().addToRequestQueue(request, "Send_Login");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otp = otpField.getText().toString();
                // An empty field only marks the error and keeps focus there; no request is sent.
                if (otp.isEmpty()) {
                    otpField.setError("Enter OTP");
                    otpField.requestFocus();
                } else {
                   validateOtp(otp);
                }
            }

        });


        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_otp_layout, null, false);
        otpField = (EditText) view.findViewById(R.id.otp);
        cancelButton = (Button) view.findViewById(R.id.btnCancel);
        acceptButton = (Button) view.findViewById(R.id.btnAccept);

        return view;
    }
}
