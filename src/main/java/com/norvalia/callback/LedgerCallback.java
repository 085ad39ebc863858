package com.norvalia.callback;

import com.norvalia.model.LedgerEntry;

import java.util.ArrayList;

/**
 * Receives the ledger rows that LedgerRequest parsed.
 */
public interface LedgerCallback {
    void onLedgerLoaded(ArrayList<LedgerEntry> ledger);
}
