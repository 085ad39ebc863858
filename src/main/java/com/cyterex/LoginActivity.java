/*
 * Runs the login screen: onCreate fills shared app settings, wires the support links, prunes
 * stored history, asks for runtime permissions and restores a remembered user ID and password from
 * the local database. Location is read by requestLocation once permissions are granted, either
 * directly from onCreate or later from onRequestPermissionsResult, and the coordinates go into
 * SessionStore for the login request. Tapping the login layout validates both fields, updates the
 * remembered-login table, builds a request whose flag depends on whether the user ID is in the
 * mobile table, and passes it to postLogin. postLogin sends it through ApiRequest and, on status
 * "0", refreshes the push token if needed before opening the OTP dialog or the home page.
 */
package com.cyterex;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.ApiRequest;
import com.norvalia.AppConfig;
import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.HelperLib.DbHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.common.AppSettings;
import com.norvalia.listener.ResponseListener;
import com.norvalia.ui.DrawerActivity;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.cyterex.util.CrashHandler;

import location.LocationFix;
import permissions.PermissionCallback;
import permissions.PermissionGroup;
import permissions.PermissionRequest;

import java.io.File;
import java.util.ArrayList;

public class LoginActivity extends DrawerActivity implements PermissionCallback {
    /**
     * Static cursors over the login and theme tables; onCreate opens both and closes each after
     * reading its first row, so neither can be read again afterwards.
     */
    public static Cursor loginCursor=null;
    public static Cursor themeCursor=null;

    Button actionButton;
    LinearLayout loginButton,enquiryLayout;
    EditText usernameField,passwordField;
    TextView forgotPasswordView,footerLoginView,careNumberView,careEmailView,termsView;

    CheckBox rememberCheckBox;
    String userId;
    String userPassword;

    String deviceModel,osVersion,appVersion;
    BaseActivity baseActivity;
    File storageDir;

    private Typeface fontTypeface;
    /**
     * Characters refused in passwords (single quote, double quote and space); they are checked
     * both while typing and on submit.
     */
    char[] specialChars = {'\'','"',' '};
    DbHelper dbHelper = null;
    SessionManage sessionManager;
    /**
     * Appended after the device model and a hyphen in the login request; nothing in this class
     * assigns it, so a model of "Pixel 7" is sent as "Pixel 7-".
     */
    String deviceId = "";
    private PermissionRequest locationRequest;

    /**
     * Set in onCreate to the runtime permissions for this OS level; requestLocation may replace it
     * with a one-element fine-location array, which the later permission callbacks then compare
     * against.
     */
    String[] permissions;

