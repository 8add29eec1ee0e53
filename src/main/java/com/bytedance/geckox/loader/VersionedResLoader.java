package com.bytedance.geckox.loader;

import android.content.Context;

import com.bytedance.geckox.utils.ResUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the files of an access key's channels as installed: "channel/path" opens path in the
 * channel's active version. release closes what it opened.
 */
public class VersionedResLoader {
    private final File mAccessKeyDir;
    private final List<Closeable> mOpened = new ArrayList<>();

    public VersionedResLoader(Context context, String accessKey) {
        mAccessKeyDir = new File(ResUtils.rootDir(context), accessKey);
    }

    public synchronized InputStream getInputStream(String relativePath) throws IOException {
        int slash = relativePath.indexOf('/');
        if (slash <= 0) {
            throw new FileNotFoundException("no channel in " + relativePath);
        }
        File channelDir = new File(mAccessKeyDir, relativePath.substring(0, slash));
        long version = ResUtils.activeVersion(channelDir);
        if (version < 0) {
            throw new FileNotFoundException("channel not installed: " + channelDir.getName());
        }
        InputStream in = new FileInputStream(new File(new File(channelDir, String.valueOf(version)), relativePath.substring(slash + 1)));
        mOpened.add(in);
        return in;
    }

    public synchronized void release() {
        for (Closeable closeable : mOpened) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
        mOpened.clear();
    }
}
