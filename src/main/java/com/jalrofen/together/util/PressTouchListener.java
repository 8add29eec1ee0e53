/*
 * Keeps a view drawn as pressed for at least 200 ms. ACTION_DOWN records the time, sets the
 * pressed state and calls onPressDown. UP or CANCEL clears the press and calls onPressUp at once
 * after a longer hold, or posts both for the time left.
 */
package com.jalrofen.together.util;

import android.view.MotionEvent;
import android.view.View;

public abstract class PressTouchListener implements View.OnTouchListener {

    private long pressTime;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressTime = System.currentTimeMillis();
            v.setPressed(true);  // 设置按下状态
            onPressDown();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            long currentTime = System.currentTimeMillis();
            // Example: a release after 50 ms posts the un-press and onPressUp 150 ms later. A
            // release after 300 ms runs them immediately.
            if((currentTime - pressTime) > 200){
                v.setPressed(false);  // 取消按下状态
                onPressUp();
            }else{
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setPressed(false);  // 取消按下状态
                        onPressUp();
                    }
                }, 200 - (currentTime - pressTime));
            }

        }
        // Every event is consumed, so the view's own touch and click handling never run.
        return true;
    }

    public abstract void onPressDown();

    public abstract void onPressUp();

}
