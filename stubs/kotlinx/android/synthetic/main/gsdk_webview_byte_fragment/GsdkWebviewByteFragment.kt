// Stand-in for the Kotlin Android Extensions synthetic views of layout gsdk_webview_byte_fragment:
// each view of the layout as a property of the fragment that shows it.
package kotlinx.android.synthetic.main.gsdk_webview_byte_fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bytedance.ttgame.module.webview.R
import com.google.android.material.appbar.AppBarLayout

val Fragment.btn_back: ImageView get() = requireView().requireViewById<ImageView>(R.id.btn_back)
val Fragment.btn_second_back: ImageView get() = requireView().requireViewById<ImageView>(R.id.btn_second_back)
val Fragment.btn_forward: ImageView get() = requireView().requireViewById<ImageView>(R.id.btn_forward)
val Fragment.btn_refresh: ImageView get() = requireView().requireViewById<ImageView>(R.id.btn_refresh)
val Fragment.btn_close: TextView get() = requireView().requireViewById<TextView>(R.id.btn_close)
val Fragment.tv_title: TextView get() = requireView().requireViewById<TextView>(R.id.tv_title)
val Fragment.web_title: View get() = requireView().requireViewById<View>(R.id.web_title)
val Fragment.web_title_container: AppBarLayout get() = requireView().requireViewById<AppBarLayout>(R.id.web_title_container)
val Fragment.web_bottom: View get() = requireView().requireViewById<View>(R.id.web_bottom)
val Fragment.status_bar_stub: View get() = requireView().requireViewById<View>(R.id.status_bar_stub)
