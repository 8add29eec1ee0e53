package com.bytedance.geckox.utils;

import android.content.Context;

import com.bytedance.geckox.model.UpdatePackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where resources live: root/accessKey/channel/version/ holds a channel's files; the highest
 * version directory is the active one. A zip package is kept beside it as version.zip so a later
 * patch can apply to it.
 */
public final class ResUtils {
    private ResUtils() {
    }

    /** Where the updater installs resources: files/gecko_res. */
    public static File rootDir(Context context) {
        return new File(context.getFilesDir(), "gecko_res");
    }

    public static File channelDir(File root, String accessKey, String channel) {
        return new File(new File(root, accessKey), channel);
    }

    public static File channelDir(File root, UpdatePackage updatePackage) {
        return channelDir(root, updatePackage.getAccessKey(), updatePackage.getChannel());
    }

    /** The active version of a channel, or -1 when none is on the device. */
    public static long activeVersion(File channelDir) {
        long version = -1;
        String[] names = channelDir.list();
        if (names != null) {
            for (String name : names) {
                if (name.matches("\\d+") && new File(channelDir, name).isDirectory()) {
                    version = Math.max(version, Long.parseLong(name));
                }
            }
        }
        return version;
    }

    /** The active package a patch applies to: the kept zip, or the single file. */
    public static File activePackage(File root, UpdatePackage updatePackage) {
        File channelDir = channelDir(root, updatePackage);
        long version = activeVersion(channelDir);
        if (updatePackage.getPackageType() == UpdatePackage.PACKAGE_TYPE_SINGLE_FILE) {
            return new File(new File(channelDir, String.valueOf(version)), updatePackage.getFileName());
        }
        return new File(channelDir, version + ".zip");
    }

    /**
     * Moves the staged directory in as the package's version, then deletes the older versions.
     */
    public static void activate(File root, UpdatePackage updatePackage, File staged) throws IOException {
        File channelDir = channelDir(root, updatePackage);
        File versionDir = new File(channelDir, String.valueOf(updatePackage.getVersion()));
        delete(versionDir);
        channelDir.mkdirs();
        if (!staged.renameTo(versionDir)) {
            throw new IOException("activate failed: " + versionDir);
        }
        String[] names = channelDir.list();
        for (String name : names != null ? names : new String[0]) {
            String version = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
            if (version.matches("\\d+") && Long.parseLong(version) < updatePackage.getVersion()) {
                delete(new File(channelDir, name));
            }
        }
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
