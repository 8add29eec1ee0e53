package com.bytedance.ttgame.channel.utils;

/**
 * The SDK's deep links ("gsdk://...") are opened by its router.
 */
public class RouterUtil {

    public static final String ROUTE_SCHEME = "gsdk";

    public static boolean isRouteMatch(String scheme) {
        return ROUTE_SCHEME.equals(scheme);
    }
}
