package com.alvabex.touchtileimageview;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Example: shows the image file named by EXTRA_PATH full screen (pinch to zoom, drag to pan,
 * double tap) and closes when the image is dragged away.
 */
public class TouchTileImageViewExample extends Activity {
    public static final String EXTRA_PATH = "path";

    TouchTileImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            finish();
            return;
        }

        imageView = new TouchTileImageView(this);
        setContentView(imageView);
        imageView.setImageAspectRatio(bounds.outWidth / (float) bounds.outHeight);
        imageView.setPlaceHolderBackgroundColor(Color.DKGRAY);
        imageView.setImageFile(path);
        imageView.setCallback(new TouchImageCallback() {
            @Override
            public void onSingleTap() {
            }

            @Override
            public void onExit() {
                imageView.animateDisappear(null, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }
}
