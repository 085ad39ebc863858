package com.cyterex;

import android.os.Bundle;

/**
 * Member debit screen, opened from the home grids: takes an amount back from a member's wallet
 * into the account's (MemberDebit, REQTYPE MD).
 */
public class memberdebit extends EntryForm {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberdebit);
        setToolbarTitle(getResources().getString(R.string.txt_mdebit));
        setUpForm();
    }

    @Override
    boolean checkFields() {
        return memberPicked() && amountValid();
    }

    @Override
    void send(int wallet) {
        post("MemberDebit", "MD", true, memberEntry(wallet));
    }
}
