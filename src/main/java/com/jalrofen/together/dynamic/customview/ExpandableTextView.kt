/*
 * Text view that, when its text would need more than six lines at the measured width, keeps the
 * first six lines and adds the expand label on a new line in the accent color. The check runs in
 * onMeasure before the superclass measures, so the shortened text is the one that gets measured.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.jalrofen.together.R
import kotlin.math.max

class ExpandableTextView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

  private val expandText = resources.getString(R.string.expand_text)

  private val expandSpan = ForegroundColorSpan(resources.getColor(R.color.colorAccent, null))
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = MeasureSpec.getSize(widthMeasureSpec)
    // Usable width leaves out compound padding, meaning the padding plus any compound drawables.
    val allWidth = width - (compoundPaddingStart + compoundPaddingEnd)
    val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, allWidth)
      .setIncludePad(false)
      .setEllipsize(TextUtils.TruncateAt.END)
      .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
      .build()
    // keep the first six lines and append the highlighted expand label
    if (layout.lineCount > 6 && ((text as? Spanned)?.getSpanStart(expandSpan) ?: -1) < 0) {
      // Start index of the seventh line; e.g. with six lines of 20 characters each this is 120.
      val lastVisibleCharIndex = layout.getLineStart(6)
      val showText = text.subSequence(0, lastVisibleCharIndex).toString() + "\n" + expandText
      val spanStrBuilder = SpannableStringBuilder(showText)
      // Only the label is colored; the span being present is what the guard above looks for.
      spanStrBuilder.setSpan(expandSpan,
        max((showText.length - expandText.length), 0),
        showText.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      text = spanStrBuilder
    }
    // Measures with whichever text is now set, shortened or original.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }
}
