package com.cyterex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Forgot-password screen, opened from the login page's link.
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
    }
}
