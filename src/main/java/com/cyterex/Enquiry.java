/*
 * Checks a name, a 10-digit mobile, an email, a city and a member type, then posts them as
 * MemberEnquiry with error code "123". The member type comes from MemberTypeDialog through the two
 * static fields, not from a view on this screen. On success submitForm shows the reply's message,
 * empties the four boxes and the type label, and resets the stored type code.
 */
package com.cyterex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.request.SoapCall;

/**
 * Enquiry form, opened from the login page and the login/enquiry tabs. The member type is chosen
 * in MemberTypeDialog, which writes the code to memberType and the label to memberTypeText; the
 * form goes to MemberEnquiry, which answers with the enquiry's reference.
 */
public class Enquiry extends BaseActivity {

    /**
     * Static so MemberTypeDialog can set it. Empty means no type has been chosen, and a successful
     * submit sets it back to empty.
     */
    public static String memberType = "";
    /**
     * Static so the dialog can write the chosen label. Clearing its text on success leaves the
     * code to be reset separately.
     */
    public static TextView memberTypeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);
        setToolbarTitle(getResources().getString(R.string.enquiry));

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        memberTypeText = (TextView) findViewById(R.id.enq_membertype);
        memberTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MemberTypeDialog().show(getFragmentManager(), "dialog");
            }
        });

        EditText nameField = (EditText) findViewById(R.id.enq_name);
        EditText mobileField = (EditText) findViewById(R.id.enq_mobile);
        EditText emailField = (EditText) findViewById(R.id.enq_email);
        EditText cityField = (EditText) findViewById(R.id.enq_city);
        // The fields are checked in order. The first failing box gets the error and focus, and
        // nothing is sent.
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String name = nameField.getText().toString().trim(), mobile = mobileField.getText().toString().trim();
            String email = emailField.getText().toString().trim(), city = cityField.getText().toString().trim();
            if (name.isEmpty()) {
                nameField.setError(getResources().getString(R.string.plsentername));
                nameField.requestFocus();
            } else if (!mobile.matches("\\d{10}")) {
                mobileField.setError(getResources().getString(R.string.mobilelength));
                mobileField.requestFocus();
            } else if (!BasePage.isValidEmail(email)) {
                emailField.setError(getResources().getString(R.string.plsenteremailformat));
                emailField.requestFocus();
            } else if (city.isEmpty()) {
                cityField.setError(getResources().getString(R.string.plsentercity));
                cityField.requestFocus();
            } else if (memberType.isEmpty()) {
                // The type has no editable box to mark, so a message is shown instead.
                BasePage.showMessage(this, getResources().getString(R.string.plsselectmembertype), R.drawable.error);
            } else {
                // The done action clears memberType, so the next enquiry must pick a type again,
                // matching the cleared label.
                submitForm("MemberEnquiry", SoapCall.mrreq("ENQ", "NAME", name, "MEMBERMOBILE", mobile, "EMAIL", email,
                        "CITY", city, "MEMBERTYPE", memberType), "123", () -> memberType = "",
                        nameField, mobileField, emailField, cityField, memberTypeText);
            }
        });
    }
}
