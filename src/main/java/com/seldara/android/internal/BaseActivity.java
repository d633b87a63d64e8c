/*
 * Removes the title bar from every subclass. requestWindowFeature must come before any content is
 * added, so it runs even before super.onCreate.
 */
package com.seldara.android.internal;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * The SDK's full-screen activities, without a title.
 */
public abstract class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
