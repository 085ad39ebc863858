package com.cyterex;

import android.content.Intent;
import android.os.Bundle;

import com.norvalia.BasePage;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;

/**
 * Entry of the money-transfer grid items (DMR, payout, merge payout). It hands its SPTP, title and
 * payout flag on to the money-transfer screen and closes, so back returns to the home grid.
 */
public class DMRCMNHome extends BasePage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent send = new Intent(this, DMRCMNBMTSend.class);
        send.putExtra("SPTP", intent.getStringExtra("SPTP"));
        send.putExtra("title", intent.getStringExtra("title"));
        send.putExtra("isPayout", intent.getBooleanExtra("isPayout", false));
        startActivity(send);
        finish();
    }
}