    /**
     * Does nothing unless both fine and coarse location are granted. It takes the last known fix
     * from the best provider for coarse accuracy at no cost, enabled or not, and stores longitude,
     * latitude and accuracy as strings in SessionStore. With no cached fix it starts LocationFix
     * and runs the rationale flow for fine location alone.
     */
    private void requestLocation(){
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            Location location = service.getLastKnownLocation(service.getBestProvider(criteria, false));
            if (location != null) {
                com.norvalia.common.SessionStore.setLongitude(location.getLongitude() + "");
                com.norvalia.common.SessionStore.setLatitude(location.getLatitude() + "");
                com.norvalia.common.SessionStore.setAccuracy(location.getAccuracy() + "");
            } else {
                new LocationFix(this);
                showPermissionRationale(permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION});
            }
        }
    }
    /**
     * Builds a request only when the given permissions are not all held: location group, request
     * code 5000, this activity as callback and a rationale message. The request is kept in
     * locationRequest, and its outcome arrives in onPermissionResult.
     */
    private void showPermissionRationale(String[] permission) {
        if (!BasePage.hasPermissions(this, permission)) {
            PermissionRequest.Builder mLocationBuilder = PermissionRequest.builder().activity(this).requestCode(5000).callback(this).group(PermissionGroup.LOCATION);
            mLocationBuilder.rationale("Permissions are required for app to work properly");
            locationRequest = mLocationBuilder.build();
            locationRequest.request();
        }
    }

    /**
     * Everything is set up here in one pass: settings, views, listeners, database reads and the
     * permission request, so the screen is ready before the first tap.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        // The crash handler is installed only if one is not already in place, so recreating the
        // activity does not replace it.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "LoginActivity"));
        }

        // Exiting from this screen finishes every activity of the task's affinity instead of
        // returning to an earlier screen.
        setExitCallback(LoginActivity.this, new ExitCallback() {
            @Override
            public void onExit() {
                LoginActivity.this.finishAffinity();
            }
        });

        // These global settings must be filled before any request is built; the version given here
        // is read back for the footer text.
        AppSettings.setPrimaryConfig(BaseActivity.primaryConfig);
        AppSettings.setSecondaryConfig(BaseActivity.secondaryConfig);
        AppSettings.setAppName(getResources().getString(R.string.app_name));
        AppSettings.setBaseUrl("https://www.payservice.example/mRechargeWSA/");
        AppSettings.setAppIcon(R.drawable.icon);
        AppSettings.setVersion("3.0");
        AppSettings.setPackageName("com.cyterex");

        careNumberView = (TextView) findViewById(R.id.tv_cust_care_no);
        careEmailView = (TextView) findViewById(R.id.tv_cust_care_email);
        termsView = (TextView) findViewById(R.id.tv_terms_condition);
        enquiryLayout = (LinearLayout) findViewById(R.id.ll_enquiry);

        // The underline tags, rendered by Html.fromHtml, make the number and the address look like
        // links.
        String no = "<u>" + "5550100123" + "</u>";
        careNumberView.setText(Html.fromHtml(no));

        String mail = "<u>" + "support@payservice.example" + "</u>";
        careEmailView.setText(Html.fromHtml(mail));

        careNumberView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "5550100123", null));
            startActivity(intent);
        });
        enquiryLayout.setOnClickListener(v -> {
            Intent i = new Intent(LoginActivity.this, Enquiry.class);
            startActivity(i);
        });

        // The mail intent is limited to one app package; any exception from starting the chooser
        // is caught and reported with a toast.
        careEmailView.setOnClickListener(v -> {
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@payservice.example" });
                emailIntent.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(emailIntent, "Select App To Compose Mail"));
            }catch (Exception e){
                Toast.makeText(this, "Gmail app is not installed", Toast.LENGTH_SHORT).show();
            }
        });

        // The terms page opens in whatever app handles the URL; a missing handler ends in the
        // caught exception.
        termsView.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://payservice.example/Web/TermsConditions.aspx"));
                startActivity(intent);
            }catch (Exception e){
                Toast.makeText(this, "No Activity found", Toast.LENGTH_SHORT).show();
            }
        });

        // The history table is pruned on every creation of this screen, with an offset of -24
        // passed to DbHelper.
        dbHelper = new DbHelper(this);
        dbHelper.deleteOlderThan(DbHelper.historyTable, -24);

        // Both tables are read once here; their first rows prefill the credentials and pick the
        // theme further down.
        loginCursor = dbHelper.getAll(DbHelper.loginTable);
        themeCursor = dbHelper.getAll(DbHelper.themeTable);
        baseActivity = new BaseActivity();
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        // Sent in the login request; matches the version given to AppSettings above.
        appVersion = "3.0";

        // reset and clearAnimation make the logo animation start from its beginning each time
        // onCreate runs.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scal);
        animation.reset();
        ImageView iv = (ImageView) findViewById(R.id.item_image);
        iv.clearAnimation();
        iv.startAnimation(animation);

        // From Android 13 the notification permission is asked for instead of the two storage
        // permissions; location is asked for first in both cases.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            permissions = new String[3];
            permissions[0] = android.Manifest.permission.ACCESS_FINE_LOCATION;
            permissions[1] = android.Manifest.permission.ACCESS_COARSE_LOCATION;
            permissions[2] = android.Manifest.permission.POST_NOTIFICATIONS;
        }else {
            permissions = new String[4];
            permissions[0] = android.Manifest.permission.ACCESS_FINE_LOCATION;
            permissions[1] = android.Manifest.permission.ACCESS_COARSE_LOCATION;
            permissions[2] = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
            permissions[3] = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        // Request code 1 leads to onRequestPermissionsResult, which calls requestLocation once
        // every entry is granted; if all are already held, location is read right away.
        if(!BasePage.hasPermissions(this, permissions))
            androidx.core.app.ActivityCompat.requestPermissions(this, permissions, 1);
        else{
            requestLocation();
        }

        loginButton = (LinearLayout) findViewById(R.id.btn);
        usernameField = (EditText) findViewById(R.id.username);
        passwordField = (EditText) findViewById(R.id.password);
        forgotPasswordView = (TextView)findViewById(R.id.forgot_password);
        rememberCheckBox = (CheckBox)findViewById(R.id.chkRem);
        footerLoginView = (TextView)findViewById(R.id.footer_login);

        //Update TypeFace
        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        // The bundled font is applied to the two input fields only.
        usernameField.setTypeface(fontTypeface);
        passwordField.setTypeface(fontTypeface);

        footerLoginView.setText("Version : "+AppSettings.getVersion());

        // Hide the action button for selected hosts
        if("https://www.payservice.example/mRechargeWSA/".toLowerCase().contains("www.northstar.example") ||  "https://www.payservice.example/mRechargeWSA/".toLowerCase().contains("www.bluefinch.example") || "https://www.payservice.example/mRechargeWSA/".toLowerCase().contains("www.greenleaf.example")){
            actionButton.setVisibility(View.GONE);
        }

        // Static flags on BaseActivity that mark a new start and a new login.
        BaseActivity.freshStart=true;
        BaseActivity.freshLogin=true;

        sessionManager = new SessionManage(LoginActivity.this);

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The whole current text is checked after each change, not only the inserted part, so
            // the message repeats on every keystroke while a forbidden character remains; typing
            // "ab c" flags at the space and again for each later character.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                boolean valFlag = false;
                String val = s.toString();
                for (char spChar : specialChars) {
                    String spMatch = Character.toString(spChar);
                    if(val.contains(spMatch)){
                        valFlag = true;
                    }
                }

                if(valFlag){
                    BasePage.showMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Uses external storage when BaseActivity reports it available and the data directory
        // otherwise, then makes sure the folder named by AppSettings exists beneath it.
        storageDir = baseActivity.isExternalStorageAvailable() ?
                Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        File root = new File(storageDir.getAbsoluteFile() + "/" + AppSettings.getDirectoryName());
        boolean dirExists = true;
        if (!root.exists()) {
            dirExists = root.mkdirs();
        }
        if (!dirExists) {
            dirExists = root.mkdirs();
        }

        // A saved row means remember me was ticked earlier, so both fields are filled and the box
        // is checked again.
        if (loginCursor !=null && loginCursor.getCount() > 0) {
            loginCursor.moveToFirst();
            userId = loginCursor.getString(loginCursor.getColumnIndex("UserID"));
            userPassword = loginCursor.getString(loginCursor.getColumnIndex("Password"));
            usernameField.setText(userId);
            passwordField.setText(userPassword);
            rememberCheckBox.setChecked(true);
        }
        if(loginCursor!=null)
            loginCursor.close();

        // The theme name is copied into AppConfig only when the theme table has a first row.
        if(themeCursor!=null && themeCursor.moveToFirst())
            AppConfig.themeName=themeCursor.getString(themeCursor.getColumnIndex("Themename"));
        if(themeCursor!=null)
            themeCursor.close();

        // Touching the end drawable switches between hidden and plain password text
        passwordField.setOnTouchListener(new View.OnTouchListener(){

            // Only touches whose raw X lies over the right compound drawable count: pressing shows
            // the password as plain text and releasing hides it, so it stays visible only while
            // held. Returning true consumes those events; other touches return false and reach the
            // field as usual.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(event.getRawX() >= (passwordField.getRight() - passwordField.getCompoundDrawables()[ 2]
                            .getBounds().width()))
                    {
                        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        return true;
                    }
                }
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    if(event.getRawX() >= (passwordField.getRight() - passwordField.getCompoundDrawables()[2]
                            .getBounds().width())){

                        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
                        return true;
                    }

                }
                return false;
            }

        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only user ID or password stops here with a field error.
                // After that the password must contain none of specialChars and the user ID only
                // letters or digits, so "user_1" is refused for its underscore.
                if (!usernameField.getText().toString().trim().isEmpty()) {
                    if (!passwordField.getText().toString().trim().isEmpty()) {
                        if (!passwordField.getText().toString().trim().isEmpty()) {
                            boolean valFlag = false;
                            for (char spChar : specialChars) {
                                String spMatch = Character.toString(spChar);
                                if(passwordField.getText().toString().contains(spMatch)){
                                    valFlag = true;
                                    break;
                                }
                            }
                            if(valFlag){
                                passwordField.setError(getResources().getString(R.string.pwd_errormsg));
                                passwordField.requestFocus();
                                return;
                            }
                        }
                        if (!usernameField.getText().toString().trim().isEmpty()) {

                            Boolean userNameFlag = false;
                            for (int ln=0;ln<usernameField.getText().toString().length();ln++){
                                if(!Character.isLetterOrDigit(usernameField.getText().charAt(ln))){
                                    userNameFlag=true;
                                }
                            }
                            if(userNameFlag)
                            {
                                usernameField.setError(getResources().getString(R.string.uid_error));
                                usernameField.requestFocus();
                                return;
                            }
                        }


                        // The login table holds at most the current pair: it is cleared every time
                        // and refilled only when remember me is ticked.
                        if (rememberCheckBox.isChecked()) {
                            dbHelper.clearTable(DbHelper.loginTable);

                            dbHelper.saveLogin(usernameField.getText().toString(), passwordField.getText().toString());
                        } else {
                            dbHelper.clearTable(DbHelper.loginTable);
                        }
                        userId = usernameField.getText().toString();
                        userPassword = passwordField.getText().toString();
                        String message = "";

                        // Without a connection nothing is sent and the check-internet message is
                        // shown.
                        if(BasePage.isInternetAvailable(LoginActivity.this)) {

                            String loginReq = "";
                            // A user ID found in the mobile table sends flag 0 and any other sends
                            // flag 1; both requests carry the model-deviceId string, the OS and
                            // app versions, and whatever coordinates SessionStore holds from
                            // requestLocation.
                            Cursor chkCrLogin = dbHelper.findBy(DbHelper.mobileTable,"MobileNumber"
                                    ,userId);
                            if(chkCrLogin!=null && chkCrLogin.getCount() > 0)
                            {

                                loginReq = RequestBuilder.buildLoginRequest(userId, userPassword,
                                        deviceModel + "-" + deviceId, osVersion, appVersion, 0,
                                        com.norvalia.common.SessionStore.getLongitude(),com.norvalia.common.SessionStore.getLatitude());

                            }else{

                                loginReq = RequestBuilder.buildLoginRequest(userId, userPassword,
                                        deviceModel + "-" + deviceId, osVersion, appVersion, 1,
                                        com.norvalia.common.SessionStore.getLongitude(),com.norvalia.common.SessionStore.getLatitude());

                            }
                            chkCrLogin.close();
                            // The request is sent under the operation name DoLogin.
                            postLogin(LoginActivity.this, loginReq, "DoLogin");

                        }   else {
                            message = getResources().getString(R.string.checkinternet);
                            BasePage.showMessage(
                                    LoginActivity.this, message,
                                    R.drawable.error);
                        }
                    } else {
                        passwordField.setError(getResources().getString(R.string.plsenterpassword));
                        passwordField.requestFocus();
                    }
                }else {
                    usernameField.setError(getResources().getString(R.string.plsenteruseid));
                    usernameField.requestFocus();
                }
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,ForgetPwd.class);
                // Opens ForgetPwd through startActivityForResult with request code 1.
                startActivityForResult(intent, 1);
            }
        });

        footerLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer opens BaseActivity.websiteUrl in a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.websiteUrl));
                startActivity(browserIntent);
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the shared progress dialog here stops it from outliving this screen when the
        // user leaves during a request.
        BasePage.closeProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions field, not the callback's argument, and calls requestLocation
        // only when every entry in it is held.
        if(BasePage.hasPermissions(this, this.permissions)) {
            requestLocation();
        }
    }

    @Override
    public void onPermissionResult(int requestCode,ArrayList<String> deniedPermissions) {

        // The rationale flow runs again only when every requested permission was denied; a partial
        // denial is left alone. With the one-element fine-location array, a single denial is
        // enough.
        if(permissions.length == deniedPermissions.size())
            showPermissionRationale(permissions);
    }

    public void postLogin(final Context context, String request, String operation) {
        // Sends with service code 121 plus the stored userId and userPassword. Status "0" is
        // success; any other status closes the progress dialog and shows SessionStore's status
        // message.
        new ApiRequest(LoginActivity.this).sendRequest("121", operation, userId, userPassword, request, new ResponseListener() {
            @Override
            public void onResponse(String statusCode) {
                try {
                    if(statusCode.equalsIgnoreCase("0")) {

                        // With no saved push token, the current Firebase token is stored and, if
                        // it is not empty, sent to the server through BasePage.updateToken.
                        if(!sessionManager.hasToken()){
                            sessionManager.setToken(FirebaseInstanceId.getInstance().getToken());
                            if(!sessionManager.getToken().isEmpty()) {
                                try {
                                    BasePage objBase = new BasePage();
                                    objBase.updateToken(LoginActivity.this, sessionManager, false, false);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.showMessage(LoginActivity.this,getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                        }else {
                            // A saved token that differs from SessionStore's device token is
                            // replaced by a fresh one and sent the same way; a matching token
                            // needs no update.
                            if(!sessionManager.getToken().equals(com.norvalia.common.SessionStore.getDeviceToken())){
                                sessionManager.setToken(FirebaseInstanceId.getInstance().getToken());

                                if(!sessionManager.getToken().isEmpty()) {
                                    try {

                                        BasePage objBase = new BasePage();
                                        objBase.updateToken(LoginActivity.this, sessionManager, false, false);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.showMessage(LoginActivity.this,getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }
                        }
                        BasePage.closeProgressDialog();

                        // OTP status 1 shows a non-cancelable OtpDialog and keeps this screen
                        // open; otherwise the home page opens with backpage set to home and this
                        // activity finishes, so back does not return to login.
                        if (com.norvalia.common.SessionStore.getOtpStatus() == 1) {

                            FragmentManager fm = getFragmentManager();
                            DialogFragment dialog = new OtpDialog();
                            dialog.setCancelable(false);
                            dialog.show(fm, "dialog");

                        } else {
                            Intent it = new Intent(LoginActivity.this, HomePage.class);
                            it.putExtra("backpage", "home");
                            startActivity(it);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            finish();
                        }

                    }   else{
                        BasePage.closeProgressDialog();
                        BasePage.showMessage(LoginActivity.this,com.norvalia.common.SessionStore.getStatusMessage(), R.drawable.error);
                    }

                } catch (Exception e) {
                    // Any exception while handling the response is logged to Crashlytics and shown
                    // to the user as a generic error.
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.showMessage(LoginActivity.this,getResources().getString(R.string.error_occured), R.drawable.error);

                }

            }
        });

    }

}
