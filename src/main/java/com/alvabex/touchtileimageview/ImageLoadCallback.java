/*
 * Posted back to the view's thread after a background load, it hands the decoded region drawables,
 * the rotation and the load's captured preview rect to the owning view.
 */
package com.alvabex.touchtileimageview;

import java.util.List;

class ImageLoadCallback implements Runnable {
    final ImageLoadTask task;
    final List regions;
    final int rotation;

    ImageLoadCallback(ImageLoadTask task, List regions, int rotation) {
        this.task = task;
        this.regions = regions;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        task.owner.setPictureRegionDecoder(task.previewRect, regions, rotation);
    }
}
