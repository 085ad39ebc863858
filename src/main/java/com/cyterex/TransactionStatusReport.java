/*
 * Lists the results of the last status lookup. It reads the static
 * TransactionStatusRequest.transactionList, so it must be opened after that request has filled it,
 * as TransactionStatus does on success. The list is built once in onCreate.
 */
package com.cyterex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.request.TransactionStatusRequest;
import com.cyterex.adapter.ServiceListAdapter;
import com.cyterex.util.CrashHandler;

public class TransactionStatusReport extends BaseActivity {

    RecyclerView reportList;
    ServiceListAdapter reportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setToolbarTitle(getResources().getString(R.string.trnstatus));

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        reportList = (RecyclerView) findViewById(R.id.listTrnReport);
        // The adapter wraps the static list as it stands when this screen is created.
        reportAdapter = new ServiceListAdapter(this, TransactionStatusRequest.transactionList,
                R.layout.trnreport_custom_row);

        // A vertical linear layout shows one row per transaction.
        LinearLayoutManager MyLayoutManager = new LinearLayoutManager(this);
        reportList.setLayoutManager(MyLayoutManager);
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(reportAdapter);
    }

}
