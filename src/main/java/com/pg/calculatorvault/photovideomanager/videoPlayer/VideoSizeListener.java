/*
 * Callback carrying a video's new width and height.
 */
package com.pg.calculatorvault.photovideomanager.videoPlayer;

public interface VideoSizeListener {
    void onVideoSizeChanged(int width, int height);
}
