/*
 * Lets the user pick an account type, sends an account-opening request as a SOAP call, and opens
 * the link returned in the reply. The spinner listener keeps the picked index in
 * selectedAccountType, and submit is refused while that index is 0, the prompt entry.
 * requestAccountOpening checks the connection and wraps an MRREQ XML holding the session mobile
 * number and SMS password in a SOAP envelope. It posts the envelope with AndroidNetworking behind
 * a progress dialog, which each callback closes. The JSON cut from the reply either gives a link,
 * opened in a Custom Tab, or a message shown to the user.
 */
package com.cyterex;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.norvalia.BasePage;
import com.norvalia.common.SessionStore;

import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

public class PSINDActivity extends BaseActivity {
    Spinner accountTypeSpinner;
    /**
     * Index 0 is the prompt, so only indices 1 and 2, for saving and current accounts, are ever
     * sent as ACTYPE.
     */
    String[] accountTypes = {"Select Account Type", "Saving Account", "Current Account"};
    int selectedAccountType = 0;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psindactivity);
        setToolbarTitle(getResources().getString(R.string.ps_ind));
        ImageView backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        submitButton = (Button)findViewById(R.id.btn_submit);
        accountTypeSpinner = (Spinner)findViewById(R.id.sp_account_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, accountTypes);
        accountTypeSpinner.setAdapter(adapter);
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The raw spinner position is stored, so it matches the accountTypes index.
                selectedAccountType = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submitButton.setOnClickListener((View view) -> {
            if (selectedAccountType != 0){
                requestAccountOpening();
            }else {
                showMessage(this,"Please Select Account Type",R.drawable.error);
            }
        });
    }


    /**
     * Sends the picked type; the outcome arrives on the AndroidNetworking callbacks rather than as
     * a return value.
     */
    void requestAccountOpening(){
        try {
            if (!BasePage.isInternetAvailable(this)){
                showMessage(this,getResources().getString(R.string.checkinternet),R.drawable.error);
                return;
            }
            // ACTYPE carries the spinner index, so choosing Current Account sends
            // <ACTYPE>2</ACTYPE>.
            String sXML = "<MRREQ><REQTYPE>PSIDAO</REQTYPE><MOBILENO>" + SessionStore.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + SessionStore.getSmsPwd().trim() + "</SMSPWD><ACTYPE>" + selectedAccountType + "</ACTYPE></MRREQ>";
            // PS_INDACCOpening is passed as the method name and is also used as the request tag
            // below.
            String pReqXML = buildSoapRequest(sXML, "PS_INDACCOpening");
            BasePage.showProgressDialog(this);
            com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post("https://api.rechargeportal.example/mRechargeWSA/OtherService.asmx");
            // The envelope is sent with the SOAP 1.2 content type as bytes from getBytes, which
            // use the default charset, UTF-8 on Android.
            requestBuilder.setContentType("application/soap+xml");
            requestBuilder.addByteBody(pReqXML.getBytes());
            // The tag lets AndroidNetworking find or cancel this request by name.
            requestBuilder.setTag("PS_INDACCOpening");
            requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);
            requestBuilder.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(com.androidnetworking.error.ANError anError) {
                    // Code and body are logged only for a nonzero error code; the detail is always
                    // logged, the progress closed and the user always sees the common error.
                    BasePage.closeProgressDialog();
                    // Code and body are logged only for a nonzero error code. The detail is always
                    // logged, and the user always sees the common error.
                    if (anError.getErrorCode() != 0) {
                        Log.d("getIndBankParams", "onError errorCode : " + anError.getErrorCode());
                        Log.d("getIndBankParams", "onError errorBody : " + anError.getErrorBody());
                        Log.d("getIndBankParams", "onError errorDetail : " + anError.getErrorDetail());

                    } else {
                        Log.d("getIndBankParams", "onError errorDetail : " + anError.getErrorDetail());
                    }
                    showMessage(PSINDActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                }

                @Override
                public void onResponse(String xmlString) {
                    // The dialog is closed before parsing; an empty reply then shows nothing at
                    // all.
                    BasePage.closeProgressDialog();
                    if (!xmlString.isEmpty()) {
                        try {
                            // The JSON sits inside the XML reply and is cut from the first "{" to
                            // the last "}" inclusive. With no brace, indexOf gives -1,
                            // substring(-1, 0) throws, and the catch below shows the common error.
                            String sJSON = xmlString.substring(xmlString.indexOf("{"), xmlString.lastIndexOf("}") + 1);
                            JSONObject jObj = new JSONObject(sJSON).getJSONObject("MRRESP");
                            // STCODE 0 means success, and STMSG is then an object holding RURL and
                            // MSG. For any other code STMSG is read as a plain string, so STCODE 1
                            // with STMSG "x" shows "x".
                            if (jObj.getInt("STCODE") == 0) {
                                JSONObject joStat = jObj.getJSONObject("STMSG");
                                // An empty RURL falls back to showing the MSG text.
                                if (!joStat.getString("RURL").isEmpty()) {
                                    // open the returned link
                                    openPaymentUrl(joStat.getString("RURL"));
                                } else
                                    showMessage(PSINDActivity.this, joStat.getString("MSG"), R.drawable.error);
                            } else {
                                showMessage(PSINDActivity.this, jObj.getString("STMSG"), R.drawable.error);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showMessage(PSINDActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    }
                }
            });
        }catch (Exception e){
            // Exceptions thrown while building or posting the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Opens the link in a Custom Tab with the page title shown, sharing off and the default share
     * item removed.
     */
    public void openPaymentUrl(String sURL){
        androidx.browser.customtabs.CustomTabsIntent.Builder builder= new androidx.browser.customtabs.CustomTabsIntent.Builder();
        builder.setShowTitle(true);
        builder.setInstantAppsEnabled(true);
        builder.setToolbarColor(10);
        builder.setShareState(androidx.browser.customtabs.CustomTabsIntent.SHARE_STATE_OFF);
        builder.setDefaultShareMenuItemEnabled(false);
        androidx.browser.customtabs.CustomTabsIntent wvTab=builder.build();
        wvTab.launchUrl(this, Uri.parse(sURL));
    }
}
