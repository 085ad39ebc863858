/*
 * Takes a user id, checks that it is present and has only letters and digits, and posts it as
 * ForgetPassword with error code "123". submitForm shows the reply's message and, on success,
 * clears the box.
 */
package com.cyterex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.request.SoapCall;

/**
 * Forgot-password screen, opened from the login page's link: the user id (the login's user id)
 * goes to ForgetPassword, which sends the password to the registered mobile number.
 */
public class ForgetPwd extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd);
        setToolbarTitle(getResources().getString(R.string.forgot_password));

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        EditText userIdField = (EditText) findViewById(R.id.fp_userid);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String userId = userIdField.getText().toString().trim();
            if (userId.isEmpty()) {
                userIdField.setError(getResources().getString(R.string.plsenteruseid));
                userIdField.requestFocus();
            } else if (!userId.matches("[\\p{L}\\p{N}]+")) {
                userIdField.setError(getResources().getString(R.string.uid_error));
                userIdField.requestFocus();
            } else {
                // No done action is needed. On success only the user id box is emptied.
                submitForm("ForgetPassword", SoapCall.mrreq("FP", "USERID", userId), "122", null, userIdField);
            }
        });
    }
}
