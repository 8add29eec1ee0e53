package com.bytedance.ttgame.module.webview.gallery.widget

/**
 * The gallery of pages shown in the main process.
 */
class MainGalleryViewPagerActivity : GalleryViewPagerActivity()
