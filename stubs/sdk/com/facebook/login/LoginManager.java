// Stand-in for Facebook sign-in. With no Facebook app or account here, each sign-in is cancelled: the callback
// gets no token.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import java.util.function.Consumer;

public class LoginManager {
    public static void logIn(Activity activity, Consumer<String> onToken) {
        Log.i("Facebook", "logIn");
        onToken.accept(null);
    }
}
