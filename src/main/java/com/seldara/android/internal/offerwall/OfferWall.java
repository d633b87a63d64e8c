/*
 * Hosts a web-based offer wall in a WebView and turns its navigation into callbacks. load fetches
 * the wall URL on a background executor, then on the main thread either builds the WebView or sets
 * state -1 when the config is disabled. The state field moves 1, then 5, then 6 as loading starts,
 * the page begins and it shows progress, and each change is reported to StateListener. Links with
 * the seldara scheme are handled in-app: "close" calls onClose, and any other host is decoded as a
 * Base64 JSON action. Other links go to onNavigate. attach installs the NavigationListener and
 * resumes the OfferWallSession; open clears the listener, resets the session and rebuilds the
 * WebView.
 */
package com.seldara.android.internal.offerwall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import okio.ByteString;

import com.seldara.android.internal.AdComponent.AdComponentListener;
import com.seldara.android.internal.SeldaRaConfig;
import com.seldara.android.internal.Logger;
import com.seldara.android.internal.data.Data;
import com.seldara.android.internal.data.Offer;
import com.seldara.android.internal.network.ApiClient;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.ToJson;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

public class OfferWall implements AdComponentListener {

  private final Context context;
  private final ApiClient client;
  private final StateListener listener;
  private final OfferWallSession session;
  private final String sessionId;
  private WebView webView;
  private NavigationListener navigationListener;
  /**
   * Written on the executor thread in load and read on the main thread in createWebView.
   */
  private volatile String url;
  /**
   * Starts at 0; onStart loads only in that state, and -1 makes load a no-op.
   */
  private int state = 0;

  @SuppressLint("SetJavaScriptEnabled")
  public OfferWall(Context context, ApiClient client, StateListener listener) {
    this.context = context.getApplicationContext();
    this.client = client;
    this.listener = listener;
    // The same random id goes to both the session and getWallUrl, tying the loaded wall to this
    // session.
    this.sessionId = generateSessionId();
    this.session = new OfferWallSession(client, sessionId, new OfferWallSession.Callback() {
      @Override
      public void onProgress(int progress) {
        OfferWall.this.listener.onProgress(progress);
      }
    });
  }

  private void setState(int newState) {
    // With a null listener the state is never updated and stays 0.
    if (listener != null) {
      int old = state;
      state = newState;
      listener.onStateChanged(old, newState);
    }
  }

  private boolean handleUrl(final String url) {
    final Uri uri = Uri.parse(url);
    NavigationListener navigationListener = this.navigationListener;
    boolean handled = false;
    if ("seldara".equals(uri.getScheme())) {
      handled = true;
      final String host = uri.getHost();
      // A seldara URL with no host still counts as handled, so the WebView does not load it.
      if (host == null) {
        return handled;
      }
      switch (host) {
        case "close":
          if (navigationListener != null) {
            navigationListener.onClose();
          }
          break;
        default:
          handleRedirect(host);
      }
    } else if (navigationListener != null) {
      handled = true;
      navigationListener.onNavigate(uri);
    }
    return handled;
  }

  private void handleRedirect(final String host) {
    // The host carries an encoded JSON payload.
    final String decoded = Uri.decode(host);
    final ByteString payload = ByteString.decodeBase64(decoded);
    final String json = payload == null ? "" : payload.utf8();

    Offer redirect = null;
    try {
      Moshi moshi = new Moshi.Builder().add(new OfferWallAdapter()).build();
      redirect = moshi.adapter(Offer.class).fromJson(json);
    } catch (IOException | RuntimeException e) {
      Logger.error("Unable to parse " + decoded, e);
    }
    if (redirect == null) {
      return;
    }

    if (navigationListener == null) {
      return;
    }

    if (redirect instanceof Offer.BrowserAction) {
      Offer.BrowserAction browserAction = (Offer.BrowserAction) redirect;
      // The session is paused before the user leaves the wall; a completion does not pause it.
      session.pause();
      navigationListener.onNavigate(Uri.parse(browserAction.url));
    } else if (redirect instanceof Offer.AppStoreAction) {
      Offer.AppStoreAction appstoreAction = (Offer.AppStoreAction) redirect;
      session.pause();
      navigationListener.onNavigate(appstoreAction.destination);
      client.trackUrl(appstoreAction.trackingUrl);
    } else if (redirect instanceof Offer.OfferCompletion) {
      Offer.OfferCompletion completion = (Offer.OfferCompletion) redirect;
      session.handleCompletion(completion);
    } else {
      Logger.error("Unknown SeldaRa redirect");
    }
  }

