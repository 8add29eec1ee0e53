/*
 * Callback that receives a page's title, used to update the title bar.
 */
package com.jalrofen.together.webview;

public interface TitleListener {
    void onTitleReceived(String title);
}
