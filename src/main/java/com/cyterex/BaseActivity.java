package com.cyterex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.inputmethod.InputMethodManager;

import com.cyterex.callback.HomeHost;
import com.norvalia.AppConfig;
import com.norvalia.callback.RefreshCallback;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.common.SessionStore;
import com.norvalia.request.SoapCall;
import com.norvalia.task.BalanceTransferTask;
import com.norvalia.ui.DrawerActivity;

/**
 * Base of the app's screens: the settings LoginActivity hands on, the title, the report menus
 * (recharge status and sign out), the wallet choice, the balance refresh and the home start-up
 * helpers.
 */
public class BaseActivity extends DrawerActivity implements RefreshCallback {

    public static String primaryConfig = "";
    public static String secondaryConfig = "";
    public static String websiteUrl = "https://payservice.example/";

    /** Set at each login; the home screen loads the service and member lists once per login. */
    public static boolean freshStart = true;
    public static boolean freshLogin = true;

    /** Wallet the reports ask for: 1 regular, 2 DMR. */
    public static int requestType = 1;

    public boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The screen's back arrow and toolbar action, found by setToolbarTitle. */
    public ImageView backButton;
    public View toolbarActionView;

    public void setToolbarTitle(String title) {
        setTitle(title);
        backButton = findViewById(R.id.back);
        toolbarActionView = findViewById(R.id.toolbar_action);
    }

    /** Runs the action on every edit of the box's text; a pick from its suggestions replaces the text before its click runs. */
    static void onEdit(TextView box, Runnable action) {
        box.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                action.run();
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Takes the member's level and the number of levels from the login into AppConfig. */
    public void initSession(Context context) {
        try {
            AppConfig.memberLevel = Integer.parseInt(SessionStore.getMemberLevel());
            AppConfig.levelCount = Integer.parseInt(SessionStore.getLevelCount());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /** Warns when the (main wallet's) balance is below the threshold; two wallets come as "main|second". */
    public void checkBalance(Context context, double threshold) {
        try {
            if (Double.parseDouble(SessionStore.getBalance().split("\\|")[0]) < threshold) {
                showMessage(context, "Your balance is low. Please topup your wallet.", R.drawable.error);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void exitApp(Activity activity) {
        activity.finishAffinity();
    }

    /** Fetches the balance from the server again and tells the home screen. */
    public void refreshBalance() {
        new BalanceTransferTask(this, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                updateBalance(BaseActivity.this);
            }
        }, "", 0, 0, "", "", "BALANCE", "DISCOUNT", false).sendRequest("GetBalance");
    }

    /** A screen that hosts RedeemDiscountDialog refreshes the balance after a redeem. */
    @Override
    public void onRefresh() {
        refreshBalance();
    }

    /**
     * Posts a form's request as the operation and shows the reply's message; on success the fields
     * are cleared and done (if any) runs.
     */
    public void submitForm(String operation, String mrreq, String errorCode, Runnable done, TextView... fields) {
        if (!isInternetAvailable(this)) {
            showMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        SoapCall.post(this, operation, mrreq, errorCode, true, (mrResponse, rows) -> {
            boolean ok = "0".equals(SessionStore.getStatusCode());
            showMessage(this, SessionStore.getStatusMessage(), ok ? R.drawable.success : R.drawable.error);
            if (ok) {
                for (TextView field : fields) {
                    field.setText("");
                }
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Lets a member with two wallets pick one; the screen (a HomeHost) then loads for it. */
    public void showWalletDialog(final Activity activity, CharSequence[] wallets) {
        final HomeHost host = (HomeHost) activity;
        new AlertDialog.Builder(activity)
                .setTitle("Select Wallet")
                .setItems(wallets, (dialog, which) -> {
                    requestType = which + 1;
                    host.onRetryRequested(which + 1);
                })
                .setOnCancelListener(dialog -> host.onDialogDismissed())
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AppConfig.memberLevel >= AppConfig.levelCount) {
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_recharge_status) {
            openRechargeStatus(this);
            return true;
        } else if (id == R.id.action_signout) {
            signOut(this);
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
