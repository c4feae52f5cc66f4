// Stand-in for Google sign-in: the device's first account is signed in, or "device account" when it has none.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class GoogleSignIn {
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccounts();
        // Never null here, unlike Google Sign-In, which returns null when no user has signed in.
        return new GoogleSignInAccount(accounts.length > 0 ? accounts[0].name : "device account");
    }
}
