// Stand-in for the AdColony SDK's ad options.
package com.adcolony.sdk;

public class b_2 {
    private boolean confirmationDialog;

    public b_2 a(boolean confirmationDialog) {
        this.confirmationDialog = confirmationDialog;
        return this;
    }

    @Override
    public String toString() {
        return "confirmationDialog=" + confirmationDialog;
    }
}
