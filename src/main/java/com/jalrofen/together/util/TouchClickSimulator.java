/*
 * Turns a press recorded by onTouch and a later release reported through handleActionUp into a
 * click, when the release lands within 50 pixels of the press on both axes. onTouch only records
 * the press and returns false, so the view's own handling continues. The caller must deliver the
 * release, possibly from another view, in raw screen coordinates.
 */
package com.jalrofen.together.util;

import android.view.MotionEvent;
import android.view.View;

public class TouchClickSimulator implements View.OnTouchListener {
    private static final String tag = CommonUtil.addAppPrefix("TouchClickSimulator");

    private View.OnClickListener clickListener;
    private int downX, downY;
    private View downView;

    private static int touchSlop = 50;

    public TouchClickSimulator(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void handleActionUp(View targetView, float upRawX, float upRawY) {
        // A downX of 0 means no pending press, so a press exactly at x 0 is ignored too. The reset
        // at the end lets each press yield at most one click.
        if (downView == null || downX == 0) {
            return;
        }

        int[] targetPos = new int[2];
        targetView.getLocationOnScreen(targetPos);
        int[] downPos = new int[2];
        downView.getLocationOnScreen(downPos);

        // Example: the press view is at screen x 300 and the target at 100, so deltaX is 200. A
        // raw release at 350 then gives upX 150, which is compared with the recorded downX.
        int deltaX = downPos[0] - targetPos[0];
        int deltaY = downPos[1] - targetPos[1];

        int upX = (int) upRawX - deltaX;
        int upY = (int) upRawY - deltaY;

        int distX = Math.abs(upX - downX);
        int distY = Math.abs(upY - downY);
        HamletLogUtil.d(tag, "handleActionUp, upX:" + upX
                + ", upY:" + upY
                + ", deltaX:" + distX
                + ", deltaY:" + distY);
        if (distX <= touchSlop && distY <= touchSlop) {
            HamletLogUtil.d(tag, "handleActionUp, onClick");
            if (clickListener != null) {
                clickListener.onClick(downView);
            }
        }
        downX = downY = 0;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
            downView = v;
        }
        return false;
    }
}
