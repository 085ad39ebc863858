package com.norvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.norvalia.HelperLib.DbHelper;
import com.norvalia.HelperLib.ListHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.common.AppSettings;
import com.norvalia.common.SessionStore;
import com.norvalia.model.ListItem;
import com.norvalia.model.MemberInfo;
import com.norvalia.model.OperatorItem;
import com.norvalia.model.StateItem;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the app's screens and home of the shared helpers: progress and message dialogs, the
 * network check, the SOAP envelope, permissions, the lists kept on the device, the balance
 * broadcast, sign out and the push-token update.
 */
public class BasePage extends AppCompatActivity {

    /** Shown when the SMS PIN entered is not valid. */
    public static final String pinErrorMessage = "Please Enter Valid SMS PIN";

    /** Action of the local broadcast that tells the home screen the balance changed. */
    public static final String BALANCE_ACTION = "home_bal_update";

    private static ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.init(this);
    }

    public static void showProgressDialog(Context context) {
        closeProgressDialog();
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog = null;
        }
    }

    public static void closeProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    /** Shows the message in a dialog with the given icon and an OK button. */
    public static void showMessage(Context context, String message, int drawableRes) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(AppSettings.getAppName())
                    .setIcon(drawableRes)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows a short form-check message as a toast. */
    public static void toastValidationMessage(Context context, String message, int drawableRes) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isInternetAvailable(Context context) {
        AppController.init(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Wraps the MRREQ in the SOAP 1.2 envelope of the given web-service operation. */
    public static String buildSoapRequest(String mrreqXml, String operation) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soap12:Body><" + operation + " xmlns=\"http://tempuri.org/\"><strRequest>"
                + mrreqXml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</strRequest></" + operation + "></soap12:Body></soap12:Envelope>";
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The SMS PIN entered is the member's SMS password. */
    public boolean isValidPin(Context context, String pin) {
        return pin != null && !pin.trim().isEmpty() && pin.trim().equals(SessionStore.getSmsPwd());
    }

    /**
     * Checks a report's date range (months 1 to 12): neither date after today and the from date
     * not after the to date; otherwise says so and returns false.
     */
    public boolean validateDateRange(Context context, int fromMonth, int fromYear, int fromDay, int toMonth, int toYear, int toDay, String mode) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        int from = fromYear * 10000 + fromMonth * 100 + fromDay;
        int to = toYear * 10000 + toMonth * 100 + toDay;
        int now = today.get(java.util.Calendar.YEAR) * 10000 + (today.get(java.util.Calendar.MONTH) + 1) * 100 + today.get(java.util.Calendar.DAY_OF_MONTH);
        if (from > now || to > now) {
            showMessage(context, "Date must not be after today.", R.drawable.error);
            return false;
        }
        if (from > to) {
            showMessage(context, "From date must not be after To date.", R.drawable.error);
            return false;
        }
        return true;
    }

    /** Lets dialogs of this screen slide in and out like the app's other dialogs. */
    public static void applyDialogStyle(Activity activity) {
        activity.getWindow().setWindowAnimations(R.style.DialogSlideAnimation);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    /** Tells the home screen that the balance in the session changed. */
    public static void updateBalance(Context context) {
        Intent intent = new Intent(BALANCE_ACTION);
        intent.putExtra("isBal", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Text for a failed request: the kind of failure and the request's code. */
    public String getErrorMessage(Context context, String code, VolleyError error) {
        String text;
        if (error instanceof TimeoutError) {
            text = "The server did not answer in time. Please try again.";
        } else if (error instanceof NoConnectionError) {
            text = context.getResources().getString(R.string.checkinternet);
        } else if (error instanceof AuthFailureError) {
            text = "The server refused the request.";
        } else if (error instanceof ServerError) {
            text = "The server could not handle the request.";
        } else if (error instanceof NetworkError) {
            text = "Network error. Please try again.";
        } else if (error instanceof ParseError) {
            text = "The server reply could not be read.";
        } else {
            text = context.getResources().getString(R.string.error_occured);
        }
        return text + " (" + code + ")";
    }

    /**
     * Sends the push token kept by sessionManager to the server; on success it is marked sent and
     * kept in the session as the device token.
     */
    public void updateToken(final Context context, final SessionManage sessionManager, final boolean successDialog, final boolean progressNeed) {
        final String token = sessionManager.getToken();
        String mrreq = "<MRREQ><REQTYPE>UDT</REQTYPE><MOBILENO>" + SessionStore.getMobileNo() + "</MOBILENO><SMSPWD>"
                + TextUtils.htmlEncode(SessionStore.getSmsPwd()) + "</SMSPWD><TOKEN>" + TextUtils.htmlEncode(token) + "</TOKEN></MRREQ>";
        final String body = buildSoapRequest(mrreq, "UpdateDeviceToken");
        if (progressNeed) {
            showProgressDialog(context);
        }
        StringRequest request = new StringRequest(Request.Method.POST, AppSettings.getBaseUrl() + "service.asmx", response -> {
            if (progressNeed) {
                closeProgressDialog();
            }
            try {
                JSONObject mrresp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                boolean sent = mrresp.getString("STCODE").equals("0");
                sessionManager.setTokenSent(sent);
                if (sent) {
                    SessionStore.setDeviceToken(token);
                }
                if (successDialog || !sent) {
                    showMessage(context, mrresp.optString("STMSG"), sent ? R.drawable.success : R.drawable.error);
                }
            } catch (Exception e) {
                sessionManager.setTokenSent(false);
                Crashlytics.logException(e);
            }
        }, error -> {
            if (progressNeed) {
                closeProgressDialog();
            }
            sessionManager.setTokenSent(false);
            Crashlytics.logException(error);
        }) {
            @Override
            public byte[] getBody() {
                return body.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, 1, 1.0f));
        AppController.init(context);
        AppController.getInstance().addToRequestQueue(request, "Token_Req");
    }

    /** Opens the recharge (transaction) status screen. */
    public void openRechargeStatus(Activity activity) {
        activity.startActivity(new Intent(activity, com.cyterex.TransactionStatus.class));
    }

    /** Ends the session and returns to the login screen, closing every other screen. */
    public void signOut(Activity activity) {
        SessionStore.clear();
        Intent intent = new Intent(activity, com.cyterex.LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The states kept in the given table. */
    public ArrayList<StateItem> getStateList(Context context, String table) {
        ArrayList<StateItem> list = new ArrayList<>();
        Cursor cursor = new DbHelper(context).getAll(table);
        while (cursor.moveToNext()) {
            StateItem item = new StateItem();
            item.setStateId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("StateID"))));
            item.setStateName(cursor.getString(cursor.getColumnIndex("StateName")));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /** The discount patterns kept in the given table, read from its id and name columns. */
    public ArrayList<ListItem> getPatternList(Context context, String table, String idColumn, String nameColumn) {
        return readItems(context, table, idColumn, nameColumn);
    }

    /** The member groups kept in the given table, read from its id and name columns. */
    public ArrayList<ListItem> getGroupList(Context context, String table, String idColumn, String nameColumn) {
        return readItems(context, table, idColumn, nameColumn);
    }

    private ArrayList<ListItem> readItems(Context context, String table, String idColumn, String nameColumn) {
        ArrayList<ListItem> list = new ArrayList<>();
        Cursor cursor = new DbHelper(context).getAll(table);
        while (cursor.moveToNext()) {
            ListItem item = new ListItem();
            item.setId(cursor.getString(cursor.getColumnIndex(idColumn)));
            item.setName(cursor.getString(cursor.getColumnIndex(nameColumn)));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /** The operators (services) kept in the service table. */
    public ArrayList<OperatorItem> getOperatorList(Context context) {
        ArrayList<OperatorItem> list = new ArrayList<>();
        Cursor cursor = new DbHelper(context).getAll(DbHelper.SERVICE_TABLE);
        while (cursor.moveToNext()) {
            OperatorItem item = new OperatorItem();
            item.setOperatorId(cursor.getString(cursor.getColumnIndex("ServiceID")));
            item.setOperatorName(cursor.getString(cursor.getColumnIndex("ServiceName")));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /**
     * The members loaded at home (MemberListRequest), those whose firm or member name contains
     * filter; null when the list was not loaded.
     */
    public ArrayList<MemberInfo> getMemberList(Context context, String filter) {
        ArrayList<MemberInfo> members = new ListHelper(context).load(ListHelper.listKey);
        if (members == null || filter == null || filter.isEmpty()) {
            return members;
        }
        ArrayList<MemberInfo> found = new ArrayList<>();
        String upper = filter.toUpperCase();
        for (MemberInfo member : members) {
            if (String.valueOf(member.getFirmName()).toUpperCase().contains(upper)
                    || String.valueOf(member.getMemberName()).toUpperCase().contains(upper)) {
                found.add(member);
            }
        }
        return found;
    }
}
