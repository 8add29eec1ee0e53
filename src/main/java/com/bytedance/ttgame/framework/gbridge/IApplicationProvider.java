package com.bytedance.ttgame.framework.gbridge;

import android.app.Activity;
import android.app.Application;

/**
 * Given by the game's host to bridge modules: the application and the activity in front.
 */
public interface IApplicationProvider {

    Application getApplication();

    Activity getCurrentActivity();
}
