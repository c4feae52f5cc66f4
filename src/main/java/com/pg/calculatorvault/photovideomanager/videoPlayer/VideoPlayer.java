/*
 * Plays one video at a time inside a FrameLayout: a SurfaceView child sized to the video's aspect
 * ratio, with an inflated control bar over it. setSource releases any earlier MediaPlayer, builds
 * a new one and prepares it asynchronously. When it is prepared, the seek bar's range is set and
 * playback starts; a posted Runnable then refreshes the position every half second while playing.
 * The surface callbacks attach or detach the display whichever of surface and player exists first.
 * Player events go to the VideoPlayerListener, and detaching from the window releases the player.
 */
package com.pg.calculatorvault.photovideomanager.videoPlayer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pg.calculatorvault.R;
import com.pg.calculatorvault.listener.VisibilityListener;

import java.io.IOException;

/**
 * Plays one video file with MediaPlayer on a surface kept at the video's aspect ratio, under a bar
 * of controls: play/pause, seek bar with position and length, previous and next. Next and the end
 * of a video report onCompleted, previous reports onPrevious; the host picks the video to play.
 * A tap on the video hides or shows the controls.
 */
public class VideoPlayer extends FrameLayout implements PlayerMarker, SurfaceHolder.Callback {
    /**
     * Milliseconds between position refreshes while playing.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private final VideoSurface surface;
    private final View controls;
    private final ImageButton playPause;
    private final SeekBar seekBar;
    private final TextView position;
    private final TextView length;
    private MediaPlayer mediaPlayer;
    /**
     * The live surface holder, or null while no surface exists; setSource attaches it if it is
     * already present.
     */
    private SurfaceHolder holder;
    /**
     * True only between the player's onPrepared and the next release; start, seeking and progress
     * updates do nothing outside that span.
     */
    private boolean prepared;
    private VideoPlayerListener callback;
    private VisibilityListener visibilityListener;

