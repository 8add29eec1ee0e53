/*
 * Turns a held press into repeated callbacks on the main-thread handler. ACTION_DOWN schedules
 * repeatRunnable after 1000 ms. It calls onPressStart and then schedules this object's run, which
 * calls onLongPressTick and reschedules itself every intervalMillis while the pressed view stays
 * enabled. UP and CANCEL both remove both pending runnables, and only UP also calls onPressRelease
 * and performClick.
 */
package com.jalrofen.together.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public abstract class LongPressListener implements View.OnTouchListener, Runnable{
    private static final String TAG = CommonUtil.addAppPrefix("LongPressListener");


    private long intervalMillis = 200;
    private final Handler handler = ThreadUtil.getMainHandler();
    private View pressedView;
    /**
     * Example: holding for 1.5 s gives onPressStart at 1000 ms and ticks at about 1200 and 1400
     * ms. Releasing before 1000 ms fires neither.
     */
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            onPressStart();
            handler.postDelayed(LongPressListener.this, intervalMillis);
        }
    };
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        HamletLogUtil.d(TAG,  "onTouch, event:"+ event.getAction() + ", x:"+event.getX() + ", y:"+event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedView = v;
            //按下一定时间再开始执行, 防误操作
            handler.postDelayed(repeatRunnable, 1000);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(repeatRunnable);
            handler.removeCallbacks(LongPressListener.this);
            if(event.getAction() == MotionEvent.ACTION_UP){
                onPressRelease();
                v.performClick();
            }
        }
        // Returning true consumes every event, so the view's own touch handling never runs. The
        // performClick on UP is what still delivers the click.
        return true;
    }

    @Override
    public void run() {
        onLongPressTick();
        // Disabling the view stops the repetition on the next tick, without waiting for a release.
        if (pressedView != null && pressedView.isEnabled()) {
            handler.postDelayed(this, intervalMillis);
        }
    }

    public void onPressRelease(){

    }
    public abstract void onPressStart();
    public abstract void onLongPressTick();
}
