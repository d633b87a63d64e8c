// Stand-in for the Facebook SDK's callback manager: the stand-ins answer at once, so no result is pending.
package com.facebook;

import android.content.Intent;
import android.util.Log;

public class CallbackManager {
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Facebook", "onActivityResult " + requestCode + " " + resultCode);
        return false;
    }
}
