package com.welsalin.account;

import android.text.TextUtils;

import auth.AccountProvider;

/**
 * The player's account as the game's native side holds it.
 */
public class NativeAccountManager implements AccountProvider {

    @Override
    public String getAccountId() {
        return nativeGetAccountId();
    }

    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(getAccountId());
    }

    /**
     * Implemented in the game's native library: the account id, "" while there is none.
     */
    private static native String nativeGetAccountId();
}
