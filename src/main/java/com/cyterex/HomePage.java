/*
 * Runs the main screen after login: a bottom navigation bar swaps four fragments into one
 * container, and the activity also opens two external payment screens after fetching their keys
 * over SOAP. onCreate sets up permissions, location, broadcast receivers and a one-time load of
 * banks, members or services, then picks the starting tab from the "backpage" extra. Each network
 * reply is a SOAP body whose JSON is cut out between the first "{" and the last "}". That JSON
 * holds an MRRESP object whose STCODE of 0 means success. Session values such as mobile number,
 * location and status message are shared through SessionStore, so a launch passes on whatever
 * coordinates updateLocation last stored.
 */
package com.cyterex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.HelperLib.DbHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.interfaces.ActivityCallback;
import com.norvalia.callback.MemberListCallback;
import com.norvalia.interfaces.ServiceListCallback;
import com.norvalia.model.BankInfo;
import com.norvalia.model.MemberInfo;
import com.norvalia.common.AppSettings;
import com.norvalia.model.ServiceInfo;
import com.norvalia.common.SessionStore;
import com.norvalia.request.MemberListRequest;
import com.norvalia.request.ServiceListRequest;

import location.LocationFix;
import permissions.PermissionCallback;
import permissions.PermissionGroup;
import permissions.PermissionRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.novitypayrecharge.NPHomePage;
import com.cyterex.listener.HomeHost;
import com.cyterex.util.CrashHandler;
import com.cyterex.ui.HomeFragment;
import com.cyterex.ui.ProfileFragment;
import com.cyterex.ui.ReportMenuFragment;
import com.cyterex.ui.SupportFragment;

import in.co.eko.ekopay.EkoPayActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Other components reach this activity through the interfaces it implements; openService,
 * openAeps, onMessage and onPermissionResult are the overridden entry points.
 */
public class HomePage extends BaseActivity implements ActivityCallback, PermissionCallback, HomeHost {

    /**
     * Created in onCreate and used there to clear the service table and then read it back.
     */
    com.norvalia.HelperLib.DbHelper dbHelper;
    /**
     * Filled from a successful access-key reply just before NPHomePage is opened with these
     * values.
     */
    String sessionId, accessKey, accessTo;
    /**
     * Set from colorPrimary at the start of each access-key request so that the non-null check in
     * the reply handler passes.
     */
    Integer themeColor;
    /**
     * Static, so all instances share it; onCreate sets it to 21.0 before either load branch passes
     * it to checkBalance.
     */
    static double thresholdValue;

    /**
     * Chosen in onCreate by platform level, and replaced by updateLocation with fine location
     * alone when no cached location exists.
     */
    String[] requiredPermissions;
    /**
     * Keeps the last PermissionRequest built by askForPermissions.
     */
    private PermissionRequest locationController;
    /** The permissions the permission helper asks for (its LOCATION group), which AEPS needs. */
    private String[] pendingPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private BottomNavigationView bottomNavigation;
    /**
     * Request code for the launch in openAeps; onActivityResult acts only on results that carry
     * it.
     */
    int paymentRequestCode = 10923;


