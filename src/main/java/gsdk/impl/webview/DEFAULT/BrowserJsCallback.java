package gsdk.impl.webview.DEFAULT;

/**
 * Told when a page sets its title through the bridge.
 */
public interface BrowserJsCallback {
    void setTitle(String title);
}
