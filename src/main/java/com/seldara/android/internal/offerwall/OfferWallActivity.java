/*
 * Shows the offer wall's web view as a screen and turns the wall's navigation requests into view
 * intents. start keeps the wall in a static field, and onResume uses that field to attach this
 * screen and get the view. onDestroy takes the view out of its parent so a later screen can show
 * it again.
 */
package com.seldara.android.internal.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seldara.android.internal.BaseActivity;

/**
 * The offer wall's screen: shows the wall's web view and follows its links.
 */
public class OfferWallActivity extends BaseActivity implements OfferWall.NavigationListener {
    private static OfferWall offerWall;
    private WebView webView;

    public static void start(Context context, OfferWall wall) {
        offerWall = wall;
        Intent intent = new Intent(context, OfferWallActivity.class);
        if (!(context instanceof Activity)) {
            // The platform requires a new task when an activity is started from a context that is
            // not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView = offerWall.attach(this);
        // The view is set as content only while it has no parent, as on the first resume or after
        // an earlier screen's onDestroy removed it, because a view can have only one parent.
        if (webView.getParent() == null) {
            setContentView(webView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    @Override
    public void onNavigate(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onNavigate(String url) {
        onNavigate(Uri.parse(url));
    }

    @Override
    public void onClose() {
        finish();
    }
}
