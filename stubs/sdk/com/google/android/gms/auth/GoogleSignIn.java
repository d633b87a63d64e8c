// Stand-in for Google sign-in. This machine has no Google account: each sign-in ends with no account.
package com.google.android.gms.auth;

import android.app.Activity;
import android.util.Log;

import java.util.function.Consumer;

public class GoogleSignIn {
    public static void signIn(Activity activity, Consumer<String> onAccount) {
        Log.i("GoogleSignIn", "signIn");
        onAccount.accept(null);
    }
}
