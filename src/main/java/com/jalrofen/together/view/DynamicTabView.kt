/*
 * A TabView subclass that provides the assets, tab type and localised label for the dynamic feed
 * tab.
 */
package com.jalrofen.together.view

import android.content.Context
import android.util.AttributeSet
import com.jalrofen.together.R

class DynamicTabView : TabView {

   constructor(context: Context) : super(context) {}

   constructor(context: Context, attrs: AttributeSet?) : super(
      context,
      attrs
   ) {
   }

   /**
    * Returns the name of the lottie archive the base TabView loads for this tab.
    */
   override fun getTabLottie(): String {
      return "lottie_tab_dynamic.zip"
   }

   override fun getNormalImageResId(): Int {
      return R.drawable.pic_tab_dynamic_norm
   }

   override fun getPressedImageResId(): Int {
      return R.drawable.pic_tab_dynamic_pressed
   }

   override fun getTabType(): Int {
      return 4
   }

   override fun getTabText(): String {
      return context.getString(R.string.str_feeds_tabFeeds)
   }
}
