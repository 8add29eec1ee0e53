package com.jalrofen.together.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jalrofen.together.fragment.ImageBrowseFragment;

/**
 * Hosts ImageBrowseFragment full screen outside the game; the fragment finishes it on close.
 */
public class ImageBrowseActivity extends UnityAliveActivity {

    public static void start(Context context, @Nullable String[] localImagePaths, @Nullable String[] imageUrls, int position) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        // The keys that ImageBrowseFragment reads from its arguments.
        intent.putExtra("image_list", imageUrls);
        intent.putExtra("image_local_list", localImagePaths);
        intent.putExtra("current_position", position);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ImageBrowseFragment fragment = new ImageBrowseFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
