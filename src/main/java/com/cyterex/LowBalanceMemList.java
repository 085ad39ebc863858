/*
 * Shows a searchable list of members fetched from the server in one request. onCreate wires the
 * back button and a search box, then, if the device is online, asks MemberListRequest for the
 * members. The request's callback fills memberList on the UI thread and builds the adapter and
 * RecyclerView. The search listener filters memberList into a new list for that adapter, so typing
 * does nothing until the callback has run.
 */
package com.cyterex;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.callback.MemberListCallback;
import com.norvalia.model.MemberInfo;
import com.norvalia.request.MemberListRequest;
import com.crashlytics.android.Crashlytics;
import com.cyterex.adapter.MemberListAdapter;
import com.cyterex.util.CrashHandler;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class LowBalanceMemList extends BaseActivity {
    RecyclerView memberRecycler;
    EditText searchEditText;
    MemberListAdapter memberAdapter;
    /**
     * Holds the full fetched list. The search filter only reads it and gives the adapter newly
     * collected lists, so clearing the search box shows every member from here again.
     */
    ArrayList<MemberInfo> memberList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_statusreport);

        // The crash handler is installed only when the current default is not already a
        // CrashHandler, so one installed earlier stays in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        setToolbarTitle(getResources().getString(R.string.lbl_memberlst));

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LowBalanceMemList.this.getOnBackPressedDispatcher().onBackPressed();
            }
        });

        memberRecycler = findViewById(R.id.listComplaintStatus);
        searchEditText = findViewById(R.id.etSearchMember);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = s.toString().trim();
                ArrayList<MemberInfo> members;
                // A nonblank query filters. A blank one, including one made only of spaces, gives
                // the adapter the full memberList again.
                if (!searchText.isEmpty()) {
                    if (memberList.isEmpty()) {
                        return;
                    }

                    // Matching is a case-insensitive substring test on firm name, member name,
                    // mobile number and member code. Typing "B1" keeps a member coded "AB12",
                    // because "ab12" contains "b1".
                    members = memberList.stream().filter((MemberInfo memb) -> {
                        return (memb.getFirmName().toLowerCase().contains(searchText.toLowerCase())
                                || memb.getMemberName().toLowerCase().contains(searchText.toLowerCase())
                                || memb.getMobileNo().toLowerCase().contains(searchText.toLowerCase())
                                || memb.getMemberCode().toLowerCase().contains(searchText.toLowerCase())
                                || memb.getMemberCode().toLowerCase().startsWith(searchText.toLowerCase())
                        );
                    }).collect(Collectors.toCollection(ArrayList::new));
                    // The adapter exists only after the member request returns, so queries typed
                    // before then are dropped.
                    if (memberAdapter == null) return;
                    memberAdapter.updateList(members);

                } else {
                    if (memberAdapter == null) return;
                    memberAdapter.updateList(memberList);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        try {
            if (BasePage.isInternetAvailable(LowBalanceMemList.this)) {

                // The quoted strings are the field names handed to MemberListRequest, followed by
                // a flag. loadMembers then sends the request under the name GetMemberList.
                new MemberListRequest(LowBalanceMemList.this,
                        new MemberListCallback() {
                            // Views may only be changed on the UI thread, so the result is applied
                            // inside runOnUiThread. memberList is cleared and refilled in place,
                            // and the new adapter gets that same list object, which the
                            // blank-search branch later passes back to updateList.
                            public void onResult(final ArrayList<MemberInfo> member) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        memberList.clear();
                                        memberList.addAll(member);
                                        memberAdapter = new MemberListAdapter(LowBalanceMemList.this, memberList, R.layout.memberlist_custom_row, "lowebal");
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(LowBalanceMemList.this);

                                        memberRecycler.setLayoutManager(mLayoutManager);
                                        memberRecycler.setItemAnimator(new DefaultItemAnimator());
                                        memberRecycler.setAdapter(memberAdapter);
                                        memberRecycler.setVisibility(View.VISIBLE);
                                    }

                                });
                            }
                        }
                        , "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL", true)


                        .loadMembers("GetMemberList");


            } else {
                // When offline, no request is made, so memberAdapter stays null and the search box
                // has no effect.
                showMessage(LowBalanceMemList.this, LowBalanceMemList.this.getResources().getString(R.string.checkinternet), R.drawable.error);

            }
        } catch (Exception ex) {
            // Exceptions raised while starting the request are printed and logged to Crashlytics
            // instead of ending the screen. Exceptions thrown inside the later callback are
            // outside this try.
            ex.printStackTrace();
            Crashlytics.logException(ex);

        }
    }
}
