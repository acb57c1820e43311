// Stand-in for Account Kit's AccountKit (com.facebook.accountkit), a sign-in service that is gone: the account is the phone number typed into the AccountKitActivity stand-in, kept in memory until logOut().
package com.facebook.accountkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Account Kit stores the token across app restarts and fetches the account from its server; this
 * stub holds both only in static fields, so a restart signs the user out.
 */
public final class AccountKit {

    private static AccessToken currentAccessToken;
    private static Account currentAccount;

    public static void initialize(Context context) {
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void logOut() {
        currentAccessToken = null;
        currentAccount = null;
    }

    public static void cancelLogin() {
    }

    public static synchronized AccessToken logIn(PhoneNumber phoneNumber) {
        currentAccount = new Account(phoneNumber);
        currentAccessToken = new AccessToken(UUID.randomUUID().toString());
        return currentAccessToken;
    }

    public static void getCurrentAccount(final AccountKitCallback<Account> callback) {
        final Account account;
        synchronized (AccountKit.class) {
            account = currentAccount;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    callback.onSuccess(account);
                } else {
                    callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED));
                }
            }
        });
    }
}
