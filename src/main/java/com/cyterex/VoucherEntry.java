package com.cyterex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Voucher entry screen, opened from the home grids.
 */
public class VoucherEntry extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucherentry);
        setToolbarTitle(getResources().getString(R.string.txt_voucher));

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
