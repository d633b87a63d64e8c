// Stand-in for the AdColony SDK's interstitial listener.
package com.adcolony.sdk;

public interface h {
    void a(g ad);
}
