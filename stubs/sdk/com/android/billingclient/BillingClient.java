// Stand-in for Play billing: a purchase answers unpaid, unless a test's own call to setPaidForTest says otherwise.
package com.android.billingclient;

import android.app.Activity;
import android.util.Log;

import java.util.function.Consumer;

public class BillingClient {
    private static boolean paid;

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public static void launchBillingFlow(Activity activity, String product, Consumer<Boolean> onResult) {
        Log.i("Billing", "launchBillingFlow " + product);
        onResult.accept(paid);
    }
}
