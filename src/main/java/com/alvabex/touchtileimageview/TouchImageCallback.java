package com.alvabex.touchtileimageview;

/**
 * Host callbacks of TouchTileImageView.
 */
public interface TouchImageCallback {
    /**
     * A single tap that was not part of a double tap.
     */
    void onSingleTap();

    /**
     * The user dragged the image far enough to close the viewer; the host usually answers with
     * animateDisappear.
     */
    void onExit();
}
