/*
 * Shows the stored wall in a web view with JavaScript enabled. Its address is built from the
 * AdData that OfferWall.load saved. The close button only finishes the activity. The finishing
 * check in onDestroy turns that, or a back press, into OfferWall's single closed callback.
 */
package com.ixtevel.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.giftswall.R;
import com.ixtevel.resources.ResourceIds.Id;
import com.ixtevel.resources.ResourceIds.Layout;
import com.ixtevel.sdk.a.OfferWall;
import com.ixtevel.sdk.model.AdData;
import com.ixtevel.sdk.storage.SdkPreferences;

import java.util.Map;

/**
 * The AdGate wall screen: a web view on the stored wall's address.
 */
public class WebViewActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.adgate_activity_web_view);

        findViewById(Id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = findViewById(Id.web_view_overlay);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of passing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Reads the data saved by the latest load, so the page belongs to the last user who was
        // loaded.
        webView.loadUrl(wallUrl(SdkPreferences.getInstance(this).getData()));
    }

    private String wallUrl(AdData data) {
        // For example, base B with code abc, user 7 and params {sub=x} gives B/abc/7?sub=x.
        // appendPath encodes each part, so a slash in the code stays within one segment. With
        // several params, their order follows the HashMap's iteration order.
        Uri.Builder builder = Uri.parse(getString(R.string.adgate_wall_url)).buildUpon()
                .appendPath(data.wallCode)
                .appendPath(data.userId);
        if (data.params != null) {
            for (Map.Entry<String, String> param : data.params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed only to be recreated, such as on
        // rotation. So the closed callback waits for a real close.
        if (isFinishing()) {
            OfferWall.getInstance().onWallClosed();
        }
    }
}
