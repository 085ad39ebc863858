package com.cyterex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Topup screen, opened from the home grids.
 */
public class TopupTransfer extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuptransfer);
        setToolbarTitle(getResources().getString(R.string.txt_topup));

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