    /**
     * Registered in onCreate for the BasePage.BALANCE_ACTION action.
     */
    private final BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both flags default to false when the sender leaves them out.
            boolean isNewsUpdate = intent.getBooleanExtra("isNews", false);
            boolean isBalanceUpdate = intent.getBooleanExtra("isBal", false);
        }
    };

    /** Registered in onCreate for RegistrationIntentService's "token_send": sends the new push token. */
    private final BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The current Firebase token is saved into this SessionManage before updateToken
            // receives it; both extras default to false when absent.
            SessionManage sessionManager = new SessionManage(HomePage.this);
            sessionManager.setToken(FirebaseInstanceId.getInstance().getToken());
            updateToken(HomePage.this, sessionManager, intent.getBooleanExtra("success_dialog", false),
                    intent.getBooleanExtra("progressNeed", false));
        }
    };

    /**
     * Fetches a session id and access key over SOAP and, on STCODE 0, opens NPHomePage with them
     * and the stored location; action 424 adds two extra fields. Exceptions while building the
     * request are only printed, and without internet nothing happens and no message is shown.
     */
    private void launchNovityPay(int action) {
        try {
            themeColor = getResources().getColor(R.color.colorPrimary);

            if (BasePage.isInternetAvailable(this)) {
                BasePage.showProgressDialog(this);

                // Shortens each double hyphen in the stored device id: "ab--cd" becomes "ab-cd",
                // and "a---b" becomes "a--b", because replace scans left to right without
                // overlapping matches.
                String deviceID = SessionStore.getDeviceId().replace("--", "-");
                String xmlRequest = "<MRREQ>" +
                        "<REQTYPE>NWGAK</REQTYPE>" +
                        "<MOBILENO>" + SessionStore.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + SessionStore.getSmsPwd() + "</SMSPWD>" +
                        "<DID>" + deviceID + "</DID>" +
                        "</MRREQ>";

                String operation = "NWLA_GetAccessKey";
                String requestData = BasePage.buildSoapRequest(xmlRequest, operation);

                // The SOAP envelope goes out as raw bytes with the soap+xml content type, tagged
                // with the operation name.
                ANRequest.PostRequestBuilder postRequestBuilder = AndroidNetworking.post(AppSettings.getBaseUrl() + "OtherService.asmx");
                postRequestBuilder.setContentType("application/soap+xml");
                postRequestBuilder.addByteBody(requestData.getBytes());
                postRequestBuilder.setTag(operation);
                postRequestBuilder.setPriority(Priority.HIGH);
                postRequestBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        // An error code of 0 means no HTTP response arrived, so only the detail is
                        // logged; either way the progress dialog closes before the common error is
                        // shown.
                        if (error.getErrorCode() != 0) {
                            Log.d("", "onError errorCode : " + error.getErrorCode());
                            Log.d("", "onError errorBody : " + error.getErrorBody());
                            Log.d("", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("", "onError errorDetail : " + error.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        BasePage.showMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String responseText) {
                        // The dialog closes first; an empty body then ends the flow with no
                        // message.
                        BasePage.closeProgressDialog();
                        if (!responseText.isEmpty()) {
                            try {
                                // Cuts the JSON out of the SOAP reply: for
                                // "<x>{"MRRESP":{...}}</x>" the slice runs from the first brace to
                                // the last. A body with no brace makes substring throw, and the
                                // catch below turns that into the common error.
                                JSONObject mainObj = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                                JSONObject respObj = mainObj.getJSONObject("MRRESP");

                                if (respObj.getInt("STCODE") == 0) {
                                    String statusMsg = respObj.getString("STMSG");
                                    // getString throws when a key is missing, so a reply that
                                    // lacks any of these three values reaches the catch rather
                                    // than the null check below.
                                    sessionId = respObj.getString("SESSIONID");
                                    accessKey = respObj.getString("ACCESSKEY");
                                    accessTo = respObj.getString("ACCESSTO");

                                    if (sessionId != null && accessKey != null && themeColor != null) {
                                        Intent intent = new Intent(HomePage.this, NPHomePage.class);
                                        intent.putExtra("sesionkey", sessionId);
                                        intent.putExtra("app_name", getResources().getString(R.string.app_name));
                                        intent.putExtra("accesskey", accessKey);
                                        intent.putExtra("Latitude", SessionStore.getLatitude());
                                        intent.putExtra("Longitude", SessionStore.getLongitude());
                                        intent.putExtra("Accuracy", SessionStore.getAccuracy());
                                        intent.putExtra("IsBackDialog", false);

                                        // Only this value adds Sertype "6" and ATstatus; 466, the
                                        // other value openService sends here, skips both.
                                        if (action == 424) {
                                            intent.putExtra("Sertype", "6");
                                            intent.putExtra("ATstatus", true);
                                        }

                                        intent.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                        intent.putExtra("Colour", "#109885");

                                        // The result comes back with code 33, which
                                        // onActivityResult leaves to the superclass.
                                        startActivityForResult(intent, 33);
                                    } else {
                                        BasePage.showMessage(HomePage.this, "Empty Response", R.drawable.error);
                                    }

                                } else {
                                    String errorMsg = respObj.getString("STMSG");
                                    BasePage.showMessage(HomePage.this, errorMsg, R.drawable.error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }
                    }


                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the bank list through Volley and stores the parsed banks in SessionStore only when
     * STCODE is "0". Every failure path shows a message and, except for a non-zero code, logs to
     * Crashlytics.
     */
    private void fetchBankList() {
        try {
            final ArrayList<BankInfo> bankListArray = new ArrayList<>();
            SessionStore.getBankList().clear();
            final String xmlRequest = RequestBuilder.buildRequest("GBL", 3);
            final String METHOD_NAME = "GetBankList";
            final String url = "https://www.recharge-api.example/mRechargeWSA/service.asmx";
            // Built once and captured by getBody below, which sends it as the body of every
            // attempt, the retry included.
            final String strReq = BasePage.buildSoapRequest(xmlRequest, METHOD_NAME);
            final String TAG = "TopupRequest";
            StringRequest req = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("TopupRequest", response);
                    // Cancels any other request still queued under the "BankList_Req" tag once
                    // this one has answered.
                    AppController.getInstance().getRequestQueue().cancelAll("BankList_Req");

                    try {
                        JSONObject mainObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d("jsonObject", "" + mainObj);
                        JSONObject respObj = mainObj.getJSONObject("MRRESP");
                        // Kept as a string in SessionStore; onMessage later compares the same
                        // stored value with "0".
                        SessionStore.setStatusCode(respObj.getString("STCODE"));

                        if (SessionStore.getStatusCode().equals("0")) {

                            // STMSG is either a list of banks or a single bank
                            Object stmsg = respObj.get("STMSG");
                            if (stmsg instanceof JSONArray) {
                                JSONArray jsonArray = respObj.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject respBody = jsonArray.getJSONObject(i);
                                    BankInfo banklist = new BankInfo();
                                    String bankname = respBody.optString("BANKNAME");
                                    // optString yields "" for a missing name, so such a row is
                                    // still parsed; only a name equal to "select", in any letter
                                    // case, is skipped. BANKID, ACCNAME and ACNO use getString, so
                                    // one missing field throws and discards the whole reply, while
                                    // IFSC alone may be absent.
                                    if (!bankname.equalsIgnoreCase("select")) {
                                        banklist.setBankId((respBody.getString("BANKID")));
                                        banklist.setBankName((respBody.getString("BANKNAME")));
                                        banklist.setAccName((respBody.getString("ACCNAME")));
                                        banklist.setAccNo((respBody.getString("ACNO")));
                                        banklist.setIfsc(respBody.optString("IFSC"));
                                        bankListArray.add(banklist);
                                    }
                                }
                            } else if (stmsg instanceof JSONObject) {
                                JSONObject respBody = respObj.getJSONObject("STMSG");
                                BankInfo banklist = new BankInfo();
                                String bankname = respBody.optString("BANKNAME");
                                if (!bankname.equalsIgnoreCase("select")) {
                                    banklist.setBankId((respBody.getString("BANKID")));
                                    banklist.setBankName((respBody.getString("BANKNAME")));
                                    banklist.setAccName((respBody.getString("ACCNAME")));
                                    banklist.setAccNo((respBody.getString("ACNO")));
                                    banklist.setIfsc(respBody.optString("IFSC"));
                                    bankListArray.add(banklist);
                                }
                            } else {
                                // An STMSG of another kind, such as plain text, is saved as the
                                // status message, and an empty list is stored below.
                                SessionStore.setStatusMessage(respObj.getString("STMSG"));
                            }
                            // Stores the list even when every row was a "select" row, leaving it
                            // empty.
                            SessionStore.setBankList(bankListArray);
                        } else {
                            SessionStore.setStatusMessage(respObj.getString("STMSG"));
                            BasePage.showMessage(HomePage.this, SessionStore.getStatusMessage(), R.drawable.error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Both catch paths show the same text, prefixed with the "TopupRequest"
                        // tag.
                        BasePage.showMessage(HomePage.this, TAG + "  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        Crashlytics.logException(e);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showMessage(HomePage.this, TAG + "  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    // The text shown comes from the inherited getErrorMessage, given the tag and
                    // the Volley error.
                    BasePage.showMessage(HomePage.this, HomePage.this.getErrorMessage(HomePage.this, TAG, error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() {
                    return strReq.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // DefaultRetryPolicy with one retry and multiplier 1.0 doubles the timeout for the
            // retry: a 30 s first timeout would allow 60 s on the retry.
            req.setRetryPolicy(new DefaultRetryPolicy(
                    com.norvalia.AppConfig.REQUEST_TIMEOUT,
                    1,
                    1.0f));
            AppController.getInstance().addToRequestQueue(req, "BankList_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    @Override
    public void openService(int serviceId) {
        // Only these two values lead anywhere; any other service id is ignored without a message.
        if (serviceId == 466 || serviceId == 424) {
            launchNovityPay(serviceId);
        }
    }


    @Override
    public void onMessage() {
        // Shows the shared status message from SessionStore. It appears as a plain OK dialog when
        // the stored code is "0" and through the error helper otherwise, so an earlier request
        // must have set both values.
        if (SessionStore.getStatusCode().equals("0")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.app_name);
            alertDialogBuilder.setMessage(SessionStore.getStatusMessage());
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss(); // Just dismiss, no back stack pop
                }
            });

            BasePage.applyDialogStyle(this);
            alertDialogBuilder.show();
        } else {
            BasePage.showMessage(HomePage.this, SessionStore.getStatusMessage(), R.drawable.error);
        }
    }


    /**
     * Each tab method builds a new fragment and replaces whatever cont_frag holds without adding
     * to the back stack, so Back does not step through earlier tabs.
     */
    private void showSupportFragment() {
        SupportFragment fragment = new SupportFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.cont_frag, fragment);
        // commit is asynchronous; the fragment attaches on a later pass of the main thread.
        transaction.commit();

    }

    private void showHomeFragment() {
        HomeFragment fragment = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.cont_frag, fragment);
        transaction.commit();
    }

    private void showProfileFragment() {
        ProfileFragment fragment = new ProfileFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.cont_frag, fragment);
        transaction.commit();
    }

    private void showReportsFragment() {
        ReportMenuFragment fragment = new ReportMenuFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.cont_frag, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);

        // Asks for confirmation before leaving; only Yes calls exitApp, and No just closes the
        // dialog.
        com.norvalia.ui.DrawerActivity.setExitCallback(HomePage.this, new com.norvalia.ui.DrawerActivity.ExitCallback() {
            @Override
            public void onExit() {
                new AlertDialog.Builder(HomePage.this)
                        .setTitle(R.string.app_name)
                        .setMessage("Do you want to exit?")
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                exitApp(HomePage.this);
                            }
                        }).create().show();
            }
        });

        setToolbarTitle(getResources().getString(R.string.app_name));

        // Installs CrashHandler only when the current default handler is not already one, so
        // recreating the activity keeps the handler already in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        // The notification permission exists from Android 13 (API 33); older levels ask for
        // storage access instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            requiredPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};
        } else
            requiredPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // Location is read right away only when every permission is already held. Otherwise a
        // request with code 1 is raised and onRequestPermissionsResult reads it once answered.
        if (!BasePage.hasPermissions(this, requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        } else {
            updateLocation();
        }

        initSession(HomePage.this);
        dbHelper = new DbHelper(this);

        // Both receivers are unregistered in onDestroy.
        BasePage.registerReceiver(this, balanceReceiver, BasePage.BALANCE_ACTION);
        BasePage.registerReceiver(this, tokenReceiver, "token_send");
        // Has to be set before checkBalance runs in either branch below.
        thresholdValue = 21.0;

        bottomNavigation = findViewById(R.id.bottomNavigation);

        try {
            // Limits are overwritten only when both stored strings are non-empty. With low "5" and
            // high "x", low becomes 5, parsing high throws, a toast appears, and high keeps its
            // earlier value.
            if (!SessionStore.getLimitLow().equalsIgnoreCase("") && !SessionStore.getLimitHigh().equalsIgnoreCase("")) {
                com.norvalia.Limits.limitLow = Integer.parseInt(SessionStore.getLimitLow());
                com.norvalia.Limits.limitHigh = Integer.parseInt(SessionStore.getLimitHigh());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Toast.makeText(this, getResources().getString(R.string.numberformaterror), Toast.LENGTH_LONG).show();
        }

        // Load either the member list or the service list once, depending on the limits
        try {
            // Low below high, for example 2 and 5, takes the member branch; equal or reversed
            // values, for example 5 and 5, take the service branch. Each branch is guarded by its
            // own flag, which the branch then clears.
            if (com.norvalia.Limits.limitLow < com.norvalia.Limits.limitHigh) {

                if (freshLogin) {
                    showProgressDialog(HomePage.this);
                    // Starts the bank request and the member request back to back; their replies
                    // can arrive in either order.
                    fetchBankList();


                    try {
                        new MemberListRequest(this, new MemberListCallback() {
                            @Override
                            public void onResult(ArrayList<MemberInfo> list) {

                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL", false).loadMembers("GetMemberList");

                    } catch (Exception ex) {
                        // A failure to build the member request is logged, and the balance check
                        // below still runs.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }

                    checkBalance(this, thresholdValue);
                    // Cleared so that a later onCreate skips this block unless the flag is set
                    // true again.
                    freshLogin = false;
                }
            } else {
                if (freshStart) {
                    showProgressDialog(HomePage.this);

                    // Clearing first means the service list is requested fresh instead of reused
                    // from the stored table.
                    dbHelper.clearTable(DbHelper.SERVICE_TABLE);

                    Cursor cursorService = dbHelper.getAll(DbHelper.SERVICE_TABLE);

                    if (cursorService == null || cursorService.getCount() <= 0) {
                        new ServiceListRequest(HomePage.this, new ServiceListCallback() {
                            @Override
                            public void onServices(ArrayList<ServiceInfo> list) {

                            }
                        }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true).loadServices("GetServiceList");

                    }
                    // The cursor is closed whether or not the service request was sent.
                    if (cursorService != null) cursorService.close();
                    checkBalance(this, thresholdValue);
                    freshStart = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


        // Has to come before the switch below: setSelectedItemId calls the listener installed
        // here, and that listener loads the fragment.
        setupBottomNavigation();

        try {
            initMenu(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        String backpage = getIntent().getStringExtra("backpage");
        if (backpage == null || backpage.isEmpty()) {
            backpage = "home"; // fallback
        }

        // A missing or empty extra falls back to home. An unknown value such as "settings" matches
        // no case, so this switch selects no tab and loads no fragment.
        switch (backpage) {
            case "home":
                bottomNavigation.setSelectedItemId(R.id.nav_home);
                break;
            case "report":
                bottomNavigation.setSelectedItemId(R.id.nav_reports);
                break;
            case "profile":
                bottomNavigation.setSelectedItemId(R.id.nav_profile);
                break;
            case "support":
                bottomNavigation.setSelectedItemId(R.id.nav_support);
                break;
        }
    }

    @Override
    public void onPermissionResult(int requestCode, ArrayList<String> deniedPermission) {
        // Compares counts only: with both location permissions pending, two denials ask again and
        // one denial does nothing.
        if (pendingPermissions.length == deniedPermission.size()) {
            askForPermissions(pendingPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs for any request code; updateLocation checks the grants itself, so a denial leaves
        // the stored location unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        updateLocation();
    }

    @Override
    public void openAeps() {
        // Without location permission this call only starts the permission request, and nothing
        // resumes the launch afterwards, so openAeps has to be called again once the permissions
        // are granted.
        if (isInternetAvailable(this)) {
            if (!BasePage.hasPermissions(HomePage.this, pendingPermissions)) {
                askForPermissions(pendingPermissions);

            } else {
                BasePage.showProgressDialog(this);
                String parameters = "<MRREQ><REQTYPE>AEP</REQTYPE><MOBILENO>" + SessionStore.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionStore.getSmsPwd() + "</SMSPWD></MRREQ>";
                String operation = "AEPSParameter";
                String soapRequest = BasePage.buildSoapRequest(parameters, operation);

                ANRequest.PostRequestBuilder postRequestBuilder = AndroidNetworking.post(AppSettings.getBaseUrl() + "OtherService.asmx");
                postRequestBuilder.setContentType("application/soap+xml");
                postRequestBuilder.addByteBody(soapRequest.getBytes());
                postRequestBuilder.setTag(operation);
                postRequestBuilder.setPriority(Priority.HIGH);
                postRequestBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {

                        // An error code of 0 means no HTTP response arrived, so only the detail is
                        // logged.
                        if (error.getErrorCode() != 0) {
                            Log.d("AepsLog", "onError errorCode : " + error.getErrorCode());
                            Log.d("AepsLog", "onError errorBody : " + error.getErrorBody());
                            Log.d("AepsLog", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("AepsLog", "onError errorDetail : " + error.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        BasePage.showMessage(HomePage.this, "Error Occured, Please try again later", R.drawable.error);
                    }

                    @Override
                    public void onResponse(String body) {
                        BasePage.closeProgressDialog();
                        if (!body.isEmpty()) {
                            try {
                                // Uses the same slicing as the access-key reply. Here STMSG must
                                // be an object holding every key read below, and a missing one
                                // throws into the catch.
                                JSONObject mainObj = new JSONObject(body.substring(body.indexOf("{"), body.lastIndexOf("}") + 1));
                                JSONObject respObj = mainObj.getJSONObject("MRRESP");
                                int statusCode = respObj.getInt("STCODE");
                                if (statusCode == 0) {
                                    JSONObject keyData = respObj.getJSONObject("STMSG");
                                    Intent intent = new Intent(HomePage.this, EkoPayActivity.class);
                                    Bundle args = new Bundle();
                                    // Environment and product are fixed values; every other entry
                                    // is copied from the reply under its short key.
                                    args.putString("environment", "production");
                                    args.putString("product", "aeps");
                                    args.putString("secret_key_timestamp", keyData.getString("SKT"));
                                    args.putString("secret_key", keyData.getString("SK"));
                                    args.putString("developer_key", keyData.getString("DK"));
                                    args.putString("initiator_id", keyData.getString("IID"));
                                    args.putString("callback_url", keyData.getString("ACBU"));
                                    args.putString("user_code", keyData.getString("UC"));
                                    args.putString("initiator_logo_url", keyData.getString("ILU"));
                                    args.putString("partner_name", keyData.getString("SN"));
                                    args.putString("language", keyData.getString("LNG"));

                                    intent.putExtras(args);
                                    // The outcome returns to onActivityResult with
                                    // paymentRequestCode.
                                    startActivityForResult(intent, paymentRequestCode);
                                } else {
                                    BasePage.showMessage(HomePage.this, respObj.getString("STMSG"), R.drawable.error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showMessage(HomePage.this, "Error Occured, Please try again later", R.drawable.error);
                            }
                        }
                    }
                });
            }
        } else {
            BasePage.showMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    /**
     * Always asks for the LOCATION group, whatever array is passed; the array only decides whether
     * a request is made at all. Answers arrive through onPermissionResult under code 5000.
     */
    private void askForPermissions(String[] permissions) {
        if (!BasePage.hasPermissions(this, permissions)) {
            PermissionRequest.Builder builder = PermissionRequest.builder()
                    .activity(HomePage.this)
                    .requestCode(5000)
                    .callback(HomePage.this)
                    .group(PermissionGroup.LOCATION);
            builder.rationale("Permissions are required for app to work properly");
            locationController = builder.build();
            locationController.request();
        }
    }


    @SuppressLint("RestrictedApi")
    private void setupBottomNavigation() {
        NavigationHelper.disableShiftMode(bottomNavigation);

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true lets the bar mark the tapped item as selected; false, for any
                // other id, leaves the selection unchanged.
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        showHomeFragment();
                        return true;
                    case R.id.nav_reports:
                        showReportsFragment();
                        return true;
                    case R.id.nav_profile:
                        showProfileFragment();
                        return true;
                    case R.id.nav_support:
                        showSupportFragment();
                        return true;
                }
                return false;
            }
        });

        // Start with no item shown as checked
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
            itemView.setChecked(false);
        }
    }

    private void updateLocation() {
        // Both location permissions must be granted; otherwise nothing is read or stored.
        if (ContextCompat.checkSelfPermission(HomePage.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomePage.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Asks for a coarse, no-cost provider; passing false also lets getBestProvider return
            // a provider that is currently disabled.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = locationManager.getBestProvider(criteria, false);
            // Reads only the cached fix; this method requests no new location update.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                // Stored as strings, so 12.97 becomes "12.97", and the access-key launch passes
                // these strings on as extras.
                SessionStore.setLongitude("" + location.getLongitude());
                SessionStore.setLatitude("" + location.getLatitude());
                SessionStore.setAccuracy("" + location.getAccuracy());
            } else {
                // With no cached fix, a LocationFix is created and the permission array is
                // narrowed to fine location before askForPermissions is called.
                new LocationFix(HomePage.this);
                requiredPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                askForPermissions(requiredPermissions);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the two receivers from onCreate before the superclass completes destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(balanceReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, including 33 from the access-key launch, get only the superclass
        // handling.
        if (requestCode == paymentRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel with no data, or with a blank or missing "result" extra, shows a toast;
                // a cancel that carries a result shows nothing.
                String errorMessage = "";
                if (data == null) {
                    errorMessage = "data is blank";
                    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                } else {
                    String result = data.getStringExtra("result");
                    if (result == null || result.equalsIgnoreCase("")) {
                        errorMessage += "response is blank";
                        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Runs for every result carrying this request code, whatever its result code.
            refreshBalance();
        }
    }
}
