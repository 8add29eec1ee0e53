package com.alvabex.touchtileimageview;

import java.io.InputStream;

/**
 * Where a large image comes from. Each getInputStream call must open a new stream (or return null
 * when the image cannot be read); release is called once the load is over.
 */
public interface ImageSource {
    InputStream getInputStream();

    void release();
}
