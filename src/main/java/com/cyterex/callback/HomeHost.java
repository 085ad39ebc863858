package com.cyterex.callback;

/**
 * Implemented by report screens that offer the wallet choice: reload with the chosen wallet, or
 * the choice was dismissed.
 */
public interface HomeHost {
    void onRetryRequested(int walletType);

    void onDialogDismissed();
}
