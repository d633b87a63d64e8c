/*
 * Builds the Retrofit service for the ad API and the wall URL that shares its query parameters.
 * The OkHttp client runs two interceptors in order. The first sets a User-Agent read from a
 * WebView. The second adds app, device and SDK parameters to any request whose URL starts with the
 * base URL. The player id in those parameters is a volatile field replaced through updatePlayerId,
 * so each request uses the latest value.
 */
package com.seldara.android.internal.network;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.seldara.android.internal.SeldaRaConfig;
import com.seldara.android.internal.data.Data;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiClient {
    private final Context appContext;
    private final String baseUrl;
    private final AdvertisingIdProvider advertisementIdProvider;

    private volatile ApiService apiService;
    private volatile String playerId;

    public ApiClient(Context context, String baseUrl) {
        appContext = context.getApplicationContext();
        this.baseUrl = baseUrl;
        advertisementIdProvider = new AdvertisingIdProvider(context);
    }

    /**
     * The advertising id lookup can block on first use; inside the interceptor it runs on
     * whichever thread is executing the request.
     */
    private HttpUrl.Builder addCommonParams(HttpUrl.Builder builder) {
        SeldaRaConfig config = SeldaRaConfig.getInstance(appContext);
        builder
                .addQueryParameter("appid", Integer.toString(config.appId))
                .addQueryParameter("userid", advertisementIdProvider.getAdvertisingId())
                .addQueryParameter("platform", "Android")
                .addQueryParameter("osversion", Build.VERSION.RELEASE)
                .addQueryParameter("device", Build.MODEL)
                .addQueryParameter("devicename", config.deviceName)
                .addQueryParameter("sdkversion", "0.9.2");
        // Read into a local once, so the emptiness check and the added parameter see the same
        // value even if updatePlayerId runs meanwhile; null or empty ids are omitted.
        String playerId = this.playerId;
        if (!TextUtils.isEmpty(playerId)) {
            builder.addQueryParameter("playerid", playerId);
        }
        return builder;
    }

    public ApiService getApiService() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check stops two threads from both building a service.
        if (apiService == null) {
            synchronized (this) {
                if (apiService == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(30L, TimeUnit.SECONDS)
                            .readTimeout(30L, TimeUnit.SECONDS)
                            .writeTimeout(15L, TimeUnit.SECONDS)
                            .addInterceptor(new UserAgentInterceptor(appContext))
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Interceptor.Chain chain) throws IOException {
                                    Request request = chain.request();
                                    HttpUrl url = request.url();
                                    // Only requests to our own API get the common query parameters
                                    if (url.toString().startsWith(baseUrl)) {
                                        HttpUrl.Builder urlBuilder = addCommonParams(url.newBuilder());
                                        request = request.newBuilder()
                                                .url(urlBuilder.build())
                                                .build();
                                    }
                                    return chain.proceed(request);
                                }
                            });
                    // Relative paths in ApiService, such as session, resolve against this base
                    // URL, which Retrofit requires to end with a slash.
                    apiService = new Retrofit.Builder()
                            .baseUrl(this.baseUrl)
                            .addConverterFactory(GsonConverterFactory.create(Data.getGson()))
                            .client(builder.build())
                            .build()
                            .create(ApiService.class);
                }
            }
        }
        return apiService;
    }

    /**
     * Returns true only when the id changed. TextUtils.equals treats null and an empty string as
     * different, so replacing null with an empty string counts as a change even though neither
     * adds the parameter.
     */
    public boolean updatePlayerId(String playerId) {
        boolean differs = !TextUtils.equals(this.playerId, playerId);
        if (differs) {
            this.playerId = playerId;
        }
        return differs;
    }

    public String getWallUrl(String salt) {
        // HttpUrl.get throws IllegalArgumentException when the base URL is not a valid http or
        // https URL.
        HttpUrl.Builder builder = HttpUrl.get(this.baseUrl).newBuilder();
        builder.addPathSegment("wall");
        builder = addCommonParams(builder);
        builder.addQueryParameter("salt", salt);
        builder.addQueryParameter("location", "sdk");
        return builder.toString();
    }

    /**
     * Fire and forget: both callbacks do nothing, so failures are silent, and the common
     * parameters are added only if the URL starts with the base URL.
     */
    public void trackUrl(String url) {
        getApiService().fetchUrl(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Do nothing
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Do nothing
            }
        });
    }

    /**
     * Supplies the default WebView User-Agent string, which is read by creating a WebView on the
     * main thread.
     */
    private static final class UserAgentInterceptor implements Interceptor {
        private final Context appContext;
        private volatile String userAgent;

        public UserAgentInterceptor(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            if (userAgent == null) {
                synchronized (this) {
                    if (userAgent == null) {
                        // The runnable notifies on this same monitor. wait below releases the
                        // monitor so the main thread can enter, and the loop repeats if the thread
                        // wakes before the value is set.
                        final Object lock = this;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                userAgent = new WebView(appContext).getSettings().getUserAgentString();
                                synchronized (lock) {
                                    lock.notify();
                                }
                            }
                        });
                        try {
                            while (userAgent == null) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            // The interrupt flag is restored and the failure is reported as an
                            // InterruptedIOException, so OkHttp treats it as an I/O error for this
                            // call.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                }
            }
            return chain.proceed(
                    chain.request().newBuilder()
                            .header("User-Agent", userAgent)
                            .build()
            );
        }
    }
}
