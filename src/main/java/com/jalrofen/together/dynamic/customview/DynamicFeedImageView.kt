/*
 * Lays out feed images in a grid whose column count follows the image count: one column for one
 * image, two for two to four, three otherwise. setImages rebuilds every child, sizes cells from
 * the width the view has when it is called, loads each image from a URL or a local file, and opens
 * an image browser at the tapped position. A single image keeps its aspect ratio; with several
 * images each cell is a square one column wide.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.jalrofen.together.R
import com.jalrofen.together.dynamic.repository.ImageInfo
import com.jalrofen.together.fragment.ImageBrowseFragment
import com.jalrofen.together.util.ImageLoader
import kotlin.math.roundToInt

class DynamicFeedImageView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
  defStyleRes: Int = 0
) : GridLayout(context, attrs, defStyle, defStyleRes) {

  /**
   * Subtracts the margin dimension for the current column count from the view width and splits the
   * rest evenly; e.g. width 900, margin 30, three columns gives 290. Any other column count yields
   * 0.
   */
  private fun computeColumnWidth(): Int {
    val total = width
    return when (this.columnCount) {
      1 -> total - resources.getDimension(R.dimen.feed_single_image_margin).toInt()
      2 -> (total - resources.getDimension(R.dimen.feed_double_image_margin).toInt()) / 2
      3 -> (total - resources.getDimension(R.dimen.feed_triple_image_margin).toInt()) / 3
      else -> 0
    }
  }

  /**
   * Portrait images, and wide images that would get taller than the fixed height at full column
   * width, get the fixed height with a scaled width. Otherwise the image fills the column and its
   * height scales. E.g. 800x400, column 600, fixed 400: 400*600=240000 is not above
   * 800*400=320000, so the result is 600x300.
   */
  private fun computeItemSize(info: ImageInfo, columnWidth: Int): Pair<Int, Int> {
    if (info.height > info.width) {
      val itemHeight = resources.getDimension(R.dimen.feed_di_height).toInt()
      val ratio: Double = info.width.toDouble() / info.height
      return Pair((itemHeight * ratio).toInt(), itemHeight)
    } else if ((info.height * columnWidth) > (info.width * resources.getDimension(R.dimen.feed_di_height)
        .toInt())
    ) {
      val itemHeight = resources.getDimension(R.dimen.feed_di_height).toInt()
      val ratio: Double = info.width.toDouble() / info.height
      return Pair((itemHeight * ratio).toInt(), itemHeight)
    } else {
      val ratio: Double = info.height.toDouble() / info.width
      return Pair(columnWidth, (columnWidth * ratio).toInt())
    }
  }

  private fun loadImage(view: ImageView, url: String) {
    // Anything starting with "http", including https, goes through the network loader; every other
    // string is treated as a file path.
    if (url.startsWith("http")) {
      ImageLoader.loadImage(context, view, url)
    } else {
      ImageLoader.loadFileImage(context, view, url)
    }
  }

  private fun onImageClick(
    imageView: ShapeableImageView,
    images: List<ImageInfo>,
    index: Int,
    view: View
  ) {
    // Passes the URLs of all images so the browser can page through them, starting at the tapped
    // index.
    ImageBrowseFragment.showImages(
      imageView.context, null, images.map { it.url }.toTypedArray(),
      index
    )
  }

  fun setImages(images: List<ImageInfo>) {
    // The view may be rebound, so old image views are cleared before new ones are added.
    removeAllViews()
    when {
      images.size == 1 -> {
        columnCount = 1
      }
      2 <= images.size && images.size < 5 -> {
        columnCount = 2
      }
      else -> {
        columnCount = 3
      }
    }

    // Rounds to the nearest int; e.g. 5 images in 3 columns gives 1.67, so 2 rows.
    rowCount = (images.size.toDouble() / columnCount).roundToInt()
    val columnWidth = computeColumnWidth()
    for (i in images.indices) {
      val itemImage = images[i]
      val itemImageView = ShapeableImageView(this.context)
      val itemLayoutParams = LayoutParams(itemImageView.context, null).apply {
        // Only a lone image uses its real proportions; grid cells are squares.
        if (images.size == 1) {
          val (itemWidth, itemHeight) = computeItemSize(itemImage, columnWidth)
          width = itemWidth
          height = itemHeight
        } else {
          width = columnWidth
          height = columnWidth
        }
      }

      val margin = itemImageView.resources.getDimension(R.dimen.feed_image_margin).toInt()
      // Margin goes on the left and top only.
      itemLayoutParams.setMargins(margin, margin, 0, 0)
      itemImageView.layoutParams = itemLayoutParams
      itemImageView.scaleType = if (images.size == 1) ImageView.ScaleType.CENTER else ImageView.ScaleType.CENTER
      // Corner radius reuses the image margin dimension.
      itemImageView.shapeAppearanceModel = ShapeAppearanceModel()
        .withCornerSize(itemImageView.resources.getDimension(R.dimen.feed_image_margin))
      loadImage(itemImageView, itemImage.url)
      // Each listener captures its own loop index i, so a tap opens the browser at that image.
      itemImageView.setOnClickListener(View.OnClickListener {
        onImageClick(itemImageView, images, i, it)
      })

      addView(itemImageView)
    }
  }
}
