/*
 * Hooks for opening a page from an activity and forwarding permission and activity results.
 */
package com.bytedance.ttgame.warship.listener;

import android.app.Activity;
import android.content.Intent;

public interface ISdkWrapper {
    void openJiuweiPage(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
