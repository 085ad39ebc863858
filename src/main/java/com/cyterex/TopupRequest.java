package com.cyterex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Topup request screen, opened from the top home grid.
 */
public class TopupRequest extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuprequest);
        setToolbarTitle(getResources().getString(R.string.topuprequest));

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
