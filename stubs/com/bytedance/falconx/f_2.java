// Stand-in for the offline-package loader: serves a page's resources from the offline roots
// (root/host/path) when a file is there, unless the url matches a bypass pattern.
package com.bytedance.falconx;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.regex.Pattern;

public class f_2 {
    private final g_2 config;

    public f_2(g_2 config) {
        this.config = config;
    }

    public Interceptor getInterceptor() {
        return new Interceptor();
    }

    public class Interceptor {
        public WebResourceResponse interceptRequest(WebView webView, String url) {
            if (url == null) {
                return null;
            }
            for (Pattern pattern : config.bypassPatterns) {
                if (pattern.matcher(url).matches()) {
                    return null;
                }
            }
            Uri uri = Uri.parse(url);
            if (uri.getHost() == null || uri.getPath() == null) {
                return null;
            }
            for (Uri root : config.offlineRoots) {
                File file = new File(new File(root.getPath(), uri.getHost()), uri.getPath());
                if (file.isFile()) {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    try {
                        return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "utf-8",
                                new FileInputStream(file));
                    } catch (FileNotFoundException e) {
                        return null;
                    }
                }
            }
            return null;
        }
    }
}
