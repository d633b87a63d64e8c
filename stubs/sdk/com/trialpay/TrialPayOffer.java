// Stand-in for the TrialPay SDK's offer: logs the offer wall it is asked for.
package com.trialpay;

import android.util.Log;

public class TrialPayOffer {
    private final String userId;

    public TrialPayOffer(String userId) {
        this.userId = userId;
    }

    public void a() {
        Log.i("TrialPay", "open " + userId);
    }
}
