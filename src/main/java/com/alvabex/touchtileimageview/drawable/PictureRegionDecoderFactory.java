package com.alvabex.touchtileimageview.drawable;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a region decoder over an image stream; the stream is closed by the caller afterwards.
 */
public interface PictureRegionDecoderFactory {

    PictureRegionDecoderFactory DEFAULT_INSTANCE = new PictureRegionDecoderFactory() {
        @Override
        public ImageRegionDrawable create(InputStream inputStream) throws IOException {
            return new ImageRegionDrawable(BitmapRegionDecoder.newInstance(inputStream, false));
        }
    };

    ImageRegionDrawable create(InputStream inputStream) throws IOException;
}
