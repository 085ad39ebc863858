package com.cyterex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * DTH activation (new connection) screen, opened from the home grids.
 */
public class DTHActivation_connection extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthactivation_connection);
        setToolbarTitle(getResources().getString(R.string.dth_activation));

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
