/*
 * Serializes an impression object to JSON with Gson and posts it asynchronously to a fixed
 * impression endpoint with OkHttp, optionally overriding the User-Agent header. The outcome only
 * reaches the logs. The callback reports success for 2xx codes and otherwise logs both the sent
 * JSON and the response body. In every case it logs the time elapsed since just before the call
 * was created. Nothing is returned to the caller.
 */
package com.ixtevel.sdk.network;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.ixtevel.sdk.model.ImpressionData;
import com.ixtevel.sdk.util.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ImpressionTracker {
    public static void sendImpression(ImpressionData impressionData, String userAgent) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // A fresh client with 60-second connect, write and read timeouts is built on every call.
        OkHttpClient client = createHttpClient();

        String json = new Gson().toJson(impressionData);
        RequestBody body = RequestBody.create(mediaType, json);

        Request.Builder request = new Request.Builder().url("https://video.impressions.example/apiv1/av/impression?os=android").post(body);

        Logger.info("Requesting POST https://video.impressions.example/apiv1/av/impression?os=android");
        Logger.info("With body " + json);

        // When userAgent is null the header is left unset, and OkHttp sends its own default
        // User-Agent.
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }

        // Declared final so that both callbacks, which run later on an OkHttp thread, can compute
        // the elapsed time.
        final long startTime = System.currentTimeMillis();
        Call call = client.newCall(request.build());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Logger.error(e.getMessage());
                Logger.error("Unable to send an impression");
                Logger.info("Request finished in " + (System.currentTimeMillis() - startTime) + " ms");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // Only codes 200 through 299 count as success; a 404 or a 500, for example, takes
                // the else branch.
                if (code >= 200 && code < 300){
                    Logger.info("Impression was sent successfully");
                    Logger.info("Response code: " + code);
                    // string() reads the whole body into memory and closes it, so the body can be
                    // read only once.
                    Logger.info("Response body: " + response.body().string());
                } else {
                    Logger.error("Unable to send an impression");
                    Logger.error("Request body: " + json);
                    Logger.error("Response code: " + code);
                    Logger.error("Response body: " + response.body().string());
                }
                Logger.info("Request finished in " + (System.currentTimeMillis() - startTime) + " ms");
            }
        });
    }

    private static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build();
    }
}
