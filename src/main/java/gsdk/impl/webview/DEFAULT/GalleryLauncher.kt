/*
 * Opens a full-screen image pager over a list of Uris, starting at the given index.
 */
package gsdk.impl.webview.DEFAULT

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.module.webview.gallery.widget.GalleryViewPagerActivity
import com.bytedance.ttgame.module.webview.gallery.widget.MainGalleryViewPagerActivity
import java.util.ArrayList

class GalleryLauncher {
    fun launchGallery(context: Context, imageList: List<Uri>, index: Int) {
        val intent: Intent
        // The gallery activity depends on whether the web view runs in its own process.
        if (WebViewService.isSeparateProcess()) {
            intent = Intent(context, GalleryViewPagerActivity::class.java)
        } else {
            intent = Intent(context, MainGalleryViewPagerActivity::class.java)
        }
        // putParcelableArrayListExtra needs an ArrayList of Parcelables, and Uri is Parcelable, so
        // the list is copied into one.
        val imageArrayList = ArrayList(imageList)
        intent.putParcelableArrayListExtra("data", imageArrayList)
        intent.putExtra("index", index)
        context.startActivity(intent)
    }
}
