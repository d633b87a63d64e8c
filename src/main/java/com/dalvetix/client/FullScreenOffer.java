/*
 * Shows one offer taken from the extras of the intent that started this screen. The name and
 * reward go straight into text views. The icon is fetched through the shared MainActivity.http
 * client and set once it is decoded. A tap on the offer view opens its OFFER_CLICK address in
 * whichever app handles it.
 */
package com.dalvetix.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.giftswall.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One offer on the whole screen; a tap opens it.
 */
public class FullScreenOffer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_offer);
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.offer_name)).setText(intent.getStringExtra("OFFER_NAME"));
        ((TextView) findViewById(R.id.offer_reward)).setText(intent.getStringExtra("OFFER_REWARD"));
        final ImageView icon = findViewById(R.id.offer_icon);
        // The icon loads asynchronously, so the text shows first. Request.Builder.url throws
        // before the call starts unless OFFER_ICON is a valid http or https address.
        MainActivity.http.newCall(new Request.Builder().url(intent.getStringExtra("OFFER_ICON")).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Decoding runs on the OkHttp worker thread. The view is touched only inside
                // runOnUiThread, because views may change only on the main thread. An undecodable
                // body gives a null bitmap, which leaves the icon empty.
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        icon.setImageBitmap(bitmap);
                    }
                });
            }
        });
        findViewById(R.id.offer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("OFFER_CLICK"))));
            }
        });
    }
}
