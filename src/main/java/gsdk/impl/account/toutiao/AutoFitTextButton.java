/*
 * Button that shrinks its text after each draw until the whole text fits on one line within the
 * width minus horizontal padding.
 */
package gsdk.impl.account.toutiao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

public class AutoFitTextButton extends androidx.appcompat.widget.AppCompatButton {

    public AutoFitTextButton(Context context) {
        super(context);
    }

    /**
     * When the text is too wide, lowers the size by 0.5px and re-checks. For example, text needing
     * 110px in a 100px content width goes to 19.5px, then 19.0px, and so on from 20px until it
     * fits. The size never grows back.
     */
    private void fitTextSize() {
        //得到当前画笔
        Paint p = getPaint();

        //然后用getTextSize()取textSize进行比较
        p.setTypeface(getTypeface());

        // measureText uses the paint's typeface and size, so both are synced from the view first.
        p.setTextSize(getTextSize());

        //减去padding后，计算文字长度是否超过可以绘制的宽度
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        float needWidth = p.measureText(getText().toString());
        if (contentWidth < needWidth) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 0.5f);//程序设小0.5遍算好，行高不用测量
            //递归测量比较
            fitTextSize();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setTextSize requests a new layout and redraw, so a shrink becomes visible on the
        // following draw.
        fitTextSize();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }
}
