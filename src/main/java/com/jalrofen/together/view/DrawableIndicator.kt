/*
 * A page indicator that draws one bitmap per page in a row: the foreground bitmap marks the
 * current page, and the background bitmap is used for every other page. setIndicatorImages decodes
 * the two images and stores their pixel sizes. onMeasure and onDraw then use those sizes, together
 * with the spacing and the pageSize and currentPosition inherited from BaseIndicatorView, to size
 * and place each bullet. Nothing is drawn until both bitmaps exist and there are at least two
 * pages.
 */
package com.jalrofen.together.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.zhpan.indicator.base.BaseIndicatorView

class DrawableIndicator
@JvmOverloads
constructor(
  context: Context?,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
): BaseIndicatorView(context!!, attrs, defStyleAttr) {

  private var foregroundBitmap: Bitmap? = null
  private var backgroundBitmap: Bitmap? = null

  private var spacing: Int = 0
  private var foregroundWidth = 0
  private var foregroundHeight = 0
  private var backgroundWidth = 0
  private var backgroundHeight = 0

  private var callback: BitmapCallback? = null
  private var backgroundTintable: Boolean = true
  private var foregroundTintable = true

  /**
   * Draw a bitmap if [bitmap] is non-null.
   */
  private fun drawBitmapOrSkip(
    canvas: Canvas,
    left: Int,
    top: Int,
    bitmap: Bitmap?
  ) {
    bitmap ?: return
    canvas.drawBitmap(bitmap, left.toFloat(), top.toFloat(), null)
  }

  /**
   * Converts a drawable resource into a `Bitmap` fit for drawing to canvas.
   */
  private fun loadDrawableBitmap(context: Context, @DrawableRes resId: Int): Bitmap? {
    // If getDrawable returns null, this returns null, and the indicator then skips drawing.
    var drawable = ContextCompat.getDrawable(context, resId) ?: return null
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      // mutate() gives the wrapped drawable its own state, so setBounds and draw below do not
      // change other users of the same resource.
      drawable = DrawableCompat.wrap(drawable).mutate()
    }
    // Rasterises the drawable at its intrinsic size onto an ARGB_8888 bitmap, so that onDraw can
    // treat it like a decoded image.
    val bitmap = Bitmap.createBitmap(
      drawable.intrinsicWidth,
      drawable.intrinsicHeight,
      Bitmap.Config.ARGB_8888
    )
    Canvas(bitmap).let {
      drawable.setBounds(0, 0, it.width, it.height)
      drawable.draw(it)
    }
    return bitmap
  }

  // Stores each bitmap's pixel width and height in the fields read by onDraw and onMeasure. This
  // happens in the branch where no callback is set.
  private fun measureBitmaps() {
    foregroundBitmap?.also { fg ->
      callback?.apply {
        // Check mutability
        when (fg.isMutable && foregroundTintable) {
          true -> onForegroundUnsupported()
          else -> {
            fg.width
            fg.height
            onForegroundUnsupported()
          }
        }
      } ?: kotlin.run {
        // Calculate dimens for Bitmap
        foregroundWidth = fg.width
        foregroundHeight = fg.height
      }
    }

    backgroundBitmap?.also { bg ->
      callback?.apply {
        // Check mutability
        when (bg.isMutable && backgroundTintable) {
          true -> onBackgroundUnsupported()
          else -> {
            bg.width
            bg.height
            onBackgroundUnsupported()
          }
        }
      } ?: kotlin.run {
        // Calculate dimens for Bitmap
        backgroundWidth = bg.width
        backgroundHeight = bg.height
      }
    }
  }

  fun setIndicatorImages(
    @DrawableRes backgroundResId: Int,
    @DrawableRes foregroundResId: Int,
  ): DrawableIndicator = apply {
    // BitmapFactory.decodeResource returns null for resources it cannot decode as an image. Such
    // resources are rendered through loadDrawableBitmap instead, and are marked as not tintable.
    backgroundBitmap = BitmapFactory.decodeResource(resources, backgroundResId)
    foregroundBitmap = BitmapFactory.decodeResource(resources, foregroundResId)

    if (null == backgroundBitmap) {
      backgroundBitmap = loadDrawableBitmap(context, backgroundResId)
      backgroundTintable = false
    }
    if (null == foregroundBitmap) {
      foregroundBitmap = loadDrawableBitmap(context, foregroundResId)
      foregroundTintable = false
    }

    // The sizes are measured again after each image change. postInvalidate requests a redraw and
    // can be called from any thread.
    measureBitmaps()
    postInvalidate()
  }

  /**
   * Sets the spacing between image bullets; negative values are ignored.
   */
  fun setIndicatorSpacing(spacing: Int): DrawableIndicator = apply {
    if (spacing >= 0) {
      this.spacing = spacing
      postInvalidate()
    }
  }

  class BitmapCallback {

    /**
     * Always throws.
     */
    fun onForegroundUnsupported(): Int = throw NullPointerException()

    /**
     * Always throws.
     */
    fun onBackgroundUnsupported(): Int = throw NullPointerException()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    if (pageSize <= 1) {
      return
    }

    if (foregroundBitmap == null || backgroundBitmap == null) {
      return
    }

    // Bullets are laid out left to right. Pages before the current one each take backgroundWidth
    // plus spacing, the current page takes foregroundWidth, and later pages shift right by that
    // width. For example, with background 10, foreground 20, spacing 5 and current page 1, the
    // left edges are 0, 15 and 2*5 + 1*10 + 20 = 40.
    for (position in 0 until pageSize) {

      val left: Int
      val top: Int
      val bitmap: Bitmap?

      when (position) {
        in 0 until currentPosition -> {
          // Draw normally
          left = (backgroundWidth + spacing) * position
          // Centres each bullet vertically by subtracting half its own height from half the view
          // height.
          top = (measuredHeight / 2) - (backgroundHeight / 2)
          bitmap = backgroundBitmap
        }
        currentPosition -> {
          // Draw selected
          left = position * (backgroundWidth + spacing)
          top = (measuredHeight / 2) - (foregroundHeight / 2)
          bitmap = foregroundBitmap
        }
        else -> {
          // Draw normally
          left = position * spacing + ((position - 1) * backgroundWidth) + foregroundWidth
          top = (measuredHeight / 2) - (backgroundHeight / 2)
          bitmap = backgroundBitmap
        }
      }

      drawBitmapOrSkip(canvas, left, top, bitmap)

    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // The height is the taller of the two bitmaps. The width fits one foreground bullet plus
    // pageSize - 1 background bullets, each with its spacing. With the numbers above and 3 pages,
    // that is 20 + 15*2 = 50, which is exactly where the last bullet ends. The result replaces
    // whatever super.onMeasure set.
    val measureHeight = foregroundHeight.coerceAtLeast(backgroundHeight)
    val measureWidth = foregroundWidth + (backgroundWidth + spacing) * (pageSize - 1)
    setMeasuredDimension(measureWidth, measureHeight)
  }
}
