// Stand-in for the URL router library: opens a deep link by starting the activity registered for its
// "//host/path" part, with the query parameters as string extras.
package com.bytedance.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class k_2 {

    private static final Map<String, String> ROUTES = new ConcurrentHashMap<>();

    public static void init(Context context, Map<String, String> routes) {
        if (routes != null) {
            ROUTES.putAll(routes);
        }
    }

    public static Route buildRoute(Context context, String url) {
        return new Route(context, url);
    }

    public static class Route {
        private final Context context;
        private final String url;

        Route(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        /** Returns whether a registered activity was started. */
        public boolean open() {
            Uri uri = Uri.parse(url);
            String key = "//" + uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
            String target = ROUTES.get(key);
            if (target == null) {
                target = ROUTES.get("//" + uri.getHost());
            }
            if (target == null) {
                Log.w("Router", "no route for " + url);
                return false;
            }
            Intent intent = new Intent();
            intent.setClassName(context, target);
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                Log.w("Router", "open " + url + " failed: " + e);
                return false;
            }
        }
    }
}