    /**
     * Copies the position into the seek bar, the label and the callback, then reposts itself only
     * while playing. A pause or the end of the video therefore stops the loop after one last
     * update.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !prepared) return;
            int current = mediaPlayer.getCurrentPosition();
            seekBar.setProgress(current);
            position.setText(VideoPlayerUtils.formatTime(current, false));
            if (callback != null) callback.onProgress(current);
            if (mediaPlayer.isPlaying()) postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surface = new VideoSurface(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        inflate(context, R.layout.view_video_player_controls, this);
        controls = findViewById(R.id.vpControls);
        playPause = findViewById(R.id.vpPlayPause);
        seekBar = findViewById(R.id.vpSeek);
        position = findViewById(R.id.vpPosition);
        length = findViewById(R.id.vpLength);
        ImageButton previous = findViewById(R.id.vpPrevious);
        ImageButton next = findViewById(R.id.vpNext);

        // Control colours follow the theme: the bar takes colorPrimary at 70% opacity, and text
        // and icons are white on a dark bar, black on a light one.
        int bar = VideoPlayerUtils.getThemeColor(context, android.R.attr.colorPrimary, Color.BLACK);
        int text = VideoPlayerUtils.isDarkColor(bar) ? Color.WHITE : Color.BLACK;
        controls.setBackgroundColor(VideoPlayerUtils.withAlpha(bar, 0.7f));
        position.setTextColor(text);
        length.setTextColor(text);
        // The seek bar's tint comes from colorAccent, falling back to the text colour.
        ColorStateList accent = ColorStateList.valueOf(VideoPlayerUtils.getThemeColor(context, android.R.attr.colorAccent, text));
        seekBar.setProgressTintList(accent);
        seekBar.setThumbTintList(accent);
        for (ImageButton button : new ImageButton[]{previous, playPause, next}) {
            button.setColorFilter(text);
            button.setBackground(VideoPlayerUtils.getThemeDrawable(context, android.R.attr.selectableItemBackgroundBorderless));
        }
        position.setText(VideoPlayerUtils.formatTime(0, false));
        length.setText(VideoPlayerUtils.formatTime(0, false));

        playPause.setOnClickListener(v -> {
            // Before preparation start() returns at once, so the button does nothing then.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) pause();
            else start();
        });
        next.setOnClickListener(v -> {
            // Skipping forward is reported exactly like a finished video, so the host handles both
            // through one callback.
            if (callback != null) callback.onCompleted();
        });
        previous.setOnClickListener(v -> {
            if (callback != null) callback.onPrevious();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only the user's drags update the label here; progressUpdater sets the label
                // itself when it moves the bar.
                if (fromUser) position.setText(VideoPlayerUtils.formatTime(progress, false));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeking happens once, when the thumb is released, rather than on every step of
                // the drag.
                if (mediaPlayer == null || !prepared) return;
                if (callback != null) callback.onSeekStarted(VideoPlayer.this);
                mediaPlayer.seekTo(bar.getProgress());
            }
        });
        // The controls swallow their own taps; a tap anywhere else toggles them.
        setOnClickListener(v -> {
            boolean hiding = controls.getVisibility() == VISIBLE;
            controls.setVisibility(hiding ? GONE : VISIBLE);
            // true while the video is shown alone, so the host hides its toolbar with the controls.
            if (visibilityListener != null) visibilityListener.onVisibilityChanged(hiding);
        });
    }

    public void setCallback(VideoPlayerListener callback) {
        this.callback = callback;
    }

    public void setOnEventListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /** Drops the current video and plays the one at the uri as soon as it is prepared. */
    public void setSource(Uri uri) {
        // The old player is released first: prepared is cleared and the refresh loop removed, so
        // nothing from the previous video keeps updating the controls.
        release();
        // The display reads zero until the new duration is known in onPrepared.
        seekBar.setProgress(0);
        position.setText(VideoPlayerUtils.formatTime(0, false));
        length.setText(VideoPlayerUtils.formatTime(0, false));
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // The seek bar's range is the duration in milliseconds, the same unit as
            // getCurrentPosition and seekTo.
            seekBar.setMax(mp.getDuration());
            length.setText(VideoPlayerUtils.formatTime(mp.getDuration(), false));
            if (callback != null) callback.onPrepared(this);
            start();
        });
        // The surface remeasures itself to the new aspect ratio.
        player.setOnVideoSizeChangedListener((mp, width, height) -> surface.onVideoSizeChanged(width, height));
        player.setOnCompletionListener(mp -> {
            playPause.setImageResource(android.R.drawable.ic_media_play);
            if (callback != null) callback.onCompleted();
        });
        player.setOnSeekCompleteListener(mp -> {
            // One immediate refresh after a seek shows the new position even while paused; it
            // reposts only if the video is playing.
            progressUpdater.run();
            if (callback != null) callback.onSeekCompleted(this);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && callback != null) callback.onBuffering(this);
            // Returning false leaves the info event unhandled for the player.
            return false;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (callback != null) callback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(getContext(), uri);
            // Without a surface the player prepares anyway; surfaceCreated attaches the display
            // later.
            if (holder != null) player.setDisplay(holder);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (callback != null) callback.onError(this, e);
        }
    }

    private void start() {
        if (mediaPlayer == null || !prepared) return;
        mediaPlayer.start();
        playPause.setImageResource(android.R.drawable.ic_media_pause);
        if (callback != null) callback.onStarted(this);
        // Removing before posting keeps a single refresh loop when start runs while a loop is
        // already pending.
        removeCallbacks(progressUpdater);
        post(progressUpdater);
    }

    public void pause() {
        // Returns unless actually playing, so onPaused is reported only for a real pause.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
        mediaPlayer.pause();
        playPause.setImageResource(android.R.drawable.ic_media_play);
        removeCallbacks(progressUpdater);
        if (callback != null) callback.onPaused(this);
    }

    private void release() {
        removeCallbacks(progressUpdater);
        // Cleared before the release, so a queued refresh or start sees an unprepared player and
        // returns.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playPause.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching from the window frees the native player and stops the refresh loop.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        // Covers a surface that appears after setSource has already built the player.
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        // Detaching the display keeps the player from drawing to a surface that no longer exists.
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }

    /** Measures to the largest size of the video's aspect ratio that fits the player. */
    private static class VideoSurface extends SurfaceView implements VideoSizeListener {
        private int videoWidth;
        private int videoHeight;

        VideoSurface(Context context) {
            super(context);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Until the video size is known, both dimensions are whatever the measure spec allows.
            int width = getDefaultSize(videoWidth, widthMeasureSpec);
            int height = getDefaultSize(videoHeight, heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0) {
                // Fits the aspect ratio inside the offered box. For a 1920x1080 video in
                // 1080x1920, 1920*1920 exceeds 1080*1080, so the video is wider: height becomes
                // 1080*1080/1920 = 607 and width stays 1080. Cross-multiplying avoids fractional
                // division.
                if (videoWidth * height > width * videoHeight) height = width * videoHeight / videoWidth;
                else width = height * videoWidth / videoHeight;
            }
            setMeasuredDimension(width, height);
        }
    }
}