  private void createWebView() {
    // Rebuilding replaces any previous WebView, which is destroyed first.
    if (this.webView != null) {
      this.webView.destroy();
    }
    WebView webView = new WebView(context);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // Either the first progress report of at least 10 or the page finishing moves state from 5
        // to 6, whichever comes first. Later calls do nothing because the state is no longer 5.
        if (state == 5 && newProgress >= 10) {
          OfferWall.this.webView = view;
          setState(6);
        }
      }
    });
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        if (state == 5) {
          OfferWall.this.webView = view;
          setState(6);
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(request.getUrl().toString());
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(url);
      }
    });
    webView.loadUrl(url);

    this.webView = webView;
    // The callbacks above act only in state 5, which is set right after loading starts.
    setState(5);
  }

  private static String generateSessionId() {
    // Builds a 10-character id by picking uniformly from this 36-character table with
    // java.util.Random.
    final char[] chars = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9".toCharArray();
    StringBuilder sb = new StringBuilder();
    Random random = new Random();
    for (int i = 0; i < 10; i++) {
      sb.append(chars[random.nextInt(chars.length)]);
    }
    return sb.toString();
  }

  public WebView attach(NavigationListener navigationListener) {
    this.navigationListener = navigationListener;
    // Returns the current WebView, which is null if createWebView has not run yet.
    session.resume();
    return webView;
  }

  public void open() {
    // Until the next attach, redirects are ignored and ordinary links load inside the WebView.
    this.navigationListener = null;
    session.reset();
    createWebView();
  }

  public void setEnabled(final boolean enabled) {
    session.setEnabled(enabled);
  }

  @Override
  public void onStart() {
    if (state == 0) {
      load();
    }
  }

  @Override
  public void onStop() {
  }

  public int getState() {
    return state;
  }

  public void load() {
    // Only -1 stops a load; any other state, including one already loading, starts over at 1.
    if (getState() == -1) {
      return;
    }
    setState(1);
    Logger.executor.submit(new Runnable() {
      @Override
      public void run() {
        final Runnable callback;
        // The config check and getWallUrl run on the executor; the result is posted to the main
        // looper because WebView must be created on the UI thread.
        if (SeldaRaConfig.getInstance(context).enabled) {
          url = client.getWallUrl(sessionId);
          callback = new Runnable() {
            @Override
            public void run() {
              createWebView();
            }
          };
        } else {
          callback = new Runnable() {
            @Override
            public void run() {
              setState(-1);
            }
          };
        }
        new Handler(Looper.getMainLooper()).post(callback);
      }
    });
  }

  public interface StateListener extends Data.ProgressListener {
    void onProgress(int progress);

  }

  public interface NavigationListener {
    void onNavigate(Uri uri);

    void onNavigate(String url);

    void onClose();
  }

  public static final class OfferWallAdapter {
    @FromJson
    Offer fromJson(Map<String, String> json) throws IOException {
      // A plain Moshi without this adapter parses the concrete class directly, so the parse does
      // not loop back into fromJson.
      final Moshi moshi = new Moshi.Builder().build();

      final Class<? extends Offer> klass;
      switch (json.get("action")) {
        case "reward":
          klass = Offer.OfferCompletion.class;
          break;
        case "browser":
          klass = Offer.BrowserAction.class;
          break;
        case "appstore":
          klass = Offer.AppStoreAction.class;
          break;
        // An unknown action yields null, which handleRedirect treats as nothing to do.
        default:
          return null;
      }

      // Round-trip the map through a JSON value to parse it as the concrete type.
      return moshi.adapter(klass).fromJsonValue(moshi.adapter(Map.class).toJsonValue(json));
    }

    @ToJson
    String toJson(Offer offer) {
      // Only parsing is supported; serializing an Offer always throws.
      throw new JsonDataException("Converting OfferWall to json is not supported");
    }
  }
}
