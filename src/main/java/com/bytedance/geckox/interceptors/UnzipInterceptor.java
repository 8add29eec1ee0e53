package com.bytedance.geckox.interceptors;

import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.utils.ResUtils;
import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import java.io.FileInputStream;

/**
 * Unzips the package into a staging directory, makes it the channel's active version and keeps
 * the zip beside it for the next patch.
 */
public abstract class UnzipInterceptor extends Interceptor<Pair<File, UpdatePackage>, UpdatePackage> {
    private final File mRootDir;
    private final File mTmpDir;

    UnzipInterceptor(File rootDir, File tmpDir) {
        mRootDir = rootDir;
        mTmpDir = tmpDir;
    }

    @Override
    protected Object intercept(Chain<UpdatePackage> chain, Pair<File, UpdatePackage> input) throws Throwable {
        UpdatePackage updatePackage = input.second;
        File staged = new File(mTmpDir, input.first.getName() + ".dir");
        ResUtils.delete(staged);
        String stagedPath = staged.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(input.first))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File out = new File(staged, entry.getName());
                if (!out.getCanonicalPath().startsWith(stagedPath)) {
                    throw new IOException("zip entry outside the package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zip, os, buffer);
                }
            }
        }
        ResUtils.activate(mRootDir, updatePackage, staged);
        File kept = new File(ResUtils.channelDir(mRootDir, updatePackage), updatePackage.getVersion() + ".zip");
        kept.delete();
        input.first.renameTo(kept);
        return chain.proceed(updatePackage);
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public static class Full extends UnzipInterceptor {
        public Full(File rootDir, File tmpDir) {
            super(rootDir, tmpDir);
        }
    }

    public static class Merged extends UnzipInterceptor {
        public Merged(File rootDir, File tmpDir) {
            super(rootDir, tmpDir);
        }
    }
}
