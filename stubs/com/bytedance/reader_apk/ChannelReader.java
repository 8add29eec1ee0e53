// Stand-in for the APK channel reader library: the store channel written into the installed APK as the
// zip entry META-INF/channel (null when the APK carries none).
package com.bytedance.reader_apk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {

    private static final String ENTRY = "META-INF/channel";

    public static String getChannel(Context context) {
        if (context == null || context.getPackageCodePath() == null) {
            return null;
        }
        try (ZipFile apk = new ZipFile(context.getPackageCodePath())) {
            ZipEntry entry = apk.getEntry(ENTRY);
            if (entry == null) {
                return null;
            }
            try (InputStream in = apk.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                String channel = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
                return channel.isEmpty() ? null : channel;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
