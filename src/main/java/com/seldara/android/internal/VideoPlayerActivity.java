/*
 * Plays a downloaded video ad full screen with a countdown of the remaining time, then hands over
 * to the end card screen. onCreate wires the views from the Parcelable extra set by start.
 * onResume seeks to the saved position, starts playback, schedules the exit button and begins the
 * countdown loop. onPause records the position and cancels everything queued on the shared
 * main-thread handler. Completion or the skip button tracks completion and opens the end card,
 * while the exit button only stops playback.
 */
package com.seldara.android.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.concurrent.TimeUnit;

import com.ixtevel.resources.ResourceIds.Id;
import com.ixtevel.resources.ResourceIds.Layout;
import com.seldara.android.internal.data.CachedVideo;

public class VideoPlayerActivity extends BaseActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CachedVideo videoAd;
    private View exitButton;
    private TextView durationText;
    private ProgressBar progressBar;
    private VideoView videoView;

    private int position;

    /**
     * Outside an activity, for example from an application context, startActivity needs
     * FLAG_ACTIVITY_NEW_TASK to accept the intent.
     */
    public static void start(Context context, CachedVideo videoAd) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("video", videoAd);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Back presses are swallowed, so the back key cannot close the video.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        setContentView(Layout.com_seldara_activity_video_player);

        exitButton = findViewById(Id.exit_button);
        // Hidden until the delay scheduled in onResume runs out; INVISIBLE keeps its space, so
        // showing it later does not shift other views.
        exitButton.setVisibility(View.INVISIBLE);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVideo();
            }
        });

        videoAd = getIntent().getParcelableExtra("video");
        View skipButton = findViewById(Id.skip_button);
        // The skip button appears only when the config enables it; otherwise GONE removes it from
        // the layout.
        if (SeldaRaConfig.getInstance(this).showSkipButton){
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEndCard();
                }
            });
        } else {
            skipButton.setVisibility(View.GONE);
        }
        if (videoAd.isDownloaded()) {
            durationText = findViewById(Id.duration_text);
            progressBar = findViewById(Id.progress);
            videoView = findViewById(Id.video);

            videoView.setVideoURI(Uri.fromFile(videoAd.file));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The maximum is the full duration in milliseconds, and updateCountdown sets
                    // progress to the remaining time, so the bar shrinks as the video plays.
                    progressBar.setMax(mp.getDuration());
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    showEndCard();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Read in milliseconds before pausing, so onResume can seek back to the same point.
        position = videoView.getCurrentPosition();
        super.onPause();
        videoView.pause();
        // Clearing the handler also drops a pending exit-button reveal, which onResume schedules
        // again from the current position.
        stopCountdown();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        position = savedInstanceState.getInt("position", 0);
    }

    @Override
    protected void onResume() {
        // A position of 0 marks a first start, so the video start is tracked only then.
        if (position == 0) {
            Logger.getInstance().trackVideoStart(videoAd.offer);
        }

        videoView.seekTo(position);
        super.onResume();

        // exitButtonDelay is in seconds; a negative value skips this block and the button stays
        // hidden. Example: with a 5-second delay and a resume at 2000 ms, the button slides in
        // after 3000 ms, and resuming at 6000 ms shows it at once without animation.
        int exitButtonDelay = videoAd.offer.exitButtonDelay * 1000;
        if (exitButtonDelay >= 0) {
            int delay = exitButtonDelay - position;
            if (delay <= 0) {
                exitButton.setVisibility(View.VISIBLE);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean rtl;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            rtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                        } else {
                            rtl = false;
                        }
                        exitButton.startAnimation(
                                AnimationUtils.makeInAnimation(VideoPlayerActivity.this, rtl)
                        );
                        exitButton.setVisibility(View.VISIBLE);
                    }
                }, delay);
            }
        }
        videoView.start();
        updateCountdown();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", videoView.getCurrentPosition());
    }

    private void closeVideo() {
        videoView.stopPlayback();
        finish();
    }

    private void showEndCard() {
        Logger.getInstance().trackVideoComplete(videoAd.offer);
        EndCardActivity.start(this, videoAd);
        finish();
    }

    private void updateCountdown() {

        // Width and height are zero before the first layout pass, which would make the integer
        // division below divide by zero.
        if (progressBar.getWidth() != 0 && progressBar.getHeight() != 0) {
            // Refresh often enough for the progress to move about one pixel per step, but not faster than every 16 ms
            double perimeter = Math.hypot(progressBar.getWidth(), progressBar.getHeight()) * Math.PI;
            // Example: a 100 by 100 bar gives a hypotenuse of about 141.4 and a perimeter of about
            // 444. A 30000 ms video then refreshes every 30000 / 444 = 67 ms, and a 5000 ms video
            // would give 11 ms, which is raised to 16.
            final int delay = Math.max(videoView.getDuration() / ((int) perimeter), 16);
            // Runs once immediately, then reposts itself on the handler until stopCountdown clears
            // it.
            new Runnable() {
                @Override
                public void run() {
                    int duration = videoView.getDuration() - videoView.getCurrentPosition();
                    int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(duration);
                    durationText.setText(Integer.toString(seconds));
                    progressBar.setProgress(duration);
                    handler.postDelayed(this, delay);
                }
            }.run();
        } else {
            progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the retry happens once rather than on
                    // every later layout pass.
                    progressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateCountdown();
                }
            });
        }
    }

    private void stopCountdown() {
        // A null token removes every pending callback on this handler, both the countdown and the
        // exit-button reveal.
        handler.removeCallbacksAndMessages(null);
    }
}
