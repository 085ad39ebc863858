/*
 * Displays the ledger rows already held in the static LedgerRequest.ledgerList, which the discount
 * ledger input screen fills before it opens this one. No request is made here. The options menu
 * depends on the member's level.
 */
package com.cyterex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConfig;
import com.norvalia.request.LedgerRequest;
import com.cyterex.adapter.LedgerAdapter;
import com.cyterex.util.CrashHandler;

public class MemberDiscLedgerReport extends BaseActivity {
    RecyclerView ledgerRecycler;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        setToolbarTitle(getResources().getString(R.string.lbl_memberdiscledger));
        backButton.setOnClickListener(view -> {
            getOnBackPressedDispatcher().onBackPressed();
        });

        ledgerRecycler = findViewById(R.id.listmLedger);

        // The adapter reads the static list as it stands when the screen opens, so this screen is
        // only useful after a successful ledger request.
        LedgerAdapter ledgerAdapter = new LedgerAdapter(LedgerRequest.ledgerList, this);
        ledgerRecycler.setHasFixedSize(false);
        ledgerRecycler.setLayoutManager(new LinearLayoutManager(this));
        ledgerRecycler.setAdapter(ledgerAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Members whose memberLevel is at or above levelCount get the recharge-status menu.
        // Everyone else gets only sign-out.
        if (AppConfig.memberLevel >= AppConfig.levelCount) {
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, handled or not, returns true, so the selection is always reported as
        // consumed.
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                openRechargeStatus(this);
                break;
            case R.id.action_signout:
            signOut(this);
        }
        return true;
    }
}
