/*
 * Background job that reads an image source several times: once only to get the EXIF orientation,
 * then once or twice more to build region decoders through the owner's factory. Each pass opens a
 * fresh stream from the source and closes it, so the source must be able to reopen its data. When
 * the first decoder reports a positive size, a callback is posted to the owner. The source is
 * released on each of the method's return paths.
 */
package com.alvabex.touchtileimageview;

import android.graphics.RectF;

import androidx.exifinterface.media.ExifInterface;

import com.alvabex.touchtileimageview.drawable.ImageRegionDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class ImageLoadTask implements Runnable {
    final TouchBaseImageView owner;
    final ImageSource source;
    final RectF previewRect;

    ImageLoadTask(TouchBaseImageView owner, ImageSource source, RectF previewRect) {
        this.owner = owner;
        this.source = source;
        this.previewRect = previewRect;
    }

    @Override
    public void run() {
        InputStream inputStream = source.getInputStream();
        if (inputStream == null) {
            source.release();
            return;
        }
        // Stays 0 when EXIF has no orientation, an orientation other than the three rotations
        // (such as a flip), or when the read fails.
        int rotateDegrees = 0;
        try {
            int orientation = new ExifInterface(inputStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotateDegrees = 270;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotateDegrees = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotateDegrees = 90;
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        List<ImageRegionDrawable> imageRegionDrawables = new ArrayList<>();
        // With multi-thread decode on, two independent decoders are created from two separate
        // streams; otherwise one.
        int times = owner.mMultiThreadDecode ? 2 : 1;
        for (int i = 0; i < times; i++) {
            // A new stream is needed on each pass because the EXIF read consumed and closed the
            // previous one.
            inputStream = source.getInputStream();
            if (inputStream == null) {
                source.release();
                return;
            }
            try {
                // A failed create is logged and skipped, so the list can end up with fewer entries
                // than passes.
                imageRegionDrawables.add(owner.mPictureRegionDecoderFactory.create(inputStream));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the first decoder's size is checked; an empty list or a zero-size result posts
        // nothing, so the view keeps whatever it already showed.
        if (imageRegionDrawables.size() > 0 && imageRegionDrawables.get(0).getWidth() > 0 && imageRegionDrawables.get(0).getHeight() > 0) {
            // The callback runs on the view's main-thread queue, where setPictureRegionDecoder
            // compares the captured preview rect and drops stale loads.
            owner.post(new ImageLoadCallback(this, imageRegionDrawables, rotateDegrees));
        }
        source.release();
    }
}
