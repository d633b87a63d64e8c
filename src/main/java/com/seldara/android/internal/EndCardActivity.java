/*
 * Shows a cached video's end-card image full screen, with a close button on top. Tapping the image
 * reports the click through Logger, opens the offer's click address and closes the screen. The
 * video arrives in the intent as a Parcelable CachedVideo.
 */
package com.seldara.android.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldara.android.internal.data.CachedVideo;

/**
 * Shows a video's end card after the video; a click on it opens the offer.
 */
public class EndCardActivity extends BaseActivity {

    public static void start(Context context, CachedVideo videoAd) {
        Intent intent = new Intent(context, EndCardActivity.class);
        intent.putExtra("video", videoAd);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in must be an activity.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt from its encoded JSON through CachedVideo.CREATOR, so the file paths are the
        // same as when it was cached.
        final CachedVideo videoAd = getIntent().getParcelableExtra("video");
        // Closes at once when the offer has no end card or its file is gone.
        if (!videoAd.offer.hasEndcard() || !videoAd.endcard.exists()) {
            finish();
            return;
        }
        ImageView endCard = new ImageView(this);
        // decodeFile returns null for an unreadable file, which leaves the image empty.
        endCard.setImageBitmap(BitmapFactory.decodeFile(videoAd.endcard.getPath()));
        endCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is queued on the SDK executor, so it is recorded before the screen is
                // left and does not delay the tap.
                Logger.getInstance().trackClick(videoAd.offer);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoAd.offer.clickUrl)));
                finish();
            }
        });
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameLayout layout = new FrameLayout(this);
        layout.addView(endCard);
        // Added after the image so it draws above it, pinned to the top end corner.
        layout.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(layout);
    }
}
