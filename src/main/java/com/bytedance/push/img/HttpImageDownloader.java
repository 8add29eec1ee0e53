/*
 * Fetches an image over HTTP and decodes it into a Bitmap, yielding null on any I/O or decode
 * failure. downloadImage wraps requestBitmap, which rejects status codes of 300 and above and an
 * explicit zero Content-Length before passing the body to decodeStream. decodeStream sniffs a WebP
 * header on a rewindable stream. When the request has a target size, it decodes bounds first, sets
 * inSampleSize, then decodes again with the same options.
 */
package com.bytedance.push.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.bytedance.common.utility.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpImageDownloader implements ImageDownloader{

    @Nullable
    @Override
    public Bitmap downloadImage(ImageRequest request) {
        try {
            return requestBitmap(request);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private Bitmap requestBitmap(ImageRequest imageRequest) throws IOException {
        HttpURLConnection con = (HttpURLConnection) (new URL(imageRequest.uri.toString())).openConnection();
        con.setConnectTimeout(15000);
        con.setReadTimeout(20000);
        con.setUseCaches(true);
        int responseCode = con.getResponseCode();
        // Codes of 300 and above, including redirects that were not followed, disconnect and throw
        // with the code and reason phrase. A null body stream falls through to null.
        if (responseCode < 300) {
            InputStream in = con.getInputStream();
            if (in != null) {
                // A missing header gives -1, so only an explicit 0 is rejected.
                if (con.getHeaderFieldInt("Content-Length", -1) == 0L) {
                    IOUtils.close(in);
                    throw new IOException("Received response with 0 content-length header.");
                } else {
                    Bitmap bitmap;
                    // Decode exceptions are printed and become null, and the finally closes the
                    // stream on every path.
                    try {
                        bitmap = this.decodeStream(in, imageRequest);
                        return bitmap;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IOUtils.close(in);
                    }
                    return null;
                }
            }
        } else {
            con.disconnect();
            throw new IOException(responseCode + " " + con.getResponseMessage());
        }
        return null;
    }

    private static BitmapFactory.Options buildDecodeOptions(ImageRequest request) {
        // With neither a size nor a config, the options stay null and BitmapFactory uses its
        // defaults.
        boolean justBounds = request.hasSize();
        boolean preferConfig = request.config != null;
        BitmapFactory.Options options = null;
        if (justBounds || preferConfig) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = justBounds;
            if (preferConfig) {
                options.inPreferredConfig = request.config;
            }
        }
        return options;
    }

    private Bitmap decodeStream(InputStream inputStream, ImageRequest request) throws IOException {
        BitmapFactory.Options options = null;
        ResettableInputStream in = new ResettableInputStream(inputStream);
        // The mark is taken before any read, so the WebP check and the bounds pass can rewind to
        // the start of the body.
        long mark = in.savePosition(65536);
        boolean isWebp = false;
        options = buildDecodeOptions(request);
        final boolean calTagExpected = isBoundsOnly(options);
        isWebp = WebpUtils.isWebpStream(in);
        in.reset(mark);
        // WebP is buffered whole and decoded from bytes, so no rewind is needed. This branch skips
        // the null check below.
        if (isWebp) {
            byte[] data = WebpUtils.readAllBytes(in);
            if (calTagExpected) {
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                applyTargetSize(request.targetWidth, request.targetHeight, options);
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

        // The bounds pass only fills outWidth and outHeight. applyTargetSize clears
        // inJustDecodeBounds, so the decode after the rewind returns pixels.
        if (calTagExpected) {
            BitmapFactory.decodeStream(in, null, options);
            applyTargetSize(request.targetWidth, request.targetHeight, options);
            in.reset(mark);
        }

        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        if (bitmap == null) {
            throw new IOException("Failed to decode stream.");
        }

        return bitmap;
    }

    private static void applyTargetSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        setSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options);
    }

    private static void setSampleSize(
        int reqWidth,
        int reqHeight,
        int rawWidth,
        int rawHeight,
        BitmapFactory.Options options) {
        int sampleSize = 1;
        // Example: raw 2000x1000 with 400x400 requested gives ratios 2 (height) and 5 (width), so
        // inSampleSize is 2 and the result is about 1000x500. An image inside both limits keeps 1.
        // A 500x300 image gives min(0, 1) = 0, which BitmapFactory treats as 1.
        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width.
            final int heightRatio =
                (int) Math.floor((float) rawHeight / (float) reqHeight);
            final int widthRatio = (int) Math.floor((float) rawWidth / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            sampleSize = Math.min(heightRatio, widthRatio);
        }

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
    }

    private static boolean isBoundsOnly(@Nullable BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

}
