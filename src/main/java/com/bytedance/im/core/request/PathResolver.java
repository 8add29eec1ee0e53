package com.bytedance.im.core.request;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.proto.IMCMD;

import java.util.Locale;

/**
 * The HTTP URL of a command: the configured host, then "/v1/" and the command name in lower case,
 * for example SEND_MESSAGE at "https://im.example" gives "https://im.example/v1/send_message".
 */
public final class PathResolver {
    private PathResolver() {
    }

    public static String resolvePath(Integer cmd) {
        String host = IMClient.getInstance().getConfig().httpHost;
        if (host == null) {
            host = "";
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + "/v1/" + IMCMD.fromValue(cmd).name().toLowerCase(Locale.ROOT);
    }
}
