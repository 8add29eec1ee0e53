/*
 * Draws a vertical column of keys read from the phoneRegion.json asset and lets the user pick one
 * by touching or dragging. The constructors load the keys once, and their row order follows the
 * decoded map's iteration order. onMeasure splits the height into equal rows, and onDraw paints
 * each key, with the selected one in blue. Touch events map the y coordinate to a row and notify
 * the listener. setTouchIndex changes the selection in code without notifying anyone.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class WordsNavigationView extends FrameLayout {

    private ArrayList<String> words = new ArrayList<>();
    private Paint paint = new Paint();

    private int rowHeight;
    private int viewWidth;
    private int selectedIndex =0;
    private OnWordsChangeListener listener;

    public interface OnWordsChangeListener {
        public void onWordChanged(String word);
    }

    public WordsNavigationView(Context context) {
        super(context);
        loadWords(context);
    }

    public WordsNavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadWords(context);
    }

    /**
     * setWillNotDraw(false) is needed because a FrameLayout skips onDraw by default, and without
     * it no keys would appear.
     */
    protected void loadWords(Context context) {
        setWillNotDraw(false);
        String regionJson = CommonUtil.readAssetText(context, "phoneRegion.json");
        HashMap<String, String> regions = (HashMap<String, String>) JsonUtil.decodeJsonType(regionJson, HashMap.class);
        for (HashMap.Entry<String, String> e : regions.entrySet()) {
            words.add(e.getKey());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i< words.size();i++) {
            if (selectedIndex == i) {
                paint.setColor(Color.BLUE);
            }else{
                paint.setColor(Color.GRAY);
            }

            Rect bounds = new Rect();
            paint.setTextSize(35f);
            // Only the first character is measured, so each key is centred horizontally by the
            // width of its first letter.
            paint.getTextBounds(words.get(i),0,1,bounds);
            int letterWidth = bounds.width();
            float xPos = viewWidth/2 - letterWidth/2;
            // Baselines start at half the view width and step down by rowHeight. For example,
            // width 60 and rowHeight 40 put the rows at y 30, 70 and 110.
            float yPos = viewWidth/2 + (rowHeight * i);
            canvas.drawText(words.get(i),xPos, yPos ,paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // Ten pixels are held back before dividing. For example, a measured height of 1010 over 25
        // keys gives a rowHeight of 40.
        int viewHeight = getMeasuredHeight() - 10;
        rowHeight = viewHeight/words.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                // The row comes from integer division. For example, y 95 with rowHeight 40 gives
                // index 2. A touch beyond the last row still sets selectedIndex out of range, but
                // the listener is not called for it.
                int index = (int)(event.getY()/rowHeight);
                if (index != selectedIndex) {
                    selectedIndex = index;
                }

                if (listener != null && selectedIndex<=(words.size()-1) && selectedIndex >= 0) {
                    listener.onWordChanged(words.get(selectedIndex));
                }

                invalidate();
                break;
            default:
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture,
        // including moves.
        return true;
    }

    public void setOnWordsChangeListener(OnWordsChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Matches by equality. An unknown key leaves the selection unchanged, and the listener is
     * never called here.
     */
    public void setTouchIndex(String words) {
        for (int i = 0; i< this.words.size(); i++) {
            if (this.words.get(i).equals(words)) {
                selectedIndex = i;
                invalidate();
                break;
            }
        }
    }
}
