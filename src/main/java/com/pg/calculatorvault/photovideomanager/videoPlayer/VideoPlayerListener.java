/*
 * Receives playback events from a VideoPlayer: state changes, seeks, progress and errors. Most
 * callbacks pass the player that sent them; completion, previous and progress do not.
 */
package com.pg.calculatorvault.photovideomanager.videoPlayer;

public interface VideoPlayerListener
{
    void onCompleted();

    void onSeekCompleted(VideoPlayer videoPlayer);

    void onBuffering(VideoPlayer videoPlayer);

    void onPaused(VideoPlayer videoPlayer);

    void onPrepared(VideoPlayer videoPlayer);

    void onStarted(VideoPlayer videoPlayer);

    void onPrevious();

    void onProgress(int progress);

    void onError(VideoPlayer videoPlayer, Exception e);

    void onSeekStarted(VideoPlayer videoPlayer);
}
