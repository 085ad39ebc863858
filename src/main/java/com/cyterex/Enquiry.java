package com.cyterex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Enquiry form, opened from the login page and the login/enquiry tabs. The member type is chosen
 * in MemberTypeDialog, which writes the code to memberType and the label to memberTypeText.
 */
public class Enquiry extends BaseActivity {

    public static String memberType = "";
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
    }
}
